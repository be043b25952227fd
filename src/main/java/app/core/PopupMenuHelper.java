/*
 * Builds a popup menu anchored to a view. A MenuBuilder holds the items, and a MenuPopupHelper
 * displays them at the chosen gravity and style. Item selection is routed from the MenuBuilder
 * callback to menuItemListener, and popup dismissal is routed to dismissListener. Both fields are
 * read when the event fires, so listeners may be set or replaced after construction. Drag is an
 * optional touch listener that shows the popup when forwarding starts and dismisses it when
 * forwarding stops.
 */
package app.core;

import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.annotation.MenuRes;
import androidx.annotation.AttrRes;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

public class PopupMenuHelper {

    private final Context context;
    private final MenuBuilder menu;
    private final View anchorView;
    final MenuPopupHelper popup;
    private View.OnTouchListener touchListener;

    MenuItemClickListener menuItemListener;
    DismissListener dismissListener;



    public PopupMenuHelper(@NonNull Context context, @NonNull View anchorView) {
        this(context,anchorView,Gravity.NO_GRAVITY);
    }

    public PopupMenuHelper(@NonNull Context context, @NonNull View anchorView, int gravity) {
        // Defaults: the style attribute popupMenuStyle and a style resource of 0.
        this(context,anchorView,gravity, AppCompatR.attr.popupMenuStyle, 0);
    }

    public PopupMenuHelper(@NonNull Context context, @NonNull View anchorView,int gravity, @AttrRes int popupStyle,
                           @StyleRes int popupMenu) {
        this.context = context;
        this.anchorView = anchorView;
        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                // When no listener is set, false is returned and the selection is reported as not
                // handled.
                if (menuItemListener != null) {
                    return menuItemListener.onMenuItemClick(menuItem);
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });
        popup = new MenuPopupHelper(context,menu,anchorView,false,popupStyle,popupMenu);
        popup.setGravity(gravity);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss2(PopupMenuHelper.this);
                }
            }
        });
    }


    public void setGravity(int gravity) {
        popup.setGravity(gravity);
    }

    public int getGravity() {
        return popup.getGravity();
    }


    @NonNull
    public View.OnTouchListener getDragListener() {
        // Created once and reused, so callers that ask repeatedly get the same listener bound to
        // anchorView.
        if (touchListener == null) {
            touchListener = new Drag(anchorView);
        }
        return touchListener;
    }

    @NonNull
    public Menu getMenu() {
        return menu;
    }

    @NonNull
    public MenuInflater getMenuInflater() {
        // A new inflater is created on each call and bound to this helper's context.
        return new SupportMenuInflater(context);
    }

    public void inflate2(@MenuRes int menuRes) {
        // The items are added to the shared menu, so inflating twice appends the items again
        // rather than replacing them.
        getMenuInflater().inflate(menuRes,menu);
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }

    @RestrictTo(value = RestrictTo.RestrictScope.LIBRARY_GROUP)
    ListView getMenuListView() {
        // Returns null while the popup is hidden, because the list view only exists when the popup
        // is showing.
        if (!popup.isShowing()) {
            return null;
        }
        return popup.getListView();
    }

    public void setOnMenuItemClickListener(@Nullable MenuItemClickListener listener) {
        menuItemListener = listener;
    }

    public void setOnDismissListener(@Nullable DismissListener listener) {
        dismissListener = listener;
    }

    public interface MenuItemClickListener {
        boolean onMenuItemClick(MenuItem menuItem);
    }

    public interface DismissListener {
        void onDismiss2(PopupMenuHelper menu);
    }

    class Drag extends ViewForwardingListener {

        public Drag(View src) {
            super(src);
        }

        @Override
        public ListPanel getPopup() {
            // Provides the list panel of the popup so that ViewForwardingListener can forward
            // touch events to it.
            return popup.getListPanel();
        }

        @Override
        protected boolean startForwarding() {
            show();
            // Returning true reports that forwarding began once show() has been requested.
            return true;
        }

        @Override
        protected boolean stopForwarding() {
            dismiss();
            return true;
        }
    }
}
