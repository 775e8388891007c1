// Stand-in for the runtime library anywheresoftware.b4a, which no registry serves: the members that
// the project's modules call, written from their callers.
package anywheresoftware.b4a.objects.streams;

public class File {
	/** The name that stands for the app's assets; BitmapWrapper reads such files through the AssetManager. */
	public static String getDirAssets() {
		return "AssetsDir";
	}
}
