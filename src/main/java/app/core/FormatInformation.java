package app.core;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

final class FormatInformation {

	  private static final int FORMAT_INFO_MASK_QR = 0x5412;

	  /**
	   * Each masked 15-bit format information code of the QR specification, with the 5 data bits it encodes.
	   */
	  private static final int[][] FORMAT_INFO_DECODE_LOOKUP = new int[][] {
	    {0x5412, 0x00}, {0x5125, 0x01}, {0x5E7C, 0x02}, {0x5B4B, 0x03},
	    {0x45F9, 0x04}, {0x40CE, 0x05}, {0x4F97, 0x06}, {0x4AA0, 0x07},
	    {0x77C4, 0x08}, {0x72F3, 0x09}, {0x7DAA, 0x0A}, {0x789D, 0x0B},
	    {0x662F, 0x0C}, {0x6318, 0x0D}, {0x6C41, 0x0E}, {0x6976, 0x0F},
	    {0x1689, 0x10}, {0x13BE, 0x11}, {0x1CE7, 0x12}, {0x19D0, 0x13},
	    {0x0762, 0x14}, {0x0255, 0x15}, {0x0D0C, 0x16}, {0x083B, 0x17},
	    {0x355F, 0x18}, {0x3068, 0x19}, {0x3F31, 0x1A}, {0x3A06, 0x1B},
	    {0x24B4, 0x1C}, {0x2183, 0x1D}, {0x2EDA, 0x1E}, {0x2BED, 0x1F}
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
