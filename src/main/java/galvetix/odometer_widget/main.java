/*
 * An Android activity that, on the first creation in a process, builds the shared processBA, runs
 * every module's process globals once and registers its own static subs. Each creation then raises
 * activity_create through processBA, and that sub inflates layout_main into the window's content
 * view. The first-creation test is processBA being null, so whoever clears that field makes the
 * next creation count as first. The subs read the activity through the static mostCurrent, which
 * onCreate sets before anything is raised.
 */
package galvetix.odometer_widget;

import anywheresoftware.b4a.BA;

/**
 * The launcher activity. It shows layout_main, which the designer script LS_layout_main scales.
 */
public class main extends android.app.Activity {
    /**
     * Set at the top of each onCreate and read by _activity_create, so the sub always works on the
     * most recently created activity.
     */
    static main mostCurrent;
	public static BA processBA;
    static boolean processGlobalsRun = false;
    public static Class<?> getObject() {
		return main.class;
	}
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Later creations in the same process find processBA already set and skip the globals and
        // the sub registration.
        boolean isFirst = processBA == null;
        if (isFirst) {
		    processBA = new BA(this, null, null, "galvetix.odometer_widget", "galvetix.odometer_widget.main");
            initializeProcessGlobals();
            // Registers the static underscore methods so that the raiseEvent below can find
            // _activity_create. It must run after processBA exists and before any event is raised.
            processBA.loadHtSubs(this.getClass());
        }
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // The event name is matched to _activity_create, and isFirst arrives as _firsttime.
        processBA.raiseEvent(null, "activity_create", isFirst);
    }
    /**
     * Runs the process globals of every module once per process: the second caller, main or the
     * widget service, finds them set.
     */
    public static synchronized void initializeProcessGlobals() {
        if (processGlobalsRun)
            return;
        // The flag is set before the calls, so a nested call from one of the modules returns at
        // once instead of running them again.
        processGlobalsRun = true;
        try {
            main._process_globals();
            widget._process_globals();
            calc._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public galvetix.odometer_widget.widget _widget = null;
public galvetix.odometer_widget.calc _calc = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// The layout id is looked up by name at run time. loadLayout inflates it under
// android.R.id.content and runs its designer script over the views.
anywheresoftware.b4a.keywords.LayoutBuilder.loadLayout(mostCurrent.findViewById(android.R.id.content), mostCurrent.getResources().getIdentifier("layout_main", "layout", mostCurrent.getPackageName()), "layout_main");
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
