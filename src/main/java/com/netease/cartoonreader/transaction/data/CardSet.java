/*
 * Parcelable card-set model holding a set's id, title, description, cover, author, card list and
 * two progress counts, total and count.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CardSet implements Parcelable {
    public String author;
    public String setId;
    public String title;
    public String cover;
    public int total;// 总数
    public int count;// 已收集的数量
    public String desc;

    public List<Card> cardInfos; //for card set

    /**
     * Reads fields in the same order writeToParcel writes them: title, setId, total, count, desc.
     * author, cover and cardInfos are not parceled, so they come back null after a round trip.
     */
    public static final Parcelable.Creator<CardSet> CREATOR = new Creator<CardSet>() {
        public CardSet createFromParcel(Parcel source) {
            CardSet set = new CardSet();
            set.title = source.readString();
            set.setId = source.readString();
            set.total = source.readInt();
            set.count = source.readInt();
            set.desc = source.readString();
            return set;
        }

        public CardSet[] newArray(int size) {
            return new CardSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(this.title);
        dest.writeString(this.setId);
        dest.writeInt(total);
        dest.writeInt(count);
        dest.writeString(desc);
    }
}
