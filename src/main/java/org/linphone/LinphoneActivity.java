/*
 * Activity whose static numberToDial the tests expect the launcher to fill from a dial intent.
 */
package org.linphone;

import android.app.Activity;

public class LinphoneActivity extends Activity {
    public static String numberToDial;
}
