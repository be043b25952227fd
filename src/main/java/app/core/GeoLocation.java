/*
 * Holds an immutable geographic point (latitude, longitude, altitude and an optional label) as a
 * ZXing ParsedResult of type GEO. It renders the point two ways: a compact comma-separated form
 * from toWireString and a readable form from getDisplayResult. In both forms, altitude appears
 * only when it is above zero, and the label only when it is non-null.
 */
package app.core;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class GeoLocation extends ParsedResult {

    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final String label; // optional

    /**
     * Package-private, so only code in app.core creates instances; the ParsedResultType.GEO passed
     * to super is what ZXing callers switch on.
     */
    GeoLocation(double latitude, double longitude, double altitude, String label) {
        super(ParsedResultType.GEO);
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.label = label;
    }

    /**
     * Produces "lat,lon[,alt][?label]"; e.g. latitude 1.5, longitude 2.0, altitude 30.0, label
     * "Home" gives "1.5,2.0,30.0?Home".
     */
    public String toWireString() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(latitude);
        sb.append(',');
        sb.append(longitude);
        // Zero or negative altitude is omitted, so 0.0 and "no altitude" give the same output.
        if (altitude > 0.0) {
            sb.append(',');
            sb.append(altitude);
        }
        if (label != null) {
            sb.append('?');
            sb.append(label);
        }
        return sb.toString();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getDisplayResult() {
        // Same rules as toWireString but more readable; the values from that example give "1.5,
        // 2.0, 30.0m (Home)".
        StringBuilder sb = new StringBuilder(20);
        sb.append(latitude);
        sb.append(", ");
        sb.append(longitude);
        if (altitude > 0.0) {
            sb.append(", ");
            sb.append(altitude);
            sb.append('m');
        }
        if (label != null) {
            sb.append(" (");
            sb.append(label);
            sb.append(')');
        }
        return sb.toString();
    }

}
