/*
 * Tests the widget end to end. Each test builds a fresh Host, whose constructor clears the process
 * state, and places the widget with an update broadcast before the test runs. Many tests set
 * widget._south directly and then read labHemi: it changes from N to S only when the widget
 * redraws, so it shows whether a tick, tap or broadcast caused a redraw. Other tests prime the
 * widget's static fields before calling _odotimer_tick directly, or compare the shown moon bitmap
 * with the assets.
 */
package galvetix.odometer_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The widget, run as the launcher and the system run it: broadcasts, service starts, taps, the clock.
 * Instrumenting the runtime puts DateTime.Now on Robolectric's clock, the one that the timer runs on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "anywheresoftware.b4a")
public class WidgetTest {
	/**
	 * JUnit makes a new instance for every test, so each test gets a new Host and a cleared
	 * process state before placeWidget runs.
	 */
	private final Host host = new Host();

	@Before
	public void placeWidget() {
		host.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	}

	private Bitmap moonImage() {
		return ((BitmapDrawable) ((ImageView) host.view("imvMoon")).getDrawable()).getBitmap();
	}

	private int assetCentre(int day) throws Exception {
		// Reads the centre pixel of the asset named after a whole day of age. Comparing it with
		// the shown image's centre shows which asset the widget chose.
		return BitmapFactory.decodeStream(host.app.getAssets().open(day + ".png")).getPixel(32, 32);
	}

	private double speed() {
		return Double.parseDouble(host.text("labSpeed").replace(" m/s", ""));
	}

	@Test
	public void placedWidgetShowsTheMoonFromTheClock() throws Exception {
		// Placing ticks three times at once; the radial speed needs time between two ticks.
		assertEquals("---", host.text("labSpeed"));
		host.advance(Duration.ofSeconds(5));
		// The character class removes commas, spaces, 'k' and 'm', so "384,123.456 km" parses as
		// 384123.456.
		double km = Double.parseDouble(host.text("labDist").replaceAll("[, km]", ""));
		// 356,000 to 407,000 km brackets the Moon's distance from Earth.
		assertTrue(host.text("labDist"), host.text("labDist").matches("\\d{3},\\d{3}\\.\\d{3} km") && km > 356000 && km < 407000);
		assertTrue(host.text("labSpeed"), host.text("labSpeed").matches("-?\\d+\\.\\d{3} m/s"));
		assertTrue(host.text("labOrbit"), host.text("labOrbit").matches("\\d{3,4}\\.\\d{2} m/s"));
		assertTrue(host.text("labAge"), host.text("labAge").matches("Age\n\\d{1,2}\\.\\d{2}"));
		assertTrue(host.text("labPhase"), host.text("labPhase").matches("Illum\n\\d{1,3}%"));
		assertTrue(host.text("labSize"), host.text("labSize").matches("ø(29|3[0-4])(\\.\\d)?'"));
		assertTrue(host.text("labMag"), host.text("labMag").matches("-\\d+(\\.\\d)?m"));
		assertTrue(host.text("labHead"), host.text("labHead").matches("Heading: (apogee|perigee)"));
		assertEquals("5s", host.text("labFunc"));
		assertEquals("N", host.text("labHemi"));
		assertEquals(View.INVISIBLE, host.view("labPause").getVisibility());
		// The bar's position is (km - 356300) * 100 / 50400, truncated to int. For 381,500 km this
		// is 25200 * 100 / 50400 = 50.
		assertEquals((int) ((km - 356300) * 100 / 50400), ((ProgressBar) host.view("prgb")).getProgress());
		// "Age\n9.09" loses "Age\n" and ".09" and becomes 9.
		int day = Integer.parseInt(host.text("labAge").replaceAll("Age\n|\\..*", ""));
		assertEquals(assetCentre(day), moonImage().getPixel(32, 32));
		// An early tick divides by the time since the last one, not by the interval.
		double timed = speed();
		// An extra tick 1 s after the last one. If the 1 s change in distance were divided by the
		// 5 s interval, the speed shown would be about a fifth of the real value and would fail
		// the 0.01 m/s tolerance.
		host.advance(Duration.ofSeconds(1));
		host.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertEquals(timed, speed(), 0.01);
	}

	@Test
	public void timerRedrawsEveryInterval() {
		widget._south = true;
		// The widget was placed at time 0 with the default 5 s interval, so 4.9 s is still before
		// the next tick and 5.0 s reaches it.
		host.advance(Duration.ofMillis(4900));
		assertEquals("N", host.text("labHemi"));
		host.advance(Duration.ofMillis(100));
		assertEquals("S", host.text("labHemi"));
	}

