/*
 * Streams the inflated bytes of one zip entry through a native library loaded in the static block,
 * optionally decrypting each input chunk with native key routines first. open reads a salt and
 * derives keys when the entry is encrypted, resets the buffer counters and starts a native session
 * keyed by instanceId. fillOutput refills inBuffer from the ZipEntryStream, decrypts it and passes
 * it to unzip, whose result says how much input was used and how much of outBuffer was filled.
 * Both read methods copy from outBuffer and count down remainingOut, and started records whether
 * the native session is open.
 */
package com.netease.zip;

import com.netease.cartoonreader.app.NEComicApp;
import com.netease.log.Logger;
import com.netease.nis.bugrpt.user.ReLinker;

import java.io.IOException;

class UnzipProcessor extends ZipInputStreamBase {

    private static final int BUFFER_SIZE_IN = 2048;
    private static final int BUFFER_SIZE_OUT = 32768;

    static {
        try {
            // A load failure is swallowed; calls to the native methods would then throw
            // UnsatisfiedLinkError.
            ReLinker.loadLibrary(NEComicApp.getAppContext(), "UnzipModel");
        } catch (UnsatisfiedLinkError ignored) {

        }
    }

    /**
     * Counts constructions for the log message only.
     */
    private static int instanceCount = 0;
    /**
     * Shared id source for all instances; nextInstanceId is synchronized because the value is
     * static.
     */
    static int sequence = 0;
    private final byte[] inBuffer = new byte[BUFFER_SIZE_IN];
    private final byte[] outBuffer = new byte[BUFFER_SIZE_OUT];
    int instanceId;
    private int[] keys;
    private ZipEntryStream input;
    private boolean started; //startunzip and endunzip are paired!!!
    private int remainingIn;
    private int remainingOut;
    private int inPos;
    private int inLen;
    private int outPos;
    private int outLen;

    public UnzipProcessor(ZipEntryStream input, ZipEntryOptions options) throws IOException {
        instanceId = nextInstanceId();
        open(input, options);
        Logger.log("UnzipProcessor",  ">>>>>>>>>>instance count is " + instanceCount++);
    }

    void open(ZipEntryStream input, ZipEntryOptions options) throws IOException {
        // Allows reusing an instance for another entry by closing the old native session first.
        if (started) {
            endunzip(instanceId);
            started = false;
        }
        if (options.isEncrypted()) {
            // Twelve bytes are read from the input ahead of the data; a shorter read raises
            // DecryptException.
            byte[] salt = new byte[12];
            if (input.read(salt) < salt.length) {
                Logger.log("UnzipProcessor", "one of the input parameters were null in standard decrpyt data");
                throw new DecryptException("one of the input parameters were null in standard decrpyt data");
            }
            String password = options.getPassword();
            if (password == null || password.length() == 0) {
                Logger.log("UnzipProcessor","---Wrong password!--");
                throw new DecryptException("Wrong password!");
            }
            byte[] decrptyBytes = new byte[password.length()];
            for (int i = 0; i < password.length(); i++) {
                // Only the low 8 bits of each password char are kept.
                decrptyBytes[i] = (byte) (password.charAt(i) & 0xff);
            }
            this.keys = new int[3];
            initKeys(this.keys, salt, decrptyBytes);
        } else {
            keys = null;
        }
        this.input = input;
        // A size of 0 or less is treated as unknown, and Integer.MAX_VALUE stands for no limit.
        this.remainingIn = options.compressedSize > 0 ? options.compressedSize : Integer.MAX_VALUE;
        this.remainingOut = options.uncompressedSize > 0 ? options.uncompressedSize : Integer.MAX_VALUE;
        // Empty counters force the first fillOutput to read fresh input and refill the output.
        this.inPos = BUFFER_SIZE_IN;
        this.inLen = 0;
        this.outPos = BUFFER_SIZE_OUT;
        this.outLen = 0;
        startunzip(instanceId);
        started = true;
    }

    private static synchronized int nextInstanceId() {
        // Ids run from 1 to Short.MAX_VALUE: once sequence reaches 32767 it resets to 0 and the
        // next id is 1.
        if (sequence >= Short.MAX_VALUE) {
            sequence = 0;
        }
        return ++sequence;
    }

    @Override
    public int available() {
        return remainingOut;
    }

