package app.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Final subclass whose overrides only forward to PopupWindow, so the drop-down placement and
 * update behave exactly as in the superclass.
 */
public final class DropDownPopup extends PopupWindow
{
    public DropDownPopup(final Context context, final AttributeSet set, final int n, final int n2) {
        super(context, set, n, n2);
    }
    
    @Override
    public final void showAsDropDown(final View view, final int n, final int n2) {
        super.showAsDropDown(view, n, n2);
    }
    
    @Override
    public final void showAsDropDown(final View view, final int n, final int n2, final int n3) {
        super.showAsDropDown(view, n, n2, n3);
    }
    
    @Override
    public final void update(final View view, final int n, final int n2, final int n3, final int n4) {
        super.update(view, n, n2, n3, n4);
    }
}
