/*
 * A draft comment for one book: its text, an optional image, and details of the comment or reply
 * it answers, such as ids, nickname, level and author and VIP flags. isLastCache marks a draft
 * kept from earlier unfinished input. equals and hashCode use only bookId, comment, targetToCid,
 * targetRid and targetUserId, so drafts that differ just in image, nickname, level or other flags
 * count as equal. cleanCacheText and cleanImg clear the text and target fields and the image
 * separately.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

public class TargetComment {
    /**
     * Set by the constructor; equals and hashCode call methods on it directly, so it must be
     * non-null.
     */
    private String bookId;
    @Nullable
    private String comment;
    @Nullable
    private String targetToCid;
    @Nullable
    private String targetRid;
    @Nullable
    private String targetToNickname;
    @Nullable
    private String targetLevel;
    private int targetUserId;
    private int targetAuthorType;
    @Nullable
    private PostImageInfo commentImg;
    private int targetYearVip;
    private boolean isLastCache;    //标注是否为上次未填写缓存

    /**
     * Only bookId is set here; every other field starts as null, 0 or false until a setter fills
     * it.
     */
    public TargetComment(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    @Nullable
    public PostImageInfo getCommentImg() {
        return commentImg;
    }

    public boolean isLastCache() {
        return isLastCache;
    }

    public int getTargetAuthorType() {
        return targetAuthorType;
    }

    @Nullable
    public String getTargetLevel() {
        return targetLevel;
    }

    @Nullable
    public String getTargetRid() {
        return targetRid;
    }

    @Nullable
    public String getTargetToCid() {
        return targetToCid;
    }

    @Nullable
    public String getTargetToNickname() {
        return targetToNickname;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public int getTargetYearVip() {
        return targetYearVip;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentImg(PostImageInfo commentImg) {
        this.commentImg = commentImg;
    }

    public void setLastCache(boolean lastCache) {
        isLastCache = lastCache;
    }

    public void setTargetAuthorType(int targetAuthorType) {
        this.targetAuthorType = targetAuthorType;
    }

    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    public void setTargetRid(String targetRid) {
        this.targetRid = targetRid;
    }

    public void setTargetToCid(String targetToCid) {
        this.targetToCid = targetToCid;
    }

    public void setTargetToNickname(String targetToNickname) {
        this.targetToNickname = targetToNickname;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setTargetYearVip(int targetYearVip) {
        this.targetYearVip = targetYearVip;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // Compares the runtime class, so a subclass instance never equals a plain TargetComment.
        if (o == null || getClass() != o.getClass()) return false;

        TargetComment that = (TargetComment) o;

        if (targetUserId != that.targetUserId) return false;
        // bookId must be non-null on this object here, or this line throws NullPointerException.
        if (!bookId.equals(that.bookId)) return false;
        if (comment != null ? !comment.equals(that.comment) : that.comment != null) return false;
        if (targetToCid != null ? !targetToCid.equals(that.targetToCid) : that.targetToCid != null)
            return false;
        return targetRid != null ? targetRid.equals(that.targetRid) : that.targetRid == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects share a hash. With
        // comment, targetToCid and targetRid all null and targetUserId 7, the result is 923521 *
        // bookId.hashCode() + 7, wrapping on int overflow.
        int result = bookId.hashCode();
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (targetToCid != null ? targetToCid.hashCode() : 0);
        result = 31 * result + (targetRid != null ? targetRid.hashCode() : 0);
        result = 31 * result + targetUserId;
        return result;
    }

    /**
     * Clears the text and every target field but keeps bookId, the image and isLastCache, so the
     * object can still serve the same book.
     */
    public void cleanCacheText() {
        comment = null;
        targetToCid = null;
        targetRid = null;
        targetToNickname = null;
        targetLevel = null;
        targetUserId = 0;
        targetAuthorType = 0;
        targetYearVip = 0;
    }

    /**
     * Clears only the image; call cleanCacheText as well to empty both text and image.
     */
    public void cleanImg() {
        commentImg = null;
    }
}
