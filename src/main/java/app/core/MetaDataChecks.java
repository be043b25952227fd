/*
 * Checks that the app's manifest meta-data carries required entries, logging a verbose message
 * through LogFacade when they are missing. Each Check subclass reads the meta-data Bundle from the
 * current package's ApplicationInfo and returns whether its entries are present and non-empty. Any
 * failure, such as an unknown package or a null Bundle, is swallowed and counts as missing.
 * CachedKeyCheck also keeps the values it read, so later calls skip the lookup.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

class MetaDataChecks {

    private static final String keyOne = StringDecoder.decode(new byte[]{});

    private static final String keyTwo = StringDecoder.decode(new byte[]{});

    private static final String keyThree = StringDecoder.decode(new byte[]{});

    private static final String keyFour = StringDecoder.decode(new byte[]{});

    private static final String keyFive = StringDecoder.decode(new byte[]{});

    private static final String keySix = StringDecoder.decode(new byte[]{});

    private static final String keySeven = StringDecoder.decode(new byte[]{});

    static abstract class Check {

        /**
         * Private, so only the checks nested in this class can extend Check.
         */
        private Check() {
        }

        abstract boolean check(Context context);
    }

    static class MetaKeyCheck extends Check {

        @Override
        boolean check(Context context) {
            // Only the first entry decides the result; when it is present, checkKeys then inspects
            // a pair of further entries only to log if either is absent.
            boolean hasMetaValue = false;
            try {
                // Without any meta-data the Bundle is null, so getString throws and the catch
                // leaves the result false.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String metaValue = bundle.getString(StringDecoder.decode(new byte[]{}));
                hasMetaValue = !TextUtils.isEmpty(metaValue);
            } catch (Exception e) { /* ignore */ }
            if (!hasMetaValue) {
                LogFacade.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            } else {
                checkKeys(context);
            }
            return hasMetaValue;
        }

        /**
         * Returns nothing: an incomplete pair is only logged and never changes the outcome of
         * check.
         */
        void checkKeys(Context context) {
            boolean hasBothValues = false;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String t1 = bundle.getString(StringDecoder.decode(new byte[]{}));
                String t2 = bundle.getString(StringDecoder.decode(new byte[]{}));
                if (!TextUtils.isEmpty(t1) && !TextUtils.isEmpty(t2)) {
                    hasBothValues = true;
                }
            } catch (Exception e) { /* ignore */ }

            if (!hasBothValues) {
                LogFacade.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
        }
    }

    static class SingleKeyCheck extends Check {

        @Override
        boolean check(Context context) {
            boolean hasMetaValue = false;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String metaValue = bundle.getString(StringDecoder.decode(new byte[]{}));
                hasMetaValue = !TextUtils.isEmpty(metaValue);
            } catch (Exception e) { /* ignore */ }
            if (!hasMetaValue) {
                LogFacade.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
            return hasMetaValue;
        }
    }

    static class CachedKeyCheck extends Check {

        /**
         * Both hold the trimmed values from the last lookup, or null when the entry was empty or
         * absent.
         */
        @NullableField
        private String primaryKey;
        @NullableField
        private String secondaryKey;

        CachedKeyCheck() {
        }

        String getPrimaryKey() {
            return primaryKey;
        }

        String getSecondaryKey() {
            return secondaryKey;
        }

        @Override
        boolean check(Context context) {
            // Fast path: once both cached values are non-empty, later calls return true without
            // going to the PackageManager.
            if (!TextUtils.isEmpty(primaryKey) && !TextUtils.isEmpty(secondaryKey)) {
                return true;
            }
            boolean hasBothValues = false;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String t1 = bundle.getString(StringDecoder.decode(new byte[]{}));
                String t2 = bundle.getString(StringDecoder.decode(new byte[]{}));
                // Stored values drop their last character
                primaryKey = !TextUtils.isEmpty(t1) ? t1.substring(0, t1.length()-1) : null;
                // Example: a raw value "abc1" is kept as "abc", while a one-character value
                // becomes empty. The test below uses the trimmed values, so each raw entry needs
                // at least two characters to pass.
                secondaryKey = !TextUtils.isEmpty(t2) ? t2.substring(0, t2.length()-1) : null;
                if (!TextUtils.isEmpty(primaryKey) && !TextUtils.isEmpty(secondaryKey)) {
                    hasBothValues = true;
                }
            } catch (Exception e) { /* ignore */ }
            if (!hasBothValues) {
                LogFacade.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
            return hasBothValues;
        }
    }
}
