/*
 * Plays the launcher and the system for tests running under Robolectric. It sends broadcasts to
 * the widget's receiver, turns each service start that the app requests into a create and
 * startCommand on one widget service, moves the clock and taps views. Every broadcast, tap or
 * clock move ends in settle, so the main looper and any chained service starts have finished
 * before a test reads the widget's views. Views are found on the RemoteViews result that the
 * widget manager holds for widget id 1.
 */
package galvetix.odometer_widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The launcher's and the system's part around the app under Robolectric: one placed widget, broadcasts
 * to its receiver, each service start that the app asks for, taps and the clock.
 */
class Host {
	final Application app = RuntimeEnvironment.getApplication();
	final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	final ComponentName receiver = new ComponentName(app, widget.widget_BR.class);
	/**
	 * Stays null until the first service start. A test that destroys the service sets this back to
	 * null so that the next start builds a new one.
	 */
	ServiceController<widget> service;

	Host() {
		// A new process: the modules' process state starts empty.
		widget.processBA = null;
		main.processBA = null;
		main.processGlobalsRun = false;
		// Binding id 1 makes getAppWidgetIds for this receiver return {1}, so the widget's updates
		// land on the view that widgetView reads.
		shadowOf(manager).bindAppWidgetId(1, receiver);
	}

	void broadcast(String action) {
		app.sendBroadcast(new Intent(action).setComponent(receiver).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
		settle();
	}

	/** Delivers what is due and runs the service starts; the service, once created, stays. */
	void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		// The looper is idled again after each start because handling a start can post work or
		// request another start. The loop ends only when no start is pending.
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle()) {
			if (service == null)
				service = Robolectric.buildService(widget.class, start).create();
			// The flags are always 0 and the start id is always 1.
			service.withIntent(start).startCommand(0, 1);
		}
	}

	void advance(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		settle();
	}

	View widgetView() {
		return shadowOf(manager).getViewFor(1);
	}

	/** A widget view by its designer name. */
	View view(String name) {
		// The id name is "widget_" plus the lowercased name, so "labSpeed" resolves to
		// widget_labspeed.
		return widgetView().findViewById(app.getResources().getIdentifier("widget_" + name.toLowerCase(), "id", app.getPackageName()));
	}

	String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	void tap(String name) {
		view(name).performClick();
		settle();
	}

	/** Opens the activity that the app started, if any. */
	Activity openStartedActivity() throws ClassNotFoundException {
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started == null)
			return null;
		// setup runs the activity through create, start and resume, so its layout is loaded when
		// this returns.
		return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
	}
}
