/*
 * Plain data holder for one comment with its author, reply, praise, ad and image fields. Identity
 * in equals and hashCode rests on cid alone, so two comments with the same cid are equal whatever
 * their other fields hold.
 */
package app.core;

import com.netease.ad.document.AdItem;

import java.util.ArrayList;

public class Comment {
    public String cid;
    public String rid;
    public String comment;
    public String nickname;
    public String avatar;
    public long time;
    public int verify;
    public int praiseCount;
    public String level;
    public String reUrl;
    public int reCount;
    public ArrayList<Comment> list;
    public boolean isInHot;
    public String toNickname;
    public int toAuthorType;
    public String toLevel;
    @Nullable
    public AdItem adItem;
    public CommentImage img;
    public int authorType;
    public int toYearVip;
    public int authorFlag;
    public int praiseState;
    public int userId;
    public int isComicAuthor;
    public String commentType;
    public String bookId;
    public int fansRank;
    public int userType;
    public int yearVip;

    public Comment(String commentType) {
        this.commentType = commentType;
    }

    public Comment(@NotNull String comment, @NotNull String bookId) {
        this.bookId = bookId;
        this.comment = comment;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Comment comment = (Comment) o;
            // A null cid matches only another null cid.
            return this.cid != null ? this.cid.equals(comment.cid) : comment.cid == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes on cid only, which keeps it consistent with equals; a null cid hashes to 0.
        return this.cid != null ? this.cid.hashCode() : 0;
    }

    @NotNull
    public String toImageTag() {
        return this.img != null ? ByteStringDecoder.decode(new byte[]{}) + this.img.url + ByteStringDecoder.decode(new byte[]{}) + this.img.width + ByteStringDecoder.decode(new byte[]{}) + this.img.height + "\"}" : "";
    }
}
