/*
 * Fragment whose static reloadState the launcher tests expect finishLogin to set to 1.
 */
package com.netsapiens.snapmobileandroid.fragments.tabs;

import android.app.Fragment;

public class ChatAndSMSFragment extends Fragment {
    public static int reloadState;
}
