/*
 * Input stream over one zip entry's stored bytes that decrypts them as they are read and follows
 * split archives onto the next part. position counts bytes consumed out of size. Reaching size
 * triggers reading the 10 authentication bytes that follow AES data. AES entries are read in
 * 16-byte multiples except at the tail, and single-byte reads are served from a 16-byte block
 * buffer.
 */
package app.core;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ZipDecryptInputStream extends BaseZipInputStream {
    private RandomAccessFile file;
    private long position;
    private long size;
    private ZipFileEntry entry;
    private Decrypter decrypter;
    private byte[] singleByte;
    private byte[] aesBuffer;
    private int blockIndex;
    private boolean isAesEncrypted;
    private int lastReadCount;

    public ZipDecryptInputStream(RandomAccessFile file, long offset, long length, ZipFileEntry entry) {
        super();
        this.singleByte = new byte[1];
        this.aesBuffer = new byte[16];
        this.blockIndex = 0;
        this.isAesEncrypted = false;
        this.lastReadCount = -1;
        this.file = file;
        this.entry = entry;
        this.decrypter = entry.getDecrypter();
        this.position = 0L;
        this.size = length;
        // The AES flag needs both an encrypted entry and encryption method 99.
        this.isAesEncrypted = entry.getEncryption().isEncrypted() && entry.getEncryption().getEncryptionMethod() == 99;
    }

    @Override
    public int available() {
        long amount = this.size - this.position;
        // Remaining bytes are capped at Integer.MAX_VALUE so large entries fit an int.
        return amount > 2147483647L ? Integer.MAX_VALUE : (int) amount;
    }

    @Override
    public int read() throws IOException {
        // With AES, the end is reached only once position hits size and the buffered block is used
        // up or was never filled.
        if (this.position >= this.size && (!this.isAesEncrypted || this.blockIndex == 0 || this.blockIndex == this.lastReadCount)) {
            return -1;
        } else if (this.isAesEncrypted) {
            if (this.blockIndex == 0 || this.blockIndex == this.lastReadCount) {
                // Refills aesBuffer through the block read, which sets lastReadCount, so the block
                // may be shorter than 16 at the tail.
                if (this.read(this.aesBuffer) == -1) {
                    return -1;
                }
                this.blockIndex = 0;
            }

            return this.aesBuffer[this.blockIndex++] & 255;
        } else {
            return this.read(this.singleByte, 0, 1) == -1 ? -1 : this.singleByte[0] & 255;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Clamps the request to the remaining bytes. With none left, the auth code is read and the
        // stream ends.
        if ((long)len > this.size - this.position) {
            len = (int)(this.size - this.position);
            if (len == 0) {
                this.readAuthCode();
                return -1;
            }
        }

        // Except for the last chunk, AES reads are cut to whole 16-byte blocks; for example, len
        // 100 becomes 96.
        if (this.entry.getDecrypter() instanceof AesDecrypter && this.position + (long)len < this.size) {
            int lenMod16 = len % 16;
            if (lenMod16 != 0) {
                len -= lenMod16;
            }
        }

        synchronized (this.file) {
            this.lastReadCount = this.file.read(b, off, len);
            // A short read in a split archive continues in the next part, filling b from where the
            // first read stopped. An end-of-file -1 counts as 0 bytes.
            if (this.lastReadCount < len && this.entry.getSplitInfo().isSplitArchive()) {
                this.file.close();
                this.file = this.entry.openNextPart();
                if (this.lastReadCount < 0) {
                    this.lastReadCount = 0;
                }

                int currReadCount = this.file.read(b, this.lastReadCount, len - this.lastReadCount);
                if (currReadCount > 0) {
                    this.lastReadCount += currReadCount;
                }
            }
        }

        if (this.lastReadCount > 0) {
            if (this.decrypter != null) {
                try {
                    // Decryption happens in place, over only the bytes actually read.
                    this.decrypter.decrypt(b, off, this.lastReadCount);
                } catch (CodedException e) {
                    throw new IOException(e.getMessage());
                }
            }

            this.position += (long)this.lastReadCount;
        }

        if (this.position >= this.size) {
            this.readAuthCode();
        }

        return this.lastReadCount;
    }

    protected void readAuthCode() throws IOException {
        // Does nothing for non-AES entries, or when the decrypter already has an auth code.
        if (this.isAesEncrypted && this.decrypter != null && this.decrypter instanceof AesDecrypter && ((AesDecrypter)this.decrypter).getAuthCode() == null) {
            byte[] storedMac = new byte[10];
            int bytesRead = this.file.read(storedMac);
            // A short read is an error unless the archive is split, in which case the rest comes
            // from the next part.
            if (bytesRead != 10) {
                if (!this.entry.getSplitInfo().isSplitArchive()) {
                    throw new IOException("Error occured while reading stored AES authentication bytes");
                }

                this.file.close();
                this.file = this.entry.openNextPart();
                this.file.read(storedMac, bytesRead, 10 - bytesRead);
            }

            ((AesDecrypter)this.entry.getDecrypter()).setAuthCode(storedMac);
        }
    }

    @Override
    public long skip(long n) throws IOException {
        if (n >= 0L) {
            // Skipping is clamped to the bytes left; for example, with 50 left and n of 80, it
            // advances and returns 50.
            if (n > this.size - this.position) {
                n = this.size - this.position;
            }

            this.position += n;
            return n;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void close() throws IOException {
        this.file.close();
    }

    @Override
    public void seek(long pos) throws IOException {
        this.file.seek(pos);
    }

    @Override
    public ZipFileEntry getEntry() {
        return this.entry;
    }
}
