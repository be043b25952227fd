/*
 * Shows an options menu as a list dialog and keeps the dialog and the menu closing together.
 * showDialog builds a list adapter that is both the menu's presenter and the dialog's list, so a
 * tap comes back through onClick to performItemAction. Closing runs both ways: onCloseMenu
 * dismisses the dialog, and any dismissal reaches onDismiss, which closes the menu through the
 * adapter. Submenu openings and menu closings are also passed to an optional callback set with
 * setCallback.
 */
package app.core;

import android.content.DialogInterface;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Presents a menu as a dialog.
 */
class MenuDialogController implements MenuHost.Callback, DialogInterface.OnKeyListener,
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private OptionsMenu mMenu;
    MenuListAdapter adapter;
    private MenuDialog dialog;
    private MenuHost.Callback callback;

    public MenuDialogController(OptionsMenu menu) {
        mMenu = menu;
    }

    /**
     * Show a menu dialog.
     *
     * @param windowToken Optional token to assign to the window.
     */
    public void showDialog(IBinder windowToken) {
        // Each call builds a new adapter and dialog and overwrites the fields, so dismissDialog
        // and onDismiss act only on the latest ones.
        final OptionsMenu menu = mMenu;
        final MenuDialog.Builder builder = new MenuDialog.Builder(menu.getContext());
        adapter = new MenuListAdapter(builder.getContext(), R.layout.abc_list_menu_item_layout);
        adapter.init(this);
        mMenu.addMenuPresenter(adapter);
        // Passing this as the click listener routes list taps to onClick.
        builder.setAdapter(adapter.getAdapter(), this);

        View headerView = menu.getHeaderView();
        if (headerView != null) {
            // Menu's client has given a custom header view, use it
            builder.setCustomTitle(headerView);
        } else {
            // Otherwise use the header title and icon
            builder.setTitle(menu.getHeaderTitle())
                    .setIcon(menu.getHeaderIcon());
        }

        builder.setOnKeyListener((android.content.DialogInterface.OnKeyListener) this);

        dialog = builder.create();
        dialog.setOnDismissListener(this);

        // The window becomes an attached application dialog. Its token is replaced only when one
        // is passed. FLAG_ALT_FOCUSABLE_IM is OR-ed into the existing flags, all before show.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        if (windowToken != null) {
            lp.token = windowToken;
        }
        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        this.dialog.show();
    }

    @Override
    public boolean onOpenSubMenu(OptionsMenu menu) {
    	// With no callback set, opening a submenu is reported as not handled.
    	if (callback != null) {
    		return callback.onOpenSubMenu(menu);
    	}

        return false;
    }
	
    @Override
    public void onCloseMenu(OptionsMenu menu, boolean allMenusAreClosing) {
        // A closing menu other than this one keeps the dialog open unless every menu is closing;
        // the callback hears about it either way.
        if (allMenusAreClosing || menu == mMenu) {
            dismissDialog();
        }
        
        if (callback != null) {
        	callback.onCloseMenu(menu, allMenusAreClosing);        	
        }        
    }

    public void dismissDialog() {
        // dialog stays null until showDialog has run, so calling this earlier does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        adapter.close(mMenu, true);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Menu and Back close the dialog only as a full press. The first down, with repeat count
        // 0, starts tracking. A non-cancelled up that the dispatcher tracked then closes the menu
        // and dismisses. Repeated downs and untracked ups are not consumed and fall through to
        // shortcut matching.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            Window w;
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if ((w = this.dialog.getWindow()) != null) {
                    final View decor = w.getDecorView();
                    if (decor != null) {
                        final KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null) {
                            ds.startTracking(event, this);
                            handled = true;
                        }
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                if ((w = this.dialog.getWindow()) != null) {
                    final View decor = w.getDecorView();
                    if (decor != null) {
                        final KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null && ds.isTracking(event)) {
                            mMenu.close(true);
                            dialog.dismiss();
                            handled = true;
                        }
                    }
                }
            }
        }

        // Menu shortcut matching
        if (!handled) {
            // Any key not consumed above, other key codes included, is tried as a menu shortcut
            // with flags 0.
            handled = mMenu.performShortcut(keyCode, event, 0);
        }

        return handled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position in the adapter's list; the item there is cast to
        // OptionsMenuItem and run with flags 0.
        mMenu.performItemAction((OptionsMenuItem) adapter.getAdapter().getItem(which), 0);
    }
    

    public void setCallback(MenuHost.Callback cb) {
    	callback = cb;
    }
}
