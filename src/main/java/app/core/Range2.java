/*
 * A mutable pair of int start and end positions that can be written to an Android Parcel and
 * rebuilt from one. AFTER, SAME and BEFORE hold the values 1, 0 and -1.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Range2 implements Parcelable {
    public static final Creator<Range2> CREATOR = new Creator<Range2>() {
        @Override
        public Range2 createFromParcel(Parcel source) {
            return new Range2(source);
        }

        @Override
        public Range2[] newArray(int size) {
            return new Range2[size];
        }
    };
    public static final int AFTER = 1;
    public static final int SAME = 0;
    public static final int BEFORE = -1;
    private int start;
    private int end;

    public Range2(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public Range2() {
        // Both bounds default to -1.
        this(-1, -1);
    }

    protected Range2(Parcel in) {
        // Reads start then end, the order writeToParcel writes them; changing one order without
        // the other swaps the values.
        this.start = in.readInt();
        this.end = in.readInt();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.end);
    }

    /**
     * SOURCE retention drops the annotation at compile time, so reflection cannot see it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
    }
}
