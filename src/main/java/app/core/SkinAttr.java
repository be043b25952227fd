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
}
