// Stand-in for the runtime library anywheresoftware.b4a, which no registry serves: the members that
// the project's modules call, written from their callers.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.widget.Toast;

import java.text.NumberFormat;

import anywheresoftware.b4a.BA;

/** The language's keywords. */
public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	/** The screen's scale, set when a module's BA is made. */
	public static float Density = 1;

	public static double Floor(double x) {
		return Math.floor(x);
	}

	public static double Cos(double radians) {
		return Math.cos(radians);
	}

	public static double Sin(double radians) {
		return Math.sin(radians);
	}

	public static double ACos(double x) {
		return Math.acos(x);
	}

	public static double Abs(double x) {
		return Math.abs(x);
	}

	public static double Sqrt(double x) {
		return Math.sqrt(x);
	}

	public static double Power(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	public static long Round(double x) {
		return Math.round(x);
	}

	public static double Round2(double x, int digits) {
		double factor = Math.pow(10, digits);
		return Math.round(x * factor) / factor;
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static int DipToCurrent(int length) {
		return (int) (length * Density);
	}

	/** The settings are applied in the parameters' order, so a minimum above the maximum wins. */
	public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions, int minimumFractions, boolean groupingUsed) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumIntegerDigits(minimumIntegers);
		format.setMaximumFractionDigits(maximumFractions);
		format.setMinimumFractionDigits(minimumFractions);
		format.setGroupingUsed(groupingUsed);
		return format.format(number);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** Opens the activity whose class the module's getObject gives; a task of its own, as a service starts it. */
	public static void StartActivity(BA ba, Object activity) {
		BA.applicationContext.startActivity(new Intent(BA.applicationContext, (Class<?>) activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
