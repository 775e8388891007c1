// Stand-in for the runtime library anywheresoftware.b4a, which no registry serves: the members that
// the project's modules call, written from their callers.
package anywheresoftware.b4a.objects;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

/** A home-screen widget's views, set by their designer names and pushed to every placed widget. */
public class RemoteViewsWrapper {
	private static final String CLICKED_VIEW = "b4a_widget_view";
	private RemoteViews layout;
	/** The latest value of each view's text, visibility, progress and image. */
	private final LinkedHashMap<String, Consumer<RemoteViews>> settings = new LinkedHashMap<>();
	private ComponentName receiver;
	private String prefix;
	private String eventName;

	/**
	 * Makes the layout's RemoteViews: every view sends a click naming it to the module's receiver, and the
	 * text sizes that the layout's designer script gives are carried over.
	 */
	public static RemoteViewsWrapper createRemoteViews(BA ba, int layoutId, String layoutName, String eventName) throws Exception {
		Context context = BA.applicationContext;
		String module = ba.className.substring(ba.className.lastIndexOf('.') + 1);
		RemoteViewsWrapper rv = new RemoteViewsWrapper();
		rv.layout = new RemoteViews(context.getPackageName(), layoutId);
		rv.receiver = new ComponentName(context, ba.className + "$" + module + "_BR");
		rv.prefix = module + "_";
		rv.eventName = eventName.toLowerCase();
		for (Map.Entry<String, LayoutBuilder.ViewWrapperAndAnchor> entry : LayoutBuilder.loadLayout(new FrameLayout(context), layoutId, layoutName).entrySet()) {
			View view = entry.getValue().view;
			Intent click = new Intent().setComponent(rv.receiver).putExtra(CLICKED_VIEW, entry.getKey().substring(rv.prefix.length()));
			rv.layout.setOnClickPendingIntent(view.getId(), PendingIntent.getBroadcast(context, view.getId(), click,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			if (view instanceof TextView)
				rv.layout.setTextViewTextSize(view.getId(), TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize());
		}
		return rv;
	}

	/** The view's id: labSpeed of module widget is widget_labspeed. */
	private int id(String view) {
		Context context = BA.applicationContext;
		return context.getResources().getIdentifier(prefix + view.toLowerCase(), "id", context.getPackageName());
	}

	public void SetText(BA ba, String view, CharSequence text) {
		int id = id(view);
		settings.put(id + "text", r -> r.setTextViewText(id, text));
	}

	public void SetVisible(BA ba, String view, boolean visible) {
		int id = id(view);
		settings.put(id + "visible", r -> r.setViewVisibility(id, visible ? View.VISIBLE : View.INVISIBLE));
	}

	public void SetProgress(BA ba, String view, int progress) {
		int id = id(view);
		settings.put(id + "progress", r -> r.setProgressBar(id, 100, progress, false));
	}

	public void SetImage(BA ba, String view, Bitmap image) {
		int id = id(view);
		settings.put(id + "image", r -> r.setImageViewBitmap(id, image));
	}

	/** Pushes the layout with the latest settings to every widget of the receiver. */
	public void UpdateWidget(BA ba) {
		RemoteViews views = new RemoteViews(layout);
		for (Consumer<RemoteViews> setting : settings.values())
			setting.accept(views);
		AppWidgetManager manager = AppWidgetManager.getInstance(BA.applicationContext);
		manager.updateAppWidget(manager.getAppWidgetIds(receiver), views);
	}

	/** Raises the event of a view's click, an update request or the widget's removal; false for any other intent. */
	public boolean HandleWidgetEvents(BA ba, Intent intent) {
		String view = intent.getStringExtra(CLICKED_VIEW);
		if (view != null)
			ba.raiseEvent(this, view + "_click");
		else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))
			ba.raiseEvent(this, eventName + "_requestupdate");
		else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
			ba.raiseEvent(this, eventName + "_disabled");
		else
			return false;
		return true;
	}
}
