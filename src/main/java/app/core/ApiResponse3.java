/*
 * Gson-mapped response envelope holding a numeric code, an optional reason and a typed data
 * payload, each field also read from alternate JSON keys.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class ApiResponse3<E> {

    @SerializedName(value = "resCode", alternate = {"code"})
    public int code;
    @SerializedName(value = "resReason", alternate = {"msg", "message"})
    @Nullable
    public String reason;
    @SerializedName("data")
    @Nullable
    public E data;

}
