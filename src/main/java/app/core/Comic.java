/*
 * Plain data holder for a work: its price, size, first page image and nested sections of the same
 * type, with no behavior.
 */
package app.core;

public class Comic {
    public String id; // 作品ID
    public String title; // 作品名称
    public int pages; // 作品页数
    public int price; // 作品价格

    public int vip;
    public ImageInfo firstImg; // 作品第一页

    public int vipFirst;
    public int discountType;

    public long updateTime;
    public String index;
    public int nprice;
    public int size; // 作品大小
    public int state;
    /**
     * Nested Comic objects, so one Comic can hold its parts.
     */
    public Comic[] sections;
    public int smallsize;
}
