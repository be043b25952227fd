/*
 * Parcelable holder for the q, a and t values, with equality over all three fields. The parcel
 * constructor and `writeToParcel` must keep the same field order: q, a, t.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FeedbackFAQ implements Parcelable {
    private String q;
    private String a;
    private int t;

    /**
     * Reads in the exact order `writeToParcel` writes; moving either side alone puts values in the
     * wrong fields.
     */
    protected FeedbackFAQ(Parcel in) {
        q = in.readString();
        a = in.readString();
        t = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and `newArray` returns an array of
     * nulls of the given size.
     */
    public static final Creator<FeedbackFAQ> CREATOR = new Creator<FeedbackFAQ>() {
        @Override
        public FeedbackFAQ createFromParcel(@NonNull Parcel in) {
            return new FeedbackFAQ(in);
        }

        @Override
        public FeedbackFAQ[] newArray(int size) {
            return new FeedbackFAQ[size];
        }
    };

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    /**
     * Equal only when t, q and a all match, with two null strings counted as equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedbackFAQ that = (FeedbackFAQ) o;

        if (t != that.t) return false;
        if (q != null ? !q.equals(that.q) : that.q != null)
            return false;
        return a != null ? a.equals(that.a) : that.a == null;
    }

    /**
     * Null strings add 0 and each step multiplies by 31; e.g. q and a both null with t = 5 gives
     * 31*(31*0+0)+5 = 5.
     */
    @Override
    public int hashCode() {
        int result = q != null ? q.hashCode() : 0;
        result = 31 * result + (a != null ? a.hashCode() : 0);
        result = 31 * result + t;
        return result;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(q);
        dest.writeString(a);
        dest.writeInt(t);
    }
}
