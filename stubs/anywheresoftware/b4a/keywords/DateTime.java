// Stand-in for the runtime library anywheresoftware.b4a, which no registry serves: the members that
// the project's modules call, written from their callers.
package anywheresoftware.b4a.keywords;

public class DateTime {
	/** The clock's time in Unix milliseconds. */
	public static long getNow() {
		return System.currentTimeMillis();
	}
}
