/*
 * Adds a list of Header3 items to the MessageRecord response fields and carries it across Parcel
 * boundaries. The Parcel constructor must read in the order writeToParcel writes: superclass
 * fields first, then the item list, restored with Header3's class loader.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 带有条目列表的响应数据
 **/
public final class ResponseData2 extends MessageRecord {

	public static final Parcelable.Creator<ResponseData2> CREATOR = new Parcelable.Creator<ResponseData2>() {

		// parse and arrayOf only back createFromParcel and newArray.
		public ResponseData2 parse(Parcel parcel) {
			return new ResponseData2(parcel);
		}

		public ResponseData2[] arrayOf(int size) {
			return new ResponseData2[size];
		}

		@Override
		public ResponseData2 createFromParcel(Parcel source) {
			return parse(source);
		}

		@Override
		public ResponseData2[] newArray(int size) {
			return arrayOf(size);
		}

	};

	private final @Marker List<Header3> items;

	// Converts from the response
	public ResponseData2(@Marker ApiResult2 result) {
		super(result.success,
				3,
				StringDecoder.decode(new byte[]{}),
				result.message,
				result.headers,
				result.code);
		items = result.items;
	}

	public ResponseData2(boolean success, @Marker String requestId, @Marker String message, @Marker Map<String, String> headers, long timestamp, int type, @Marker SessionInfo session, @Marker List<Header3> items, int code) {
		super(success, requestId, message, headers, timestamp, type, session, code);
		this.items = items;
	}

	@Marker
	public List<Header3> getItems() {
		return items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(items);
	}

	/** 从Parcel恢复 **/
	public ResponseData2(Parcel source) {
		super(source);
		// A new list is needed because readList appends into an existing list.
		items = new ArrayList<Header3>();
		source.readList(items, Header3.class.getClassLoader());
	}
}
