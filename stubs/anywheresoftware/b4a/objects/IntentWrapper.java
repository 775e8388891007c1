// Stand-in for the runtime library anywheresoftware.b4a, which no registry serves: the members that
// the project's modules call, written from their callers.
package anywheresoftware.b4a.objects;

import android.content.Intent;

/**
 * This stub only holds and returns the intent, while the library's IntentWrapper also reads and
 * sets the action, extras and flags.
 */
public class IntentWrapper {
	private final Intent intent;

	public IntentWrapper(Intent intent) {
		this.intent = intent;
	}

	public Intent getObject() {
		return intent;
	}
}
