package app.core;

import android.content.Context;

import com.netease.cartoonreader.transaction.data.PicInfo;
import com.netease.cartoonreader.transaction.data.PicSplitInfo;

/**
 * One page of the reader: an image of a chapter, or a piece of an image cut in pieces (each piece a
 * page; notes stand in fractions of the whole image). A chapter that can't be read yet (not bought,
 * or not on sale) stands as a single page made from its record: it shows the chapter's first image
 * behind the buy tip and carries the chapter's prices.
 */
public class ComicChapter {

    /** An image to fetch: its address and its size, width first. */
    public static class ImageSource {
        public final String url;
        public final float[] sizes;

        public ImageSource(String url, float width, float height) {
            this.url = url;
            this.sizes = new float[]{width, height};
        }
    }

    private final String comicId;
    private final String chapterId;
    private final String title;
    private String imageId = "";
    private int index;
    private int totalCount = 1;
    private ImageSource image;
    private ImageSource webp;
    private ImageSource piece;
    private String groupId;
    private int segmentCount;
    private int type;
    private boolean downloaded;
    private final int price;
    private final boolean vip;
    private final boolean vipOnly;
    private final int payType;
    private final float discount;
    private final float batchDiscount;
    private int ticketCount;

    /** The single page that stands for a chapter that can't be read yet. */
    public ComicChapter(@NonNull DownloadRecord record) {
        comicId = record.getBookId();
        chapterId = record.getChapterId();
        title = record.getTitle();
        image = new ImageSource(record.getFirstImageUrl(), record.getFirstImageWidth(), record.getFirstImageHeight());
        price = record.getPrice();
        vip = record.isVip();
        vipOnly = record.getVipFirst() == 1;
        payType = record.getDiscountType();
        discount = record.getWidthRatio();
        batchDiscount = record.getHeightRatio();
    }

    /** Image index of total in the chapter, or a piece of it when pieceCount is more than 0. */
    ComicChapter(DownloadRecord record, PicInfo pic, int index, int total, @Nullable PicSplitInfo cut, int pieceCount) {
        this(record);
        imageId = cut != null ? cut.id : pic.id;
        image = new ImageSource(pic.url, pic.w, pic.h);
        piece = cut != null ? new ImageSource(cut.url, cut.w, cut.h) : null;
        groupId = pic.id;
        segmentCount = pieceCount;
        this.index = index;
        totalCount = total;
    }

    public String getComicId() {
        return comicId;
    }

    /** The chapter's id. */
    public String getId() {
        return chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getChapterTitle() {
        return title;
    }

    public String getImageId() {
        return imageId;
    }

    /** The page's place in its chapter, from 0. */
    public int getIndex() {
        return index;
    }

    /** The pages of the chapter. */
    public int getTotalCount() {
        return totalCount;
    }

    /** The address of what the page shows: its piece, or its image. */
    public String getUrl() {
        return piece != null ? piece.url : image.url;
    }

    public String getImageUrl() {
        return image.url;
    }

    public int getImageWidth() {
        return (int) image.sizes[0];
    }

    public int getImageHeight() {
        return (int) image.sizes[1];
    }

    /** Width and height of the page's whole image. */
    public float[] getSize() {
        return image.sizes;
    }

    public boolean hasSize() {
        return image.sizes[0] > 0 && image.sizes[1] > 0;
    }

    public int getType() {
        return type;
    }

    public boolean isWebp() {
        return webp != null;
    }

    public ImageSource getWebpInfo() {
        return webp;
    }

    /** True for a piece of a long image that is cut into several pages. */
    public boolean isSegment() {
        return piece != null;
    }

    public boolean hasSegments() {
        return segmentCount > 1;
    }

    /** The piece's own address and size. */
    public ImageSource getSegmentInfo() {
        return piece;
    }

    /** The pieces of one image share their group id, the image's id. */
    public String getGroupId() {
        return groupId;
    }

    /** A chapter that isn't free and has no price can't be bought. */
    public boolean isNoSupport() {
        return price <= 0 && !vip && !vipOnly;
    }

    public boolean isFree() {
        return price <= 0;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public int getPrice() {
        return price;
    }

    public int getPayType() {
        return payType;
    }

    public float getDiscount() {
        return discount;
    }

    public float getBatchDiscount() {
        return batchDiscount;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    /** True when the page's image is in the chapter's downloaded files. */
    public boolean isDownloaded() {
        return downloaded;
    }

    /** True for a page with an image; the single page of a chapter that can't be read yet has none. */
    public boolean isDownloadable() {
        return !imageId.isEmpty();
    }

    /** The page's image among all the reader's images: comic, chapter and image id. */
    public String getImagePath() {
        return comicId + "/" + chapterId + "/" + imageId;
    }

    /** The folder of the chapter's downloaded images. */
    public String cachePath(Context context) {
        return DownloadPaths.getChapterDir(context, comicId, chapterId);
    }

    /** The red packets the comic's refresh says can pay for the chapter. */
    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }
}
