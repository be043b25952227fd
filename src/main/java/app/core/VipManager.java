package app.core;

/**
 * The account's VIP state: asks the server for the account's VIP period (PurchaseRequest) and
 * counts the account as VIP while the server's time lies in that period.
 */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();

    private boolean vip;
    private boolean purchased;
    @Nullable
    private PurchaseResult period;
    @Nullable
    private Cancellable pending;

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isVipActive() {
        return vip;
    }

    public boolean isVipUser() {
        return vip;
    }

    public boolean isVipEnabled() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /** A chapter for VIPs can be bought online by a VIP, or once the account has bought VIP. */
    public boolean isRestricted() {
        return !vip;
    }

    public boolean isAllowed() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
        if (purchased) {
            refresh(true);
        }
    }

    public void refreshVip() {
        refresh(false);
    }

    public void refreshVipState(boolean force) {
        refresh(force);
    }

    /** Asks for the VIP period; without force, only when none is known and none is asked for. */
    public void refresh(boolean force) {
        if (!force && (period != null || pending != null)) {
            return;
        }
        pending = new RequestBuilder3<PurchaseResult>().withDefaults().setRequest(new PurchaseRequest())
                .subscribe(new ResultCallback2<PurchaseResult, RequestError>() {
                    @Override
                    public void onSuccess(PurchaseResult result) {
                        pending = null;
                        period = result;
                        vip = result != null && result.now >= result.from && result.now < result.to;
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        pending = null;
                    }
                });
    }

    /** Forgets the account's VIP state, as when the account changes. */
    public void resetConfig() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        period = null;
        vip = false;
        purchased = false;
    }
}
