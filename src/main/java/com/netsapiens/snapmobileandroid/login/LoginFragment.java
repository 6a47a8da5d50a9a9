/*
 * Fragment whose static accountName the tests expect finishLogin to copy into secure_prefs.
 */
package com.netsapiens.snapmobileandroid.login;

import android.app.Fragment;

public class LoginFragment extends Fragment {
    public static String accountName;
}
