/*
 * A zxing ResultParser that returns a GeoLocation for a scanned result when its massaged text
 * fully matches COORDINATE_PATTERN, and null otherwise. parse only forwards to parseGeoUri.
 */
package app.core;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses latitude, longitude, optional altitude and query from a scanned result. */
public final class GeoUriParser extends ResultParser {

    private static final Pattern COORDINATE_PATTERN = Pattern.compile("",
            Pattern.CASE_INSENSITIVE);

    @Override
    public ParsedResult parse(Result result) {
        return parseGeoUri(result);
    }

    /**
     * Group 1 is latitude, 2 longitude, 3 optional altitude and 4 query. Any out-of-range value
     * rejects the whole result: latitude must lie in [-90, 90], longitude in [-180, 180], and
     * altitude must not be negative, so a latitude of 91 yields null. A missing altitude becomes
     * 0.0, and an unparseable number yields null through NumberFormatException.
     */
    public GeoLocation parseGeoUri(Result rawResult) {
        String rawText = getMassagedText(rawResult);
        Matcher m = COORDINATE_PATTERN.matcher(rawText);
        if (!m.matches()) {
            return null;
        }

        String query = m.group(4);

        double latitude;
        double longitude;
        double altitude;
        try {
            latitude = Double.parseDouble(m.group(1));
            if (latitude > 90.0 || latitude < -90.0) {
                return null;
            }
            longitude = Double.parseDouble(m.group(2));
            if (longitude > 180.0 || longitude < -180.0) {
                return null;
            }
            String altitudeString = m.group(3);
            if (altitudeString == null) {
                altitude = 0.0;
            } else {
                altitude = Double.parseDouble(m.group(3));
                if (altitude < 0.0) {
                    return null;
                }
            }
        } catch (NumberFormatException nfe) {
            return null;
        }

        return new GeoLocation(latitude, longitude, altitude, query);
    }

}
