/*
 * Carries the outcome of one push command: the source platform, a type code, a result code, a
 * token, extra text and a toast message. Instances are filled from a Builder through the public
 * constructor, can be changed later through setters, and cross process boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order.
 * toString turns type codes 2021 to 2026 into names through getTypeText.
 */
package com.netease.push.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.push.core.base.PushApi;

public class UnityPushCommand implements Parcelable, PushApi {

    /**
     * Filled from the Builder's platform field, so setPlatform on the builder becomes getFrom
     * here.
     */
    private String from;
    private int type;
    private int resultCode;
    private String token;
    private String extStr;

    private String toast;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    /**
     * The Builder constructor is private, so this is the only way to get one. The command is then
     * made by passing the builder to the public constructor.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // The type is printed through getTypeText, so any code outside 2021 to 2026 shows as
        // "null".
        return "UnityPushCommand{" +
                "from=" + from +
                ", type=" + getTypeText(type) +
                ", resultCode=" + resultCode +
                ", token='" + token + '\'' +
                ", extStr='" + extStr + '\'' +
                ", toast='" + toast + '\'' +
                '}';
    }

    /**
     * Copies the builder's values at the moment of the call. Later changes to the builder do not
     * reach this object.
     */
    public UnityPushCommand(Builder builder) {
        this.from = builder.platform;
        this.type = builder.type;
        this.resultCode = builder.resultCode;
        this.token = builder.token;
        this.extStr = builder.extStr;
        this.toast = builder.toast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly. Swapping two writes on one side
     * makes the other side read values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.from);
        dest.writeInt(this.type);
        dest.writeInt(this.resultCode);
        dest.writeString(this.token);
        dest.writeString(this.extStr);
        dest.writeString(this.toast);
    }

    /**
     * Reads back in the order writeToParcel wrote: from, type, resultCode, token, extStr, toast.
     */
    protected UnityPushCommand(Parcel in) {
        this.from = in.readString();
        this.type = in.readInt();
        this.resultCode = in.readInt();
        this.token = in.readString();
        this.extStr = in.readString();
        this.toast = in.readString();
    }

    /**
     * The Parcelable contract requires this static CREATOR, which the platform uses to rebuild
     * instances and arrays.
     */
    public static final Creator<UnityPushCommand> CREATOR = new Creator<UnityPushCommand>() {
        @Override
        public UnityPushCommand createFromParcel(Parcel source) {
            return new UnityPushCommand(source);
        }

        @Override
        public UnityPushCommand[] newArray(int size) {
            return new UnityPushCommand[size];
        }
    };

    /**
     * Maps only the six listed codes. For example, 2023 gives "TYPE_ADD_TAG", while 0 (the builder
     * default) or any other value gives null.
     */
    private String getTypeText(int type) {
        String str = null;
        switch (type) {
            case 2021:
                str = "TYPE_REGISTER";
                break;
            case 2022:
                str = "TYPE_UNREGISTER";
                break;
            case 2023:
                str = "TYPE_ADD_TAG";
                break;
            case 2024:
                str = "TYPE_DEL_TAG";
                break;
            case 2025:
                str = "TYPE_BIND_ALIAS";
                break;
            case 2026:
                str = "TYPE_UNBIND_ALIAS";
                break;
            default:
                break;
        }
        return str;
    }

    public static class Builder {


        /**
         * Package-private so the outer constructor can read the fields directly. Unset fields stay
         * at null or 0.
         */
        String extStr;
        String platform;
        int type;
        int resultCode;
        String toast;
        String token;

        private Builder() {
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setExtStr(String extStr) {
            this.extStr = extStr;
            return this;
        }

        public Builder setToast(String toast) {
            this.toast = toast;
            return this;
        }

    }
}
