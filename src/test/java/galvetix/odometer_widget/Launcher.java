/*
 * Drives the app the way a user and the launcher would and prints what it shows, without asserting
 * anything. After each step it prints the widget's app-defined views with their text or progress,
 * any new toast and any activity the app has started. Steps come from system properties: the
 * seconds to let run after placing the widget, then a comma-separated list of views to tap.
 * Finally it opens main from a launcher intent and saves both screens as PNG files.
 */
package galvetix.odometer_widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the launcher's part (places the widget, sends APPWIDGET_UPDATE, taps, opens main) and
 * prints what the app shows. mvn -q test -Dtest=Launcher [-Dseconds=N] [-Dtaps=labFunc,labHemi,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private final Host host = new Host();
	/**
	 * Holds the last toast already printed, so each toast is printed once even though ShadowToast
	 * keeps returning the latest one.
	 */
	private android.widget.Toast lastToast;

	@Test
	public void run() throws Exception {
		host.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		show("Widget placed");
		// A property that is missing or not a number gives 0, which skips the wait.
		int seconds = Integer.getInteger("seconds", 0);
		if (seconds > 0) {
			host.advance(Duration.ofSeconds(seconds));
			show(seconds + " s later");
		}
		// An empty property splits into one empty string, which isBlank drops. trim allows lists
		// such as "labFunc, labHemi".
		for (String tap : System.getProperty("taps", "").split(","))
			if (!tap.isBlank()) {
				host.tap(tap.trim());
				show("Tap " + tap.trim());
			}
		// FileOutputStream needs the target folder to exist already, as it does under a Maven
		// build.
		save(host.widgetView(), "target/widget.png");
		Activity main = Robolectric.buildActivity(main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		System.out.println("== Launcher icon: " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView());
		save(main.getWindow().getDecorView(), "target/main.png");
	}

	private void show(String step) throws Exception {
		System.out.println("== " + step);
		print(host.widgetView());
		if (ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Takes the next started activity from the queue, for example the one that a labStop tap
		// starts. It is then printed once and not shown again at later steps.
		Activity opened = host.openStartedActivity();
		if (opened != null) {
			System.out.println("== Opened " + opened.getClass().getSimpleName());
			print(opened.getWindow().getDecorView());
		}
	}

	private void print(View view) {
		// Only ids from the app's own package are printed. Android's resource ids carry the
		// package in the top byte, which is 0x7f for the app, so 0x7f0a0012 >>> 24 gives 0x7f.
		// Framework containers and views without an id are skipped, but their children are still
		// visited below.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			String line = "  " + view.getResources().getResourceEntryName(view.getId()) + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)");
			if (view instanceof TextView)
				line += ": " + ((TextView) view).getText().toString().replace("\n", " ");
			if (view instanceof ProgressBar)
				line += ": " + ((ProgressBar) view).getProgress() + "%";
			System.out.println(line);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	private static void save(View view, String file) throws Exception {
		// The view is measured with the screen size as an upper bound so that it wraps its
		// content. It is not attached to a window, so it must be measured and laid out by hand
		// before draw has a size to render.
		int width = view.getResources().getDisplayMetrics().widthPixels, height = view.getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap picture = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
