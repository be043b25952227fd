/*
 * Parcelable category entry, passed between components through a Parcel and compared by identity
 * fields. writeToParcel and the Parcel constructor must keep the same field order. Only text, url,
 * cover, ctype, type, uuid, labels and brief are parcelled, so newTab and localTag come back at
 * their defaults.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class CategoryInfo implements Parcelable {

	public String text;
	public String url;
	public String cover;

	public int type;
	/**
	 * categoryType:如果是普通tag，取标签中的subtype字段，如果是热门，固定为3
	 */
	public int ctype;

	public String uuid;

	public int[] labels;

	public String brief;

	public boolean newTab;
	public int localTag;

	public CategoryInfo(){

	}

	public CategoryInfo(Parcel parcel) {
		text = parcel.readString();
		url = parcel.readString();
		cover = parcel.readString();
		ctype = parcel.readInt();
		type = parcel.readInt();
		uuid = parcel.readString();
		// A size of 0 leaves labels null, so an empty array written out is read back as null.
		int labelSize = parcel.readInt();
		if(labelSize > 0){
			labels = new int[labelSize];
			parcel.readIntArray(labels);
		}

		brief = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// Order here must mirror the Parcel constructor exactly, since a Parcel is read by
		// position.
		dest.writeString(text);
		dest.writeString(url);
		dest.writeString(cover);
		dest.writeInt(ctype);
		dest.writeInt(type);
		dest.writeString(uuid);
		// The length prefix lets the reader skip the array when there are no labels.
		if(labels == null || labels.length == 0){
			dest.writeInt(0);
		}else {
			dest.writeInt(labels.length);
			dest.writeIntArray(labels);
		}
		dest.writeString(brief);
	}

	public static final Parcelable.Creator<CategoryInfo> CREATOR = new Parcelable.Creator<CategoryInfo>() {
		public CategoryInfo createFromParcel(@NonNull Parcel parcel) {
			return new CategoryInfo(parcel);
		}

		public CategoryInfo[] newArray(int size) {
			return new CategoryInfo[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		CategoryInfo other = (CategoryInfo) o;

		// Equality uses only type, ctype, text and uuid; TextUtils.equals treats two null strings
		// as equal.
		return other.type == this.type && other.ctype == this.ctype && TextUtils.equals(this.text, other.text)
				&& TextUtils.equals(this.uuid, other.uuid);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields equals compares, so equal entries share a hash.
		int result = type;
		result = 31 * result + ctype;
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
		return result;
	}
}
