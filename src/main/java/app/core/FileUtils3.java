/*
 * Gathers static helpers for files and external storage. They report free external storage space,
 * append JSON object fragments that describe files and folders to a caller's StringBuilder, pick a
 * numbered file name that does not clash, register a broadcast receiver for file-scheme intents,
 * and compute hex message digests of files, streams and strings. appendFileEntry and
 * appendJsonRecord build on appendJsonEscaped and appendHumanSize. printFileHash and writeFileHash
 * both delegate to computeStreamHash, which closes the stream it reads. Fixed text pieces and
 * intent actions come from EncodedStrings.decode.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

public class FileUtils3 {

    public static long getAvailableStorageSize(){
        // Returns 0 when external storage is not ready; otherwise the free bytes are the block
        // size times the number of available blocks.
        long space = 0;
        if(isExternalStorageReady()){
            final File parentDir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(parentDir.getPath());
            // The cast to long happens before the multiply, so a large block count times the block
            // size cannot overflow int arithmetic.
            space = (long) stat.getBlockSize() * stat.getAvailableBlocks();

        }
        return space;
    };
    public static boolean isExternalStorageReady(){
        return EncodedStrings.decode(new byte[]{}).equals(Environment.getExternalStorageState());
    };



    /**
     * Add a file to the json string
     */
    public static void appendFileEntry(final StringBuilder sb,
                                       final FileEntry item) {

        // Writes one JSON object for the item: the path as URL-safe Base64, the file name without
        // its extension, the item's type, a human-readable size and the raw byte length, each
        // escaped where needed and separated by decoded fixed pieces.
        final File f = new File(item.getPath());
        final String b64path = encodeUrlSafe(f.getPath());
        sb.append(EncodedStrings.decode(new byte[]{}));
        appendJsonEscaped(sb, b64path);
        sb.append(EncodedStrings.decode(new byte[]{}));
        // The name must contain a dot; with none, lastIndexOf returns -1 and substring(0, -1)
        // throws. Only the last dot is cut, so 'report.v2.pdf' gives 'report.v2'.
        appendJsonEscaped(sb,
                f.getName().substring(0, f.getName().lastIndexOf(".")));
        sb.append(EncodedStrings.decode(new byte[]{}));
        appendJsonEscaped(sb, item.getType());
        sb.append(EncodedStrings.decode(new byte[]{}));
        appendHumanSize(sb, f.length());
        sb.append(EncodedStrings.decode(new byte[]{}));
        sb.append(f.length());
        // Each entry ends in a closing brace and a comma, so consecutive entries can be appended
        // back to back.
        sb.append("\"},");
    }

    @NonNull
    public static String encodeUrlSafe(String text){
        // Encodes the platform-default bytes of the text with Base64Codec, then swaps '+' for '_'
        // and '/' for '-'; decodeUrlSafe applies the inverse swaps before decoding.
        String base64 = new String(Base64Codec.encode(text.getBytes()));
        base64 = base64.replace('+', '_');
        base64 = base64.replace('/', '-');
        return base64;
    }

    @NonNull
    public static String decodeUrlSafe(String urlSafe){
        String text = urlSafe.replace('_', '+');
        text = text.replace('-', '/');
        return new String(Base64Codec.decode(text.getBytes()));
    }


    public static void appendJsonEscaped(@NonNull StringBuilder sb,
                                         @Nullable String s) {
        // A null string appends nothing. Quotes, backslashes and forward slashes get a backslash
        // prefix, and characters without a case below pass through unchanged.
        if (s == null) return;
        final int len = s.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("");
                    break;
                case '\f':
                    sb.append("");
                    break;
                case '\n':
                    sb.append("");
                    break;
                case '\r':
                    sb.append("");
                    break;
                case '\t':
                    sb.append("");
                    break;
                default:
                    sb.append(c);
            }
        }
    }

    /**
     * Append the file size information to the String builder.
     */
    public static void appendHumanSize(@NonNull StringBuilder sb,
                                       long siz) {
        // Picks the unit by range (under 1024, then 1024, 1024 squared, 1024 cubed) and prints the
        // whole part plus one decimal digit. That digit comes from the next five bits below the
        // unit, scaled from 0..31 down to 0..9. For 1536 bytes: number = 1536 >> 10 = 1, fraction
        // = ((1536 >> 5) & 0x1f) * 10 / 32 = 16 * 10 / 32 = 5, giving 1.5; a zero fraction prints
        // only the whole part.
        int fraction;
        int number;
        if (siz < 1024) {
            sb.append(siz);
            sb.append("");
        } else if (siz < 1024 * 1024) {
            number = (int) (siz) >> 10;
            fraction = (int) ((siz >> 5) & 0x1f) * 10 / 32;
            if (fraction > 0) {
                sb.append(number);
                sb.append('.');
                sb.append(fraction);
                sb.append("");
            } else {
                sb.append(number);
                sb.append("");
            }

        } else if (siz < 1024 * 1024 * 1024) {
            number = (int) (siz) >> 20;
            fraction = (int) ((siz >> 15) & 0x1f) * 10 / 32;
            if (fraction > 0) {
                sb.append(number);
                sb.append('.');
                sb.append(fraction);
                sb.append("");
            } else {
                sb.append(number);
                sb.append("");
            }

        } else {
            // Here the shift on the long comes before the int cast, because in this branch siz can
            // exceed the int range.
            number = (int) (siz >> 30);
            fraction = (int) ((siz >> 25) & 0x1f) * 10 / 32;
            if (fraction > 0) {
                sb.append(number);
                sb.append('.');
                sb.append(fraction);
                sb.append("");
            } else {
                sb.append(number);
                sb.append("");
            }
        }
    }

    public static void appendJsonRecord(final StringBuilder sb, final String folderPath,
                                        final long siz, final float freespace, final int items) {
        // Appends one folder record: the escaped path, the human-readable size, and the free space
        // and item count as strings, between decoded fixed pieces. It closes with a quote and
        // brace but no trailing comma.
        sb.append(EncodedStrings.decode(new byte[]{}));
        FileUtils3.appendJsonEscaped(sb, folderPath);
        sb.append(EncodedStrings.decode(new byte[]{}));
        FileUtils3.appendHumanSize(sb, siz);
        sb.append(EncodedStrings.decode(new byte[]{}));
        FileUtils3.appendJsonEscaped(sb, String.valueOf(freespace));
        sb.append(EncodedStrings.decode(new byte[]{}));
        FileUtils3.appendJsonEscaped(sb, String.valueOf(items));
        sb.append("\"}");
    }


    public static void registerMediaReceiver(Context context, BroadcastReceiver intentReceiver){
        // The filter matches five decoded actions, and only for intents whose data URI uses the
        // file scheme.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EncodedStrings.decode(new byte[]{}));
        intentFilter.addAction(EncodedStrings.decode(new byte[]{}));
        intentFilter.addAction(EncodedStrings.decode(new byte[]{}));
        intentFilter.addAction(EncodedStrings.decode(new byte[]{}));
        intentFilter.addAction(EncodedStrings.decode(new byte[]{}));
        intentFilter.addDataScheme("file");
        context.registerReceiver(intentReceiver,
                intentFilter);
    }


    @NonNull
    public static String nextFreeName(File mYDir, String dstName, boolean toZip) {
        // list() yields null when the directory cannot be listed, and that case is treated like an
        // empty directory.
        String[] currentFiles = mYDir.list();
        String tDstName = dstName;
        // dstName must contain a dot, otherwise substring(0, -1) throws; basename is the part
        // before the last dot and ext the part after it.
        int lastDot = tDstName.lastIndexOf(".");
        String basename = tDstName.substring(0, lastDot);
        String ext = tDstName.substring(lastDot + 1, tDstName.length());


        ArrayList<Integer> indexes = new ArrayList<Integer>();
        if (currentFiles != null && currentFiles.length > 0) {
            for (String s : currentFiles) {
                // Names that merely start with basename, such as 'photos.zip' for 'photo', reach
                // the parenthesis check and are skipped, since 's' is not of the form '(n)'.
                if (s.startsWith(basename)) {
                    lastDot = s.lastIndexOf(".");
                    // entries without an extension after the base name cannot clash
                    if (lastDot < basename.length()) {
                        continue;
                    }
                    // The exact basename before the dot counts as index 0, and 'basename(n).ext'
                    // contributes n when n parses as an int.
                    if (basename.length() == lastDot) {
                        indexes.add(0);
                    } else {
                        String rs = s.substring(basename.length(), lastDot);
                        if (rs.length() >= 3 && rs.startsWith("(") && rs.endsWith(")")) {
                            try {
                                int index = Integer.parseInt(rs.substring(1, rs.length() - 1));
                                indexes.add(index);
                            } catch (NumberFormatException nfe) {

                            }
                        }
                    }
                }
            }
        }
        // Only the highest index is used, so gaps are not refilled. With 'photo.zip' and
        // 'photo(2).zip' present, indexes are [0, 2] and 'photo.zip' yields 'photo(3).zip', or
        // 'photo(3)' when toZip is false. With no match the base name is returned, with its
        // extension only when toZip is true.
        if (indexes.size() > 0) {
            Collections.sort(indexes);
            int i = indexes.get(indexes.size() - 1);
            tDstName = toZip ? basename + "(" + (i + 1) + ")." + ext : basename + "(" + (i + 1) + ")";
        } else {
            tDstName = toZip ? basename + "." + ext : basename;
        }
        return tDstName;
    }

    public static boolean isZipFileName(@NonNull String inputText) {
        // Empty or null input returns false, as does a name whose last dot is at index 0 or which
        // ends with a dot. Otherwise the text after the last dot is compared case-insensitively.
        if(TextUtils.isEmpty(inputText)){
            return false;
        }
        boolean matches = false;
        int lastDot = inputText.lastIndexOf(".");
        if (lastDot > 0 && !inputText.endsWith(".")) {
            String extension = inputText.substring(lastDot + 1);
            return extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("");
        }
        return matches;
    }


    public static void printFileHash(@NonNull String file) {
        File aFile = new File(file);
        BufferedInputStream bin = null;
        String returnString = null;
        try {
            // Create Hash and update with the input stream

            try {
                // A missing file throws FileNotFoundException, which is an IOException; it is
                // printed and leaves bin null, so the finally block skips the close.
                bin = new BufferedInputStream(new FileInputStream(aFile));
                returnString = computeStreamHash(bin);
                if(!TextUtils.isEmpty(returnString)){
                    // Prints the hex digest to standard output only when one was computed.
                    System.out.println("" + returnString);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void writeFileHash(String source, @NonNull String dest) {
        // Unlike the other helpers this is an instance method; source is resolved relative to the
        // external storage directory, while dest is used as given.
        File file = new File(Environment.getExternalStorageDirectory()+"/"+source);
        File hashDest = new File(dest);
        BufferedInputStream bin = null;
        BufferedWriter writer = null;
        String returnString = null;
        try {
            // Create Hash and update with the input stream

            try {
                bin = new BufferedInputStream(new FileInputStream(file));
                returnString = computeStreamHash(bin);
                if(!TextUtils.isEmpty(returnString)){

                    // An existing destination is deleted and recreated, so the file holds only the
                    // new hash.
                    if(hashDest.exists()){
                        hashDest.delete();
                    }
                    hashDest.createNewFile();
                    writer = new BufferedWriter(new FileWriter(hashDest));
                    writer.write(returnString);
                    writer.close();

                    // Nulling writer after a successful close keeps the finally block from closing
                    // it twice; if write throws, writer stays set and the finally block closes it.
                    writer = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            try {

                if (bin != null) {
                    bin.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }



    @Nullable
    public static String computeStreamHash(@NonNull InputStream in){
        // Feeds the stream into the digest in 4096-byte chunks until read reports no more bytes,
        // closes the stream and returns lowercase hex. Any exception, including an unavailable
        // algorithm, is printed and yields null.
        String returnVal = null;
        try {
            // Create Hash and update with the input stream
            MessageDigest hash = MessageDigest.getInstance("");
            final int hashCount = 4096;
            final byte[] buffer = new byte[hashCount];
            int read = 0;
            while ((read = in.read(buffer)) > 0)
                hash.update(buffer, 0, read);
            in.close();
            // Signum 1 makes the digest bytes a non-negative number. toString(16) drops leading
            // zero digits, so the loop pads the result back to 32 characters: a digest starting
            // with byte 0x0f comes out as 'f...' and is restored to '0f...'.
            BigInteger hashBigInt = new BigInteger(1, hash.digest());
            returnVal = hashBigInt.toString(16);
            while (returnVal.length() < 32) {
                returnVal = "0" + returnVal;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    @Nullable
    public static String updateOrFinishDigest(@NonNull MessageDigest digest, @NonNull byte[] data,
                                              boolean finish) {
        // With finish false, the whole data array is fed to the digest and null is returned. With
        // finish true, data is ignored and the digest is completed, which also resets it, and the
        // hex value is returned padded to 32 characters.
        String returnVal = null;
        try {
            // Update the digest with the data, or finish it and return the hex value
            if (!finish) {
                digest.update(data, 0, data.length);
            } else {
                BigInteger hashBigInt = new BigInteger(1, digest.digest());
                returnVal = hashBigInt.toString(16);
                while (returnVal.length() < 32) {
                    returnVal = "0" + returnVal;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }



       public static String hashStringHex (@NonNull String string) {
           MessageDigest md = null;
           byte[] digest;
           try {
               md = MessageDigest.getInstance("");
           } catch (NoSuchAlgorithmException e) {
               e.printStackTrace();
           }

           md.update(string.getBytes());
           digest = md.digest();

           // Each byte is masked to 0..255 and written as two hex digits, with a leading 0 below
           // 16, so 0x0A becomes '0a' and the output has twice as many characters as the digest
           // has bytes.
           StringBuilder sb = new StringBuilder();
           for (int i=0; i<digest.length; i++) {
               int byteAsUint8 = digest[i] & 0xFF;
               if (byteAsUint8<16) {
                   sb.append(0);
               }
               sb.append(Integer.toHexString(byteAsUint8));
           }
           return (sb.toString());
       }

}
