/*
 * Activity that the tests expect for a ring push when the microphone permission is granted.
 */
package org.linphone.call;

import android.app.Activity;

public class CallIncomingActivity extends Activity {
}