	@Test
	public void moonTapPausesUntilPauseLabelTap() {
		host.tap("imvMoon");
		assertEquals(View.VISIBLE, host.view("labPause").getVisibility());
		// Other taps and the system's updates leave the pause in force.
		host.tap("labAge");
		host.tap("labFunc");
		host.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		widget._south = true;
		// 20 s covers four intervals, and none of them redraws while the widget is paused.
		host.advance(Duration.ofSeconds(20));
		assertEquals("N", host.text("labHemi"));
		host.tap("labPause");
		// Tapping the pause label redraws at once: S appears without any advance of the clock.
		assertEquals("Widget restarted. Please allow a few seconds to stabilize.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, host.view("labPause").getVisibility());
		assertEquals("S", host.text("labHemi"));
		// A service that is created again starts unpaused.
		host.tap("imvMoon");
		// Destroying the service and clearing Host.service makes the next broadcast create a new
		// service. Seeing N after one interval shows that the new timer ticks and the pause did
		// not carry over.
		host.service.destroy();
		host.service = null;
		host.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		widget._south = false;
		host.advance(Duration.ofSeconds(5));
		assertEquals("N", host.text("labHemi"));
	}

	@Test
	public void funcTapsCycleTheIntervalAndRedrawAtOnce() {
		List<String> shown = new ArrayList<>();
		// The interval starts at 5 s, so six taps step 1, 2, 3, 4, 5 and wrap back to 1, and each
		// tap redraws the label at once.
		for (int i = 0; i < 6; i++) {
			host.tap("labFunc");
			shown.add(host.text("labFunc"));
		}
		assertEquals(List.of("1s", "2s", "3s", "4s", "5s", "1s"), shown);
		widget._south = true;
		// After the cycle the interval is 1 s, so 1 s of clock time is enough for a tick.
		host.advance(Duration.ofSeconds(1));
		assertEquals("S", host.text("labHemi"));
	}

	@Test
	public void hemiTapTogglesAndTurnsTheImage() throws Exception {
		host.tap("labHemi");
		assertEquals("Southern hemisphere view.", ShadowToast.getTextOfLatestToast());
		assertEquals("S", host.text("labHemi"));
		Bitmap south = moonImage();
		// The southern image is a separate bitmap 76 px wide, against 64 px for the northern one.
		// Its centre is at (38, 38), and its corner pixel is 0, fully transparent.
		assertEquals(76, south.getWidth());
		// The asset for the southern image is chosen by the age truncated to whole days.
		assertEquals(assetCentre((int) calc._mage), south.getPixel(38, 38));
		assertEquals(0, south.getPixel(1, 1));
		host.tap("labHemi");
		assertEquals("Northern hemisphere view.", ShadowToast.getTextOfLatestToast());
		assertEquals("N", host.text("labHemi"));
		assertEquals(64, moonImage().getWidth());
	}

	@Test
	public void stopTapOpensMain() throws Exception {
		host.tap("labStop");
		main opened = (main) host.openStartedActivity();
		assertEquals("Odometer Widget", ((TextView) opened.findViewById(opened.getResources().getIdentifier("label1", "id", opened.getPackageName()))).getText().toString());
	}

	@Test
	public void labelTapsToastTheirOwnTextAndViewsWithoutSubDoNothing() {
		String[][] toasts = {{"labAge", "Current moon age in days."},
				{"labDist", "Current center-to-center distance to Earth in kilometers."},
				{"labHead", "Distance increasing (heading apogee), distance decreasing (heading perigee)."},
				{"labMag", "Visual magnitude."}, {"labOrbit", "Current orbital velocity in meters per second."},
				{"labPhase", "Current illumination in percent."}, {"labSize", "Apparent angular diameter in minutes of arc."},
				{"labSpeed", "Current radial velocity in meters per second."},
				{"prgb", "Current position between perigee (left) and apogee (right)."}};
		for (String[] toast : toasts) {
			host.tap(toast[0]);
			assertEquals(toast[0], toast[1], ShadowToast.getTextOfLatestToast());
		}
		widget._south = true;
		// panel1 and imvFunc have no click sub, so raising their events finds nothing. The toast
		// count stays at one per label, and labHemi stays N, so no redraw happened.
		host.tap("panel1");
		host.tap("imvFunc");
		assertEquals(toasts.length, ShadowToast.shownToastCount());
		assertEquals("N", host.text("labHemi"));
	}

	@Test
	public void disabledRaisesNoRedrawAndDestroyStopsUpdates() {
		widget._south = true;
		// The disabled event shows no redraw: labHemi stays N.
		host.broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
		assertEquals("N", host.text("labHemi"));
		// A start that HandleWidgetEvents doesn't handle still redraws.
		host.app.startService(new Intent(host.app, widget.class));
		host.settle();
		assertEquals("S", host.text("labHemi"));
		host.service.destroy();
		widget._south = false;
		// After destroy, 20 s of clock time brings no tick, so labHemi keeps the S from before.
		host.advance(Duration.ofSeconds(20));
		assertEquals("S", host.text("labHemi"));
	}

	@Test
	public void radialSpeedOf200OrMoreShowsDashesAndSignGivesHeading() throws Exception {
		double[] speeds = {201, 199, -199, -201};
		String[] shown = {"---", "19\\d\\.\\d{3} m/s", "-19\\d\\.\\d{3} m/s", "---"};
		String[] heading = {"apogee", "apogee", "perigee", "perigee"};
		for (int i = 0; i < speeds.length; i++) {
			// The previous distance and time are backdated by one interval, so the tick sees a
			// change of speeds[i] * interval metres over interval seconds. The clock does not move
			// between these lines, so the tick computes the same _r_moon and _jd. For example, 201
			// m/s gives a growing distance, so the label shows dashes and the heading is apogee,
			// while -199 m/s gives about -199 m/s and perigee.
			widget._last_dist = calc._r_moon * 1000 - speeds[i] * widget._interval;
			widget._last_jd = calc._jd - widget._interval / 86400.0;
			widget._odotimer_tick();
			assertTrue(host.text("labSpeed"), host.text("labSpeed").matches(shown[i]));
			assertEquals("Heading: " + heading[i], host.text("labHead"));
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp")
	public void designerScriptScalesTheWidgetText() {
		// 16sp at rate 0.3: 1 + 0.3 * ((640 + 960) / 800 - 1) = 1.3
		assertEquals(20.8f, ((TextView) host.view("labDist")).getTextSize(), 0.01f);
	}
}
