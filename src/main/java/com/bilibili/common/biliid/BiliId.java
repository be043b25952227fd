/*
 * Produces a device identifier string (buvid), caches it in memory for the process and persists it
 * through BuvidStorage so later calls can reuse it. getBuvid checks the cache first, then a stored
 * value that validateCachedId accepts. Failing both, it builds a new value in generateBuvid, then
 * uppercases, caches and saves it. generateBuvid takes the first usable source among the device
 * ID, MAC address, Android ID and a unique ID, and puts a hash from the native method a before it.
 * The static initializer loads that method's library. The cache is read and written under the
 * BiliId class lock, and initialize sets the store name on BuvidStorage.
 */
package com.bilibili.common.biliid;

import app.core.ActivityTracker;
import app.core.BuvidStorage;
import app.core.DeviceIdentifiers;
import app.core.HexEncoder;
import app.core.JvmStatic;
import app.core.Metadata;
import app.core.NonNull2;
import app.core.Preconditions;
import app.core.StringDecoder;
import app.core.StringExt;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

import kotlin.TypeCastException;
import kotlin.Unit;

/**
 * Singleton reached through INSTANCE; the private constructor keeps other code from creating more
 * instances.
 */
@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 1,
        d1 = "",
        d2 = {"Lcom/bilibili/common/biliid/BiliId;", "", "()V", "_buvid", "", "buvid", "getBuvid", "()Ljava/lang/String;", "a", "calculate", "salt", "source", "validate", "biliid_release"}
)
public final class BiliId {
    public static final BiliId INSTANCE;
    // Process-wide cache of the buvid, read and written only inside synchronized(BiliId.class)
    // blocks in getBuvid.
    private static String cachedBuvid;

    static {
        // The library must be loaded before any hashing, since computeHash calls the native a().
        System.loadLibrary(StringDecoder.decode(new byte[]{}));
        INSTANCE = new BiliId();
    }

    private BiliId() {
    }

    @NonNull2
    public final String getBuvid() {
        String current = "";
        synchronized(BiliId.class){
            if (!TextUtils.isEmpty((CharSequence)cachedBuvid)) {
                current = cachedBuvid;
                if (current == null) {
                    Preconditions.throwNpe();
                }
            }

            Unit unit = Unit.INSTANCE;
        }

        String buvid = current;
        // On a cache miss the lock has already been released, so the storage read and any
        // generation run outside it.
        if (TextUtils.isEmpty((CharSequence)current)) {

            BuvidStorage storage = BuvidStorage.INSTANCE;
            String buvid_stored = storage.load();

            // A stored value that is null, empty, longer than 64 characters or contains another
            // character is discarded, which leads to generating a new ID below.
            buvid_stored = this.validateCachedId(buvid_stored);

            if (!TextUtils.isEmpty((CharSequence)buvid_stored)) {
                synchronized(BiliId.class){
                    cachedBuvid = buvid_stored;
                    Unit unit = Unit.INSTANCE;
                }

                current = buvid_stored;
                if (buvid_stored == null) {
                    Preconditions.throwNpe();
                }
            } else {
                String generated = this.generateBuvid();
                if (generated == null) {
                    throw new TypeCastException(StringDecoder.decode(new byte[]{}));
                }

                // Only the uppercased form is cached and saved, so a stored id read back later is
                // already in that case.
                current = generated.toUpperCase();
                Preconditions.checkExpressionValueIsNotNull(current, StringDecoder.decode(new byte[]{}));
                synchronized(BiliId.class){
                    // Checked under the lock so an empty result is neither cached nor saved, and
                    // the next call tries again.
                    if (!TextUtils.isEmpty((CharSequence)current)) {
                        cachedBuvid = current;
                        storage = BuvidStorage.INSTANCE;
                        storage.save(current);
                    }

                    Unit unit = Unit.INSTANCE;
                }
            }

            buvid = current;
        }

        return buvid;
    }

