/*
 * Builds a LinphoneActivity with a Button as its only content, then shows a 200 by 100
 * DropDownPopup below that anchor with a vertical offset of 10. It checks that the popup is
 * showing and has not flipped above the anchor. It then calls update with new offsets and a 300 by
 * 150 size and checks that the width and height follow.
 */
package app.popup;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropDownPopupTest {
    @Test
    public void showsUnderAnchorAndUpdatesSize() {
        Activity activity = Robolectric.buildActivity(LinphoneActivity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);

        DropDownPopup popup = new DropDownPopup(activity, null, 0, 0);
        popup.setContentView(new TextView(activity));
        popup.setWidth(200);
        popup.setHeight(100);
        popup.showAsDropDown(anchor, 0, 10, Gravity.START);

        assertTrue(popup.isShowing());
        assertFalse(popup.isAboveAnchor());

        popup.update(anchor, 5, 20, 300, 150);
        assertEquals(300, popup.getWidth());
        assertEquals(150, popup.getHeight());
    }
}
