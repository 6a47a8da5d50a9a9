/*
 * A final PopupWindow whose drop-down show and update overrides only forward their arguments
 * unchanged to PopupWindow, so positioning behaves exactly as in the base class while those
 * methods can no longer be overridden. The constructor passes all four style arguments straight
 * through.
 */
package app.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public final class DropDownPopup extends PopupWindow
{
    public DropDownPopup(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    public final void showAsDropDown(final View view, final int xoff, final int yoff) {
        super.showAsDropDown(view, xoff, yoff);
    }
    
    @Override
    public final void showAsDropDown(final View view, final int xoff, final int yoff, final int gravity) {
        super.showAsDropDown(view, xoff, yoff, gravity);
    }
    
    @Override
    public final void update(final View view, final int xoff, final int yoff, final int width, final int height) {
        super.update(view, xoff, yoff, width, height);
    }
}
