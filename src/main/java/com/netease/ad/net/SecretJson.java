/*
 * Encrypts request bodies for upload and decrypts replies. getPostData builds a 24-byte seed from
 * three 8-byte arrays held here, in HttpEngine and in HttpRequestData, turns it into a key with
 * HttpRequestData.genCroptyKey, encrypts with triple DES and returns a Base64, URL-encoded body.
 * getPostDataEx and getDecEx form an AES pair that share the 16-byte key from tokeys and can gzip
 * before encrypting or gunzip after decrypting. Caught failures are printed or logged and come
 * back as null.
 */
package com.netease.ad.net;

import app.core.ByteStringDecoder;

import com.netease.ad.comm.net.HttpEngine;
import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Base64;
import com.netease.ad.tool.DES;
import com.netease.ad.tool.DevZip;
import com.netease.ad.tool.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecretJson {

	public static final String TAG_DATA = "data";

	public static final String TAG_TIME_STAMP = ByteStringDecoder.decode(new byte[]{});

	/**
	 * One generator shared by every getPostData call.
	 */
	static Random r = new Random();

	/**
	 * 3DES 密钥的前8字节
	 */
	public static byte[] ecodeStr = new byte[]{};
	
	public static final String TAG_TEST = "test";

	/**
	 * 3DES 加密后生成上传数据
	 * @param str
	 * @return String postData
	 */
	public static String getPostData(String str) {
		String postData = null;
		DES des = new DES();
		//需要3个8字节的key
		byte[][] key = new byte[3][8];
		String tempStr = ByteStringDecoder.decode(new byte[]{});
		int count = Math.abs(r.nextInt()) % 8 + 8;
		String randomDigits = "";
		for (int i = 0; i < count; i++) {
			randomDigits += Math.abs(r.nextInt()) % 10;
		}
		int mLen = 24;
		byte[] myKey = new byte[mLen];
		// Seed layout is bytes 0-7 from this class, 8-15 from HttpEngine and 16-23 from
		// HttpRequestData; each source needs at least 8 bytes, and these copies run outside the
		// try, so a short one throws to the caller instead of giving null.
		System.arraycopy(ecodeStr, 0, myKey, 0, 8);// 0-8
		System.arraycopy(HttpEngine.ecodeStr1, 0, myKey, 8, 8);
		System.arraycopy(HttpRequestData.ecodeStr2, 0, myKey, 16, 8);
		byte[] secretKey = HttpRequestData.genCroptyKey(myKey,
				tempStr);
		// genCroptyKey must return at least 24 bytes, which become the three triple-DES keys in
		// order.
		System.arraycopy(secretKey, 0, key[0], 0, 8);
		System.arraycopy(secretKey, 8, key[1], 0, 8);
		System.arraycopy(secretKey, 16, key[2], 0, 8);
		try {
			byte dataBytes[] = str
					.getBytes(ByteStringDecoder.decode(new byte[]{}));
			byte secretData[] = des.TripleDesEncrypt(key[0], key[1], key[2],
					dataBytes);
			String encode = Base64.encode(secretData);
			// URL-encoding keeps Base64's +, / and = intact in a form body; the same string given
			// to genCroptyKey is appended last.
			postData = ByteStringDecoder.decode(new byte[]{}) + URLEncoder.encode(encode) + ByteStringDecoder.decode(new byte[]{})+tempStr;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}) + e.getLocalizedMessage(), e);
		}
		// On a caught failure postData stays null, so callers must check for it.
		return postData;
	}
	  /**
	   * 获取解码和加密的密钥
	   * @return byte[]
	   */
	  private static byte[] tokeys() {
	  byte  key[] = new byte[]{}; 
	  // 16 bytes gives an AES-128 key, rebuilt on each call.
	  byte decodeKey[] = new byte[16];
	  util.XorDecrypt(key, decodeKey, 16);
	    return decodeKey ;
	  }

	  /**
	   * aes 加密
	   * @param str 加密对象
	   * @param isZip 是否压缩
	   * @return String
	   */
	  public static String getPostDataEx(String str,boolean isZip) {
	 
	    if(str==null||str.length()==0)
	       return null;
	      String postData=null;
	    try {
	      // getDecEx resolves the same transformation, which the pair needs in order to
	      // round-trip.
	      Cipher cc = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}));
	      cc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tokeys(), "AES"));
	      // Compression happens before encryption, so the reader must decrypt first and then
	      // gunzip.
	      byte dataBytes[] = isZip ? (DevZip.GZipString(str))
	                         : (str.getBytes(ByteStringDecoder.decode(new byte[]{})));
	      byte[] keyByte =cc.doFinal(dataBytes);
	      postData=Base64.encode(keyByte);
	    }
	    catch (Exception ex) {
	       ex.printStackTrace();
	    }
	    return postData;
	  }
	  /**
	   * aes 解密
	   * @param input String
	   * @param iszip boolean
	   * @return String
	   */
	  public static String getDecEx(String input , boolean iszip){

	    if(input==null||input.length()==0)
	       return null;
	    try {
	      // Undoes getPostDataEx in reverse order: Base64 decode, decrypt, then gunzip or decode
	      // text with the same charset; keys holds the ciphertext, then the plaintext.
	      byte keys[] =Base64.decode(input);
	      Cipher cc = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}));
	      cc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(tokeys(), "AES"));
	      keys=cc.doFinal(keys);

	      return iszip ? DevZip.GUnzipString(keys)
	             : new String(keys, ByteStringDecoder.decode(new byte[]{}));
	    }
	    catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    return null;
	  }

}
