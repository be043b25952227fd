package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertHostnameVerifierTest {

    private static X509Certificate certificate() throws Exception {
        // SAN: DNS *.comic.example, DNS api.example.org, IP 127.0.0.1
        try (InputStream in = CertHostnameVerifierTest.class.getResourceAsStream("host-cert.pem")) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    @Test
    public void hostIsCheckedAgainstTheCertificatesNames() throws Exception {
        X509Certificate cert = certificate();
        CertHostnameVerifier verifier = CertHostnameVerifier.INSTANCE;
        assertTrue(verifier.matches("api.example.org", cert));
        assertTrue(verifier.matches("Reader.Comic.Example", cert));
        assertTrue(verifier.matches("127.0.0.1", cert));
        assertFalse(verifier.matches("example.org", cert));
        assertFalse(verifier.matches("127.0.0.2", cert));
    }

    @Test
    public void wildcardCoversExactlyOneLabel() {
        CertHostnameVerifier verifier = CertHostnameVerifier.INSTANCE;
        assertTrue(verifier.matchesHost("a.comic.example", "*.comic.example"));
        assertFalse(verifier.matchesHost("a.b.comic.example", "*.comic.example"));
        assertFalse(verifier.matchesHost("comic.example", "*.comic.example"));
        assertFalse(verifier.matchesHost("a.comic.example", "a*.comic.example"));
        assertFalse(verifier.matchesHost("a.comic.example", "*."));
    }

    @Test
    public void malformedNamesNeverMatch() {
        CertHostnameVerifier verifier = CertHostnameVerifier.INSTANCE;
        assertFalse(verifier.matchesHost(".comic.example", ".comic.example"));
        assertFalse(verifier.matchesHost("comic.example..", "comic.example.."));
        assertFalse(verifier.matchesHost("", "*.comic.example"));
        assertTrue(verifier.matchesHost("comic.example.", "comic.example"));
    }
}
