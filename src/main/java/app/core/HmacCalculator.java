/*
 * Wraps a javax.crypto Mac for one named algorithm, optionally from a named provider, behind the
 * MacAlgorithm interface. The constructor creates the Mac, but setKey must run before any update
 * or compute call. Data can then be fed in pieces through updateMac or updateMacRange and closed
 * with finishMac, or passed whole to computeMac. Each doFinal leaves the Mac keyed and ready for
 * the next message. Checked JCA exceptions are rethrown as RuntimeException.
 */
package app.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacCalculator implements MacAlgorithm
{
    protected Mac mac;
    protected int macLength;
    protected String algorithm;

    public HmacCalculator(String name) {
        this.algorithm = name;
        try
        {
            this.mac = Mac.getInstance(this.algorithm);
            // Read once because the output size is fixed by the algorithm; for example, HmacSHA256
            // gives 32 bytes.
            this.macLength = this.mac.getMacLength();
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new RuntimeException(nsae);
        }
    }

    public HmacCalculator(String name, String provider) {
        this.algorithm = name;
        try
        {
            this.mac = Mac.getInstance(this.algorithm, provider);
            this.macLength = this.mac.getMacLength();
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new RuntimeException(nsae);
        }
        catch (NoSuchProviderException nspe)
        {
            throw new RuntimeException(nspe);
        }
    }

    @Override
    public byte[] computeMac(byte[] in)
    {
        return mac.doFinal(in);
    }

    public byte[] finishMac()
    {
        return mac.doFinal();
    }

    @Override
    public int getMacLength()
    {
        return macLength;
    }

    @Override
    public void setKey(byte[] i_key)
    {
        // The key is tagged with the same algorithm name as the Mac. Calling setKey again
        // re-initialises the Mac and discards any data already fed in.
        SecretKey key = new SecretKeySpec(i_key, algorithm);
        try
        {
            mac.init(key);
        }
        catch (InvalidKeyException ike)
        {
            throw new RuntimeException(ike);
        }
    }

    public void updateMac(byte[] in)
    {
        try
        {
            mac.update(in);
        }
        catch (IllegalStateException ise)
        {
            throw new RuntimeException(ise);
        }
    }
    
    public void updateMacRange(byte[] input, int offset, int length)
    {
        try
        {
            mac.update(input, offset, length);
        }
        catch (IllegalStateException ise)
        {
            throw new RuntimeException(ise);
        }
    }
}
