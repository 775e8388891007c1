// Stand-in for the runtime library anywheresoftware.b4a, which no registry serves: the members that
// the project's modules call, written from their callers. Foreground modes are not modelled.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public int AutomaticForegroundMode;

	public ServiceHelper(Service service) {
	}

	public static void init() {
	}

	public static class StarterHelper {
		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
			context.startService(intent);
		}

		/** The service is created at once. */
		public static boolean startFromServiceCreate(BA ba, boolean notUsed) {
			return true;
		}

		/** Runs the start at once and says so. */
		public static boolean onStartCommand(BA ba, Runnable start) {
			start.run();
			return true;
		}

		/** Nothing waits for a layout here: the runnable runs at once. */
		public static void addWaitForLayout(Runnable runnable) {
			runnable.run();
		}

		public static void removeWaitForLayout() {
		}

		/** The broadcast that the receiver put under "b4a_internal_intent", or the start intent itself. */
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			Intent received = intent.getParcelableExtra("b4a_internal_intent");
			return new IntentWrapper(received != null ? received : intent);
		}
	}
}
