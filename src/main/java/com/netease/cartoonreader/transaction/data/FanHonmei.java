/*
 * Mutable record of one comic's fan standing: gift, CG, monthly-ticket and fan-value counts,
 * cover, title, rank, worship flag and position. Each setter returns the same instance, so one
 * expression can fill several fields. Equality and hashing depend only on `id`, so two instances
 * with the same `id` count as one entry in sets and maps, whatever their counts or rank.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FanHonmei {
    private int cgCount; //cg数量
    private int giftCount; //礼物次数
    private int fansValue; //粉丝值总和
    private String cover;
    private String id;
    private String title;
    private String author;
    private int fansRank;
    private int worshipped;
    private int index;
    private int yuepiaoCount;  //月票

    public int getYuepiaoCount() {
        return yuepiaoCount;
    }

    /**
     * Returns `this` so calls chain, e.g. `new FanHonmei().setId("c1").setYuepiaoCount(3)` leaves
     * `id` as "c1" and `yuepiaoCount` as 3.
     */
    @NonNull
    public FanHonmei setYuepiaoCount(int yuepiaoCount) {
        this.yuepiaoCount = yuepiaoCount;
        return this;
    }

    public int getCgCount() {
        return cgCount;
    }

    @NonNull
    public FanHonmei setCgCount(int cgCount) {
        this.cgCount = cgCount;
        return this;
    }

    public int getGiftCount() {
        return giftCount;
    }

    @NonNull
    public FanHonmei setGiftCount(int giftCount) {
        this.giftCount = giftCount;
        return this;
    }

    public String getCover() {
        return cover;
    }

    @NonNull
    public FanHonmei setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public int getFansRank() {
        return fansRank;
    }

    @NonNull
    public FanHonmei setFansRank(int fansRank) {
        this.fansRank = fansRank;
        return this;
    }

    public int getFansValue() {
        return fansValue;
    }

    @NonNull
    public FanHonmei setFansValue(int fansValue) {
        this.fansValue = fansValue;
        return this;
    }

    public String getId() {
        return id;
    }

    @NonNull
    public FanHonmei setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public FanHonmei setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getAuthor() {
        return author;
    }

    public int getWorshipped() {
        return worshipped;
    }

    @NonNull
    public FanHonmei setWorshipped(int worshipped) {
        this.worshipped = worshipped;
        return this;
    }

    public int getIndex() {
        return index;
    }

    @NonNull
    public FanHonmei setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Compares only `id`; two objects with the same `id` but different ranks or counts are equal,
     * and two objects whose `id` is null are also equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FanHonmei that = (FanHonmei) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    /**
     * Matches `equals`: it hashes `id` alone and gives 0 when `id` is null, so objects that are
     * equal always share a hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Prints only `id`, `title`, `fansRank` and `index`, with `index` in quotes even though it is
     * an int.
     */
    @NonNull
    @Override
    public String toString() {
        return "FanHonmei{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", fansRank=" + fansRank +
                ", index='" + index + '\'' +
                '}';
    }
}
