/*
 * Holds the resource ids of one skinned view, each starting at -1 until set. SkinAttrLoader
 * applies the background, image and text colour ids only when they are above zero, so a field left
 * at -1 leaves that property untouched.
 */
package app.core;

/**
 * One skinned attribute of a view: the resource ids its skinned colours come from.
 */
public class SkinAttr {
    private int bgColorResId = -1;
    private int borderColorResId = -1;

    public int getBgColorResId() {
        return bgColorResId;
    }

    public void setBgColorResId(int bgColorResId) {
        this.bgColorResId = bgColorResId;
    }

    public int getBorderColorResId() {
        return borderColorResId;
    }

    public void setBorderColorResId(int borderColorResId) {
        this.borderColorResId = borderColorResId;
    }

    /**
     * The setters accept any int; nothing here checks that an id names a real resource.
     */
    private int srcResId = -1;
    private int backgroundResId = -1;
    private int textColorResId = -1;

    public int getSrcResId() {
        return srcResId;
    }

    public void setSrcResId(int srcResId) {
        this.srcResId = srcResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }
}
