/*
 * Static helpers for android.view.MotionEvent, kept next to a block of int constants. All but one
 * method pass their arguments straight to the matching MotionEvent getter and return the result
 * unchanged. No state is kept, so calls may come in any order. The method with its own logic tests
 * the event's source bits. Overloads share names and differ only by argument count, so one name
 * can return action, pointer, axis or button data.
 */
package a.a;

import android.view.MotionEvent;

/**
 * Only static members are used: the private constructor at the end blocks instances.
 */
public final class ubf64 {
    @Deprecated
    public static final int Ī = 44;
    @Deprecated
    public static final int ś = 20;
    @Deprecated
    public static final int ҋ = 4;
    @Deprecated
    public static final int چ = 35;
    @Deprecated
    public static final int ሾ = 9;
    @Deprecated
    public static final int ኣ = 32;
    public static final int ጁ = 27;
    @Deprecated
    public static final int ጞ = 18;
    @Deprecated
    public static final int 㐶 = 11;
    @Deprecated
    public static final int 㔅 = 16;
    @Deprecated
    public static final int 㕥 = 10;
    @Deprecated
    public static final int 㙭 = 41;
    @Deprecated
    public static final int 㞆 = 17;
    @Deprecated
    public static final int 㢍 = 34;
    @Deprecated
    public static final int 㣎 = 13;
    @Deprecated
    public static final int 㺈 = 8;
    @Deprecated
    public static final int 㻃 = 8;
    @Deprecated
    public static final int 㿑 = 19;
    @Deprecated
    public static final int 䓠 = 65280;
    @Deprecated
    public static final int 䘈 = 9;
    @Deprecated
    public static final int 䛕 = 0;
    @Deprecated
    public static final int 䞑 = 2;
    @Deprecated
    public static final int 䧭 = 14;
    @Deprecated
    public static final int 䫽 = 23;
    @Deprecated
    public static final int ꀘ = 43;
    @Deprecated
    public static final int ꆭ = 1;
    @Deprecated
    public static final int ꎎ = 46;
    @Deprecated
    public static final int 껣 = 21;
    @Deprecated
    public static final int 꾘 = 6;
    @Deprecated
    public static final int 꾭 = 25;
    @Deprecated
    public static final int 넌 = 12;
    @Deprecated
    public static final int 놃 = 37;
    @Deprecated
    public static final int 돂 = 38;
    @Deprecated
    public static final int 뒯 = 255;
    @Deprecated
    public static final int 뗪 = 39;
    @Deprecated
    public static final int 뙅 = 47;
    @Deprecated
    public static final int 뚛 = 7;
    @Deprecated
    public static final int 띪 = 45;
    @Deprecated
    public static final int 뭱 = 5;
    @Deprecated
    public static final int 뵹 = 33;
    @Deprecated
    public static final int 빠 = 7;
    @Deprecated
    public static final int 뼏 = 36;
    @Deprecated
    public static final int 솟 = 3;
    @Deprecated
    public static final int 솴 = 22;
    @Deprecated
    public static final int 썐 = 5;
    @Deprecated
    public static final int 쐠 = 10;
    @Deprecated
    public static final int 얙 = 8;
    @Deprecated
    public static final int 읊 = 6;
    @Deprecated
    public static final int 읚 = 1;
    public static final int 쪪 = 26;
    public static final int 쯫 = 28;
    @Deprecated
    public static final int 췻 = 40;
    @Deprecated
    public static final int 컦 = 15;
    @Deprecated
    public static final int 퐽 = 24;
    @Deprecated
    public static final int 훐 = 42;

    @Deprecated
    public static int 뒯(MotionEvent event) {
        return event.getActionMasked();
    }

    @Deprecated
    public static int 썐(MotionEvent event) {
        return event.getActionIndex();
    }

    @Deprecated
    public static int 뒯(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    @Deprecated
    public static int 썐(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    @Deprecated
    public static float 읊(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Deprecated
    public static float 뚛(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }

    @Deprecated
    public static int 읊(MotionEvent event) {
        return event.getPointerCount();
    }

    @Deprecated
    public static int 뚛(MotionEvent event) {
        return event.getSource();
    }

    /**
     * Passes only when every bit of source is set in the event's source: with source 0x3, an event
     * source of 0x7 gives true and 0x1 gives false; a source of 0 always passes.
     */
    public static boolean 㺈(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }

    @Deprecated
    public static float 䓠(MotionEvent event, int axis) {
        return event.getAxisValue(axis);
    }

    @Deprecated
    public static float 뒯(MotionEvent event, int axis, int pointerIndex) {
        return event.getAxisValue(axis, pointerIndex);
    }

    @Deprecated
    public static int 㺈(MotionEvent event) {
        return event.getButtonState();
    }

    private ubf64() {}
}
