package app.core;

/**
 * A keyed message authentication code.
 */
public interface MacAlgorithm {
    void setKey(byte[] key);

    byte[] computeMac(byte[] in);

    int getMacLength();
}
