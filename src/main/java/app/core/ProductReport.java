/*
 * Holds app, device, network, locale, session and user details plus an extras map in final fields,
 * and passes the PRODUCT result type to its CacheKey superclass. Equality and hashing use thirteen
 * of the fields and leave out appId and brand. describe returns only the appId.
 */
package app.core;

import com.google.zxing.client.result.ParsedResultType;

import java.util.Map;

public final class ProductReport extends CacheKey {
    public static final String EMPTY_PRIMARY = "";
    public static final String EMPTY_SECONDARY = "";
    private final String appId;
    private final String appVersion;
    private final String brand;
    private final String carrier;
    private final String channel;
    private final String deviceId;
    private final Map<String, String> extras;
    private final String locale;
    private final String model;
    private final String network;
    private final String osVersion;
    private final String sessionId;
    private final String timezone;
    private final String token;
    private final String userId;

    /**
     * Stores every argument as given, nulls included; the extras map is kept by reference, so
     * later changes to it change equality and the hash.
     */
    public ProductReport(String appId, String appVersion, String deviceId, String osVersion, String model, String brand, String channel, String network, String carrier, String locale, String timezone, String sessionId, String userId, String token, Map<String, String> extras) {
        super(ParsedResultType.PRODUCT);
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.model = model;
        this.brand = brand;
        this.channel = channel;
        this.network = network;
        this.carrier = carrier;
        this.locale = locale;
        this.timezone = timezone;
        this.sessionId = sessionId;
        this.userId = userId;
        this.token = token;
        this.extras = extras;
    }

    @Override
    public boolean equals(Object obj) {
        // Also false for null, since instanceof fails there; superclass state is not compared.
        if (!(obj instanceof ProductReport)) {
            return false;
        }
        ProductReport otherData = (ProductReport) obj;
        // A mismatch in any one of the thirteen fields makes the reports unequal; two nulls in the
        // same field count as equal.
        if (!(objectsEqual(this.appVersion, otherData.appVersion) && objectsEqual(this.deviceId, otherData.deviceId) && objectsEqual(this.osVersion, otherData.osVersion) && objectsEqual(this.model, otherData.model) && objectsEqual(this.channel, otherData.channel) && objectsEqual(this.network, otherData.network) && objectsEqual(this.carrier, otherData.carrier) && objectsEqual(this.locale, otherData.locale) && objectsEqual(this.timezone, otherData.timezone) && objectsEqual(this.sessionId, otherData.sessionId) && objectsEqual(this.userId, otherData.userId) && objectsEqual(this.token, otherData.token) && objectsEqual(this.extras, otherData.extras))) {
            return false;
        }
        return true;
    }

    /**
     * Equality that allows null: both null gives true, only the first null gives false, otherwise
     * the first object's equals decides.
     */
    private static boolean objectsEqual(Object obj, Object obj2) {
        if (obj == null) {
            if (obj2 == null) {
                return true;
            }
        } else if (obj.equals(obj2)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the same thirteen field hashes, with null counted as 0, so reports that are equal
        // under equals hash the same; the XOR with 0 changes nothing.
        return hashOf(this.appVersion) ^ 0 ^ hashOf(this.deviceId) ^ hashOf(this.osVersion) ^ hashOf(this.model) ^ hashOf(this.channel) ^ hashOf(this.network) ^ hashOf(this.carrier) ^ hashOf(this.locale) ^ hashOf(this.timezone) ^ hashOf(this.sessionId) ^ hashOf(this.userId) ^ hashOf(this.token) ^ hashOf(this.extras);
    }

    private static int hashOf(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getModel() {
        return this.model;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getNetwork() {
        return this.network;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getToken() {
        return this.token;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    @Override
    public String describe() {
        // String.valueOf turns a null appId into the text "null" rather than throwing.
        return String.valueOf(this.appId);
    }
}
