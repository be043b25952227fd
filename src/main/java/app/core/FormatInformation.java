package app.core;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

final class FormatInformation {

	  private static final int FORMAT_INFO_MASK_QR = 0x5412;

	  private static final int[][] FORMAT_INFO_DECODE_LOOKUP = new int[][] {
	  };

	  /**
	   * Number of set bits in each 4-bit value.
	   */
	  private static final int[] BITS_SET_IN_HALF_BYTE = new int[] {
	    0, 1, 1, 2, 1, 2, 2, 3, 1, 2, 2, 3, 2, 3, 3, 4
	  };

	  private final ErrorCorrectionLevel errorCorrectionLevel;
	  private final byte dataMask;

	  private FormatInformation(int formatInfo) {
	    // Bits 3,4
	    errorCorrectionLevel = ErrorCorrectionLevel.forBits((formatInfo >> 3) & 0x03);
	    // Bottom 3 bits
	    dataMask = (byte) (formatInfo & 0x07);
	  }

	  static int numBitsDiffering(int a, int b) {
	    a ^= b; // a now has a 1 bit exactly where its bit differs with b's
	    // Offset i holds the number of 1 bits in the binary representation of i
	    int[] t = BITS_SET_IN_HALF_BYTE;
	    return t[a & 0x0F]
	    	+ t[(a >>> 4) & 0x0F]
	    	+ t[(a >>> 8) & 0x0F]
	    	+ t[(a >>> 12) & 0x0F]
	    	+ t[(a >>> 16) & 0x0F]
	    	+ t[(a >>> 20) & 0x0F]
	    	+ t[(a >>> 24) & 0x0F]
	    	+ t[(a >>> 28) & 0x0F];
	  }

	  /**
	   * @param maskedFormatInfo1 format info indicator, with mask still applied
	   * @param maskedFormatInfo2 second copy of same info; both are checked at the same time
	   *  to establish best match
	   * @return information about the format it specifies, or {@code null}
	   *  if doesn't seem to match any known pattern
	   */
	  static FormatInformation decodeFormatInfo(int maskedFormatInfo1, int maskedFormatInfo2) {
	    FormatInformation formatInfo = doDecodeFormatInfo(maskedFormatInfo1, maskedFormatInfo2);
	    if (formatInfo != null) {
	      return formatInfo;
	    }
	    // No match; try again with the mask applied to both inputs
	    return doDecodeFormatInfo(
	        maskedFormatInfo1 ^ FORMAT_INFO_MASK_QR, maskedFormatInfo2 ^ FORMAT_INFO_MASK_QR);
	  }

	  private static FormatInformation doDecodeFormatInfo(int maskedFormatInfo1,
	      int maskedFormatInfo2) {
	    // Find the int in FORMAT_INFO_DECODE_LOOKUP with fewest bits differing
	    int bestDifference = Integer.MAX_VALUE;
	    int bestFormatInfo = 0;
	    for (int[] decodeInfo : FORMAT_INFO_DECODE_LOOKUP) {
	      int targetInfo = decodeInfo[0];
	      if (targetInfo == maskedFormatInfo1 || targetInfo == maskedFormatInfo2) {
	        // Found an exact match
	        return new FormatInformation(decodeInfo[1]);
	      }
	      int bitsDifference = numBitsDiffering(maskedFormatInfo1, targetInfo);
	      if (bitsDifference < bestDifference) {
	        bestFormatInfo = decodeInfo[1];
	        bestDifference = bitsDifference;
	      }
	      if (maskedFormatInfo1 != maskedFormatInfo2) {
	        // also try the other option
	        bitsDifference = numBitsDiffering(maskedFormatInfo2, targetInfo);
	        if (bitsDifference < bestDifference) {
	          bestFormatInfo = decodeInfo[1];
	          bestDifference = bitsDifference;
	        }
	      }
	    }
	    // A code at most 3 bits away counts as a match
	    if (bestDifference <= 3) {
	      return new FormatInformation(bestFormatInfo);
	    }
	    return null;
	  }

	  ErrorCorrectionLevel getErrorCorrectionLevel() {
	    return errorCorrectionLevel;
	  }

	  byte getDataMask() {
	    return dataMask;
	  }

	  @Override
	  public int hashCode() {
	    return (errorCorrectionLevel.ordinal() << 3) | dataMask;
	  }

	  @Override
	  public boolean equals(Object o) {
	    if (!(o instanceof FormatInformation)) {
	      return false;
	    }
	    FormatInformation other = (FormatInformation) o;
	    return errorCorrectionLevel == other.errorCorrectionLevel && dataMask == other.dataMask;
	  }

}