    private final String generateBuvid() {
        Application application = ActivityTracker.getApplication();
        if (application == null) {
            Preconditions.throwNpe();
        }
        Context ctx = (Context) application;

        // 1. 首先尝试使用IMEI
        String deviceId = DeviceIdentifiers.getDeviceId(ctx);
        // Each branch below appends only right before returning, so the builder is empty whenever
        // a branch starts; 38 is just the initial capacity.
        StringBuilder builder = new StringBuilder(38);
        if (!TextUtils.isEmpty((CharSequence)deviceId)) {
            if (deviceId == null) {
                Preconditions.throwNpe();
            }

            // An ID on the ignore list falls through to the MAC address.
            if (DeviceIdentifiers.isNotInIgnoredImeis(deviceId)) {
                deviceId = HexEncoder.encode(deviceId);
                String hash = computeHash(deviceId);
                // The result is the hash followed by the hex form of the ID it was computed from.
                builder.append("").append(hash).append(deviceId);
                String result = builder.toString();
                Preconditions.checkExpressionValueIsNotNull(result, StringDecoder.decode(new byte[]{}));
                return result;
            }
        }

        // 2. IMEI无法使用，尝试使用MAC地址
        String macAddress = DeviceIdentifiers.getMacAddress(ctx);
        Preconditions.checkExpressionValueIsNotNull(macAddress, StringDecoder.decode(new byte[]{}));
        if (!TextUtils.isEmpty((CharSequence)macAddress) && DeviceIdentifiers.isNotInIgnoredMacs(macAddress)) {
            deviceId = HexEncoder.encode(macAddress);
            String hash = computeHash(deviceId);
            String result = builder.append("").append(hash).append(deviceId).toString();
            Preconditions.checkExpressionValueIsNotNull(result, StringDecoder.decode(new byte[]{}));
            return result;
        }

        // 3. MAC也无法使用，尝试使用Android ID
        macAddress = DeviceIdentifiers.getAndroidId(ctx);
        if (!TextUtils.isEmpty((CharSequence)macAddress) && DeviceIdentifiers.isNotInIgnoredAndroidIds(macAddress)) {
            deviceId = HexEncoder.encode(macAddress);
            String hash = computeHash(deviceId);
            // Only the Android ID branch puts "XX" before the hash.
            String result = builder.append("XX").append(hash).append(deviceId).toString();
            Preconditions.checkExpressionValueIsNotNull(result, StringDecoder.decode(new byte[]{}));
            return result;
        }

        // 4. 以上尝试都失败了，使用唯一ID
        deviceId = DeviceIdentifiers.getUniqueId(ctx);
        Preconditions.checkExpressionValueIsNotNull(deviceId, StringDecoder.decode(new byte[]{}));
        // Dashes are removed instead of hex-encoding, e.g. "ab-cd-ef" becomes "abcdef" before
        // hashing and appending.
        deviceId = StringExt.replace(deviceId, "-", "", false, 4, null);
        macAddress = computeHash(deviceId);
        String result = builder.append("").append(macAddress).append(deviceId).toString();
        Preconditions.checkExpressionValueIsNotNull(result, StringDecoder.decode(new byte[]{}));
        return result;
    }



    // Every branch of generateBuvid hashes through this wrapper around the native a().
    private final String computeHash(String source) {
        return a(source);
    }

    // accepts only 1..64 characters out of A-Z, a-z, 0-9, '-' and '_'
    private final String validateCachedId(String str) {
        if (str == null) {
            return null;
        } else {
            int length = str.length();
            if (0 != length && length <= 64) {
                Iterator<Character> iterator = StringExt.asIterable((CharSequence)str).iterator();
                boolean invalid = false;

                // Stops at the first character outside the allowed set; reaching the end means
                // every character matched, e.g. "AB_12-x" passes and "AB 12" fails at the space.
                while(true) {
                    if (!iterator.hasNext()) {
                        invalid = false;
                        break;
                    }

                    char element = iterator.next().charValue();
                    boolean match = false;
                    if ('A' <= element && 'Z' >= element) {
                        match = true;
                    } else if ('a' <= element && 'z' >= element) {
                        match = true;
                    } else if ('0' <= element && '9' >= element) {
                        match = true;
                    } else if (element == '-' || element == '_') {
                        match = true;
                    }

                    if (!match) {
                        invalid = true;
                        break;
                    }
                }

                return invalid ? null : str;
            } else {
                return null;
            }
        }
    }

    // Implemented in the native library loaded by the static initializer; it takes the encoded ID
    // and returns the hash that generateBuvid places before it.
    @JvmStatic
    @NonNull2
    public static final native String a(@NonNull2 String salt);

    /** Names the store that keeps the buvid. */
    public static void initialize(String storeName) {
        // getBuvid loads from and saves to this same BuvidStorage singleton.
        BuvidStorage.INSTANCE.setName(storeName);
    }
}
