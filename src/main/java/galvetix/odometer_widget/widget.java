/*
 * Runs an Android service that drives a home-screen widget of lunar readings. A repeating timer
 * asks the calc module for the current Julian date and the sun and moon longitudes, derives radial
 * and orbital speed, and writes distance, age, illumination, size, magnitude and heading into
 * RemoteViews. A nested receiver forwards broadcasts to the service, and each start passes the
 * intent to the RemoteViews wrapper, which handles widget events. Static fields keep state between
 * ticks: the previous distance and Julian date, the pause flag, the hemisphere and the interval.
 */
package galvetix.odometer_widget;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.RemoteViewsWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

public class widget extends android.app.Service {
	/**
	 * Forwards each received broadcast to the service, wrapping the original intent under the
	 * "b4a_internal_intent" extra so that start handling can recover it.
	 */
	public static class widget_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (widget) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, widget.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static handlers reach the main and calc
     * modules through it, so they need a live service instance.
     */
    static widget mostCurrent;
	/**
	 * Shared by every instance of this service in the process and created only by the first
	 * onCreate.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return widget.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs once per process; later re-creations reuse the same BA and
        // globals.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "galvetix.odometer_widget", "galvetix.odometer_widget.widget");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Calls main.initializeProcessGlobals by reflection; any failure is rethrown
                // unchecked and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's methods so that raiseEvent and htSubs can find handlers by
            // lower-case names such as "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "galvetix.odometer_widget.widget", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; the deferred runnable in
        // onStartCommand raises it before handling the start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (widget) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy entry point delegates with zero flags and a zero start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper accepts the runnable, the start is handled through it; otherwise a
    	// deferred runnable first raises service_create, then handles the start, then removes the
    	// wait.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        }))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (widget) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: once killed, the system does not recreate the service until a new
		// start intent arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (widget) Start **");
    	// With no service_start handler nothing is raised; a handler that takes parameters gets
    	// the intent unwrapped through handleStartIntent.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (widget) Destroy **");
    	// Raised before service and mostCurrent are cleared, so the handler can still reach this
    	// instance.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Returning null refuses binding; the service is only ever started.
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
public static RemoteViewsWrapper _rv = null;
/**
 * Tick period in seconds, shown on labFunc and kept within 1..5 by labFunc clicks.
 */
public static int _interval = 0;
public static anywheresoftware.b4a.objects.Timer _odotimer = null;
public static double _vel = 0;
public static boolean _south = false;
/**
 * Previous distance in meters and previous Julian date in days; the next tick subtracts them to
 * get radial speed.
 */
public static double _last_dist = 0;
public static double _last_jd = 0;
/**
 * Once set by a tap on the moon image, it keeps the timer off through service_start and interval
 * changes until labPause is tapped.
 */
public static boolean _paused = false;
public static double _speed_moon = 0;
public galvetix.odometer_widget.main _main = null;
public galvetix.odometer_widget.calc _calc = null;
/**
 * _gg and _mea are multiplied into the GM used for orbital speed.
 */
public static double _gg = 0;
public static double _mea = 0;
public static String  _imvmoon_click() throws Exception{
// Stops ticking and shows the labPause overlay; UpdateWidget pushes the change to the home screen.
_odotimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_paused = anywheresoftware.b4a.keywords.Common.True;
_rv.SetVisible(processBA,"labPause",anywheresoftware.b4a.keywords.Common.True);
_rv.UpdateWidget(processBA);
return "";
}
public static String  _labage_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Current moon age in days."),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _labdist_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Current center-to-center distance to Earth in kilometers."),anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _labfunc_click() throws Exception{
_odotimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 // cycle the update interval through 1..5 seconds
_interval = (_interval+1)%6;
// From 5, (5+1)%6 gives 0, which is reset to 1; from 2 the result is 3.
if (_interval==0) { 
_interval = 1;};
_odotimer.setInterval(_interval*1000);
// The timer is re-enabled only when not paused, but the immediate tick still refreshes the labels,
// including the new interval text.
_odotimer.setEnabled(anywheresoftware.b4a.keywords.Common.Not(_paused));
_odotimer_tick();
return "";
}
public static String  _labhead_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Distance increasing (heading apogee), distance decreasing (heading perigee)."),anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _labhemi_click() throws Exception{
// Flipping the flag changes the N/S label and the moon image orientation; the tick below applies
// it at once.
_south = anywheresoftware.b4a.keywords.Common.Not(_south);
if (_south) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Southern hemisphere view."),anywheresoftware.b4a.keywords.Common.False);}
else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Northern hemisphere view."),anywheresoftware.b4a.keywords.Common.False);};
_odotimer_tick();
return "";
}
public static String  _labmag_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Visual magnitude."),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _laborbit_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Current orbital velocity in meters per second."),anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _labpause_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Widget restarted. Please allow a few seconds to stabilize."),anywheresoftware.b4a.keywords.Common.False);
_rv.SetVisible(processBA,"labPause",anywheresoftware.b4a.keywords.Common.False);
_paused = anywheresoftware.b4a.keywords.Common.False;
_odotimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_odotimer_tick();
return "";
}
public static String  _labphase_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Current illumination in percent."),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _labsize_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Apparent angular diameter in minutes of arc."),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _labspeed_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Current radial velocity in meters per second."),anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _labstop_click() throws Exception{
// Opens the main activity through the module reference held by mostCurrent.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._main.getObject());
return "";
}
public static String  _odotimer_tick() throws Exception{
// The three calc calls run before any calc field (_jd, _r_moon, _mage, _illum, _sd_moon, _mv_moon)
// is read below.
mostCurrent._calc._juliandate(processBA);
mostCurrent._calc._sunlongitude(processBA);
mostCurrent._calc._moonlongitude(processBA);
 // radial velocity from the change in distance over the time since the previous tick
_speed_moon = (mostCurrent._calc._r_moon*1000-_last_dist)/((mostCurrent._calc._jd-_last_jd)*86400);
// Stored in meters, the same unit as the seed set in service_create.
_last_dist = mostCurrent._calc._r_moon*1000;
_last_jd = mostCurrent._calc._jd;
double _gm = _gg*_mea;
// With the G factor at 10^-8 and the distance in kilometers, the result still comes out in m/s:
// 3.986e17 / 384400 is about 1.037e12, its root is about 1.018e6, and dividing by 1000 gives about
// 1018 m/s.
_vel = anywheresoftware.b4a.keywords.Common.Sqrt(_gm/mostCurrent._calc._r_moon)/1000;
// Any reading of 200 m/s or more in magnitude shows "---" instead of a number, and this covers
// that seeded first tick. So does a tick in the same millisecond as the previous one (0/0).
if (anywheresoftware.b4a.keywords.Common.Abs(_speed_moon)<200) { 
_rv.SetText(processBA,"labSpeed",BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat2(_speed_moon,1,2,3,anywheresoftware.b4a.keywords.Common.False)+" m/s"));
 }else {
_rv.SetText(processBA,"labSpeed",BA.ObjectToCharSequence("---"));
 };
