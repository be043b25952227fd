/*
 * Carries connection parameters as immutable fields across Android component or process boundaries
 * through Parcelable. writeToParcel and the Parcel constructor must agree on field order, and
 * CREATOR routes unparceling through that constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class SessionInfo implements Parcelable {

    /**
     * Android looks this field up by the exact name CREATOR, so renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<SessionInfo> CREATOR =
            new Parcelable.Creator<SessionInfo>() {
                public SessionInfo createFromParcel(Parcel parcel) {
                    return new SessionInfo(parcel);
                }

                public SessionInfo[] newArray(int size) {
                    return new SessionInfo[size];
                }
            };
    public final int port;
    public final int protocol;
    public final String host;
    public final String token;
    public final String region;
    public final String presetValue;
    public final String deviceId;
    /**
     * Parcel's writeString and readString carry null through, so a null extra survives a round
     * trip.
     */
    @MaybeNull
    public final String extra;

    public SessionInfo(String host, String token, int port, int protocol, String region, String deviceId, @MaybeNull String extra) {
        this.host = host;
        this.token = token;
        this.port = port;
        this.protocol = protocol;
        this.region = region;
        // Not an argument: every instance built here gets the same fixed value, while the Parcel
        // constructor restores whatever was written.
        this.presetValue = StringDecoder.decode(new byte[] { 53, 43, 55, 43, 55, 52 });
        this.deviceId = deviceId;
        this.extra = extra;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire layout; reordering it without mirroring the change in the Parcel
     * constructor would shift every later field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.host);
        dest.writeString(this.token);
        dest.writeInt(this.port);
        dest.writeInt(this.protocol);
        dest.writeString(this.region);
        dest.writeString(this.presetValue);
        dest.writeString(this.deviceId);
        dest.writeString(this.extra);
    }

    public SessionInfo(Parcel parcel) {
        this.host = parcel.readString();
        this.token = parcel.readString();
        this.port = parcel.readInt();
        this.protocol = parcel.readInt();
        this.region = parcel.readString();
        this.presetValue = parcel.readString();
        this.deviceId = parcel.readString();
        this.extra = parcel.readString();
    }
}
