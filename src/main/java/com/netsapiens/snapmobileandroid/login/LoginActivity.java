/*
 * Empty Activity that the tests expect the launcher to open when no usable session is stored.
 */
package com.netsapiens.snapmobileandroid.login;

import android.app.Activity;

public class LoginActivity extends Activity {
}
