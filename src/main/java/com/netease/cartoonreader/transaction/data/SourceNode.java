/*
 * Describes a catalog source node by text, base URL, URL and type, plus extra URLs that comic
 * search uses for hint words and hot words. It implements Parcelable so it can be passed between
 * Android components; the Parcel constructor and writeToParcel share one field order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SourceNode implements Parcelable {
    /************************* 默认 catalog 节点 ******************************************/
    public String text;
    public String baseUrl;
    public String url;
    public int type;

    /************************* 漫画搜索节点信息 ******************************************/
    public String hintUrl;// 联想词
    public String hotwordsTemplateUrl;// 热词模板
    public String hotwordsUrl;// 热词

    public SourceNode() {
    }

    /**
     * Reads the seven fields in the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    public SourceNode(Parcel in) {
        text = in.readString();
        baseUrl = in.readString();
        url = in.readString();
        type = in.readInt();

        hintUrl = in.readString();
        hotwordsTemplateUrl = in.readString();
        hotwordsUrl = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getHintUrl() {
        return hintUrl;
    }

    public String getHotwordsTemplateUrl() {
        return hotwordsTemplateUrl;
    }

    public String getHotwordsUrl() {
        return hotwordsUrl;
    }

    /**
     * Android uses it to recreate nodes and typed arrays of nodes read from a Parcel.
     */
    public static final Creator<SourceNode> CREATOR = new Creator<SourceNode>() {
        @Override
        public SourceNode createFromParcel(@NonNull Parcel in) {
            return new SourceNode(in);
        }

        @NonNull
        @Override
        public SourceNode[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel then fills.
            return new SourceNode[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(baseUrl);
        dest.writeString(url);
        dest.writeInt(type);

        // The search URLs follow the base fields in the stream; null strings come back as null.
        dest.writeString(hintUrl);
        dest.writeString(hotwordsTemplateUrl);
        dest.writeString(hotwordsUrl);
    }
}
