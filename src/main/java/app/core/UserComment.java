/*
 * Holds one user comment (nickname, avatar, text, a time value and a count) and moves it between
 * components through a Parcel. writeToParcel and the Parcel constructor use one shared field
 * order, and CREATOR lets Android rebuild single instances and arrays from parcels.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class UserComment implements Parcelable {

    /**
     * Reads in the exact order writeToParcel writes: three strings, a long, then an int;
     * reordering either side shifts every later field.
     */
    public UserComment(Parcel parcel) {
        nickname = parcel.readString();
        avatar = parcel.readString();
        comment = parcel.readString();
        time = parcel.readLong();
        count = parcel.readInt();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(comment);
        dest.writeLong(time);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    public String nickname;
    public String avatar;
    public String comment;
    public long time;
    public int count;

    public static final Creator<UserComment> CREATOR = new Creator<UserComment>() {
        @Override
        public UserComment createFromParcel(@NonNull Parcel in) {
            return new UserComment(in);
        }

        @Override
        public UserComment[] newArray(int size) {
            return new UserComment[size];
        }
    };
}
