package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cartoonreader.transaction.data.CategoryInfo;

/**
 * A category tab or section as the server lists it: its kind (ctype), its type, its title text,
 * the url of its list and its id (uuid).
 */
public class SectionConfig extends CategoryInfo {

    public SectionConfig() {
    }

    protected SectionConfig(Parcel in) {
        ctype = in.readInt();
        type = in.readInt();
        text = in.readString();
        url = in.readString();
        uuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ctype);
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SectionConfig> CREATOR = new Creator<SectionConfig>() {
        @Override
        public SectionConfig createFromParcel(Parcel in) {
            return new SectionConfig(in);
        }

        @Override
        public SectionConfig[] newArray(int size) {
            return new SectionConfig[size];
        }
    };
}
