/*
 * Checks that a TLS peer's certificate names the host being connected to. verify takes the first
 * peer certificate and calls matches. IP literals are compared against iPAddress subject
 * alternative names, and everything else against dNSName entries through matchesHost. Only subject
 * alternative names are consulted, and a parsing failure yields an empty list, so such a
 * certificate matches nothing.
 */
package app.core;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {
    /**
     * GeneralName tag for dNSName entries in the subject alternative names; the 7 below is the tag
     * for iPAddress entries.
     */
    private static final int DNS_NAME_TYPE = 2;
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();
    private static final int IP_ADDRESS_TYPE = 7;

    private CertHostnameVerifier() {}

    @Override
    public boolean verify(String str, SSLSession session) {
        try {
            // Index 0 of the peer chain is the server's own certificate; an SSLException, such as
            // an unverified peer, makes the result false.
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            boolean isVerified = matches(str, cert);
            return isVerified;
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean matches(String hostname, X509Certificate cert) {
        if (HostAddresses.isIpAddress(hostname)) {
            return matchIpAddress(hostname, cert);
        }
        return matchDnsName(hostname, cert);
    }

    private boolean matchIpAddress(String ipAddress, X509Certificate cert) {
        List<String> subjectAltNames = getSubjectAltNames(cert, IP_ADDRESS_TYPE);
        for (int i = 0; i < subjectAltNames.size(); i++) {
            String ip = subjectAltNames.get(i);
            if (ipAddress.equalsIgnoreCase(ip)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchDnsName(String hostname, X509Certificate cert) {
        // The hostname is lowercased here because matchesHost lowercases only the pattern.
        String hostName = hostname.toLowerCase(Locale.US);
        for (String altName : getSubjectAltNames(cert, DNS_NAME_TYPE)) {
            if (matchesHost(hostName, altName)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getSubjectNames(X509Certificate x509Certificate) {
        List<String> subjectAltNames = getSubjectAltNames(x509Certificate, IP_ADDRESS_TYPE);
        List<String> dnsNames = getSubjectAltNames(x509Certificate, DNS_NAME_TYPE);
        // IP entries come first in the combined list, followed by DNS entries.
        List<String> names = new ArrayList<>(subjectAltNames.size() + dnsNames.size());
        names.addAll(subjectAltNames);
        names.addAll(dnsNames);
        return names;
    }

    private static List<String> getSubjectAltNames(X509Certificate cert, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<List<?>> subjectAltNames = cert.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (List<?> altName : subjectAltNames) {
                // Each entry is a list whose element 0 is the Integer type tag and whose element 1
                // is the value; shorter or untyped entries are skipped.
                if (altName != null && altName.size() >= 2) {
                    Integer altNameType = (Integer) altName.get(0);
                    if (altNameType != null && altNameType.intValue() == type) {
                        String s = (String) altName.get(1);
                        if (s != null) {
                            result.add(s);
                        }
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public boolean matchesHost(String hostname, String pattern) {
        // Empty names, names with a leading dot and names ending in two dots are rejected before
        // any comparison.
        if (hostname == null || hostname.length() == 0 || hostname.startsWith(".") || hostname.endsWith("..")
                || pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
            return false;
        }
        // Adding a trailing dot to both sides makes absolute and relative forms compare equal; for
        // example, example.com and example.com. both become example.com.
        if (!hostname.endsWith(".")) {
            hostname = hostname + ".";
        }
        if (!pattern.endsWith(".")) {
            pattern = pattern + ".";
        }
        String pattern2 = pattern.toLowerCase(Locale.US);
        if (!pattern2.contains("*")) {
            return hostname.equals(pattern2);
        }
        // A wildcard is honoured only as the whole first label: '*.' followed by no other '*'. Any
        // other use of '*' fails.
        if (pattern2.startsWith("*.") && pattern2.indexOf(42, 1) == -1) {
            if (hostname.length() < pattern2.length() || "*.".equals(pattern2)) {
                return false;
            }
            String suffix = pattern2.substring(1);
            if (!hostname.endsWith(suffix)) {
                return false;
            }
            int suffixStartIndexInHostname = hostname.length() - suffix.length();
            // The wildcard covers exactly one label. For *.example.com., host a.example.com.
            // leaves a suffix start of 1 with no dot before it and matches, while a.b.example.com.
            // has a dot at 1 and fails.
            if (suffixStartIndexInHostname <= 0 || hostname.lastIndexOf(46, suffixStartIndexInHostname - 1) == -1) {
                return true;
            }
            return false;
        }
        return false;
    }
}
