/*
 * Tracks an account name as an ID. It persists the name through MiidStorage and tells registered
 * MiidCallback objects when it changes, with "0" meaning no account. It is a lazily built
 * singleton. The callback list is guarded by lock, and notification runs on a snapshot taken
 * outside that lock. Adding the first callback registers an account-update listener with
 * AccountManager, and removing the last one unregisters it. onAccountsChanged compares the current
 * account with the saved one and only saves and notifies when they differ.
 */
package app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class MIIDManager {
    /**
     * volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MIIDManager instance = null;
    private Object lock = new Object();
    private ArrayList<MiidCallback> listeners;
    /**
     * The context from whichever caller created the singleton, since getInstance ignores its
     * argument after the first call.
     */
    private Context context;
    private AccountManager accountManager;
    private OnAccountsUpdateListener accountListener;

    private MIIDManager(final Context context) {
        this.context = context;
        this.accountManager = AccountManager.get(this.context);
        // Without account permission the list stays null until addListener creates it.
        if (AccountUtils.hasAccountPermission(this.context)) {
            this.listeners = new ArrayList<MiidCallback>();
        }
    }

    private String getAccountName() {
        final Account account = AccountUtils.getAccount(this.context);
        return (account == null) ? "" : account.name;
    }

    public static MIIDManager getInstance(final Context context) {
        if (MIIDManager.instance == null) {
            synchronized (MIIDManager.class) {
                if (MIIDManager.instance == null) {
                    MIIDManager.instance = new MIIDManager(context);
                }
            }
        }
        return MIIDManager.instance;
    }

    /**
     * Callbacks run on a copy made under the lock, so they may add or remove callbacks without
     * changing the list being iterated.
     */
    private void notifyListeners(final String miid) {
        ArrayList<MiidCallback> tmp = null;
        synchronized (this.lock) {
            if (this.listeners == null || this.listeners.size() < 1) {
                return;
            }
            tmp = new ArrayList<MiidCallback>(this.listeners);
        }
        for (final MiidCallback listener : tmp) {
            listener.onMiidChanged(miid, this.context);
        }
    }

    /**
     * An empty or null array returns before any comparison, so it never clears the saved name.
     * Three cases act: an account with nothing saved saves and notifies the name; no account with
     * a saved name clears and notifies "0"; a saved name that differs from the account is replaced
     * and notified. The flag named isFirstRead is true when a name is already saved.
     */
    private void onAccountsChanged(final Account[] accounts) {
        if (accounts == null || accounts.length <= 0) {
            return;
        }
        Account userAccount = null;
        for (final Account account : accounts) {
            if (account != null && TextUtils.equals("", account.type)) {
                userAccount = account;
                break;
            }
        }
        boolean isMIIDRead = userAccount != null && !TextUtils.isEmpty(userAccount.name);
        final boolean isFirstRead = MiidStorage.getInstance(this.context).hasSavedMiid();
        if (isMIIDRead && !isFirstRead) {
            MiidStorage.getInstance(this.context).saveAccountName(userAccount.name);
            this.notifyListeners(userAccount.name);
        } else if (!isMIIDRead && isFirstRead) {
            MiidStorage.getInstance(this.context).clear();
            this.notifyListeners("0");
        } else if (isMIIDRead && isFirstRead && !TextUtils.equals(MiidStorage.getInstance(this.context).getSavedAccountName(), userAccount.name)) {
            MiidStorage.getInstance(this.context).saveAccountName(userAccount.name);
            this.notifyListeners(userAccount.name);
        }
    }

    private void ensureListener() {
        if (this.accountListener != null) {
            return;
        }
        this.accountListener = new AccountChangeListener(this);
    }

    /**
     * A null callback is ignored, though the list may still be created. Only the move from zero to
     * one callback starts listening, and that happens while the lock is held.
     */
    public void addListener(final MiidCallback callback) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayList<MiidCallback>();
            }
            if (callback != null) {
                final int countBefore = this.listeners.size();
                this.listeners.add(callback);
                if (countBefore == 0 && !this.startListening()) {
                    AppLog.warn("MIIDManager startMIIDUpdateListener failed cause lack of GET_ACCOUNTS permission");
                }
            }
        }
    }

    /**
     * The null handler and true flag make AccountManager deliver updates on the main thread,
     * starting at once with the current accounts. Missing permission or any exception gives false.
     */
    public boolean startListening() {
        try {
            if (!AccountUtils.hasAccountPermission(this.context)) {
                return false;
            }
            if (this.accountListener == null) {
                this.ensureListener();
            }
            this.accountManager.addOnAccountsUpdatedListener(this.accountListener, null, true);
            return true;
        } catch (Exception e) {
            AppLog.error(e.toString());
            return false;
        }
    }

    public void stopListening() {
        if (!AccountUtils.hasAccountPermission(this.context)) {
            return;
        }
        if (this.accountListener == null) {
            return;
        }
        this.accountManager.removeOnAccountsUpdatedListener(this.accountListener);
    }

    /**
     * Listening stops whenever the list is empty after the removal, even if the callback was not
     * in the list.
     */
    public void removeListener(final MiidCallback callback) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                return;
            }
            if (callback != null) {
                this.listeners.remove(callback);
                if (this.listeners.size() == 0) {
                    this.stopListening();
                }
            }
        }
    }

    /**
     * Always writes to storage: the current account name when there is one, otherwise "0".
     */
    public String getMIID() {
        final String accountName = this.getAccountName();
        if (!TextUtils.isEmpty(accountName)) {
            MiidStorage.getInstance(this.context).saveAccountName(accountName);
            return accountName;
        }
        MiidStorage.getInstance(this.context).saveAccountName("0");
        return "0";
    }

    public interface MiidCallback {
        void onMiidChanged(String miid, Context context);
    }
}
