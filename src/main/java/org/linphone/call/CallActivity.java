/*
 * Activity that the tests expect for an answer push when the microphone permission is granted.
 */
package org.linphone.call;

import android.app.Activity;

public class CallActivity extends Activity {
}