if (_south) { 
_rv.SetText(processBA,"labHemi",BA.ObjectToCharSequence("S"));
 }else {
_rv.SetText(processBA,"labHemi",BA.ObjectToCharSequence("N"));
 };
_rv.SetText(processBA,"labOrbit",BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat2(_vel,0,0,2,anywheresoftware.b4a.keywords.Common.False)+" m/s"));
 // position of the distance within the perigee..apogee range, in percent
_rv.SetProgress(processBA,"prgb",(int) ((mostCurrent._calc._r_moon-356300)*100/(406700-356300)));
// Grouping is enabled only for the distance, with up to one decimal.
_rv.SetText(processBA,"labDist",BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat2(mostCurrent._calc._r_moon,0,1,3,anywheresoftware.b4a.keywords.Common.True)+" km"));
_rv.SetText(processBA,"labAge",BA.ObjectToCharSequence("Age"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.NumberFormat2(mostCurrent._calc._mage,0,1,2,anywheresoftware.b4a.keywords.Common.False)));
_rv.SetText(processBA,"labPhase",BA.ObjectToCharSequence("Illum"+anywheresoftware.b4a.keywords.Common.CRLF+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(mostCurrent._calc._illum))+"%"));
_rv.SetText(processBA,"labSize",BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Chr(248)+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(mostCurrent._calc._sd_moon,1))+"'"));
_rv.SetText(processBA,"labMag",BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(mostCurrent._calc._mv_moon,1))+"m"));
// A speed of exactly zero, or the large seeded first reading, is shown as heading apogee.
if (_speed_moon<0) { 
_rv.SetText(processBA,"labHead",BA.ObjectToCharSequence("Heading: perigee"));
 }else {
_rv.SetText(processBA,"labHead",BA.ObjectToCharSequence("Heading: apogee"));
 };
_rv.SetText(processBA,"labFunc",BA.ObjectToCharSequence(BA.NumberToString(_interval)+"s"));
// The moon bitmap is rebuilt on every tick from the current hemisphere flag.
_rv.SetImage(processBA,"imvMoon",mostCurrent._calc._setmoonorientation(processBA,_south).getObject());
_rv.UpdateWidget(processBA);
return "";
}
public static String  _prgb_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Current position between perigee (left) and apogee (right)."),anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _process_globals() throws Exception{
_rv = new RemoteViewsWrapper();
_interval = 0;
// Created here, but given its event name and its 5000 ms interval only in service_create.
_odotimer = new anywheresoftware.b4a.objects.Timer();
_vel = 0;
_south = false;
_last_dist = 0;
_speed_moon = 0;
_last_jd = 0;
_paused = false;
 // gravitational constant
_gg = 6.672*anywheresoftware.b4a.keywords.Common.Power(10,-8);
 // Earth mass in kg
_mea = 5.9736*anywheresoftware.b4a.keywords.Common.Power(10,24);
return "";
}
public static String  _rv_disabled() throws Exception{
return "";
}
public static String  _rv_requestupdate() throws Exception{
// A system update request runs a full tick, so every label and the image are redrawn.
_odotimer_tick();
return "";
}
public static String  _service_complete() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
mostCurrent._service.AutomaticForegroundMode = 3;
// Event prefix "rv" ties widget callbacks to the _rv_ handlers in this class.
_rv = RemoteViewsWrapper.createRemoteViews(processBA, R.layout.widget_layout, "layout_widget", "rv");
_odotimer.Initialize(processBA,"OdoTimer",5000);
// 5000 ms from the timer initialization gives an initial _interval of 5.
_interval = (int) (_odotimer.getInterval()/1000);
// Seeds the previous distance with a mean value in meters at the current time, so the first
// difference has something to subtract from.
_last_dist = 384400*1000;
mostCurrent._calc._juliandate(processBA);
// Takes the Julian date right after the distance seed, so the first tick measures the time elapsed
// since now.
_last_jd = mostCurrent._calc._jd;
_paused = anywheresoftware.b4a.keywords.Common.False;
_odotimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_odotimer_tick();
_rv_requestupdate();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Every start re-applies the pause flag to the timer.
_odotimer.setEnabled(anywheresoftware.b4a.keywords.Common.Not(_paused));
// When the intent carries no widget event the wrapper returns false, and a full refresh is
// requested instead.
if (_rv.HandleWidgetEvents(processBA,_startingintent.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
_rv_requestupdate();
 };
return "";
}
}
