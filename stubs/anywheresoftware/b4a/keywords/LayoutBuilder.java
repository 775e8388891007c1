// Stand-in for the runtime library anywheresoftware.b4a, which no registry serves: the members that
// the project's modules call, written from their callers.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Loads a layout and runs its designer script <package>.designerscripts.LS_<layout name>. */
public class LayoutBuilder {
	private static double scaleRate;
	private static float screenWidth, screenHeight;

	/** Inflates the layout into the parent, maps its views by id name and runs the designer script over them. */
	public static LinkedHashMap<String, ViewWrapperAndAnchor> loadLayout(ViewGroup parent, int layoutId, String layoutName) throws Exception {
		// This stub inflates an Android layout resource, while the library loads the designer's
		// own layout file from the app's assets.
		LayoutInflater.from(parent.getContext()).inflate(layoutId, parent);
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
		addViews(parent, views);
		DisplayMetrics screen = parent.getResources().getDisplayMetrics();
		screenWidth = screen.widthPixels / screen.density;
		screenHeight = screen.heightPixels / screen.density;
		Class<?> script = Class.forName(parent.getContext().getPackageName() + ".designerscripts.LS_" + layoutName);
		// LS_general first, then the variant LS_<w>x<h>_<scale> nearest the screen, if any.
		Method variant = null;
		double nearest = Double.MAX_VALUE;
		for (Method m : script.getMethods()) {
			Matcher size = Pattern.compile("LS_(\\d+)x(\\d+)_.*").matcher(m.getName());
			if (size.matches()) {
				double distance = Math.abs(screenWidth - Integer.parseInt(size.group(1))) + Math.abs(screenHeight - Integer.parseInt(size.group(2)));
				if (distance < nearest) {
					nearest = distance;
					variant = m;
				}
			}
		}
		Object[] args = {views, screen.widthPixels, screen.heightPixels, screen.density};
		script.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class).invoke(null, args);
		if (variant != null)
			variant.invoke(null, args);
		return views;
	}

	private static void addViews(ViewGroup group, LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view.getId() != View.NO_ID)
				views.put(view.getResources().getResourceEntryName(view.getId()), new ViewWrapperAndAnchor(view));
			if (view instanceof ViewGroup)
				addViews((ViewGroup) view, views);
		}
	}

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	/** Scales every view from its size as loaded, so a second run gives the same result. */
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		double scale = 1 + scaleRate * ((screenWidth + screenHeight) / (320 + 480) - 1);
		for (ViewWrapperAndAnchor v : views.values())
			v.scale(scale);
	}

	/** A view with its position, size and text size as loaded. */
	public static class ViewWrapperAndAnchor {
		public final View view;
		private final int left, top, width, height;
		private final float textSize;

		ViewWrapperAndAnchor(View view) {
			this.view = view;
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			left = lp.leftMargin;
			top = lp.topMargin;
			width = lp.width;
			height = lp.height;
			textSize = view instanceof TextView ? ((TextView) view).getTextSize() : 0;
		}

		void scale(double scale) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			// MATCH_PARENT and WRAP_CONTENT stay as they are.
			if (width > 0)
				lp.width = (int) (width * scale);
			if (height > 0)
				lp.height = (int) (height * scale);
			lp.leftMargin = (int) (left * scale);
			lp.topMargin = (int) (top * scale);
			view.setLayoutParams(lp);
			if (view instanceof TextView)
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * scale));
		}
	}
}
