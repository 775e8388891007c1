/*
 * Runs main through Robolectric. One test checks that launching it shows its text scaled by the
 * designer script. The other checks that opening main after the widget is placed does not reset
 * the widget's process state.
 */
package galvetix.odometer_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.appwidget.AppWidgetManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The launcher activity main. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final Host host = new Host();

	@Test
	@Config(qualifiers = "w640dp-h960dp")
	public void launcherIconOpensMainWithItsScaledLayout() {
		// The intent comes from the package manager's launch intent, so the test also covers the
		// manifest's launcher entry rather than naming main directly.
		main opened = Robolectric.buildActivity(main.class, host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName())).setup().get();
		TextView label = opened.findViewById(opened.getResources().getIdentifier("label1", "id", opened.getPackageName()));
		assertEquals("Odometer Widget", label.getText().toString());
		// LS_layout_main at rate 0.3 on a 640x960 dip screen: 1 + 0.3 * ((640 + 960) / 800 - 1) = 1.3
		assertEquals(24 * 1.3f, label.getTextSize(), 0.01f);
		// The width is compared in pixels after the script has scaled it.
		assertEquals(390, label.getLayoutParams().width);
	}

	@Test
	public void mainAfterTheWidgetLeavesItsTimer() {
		// Placing the widget first means the process globals have already run when main is
		// created. Main still counts as its first creation, because main.processBA is null.
		host.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		anywheresoftware.b4a.objects.Timer timer = widget._odotimer;
		Robolectric.buildActivity(main.class).setup();
		// The same Timer object shows that the processGlobalsRun flag kept widget._process_globals
		// from running a second time.
		assertSame(timer, widget._odotimer);
		// labHemi shows S only after a redraw. Seeing S 5 s later, one default interval, shows the
		// original timer is still ticking.
		widget._south = true;
		host.advance(Duration.ofSeconds(5));
		assertEquals("S", host.text("labHemi"));
	}
}
