package com.valtazo.util;

/** The landscape reader asks the buy tip to slide its VIP offer in (show) or out. */
public class VipDialogEvent {
    public final boolean show;

    public VipDialogEvent(boolean show) {
        this.show = show;
    }
}