    @Override
    public int read(byte [] b, int off, int len) throws IOException {
        if (remainingOut < 0) return -1;
        // With nothing left to deliver but the session open, one refill lets the native side
        // report end of stream so endunzip and pushBack run.
        if (started && remainingOut == 0 && outLen == 0) {
            fillOutput();
        }
        if (remainingOut <= 0) return -1;
        if (len > remainingOut) len = remainingOut;

        int n = len;
        int got = len;
        while (n > 0) {
            if (outLen == 0) fillOutput();
            // The session ended with no buffered output, so only the bytes copied so far are
            // returned.
            if (outLen == 0 && !started) {
                got = len - n;
                break;
            }
            // An open session that produced nothing means the input ran dry early.
            if (outLen == 0 && started) {
                Logger.log("UnzipProcessor","cannot read from zip");
                throw new IOException("cannot read from zip");
            }
            int tocopy = n < outLen ? n : outLen;
            // A null array skips bytes without copying them.
            if (b != null) System.arraycopy(outBuffer, outPos, b, off, tocopy);
            off += tocopy;
            outPos += tocopy;
            n -= tocopy;
            outLen -= tocopy;
        }
        if (got > 0) {
            remainingOut -= got;
            return got;
        }
        // Nothing was copied, so the stream is marked exhausted and later calls return -1; a call
        // with len 0 also reaches this branch.
        remainingOut = 0;
        return got;
    }

    @Override
    public int read() throws IOException {
        if (remainingOut < 0) return -1;
        if (outLen == 0) fillOutput();
        if (remainingOut <= 0) return -1;
        if (outLen == 0) {
            if (started) {
                Logger.log("UnzipProcessor","read from zip error");
                throw new IOException("read from zip error");
            } else {
                remainingOut = 0;
                return -1;
            }
        } else {
            remainingOut--;
            outLen--;
            // Masking returns 0 to 255, so a byte of 0xFF is not confused with -1.
            return outBuffer[outPos++] & 0xff;
        }
    }

    private void fillOutput() throws IOException {
        if (!started) return;

        while (outLen == 0) {
            if (inLen == 0) {
                inPos = 0;
                // Reads no more than the compressed bytes left, e.g. 500 remaining caps the read
                // at 500.
                int maxread = remainingIn < BUFFER_SIZE_IN ? remainingIn : BUFFER_SIZE_IN;
                inLen = input.read(inBuffer, 0, maxread);
                // A short read is taken as the end of the compressed data.
                if (inLen < maxread) remainingIn = 0; else remainingIn -= maxread;
                if (keys != null && inLen > 0) {
                    // Decrypts in place, covering only the bytes actually read.
                    decrypt(keys, inBuffer, 0, inLen);
                }
            }
            if (inLen == 0) {
                // Returns with outLen still 0, which the read methods handle.
                return; // => we just have no input data to fill with
            }
            // low 16 bits: bytes produced, next 16 bits: bytes consumed, bit 32: end of stream
            long unziped = unzip(instanceId, inBuffer, inPos, inLen, outBuffer);
            // A zero or negative result ends the session before throwing, so the native start and
            // end calls stay paired.
            if (unziped <= 0) {
                endunzip(instanceId);
                started = false;
                Logger.log("UnzipProcessor","Cannot inflate zip-compressed block, code = " + unziped);
                throw new IOException("Cannot inflate zip-compressed block, code = " + unziped);
            } else {
                // Example: a result of 0x08001000 means 0x0800 = 2048 bytes consumed and 0x1000 =
                // 4096 bytes produced.
                int in = (int) (unziped >> 16) & 0xffff;
                inPos += in;
                inLen -= in;
                outPos = 0;
                outLen = (int) unziped & 0xffff;
            }
            // The end flag closes the session and leaves the loop even when no output was
            // produced.
            if ((unziped & (1L<<32)) != 0) {
                endunzip(instanceId);
                started = false;
                break;
            }
        }
        // Passes the count of read but unconsumed input bytes to pushBack once the session has
        // ended.
        if (!started) input.pushBack(inLen);
    }

    protected static native int decrypt(int[] keys, byte[] buf, int offset, int buflen);
    protected static native void initKeys(int[] keys, byte[] salt, byte[] textbuff);
    protected static native void updateKeys(int[] keys, byte c);

    private native boolean startunzip(int instanceId);
    private native long unzip(int instanceId, byte[] inbuf, int inpos, int inlen, byte[] outbuf);
    private native void endunzip(int instanceId);
}
