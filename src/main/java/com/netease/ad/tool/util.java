/*
 * Builds request URLs for the ad server and decides which URLs get request headers; it also runs
 * shell commands, does AES encryption with Base64 text, applies a reversible XOR byte scramble and
 * URL-encodes values. getURL and isAdURL share two pieces of state: the base from getMainURL and
 * the httpRedURL path table, indexed by request type. The base is AdHttpConfig.getServerURL() when
 * set, otherwise B_TEST chooses between two fixed bases. encrypt and decrypt share util_ecb_key
 * and must use the same transformation to round-trip.
 */
package com.netease.ad.tool;

import app.core.ByteStringDecoder;

import com.netease.ad.document.AdHttpConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class util {

	// http请求服务器根地址
	private static final String S_URL_GET_CITY = ByteStringDecoder.decode(new byte[]{});
	private static final String S_COMMURL = ByteStringDecoder.decode(new byte[]{});
	private static final String S_TESTURL = ByteStringDecoder.decode(new byte[]{});

	// 是否使用测试服务器
	public static boolean B_TEST = false;
	public static boolean B_NEWAD = true;

	// http内容请求类型
	public static final int URL_GET_AD = 0;
	public static final int URL_GET_ADS = 1;
	public static final int URL_STATIC_INFO = 2;
	public static final int URL_COLLECTED_ID = 3;
	public static final int URL_GET_AD_PRE = 4;
	public static final int URL_GET_CITY = 10;
	
	// 各请求类型对应的路径，下标为请求类型
		private static final String[] httpRedURL = {
			"madr",
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}) };

	/**
	 * The key used by both encrypt and decrypt.
	 */
	private static byte util_ecb_key[] = {};

	public static boolean shouldSetHeader(String url) {
		// With the whitelist off, every URL gets headers; with it on, only ad URLs do.
		if (AdHttpConfig.enableHeaderWhiteList) {
			return isAdURL(url);
		}
		return true;
	}

	public static boolean isAdURL(String url) {
		if (url == null) {
			return false;
		}

		// Plain substring tests: the base must appear somewhere, and so must any one of the path
		// pieces.
		if (url.contains(getMainURL())) {
			for (String s : httpRedURL) {
				if (url.contains(s)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Types 0 to 4 must equal their positions in httpRedURL, so a new type needs its path at that
	 * index; any unlisted type gives "".
	 */
	public static String getURL(int type) {

		String url = "";
		switch (type) {
		case URL_GET_AD:
		case URL_GET_ADS:
		case URL_COLLECTED_ID:
		case URL_STATIC_INFO:
		case URL_GET_AD_PRE:
			url = getMainURL() + httpRedURL[type];
			break;
		case URL_GET_CITY:
			url = S_URL_GET_CITY;
			break;
		}

		return url;
	}

	private static String getMainURL() {
		String mainUrl = AdHttpConfig.getServerURL();
		StringBuffer sb = new StringBuffer();
		
		
		if (mainUrl != null) {
			sb.append(mainUrl);
		} else {
			if (B_TEST) {
				sb.append(S_TESTURL);
			} else {
				sb.append(S_COMMURL);
			}
		}

		return sb.toString();
	}

	// 修改文件权限
	public static boolean chmodFile(String filename, int mode) {
		String cmd = ByteStringDecoder.decode(new byte[]{});
		// mode is appended as its decimal text, so 755 adds "755".
		cmd += mode;
		
		cmd +=" ";
		cmd += filename;
		
		return runExec(cmd);
	}

	// 创建文件
	public static boolean touchFile(String filename) {
		String cmd = ByteStringDecoder.decode(new byte[]{});
		cmd += filename;
		
		return runExec(cmd);
	}

	// 运行命令
	private static boolean runExec(String cmd) {
		boolean result = false;
		try {
			Runtime runtime = Runtime.getRuntime();
			// Runtime.exec(String) splits the command on whitespace without a shell, so a filename
			// with spaces becomes several arguments.
			Process process = runtime.exec(cmd);

			// waitFor blocks until the process ends; only exit code 0 gives true, and an exception
			// also gives false.
			if (process.waitFor() == 0) {
				result = true;
			} else {
				AppLog.e(ByteStringDecoder.decode(new byte[]{}) + cmd);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String encrypt(String str) {
		// null or empty input gives "", while any failure gives null; success is the Base64 text
		// of the cipher output.
		if (str == null || 0 == str.length()) {
			return new String("");
		}
		byte[] crypt_result;
		try {
			Cipher cihper = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}));
			cihper.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(util_ecb_key,
					"AES"));
			crypt_result = cihper.doFinal(str.getBytes(ByteStringDecoder.decode(new byte[]{})));
			str = Base64.encode(crypt_result);

		} catch (Exception e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	public static String decrypt(String str) {

		// This is the inverse of encrypt, but failure gives "" instead of null.
		if (str == null || 0 == str.length()) {
			return new String("");
		}

		try {
			byte crypt_result[] = Base64.decode(str);
			Cipher cihper = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}));
			cihper.init(Cipher.DECRYPT_MODE, new SecretKeySpec(util_ecb_key,
					"AES"));
			crypt_result = cihper.doFinal(crypt_result);
			str = new String(crypt_result, ByteStringDecoder.decode(new byte[]{}));

		} catch (Exception e) {
			str = new String("");
			e.printStackTrace();
		}

		return str;

	}

	/**
	 * generate timestamp
	 * 
	 * 
	 * @return 系统时间单位ms
	 */
	public static long timeStamp() {

		return System.currentTimeMillis();
	}

	/**
	 * 简单二级加密l
	 * 
	 * 
	 * @param in
	 * @param out
	 * @param len
	 */
	public static void XorEncrypt2(byte[] in, byte[] out, int len) {
		byte[] temp = new byte[len];
		// Two passes go through temp; XorDecrypt2 undoes this by running XorDecrypt twice.
		XorEncrypt(in, temp, len);
		XorEncrypt(temp, out, len);
	}

	/**
	 * 简单二级解密
	 * 
	 * @param in
	 * @param out
	 * @param len
	 */
	public static void XorDecrypt2(byte[] in, byte[] out, int len) {
		byte[] temp = new byte[len];
		XorDecrypt(in, temp, len);
		XorDecrypt(temp, out, len);
	}

	/**
	 * Encrypt data with Xor
	 * 
	 * @param in
	 *            ,old data
	 * 
	 * @param out
	 *            ,new data
	 * 
	 * @param len
	 */
	public static void XorEncrypt(byte[] in, byte[] out, int len) {
		// Each byte is XORed with its right neighbour, and the last with the new first byte:
		// {1,2,3} becomes {3,1,0}.
		for (int j = 0; j < len - 1; j++) {
			out[j] = (byte) (in[j] ^ in[j + 1]);
		}

		out[len - 1] = (byte) (in[len - 1] ^ out[0]);
	}

	/**
	 * Descrypt data , base on {@link #XorEncrypt(byte[], byte[], int)}
	 * 
	 * 
	 * @param in
	 * @param out
	 * @param len
	 */
	public static void XorDecrypt(byte[] in, byte[] out, int len) {

		// in[0]^in[len-1] cancels the two copies of out[0] and recovers the last byte first:
		// {3,1,0} gives 3, then 1^3=2, then 3^2=1, restoring {1,2,3}.
		out[len - 1] = (byte) (in[0] ^ in[len - 1]);

		for (int j = len - 2; j >= 0; j--) {
			out[j] = (byte) (in[j] ^ out[j + 1]);
		}

	}

	/**
	 * url encode
	 * 
	 * @param str
	 * @return
	 */
	public static String encode(String str)
			throws UnsupportedEncodingException {
		// URLEncoder turns spaces into '+' and percent-encodes the other reserved bytes in the
		// charset named by ByteStringDecoder.
		String res = URLEncoder.encode(str, ByteStringDecoder.decode(new byte[]{}));

		return res;
	}

	public static String encode(long l) throws UnsupportedEncodingException {
		String str = Long.toString(l);
		// Digits and '-' are left unchanged by URLEncoder, so the result equals Long.toString(l).
		str = URLEncoder.encode(str, ByteStringDecoder.decode(new byte[]{}));

		return str;
	}

}
