/*
 * Compresses zip entry data with a java.util.zip.Deflater when the entry's compression method is 8
 * (deflate), and passes the bytes of other entries straight to the base stream. putNextEntry
 * resets the deflater and sets its level. write feeds the deflater and drains its output through a
 * 4096-byte buffer. closeEntry finishes the deflater and flushes what remains. Each entry
 * therefore needs the order putNextEntry, then any number of writes, then closeEntry.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class DeflatingZipOutputStream extends BaseZipOutputStream {

	protected Deflater deflater;
	private byte[] buff = new byte[4096];
	private boolean headerWritten = false;
	
	public DeflatingZipOutputStream(OutputStream outputStream, ClientConfig config) {
		super(outputStream, config);
		this.deflater = new Deflater();
	}

	@Override
	public void putNextEntry(File file, ZipParameters zipParameters) {
		try {
			super.putNextEntry(file, zipParameters);
			if (zipParameters.getCompressionMethod() == 8) {
				this.deflater.reset();
				// Level -1 is Deflater.DEFAULT_COMPRESSION, so it is accepted along with 0-9.
				// Values such as 10 or -2 throw.
				if ((zipParameters.getCompressionLevel() < 0 || zipParameters.getCompressionLevel() > 9)
						&& zipParameters.getCompressionLevel() != -1) {
					throw new CodedException("invalid compression level for deflater. compression level should be in the range of 0-9");
				}
				this.deflater.setLevel(zipParameters.getCompressionLevel());
			}
		} catch (Throwable thrown) {
			// Rethrows whatever the superclass or the level check raised, checked exceptions
			// included, even though this override declares none.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	private void deflateBuffer() throws IOException {
		int len = deflater.deflate(buff, 0, buff.length);
		if (len > 0) {
			if (deflater.finished()) {
				// A finished zlib stream ends in a 4-byte Adler-32 checksum, which is dropped
				// here. If the final chunk holds fewer than 4 bytes, the rest of the trailer came
				// in an earlier chunk, and skipBytes is given the missing count.
				if (len == 4) {
					// do nothing
					return;
				} else if (len < 4) {
					skipBytes(4-len);
					return;
				} else {
					len = len-4;
				}
			}

			// The default Deflater starts with a 2-byte zlib header. It is cut from the first
			// chunk of each entry, so only raw deflate data is written.
			if (!headerWritten) {
				super.write(buff, 2, len-2);
				headerWritten = true;
			} else {
				super.write(buff, 0, len);
			}
		}
	}

	@Override
	public void write(int bval) throws IOException {
		byte[] b = new byte[1];
		b[0] = (byte) bval;
		write(b, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (parameters.getCompressionMethod() != 8) {
			super.write(b, off, len);
		} else {
			deflater.setInput(b, off, len);
			// Drains output until the deflater has taken all input from this call. The deflater
			// may hold data back internally until closeEntry finishes it.
			while (!deflater.needsInput()) {
				deflateBuffer();
			}
		}
	}

	@Override
	public void closeEntry() throws CodedException, IOException {
		if (parameters.getCompressionMethod() == 8) {
			if (!deflater.finished()) {
				deflater.finish();
				while (!deflater.finished()) {
					deflateBuffer();
				}
			}
			// Reset so that the next entry's first chunk has its zlib header stripped too.
			headerWritten = false;
		}
		super.closeEntry();
	}

	@Override
	public void finish() {
		super.finish();
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
