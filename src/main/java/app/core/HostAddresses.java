package app.core;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Host name helpers: formats thread names and tells literal IP addresses from host names.
 */
public final class HostAddresses {
    private static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private HostAddresses() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static boolean isIpAddress(String host) {
        return IP_ADDRESS.matcher(host).matches();
    }
}
