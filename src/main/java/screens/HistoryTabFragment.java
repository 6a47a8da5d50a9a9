/*
 * Fragment whose static reloadState the tests expect finishLogin to set to 1.
 */
package screens;

import android.app.Fragment;

public class HistoryTabFragment extends Fragment {
    public static int reloadState;
}
