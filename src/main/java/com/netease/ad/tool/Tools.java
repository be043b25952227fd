/*
 * Static helpers for the ad code: hex digests, string parsing (file extension, thousands grouping,
 * char splitting, fixed-layout date text), factorial and combinations, dp/sp to pixel conversion,
 * stream draining, random sampling, and a time-window check. The preference methods share one
 * route to storage: AdManager.getInstance().getContent() supplies the Context, so with no manager
 * or context, writes are dropped and reads give "". getPreferenceInt and the int setPreference are
 * layered on the String versions, storing ints as decimal text. The digest methods hand their
 * bytes to toHexString.
 */
package com.netease.ad.tool;

import app.core.ByteStringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ad.AdManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

public class Tools {
	public static final String TAG = "com.netease.ad.tool.Tools";

	/**
	 * 获取md5
	 * 
	 */
	public static String getMD5(String strInfo) {

		// The strInfo bytes in the platform default charset are digested and turned into lowercase
		// hex; any exception, including a null strInfo, falls through and the input is returned
		// unchanged.
		try {
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.reset();
			md5.update(strInfo.getBytes());
			return toHexString(md5.digest());
		} catch (Exception e) {
		}

		return strInfo;
	}

	/**
	 * Sha1 加密工具
	 * @param strInfo
	 * @return
	 */
	public static String getSHA1(String strInfo) {

		try {
			// A SHA-1 digest is 20 bytes, so a successful result is 40 hex characters.
			MessageDigest sha = MessageDigest.getInstance("sha1");
			sha.reset();
			sha.update(strInfo.getBytes());
			return toHexString(sha.digest());

		} catch (Exception e) {
		}

		return strInfo;
	}

	/**
	 * 返回字符串的MD5
	 * @param strInfo
	 * @return
	 */
	public static String getMD5File(String strInfo) {

		try {
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.reset();
			md5.update(strInfo.getBytes());
			return toHexString(md5.digest());
		} catch (Exception e) {
		}

		return strInfo;
	}

	/**
	 * 截取字符串，最后一个
	 * 
	 * @return
	 */
	public static String getExt(String strPath) {
		// The last dot-separated piece is taken and cut at '?', so "a/b.jpg?x=1" gives "jpg"; a
		// path with no dot, such as "readme", comes back whole, and "." splits to an empty array
		// and reaches the final return "".
		if (strPath == null) {
			return "";
		}

		String strarr[] = strPath.split("\\.");
		if (strarr != null && strarr.length > 0) {
			String strExt = strarr[strarr.length - 1];
			int pos = strExt.indexOf("?");
			if (pos != -1) {
				strExt = strExt.substring(0, pos);
			}

			// Only 1 to 9 characters are accepted; "" or a longer tail is logged and yields "".
			if (strExt.length() < 10 && strExt.length() >= 1) {
				return strExt;
			}

			else {
				// print error msgs
				AppLog.w(ByteStringDecoder.decode(new byte[]{}) + strPath);
				return "";
			}

		}

		return "";
	}

	/**
	 * 分割数字
	 * 
	 * @param str
	 * @return
	 */
	public static String splitNumber(String str) {
		// The integer part is rebuilt from its last digit backward, so "1234567.89" becomes
		// "1,234,567.89"; only the first two dot pieces are kept, so "1.2.3" becomes "1.2".
		if (!isEmpty(str)) {
			String[] strArr = str.split("\\.");
			String s = "";
			if (strArr.length > 0) {
				for (int i = 0, len = strArr[0].length(); i < len; i++) {
					// A comma is inserted each time three digits have been placed from the right,
					// never before the first.
					if (i != 0 && i % 3 == 0) {
						s = "," + s;
					}
					s = strArr[0].charAt(len - 1 - i) + s;
				}
			}
			if (strArr.length > 1) {
				str = s + "." + strArr[1];
			} else {
				str = s;
			}
		}
		return str;
	}

	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte value : b) {
			// Masking with 0xFF turns a signed byte into 0..255, so -1 gives "ff"; the padding
			// loop makes 10 give "0a", keeping two characters per byte.
			String s = Integer.toHexString(value & 0xFF);
			while (s.length() < 2) {
				s = "0" + s;
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * i of 0 or below returns 1; results above 20! overflow the long.
	 */
	public static long getFactorial(int i) {
		
		
		long n=1;
		for (int s = 1; s <= i; s++) {
			n *= s;
		}
		return n;
	}
	
	/**
	 * 组合数 C(n, m)
	 */
	public static long getCombination(int m, int n) {
		if (n < m) {
			return 0;
		}
		long result = 1;
		// m 取较大者，k 取较小者
		int k = n - m;
		// m is made the larger part so the multiplying loop runs over fewer terms and the divisor
		// k! stays small.
		if (m <= k) {
			int t = k;
			k = m;
			m = t;
		}

		for (int i = n; i > m; i--) {
			result *= i;
		}
		result = result / getFactorial(k);
		return result;
	}

	/**
	 * 获取像素,根据DPI转换
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int getPixelByDip(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. density
		// 1.5 turns 3dp into 4.5+0.5=5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 获取像素，根据sp
	 * 
	 * @param context
	 * @param spValue
	 * @return
	 */
	
	public static int getPixelBySp(Context context, int spValue) {
		// scaledDensity also carries the user's font-size setting, unlike density.
		float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scaleDensity + 0.5f);
	}

	/**
	 * convert InputStream to bytes
	 * 
	 * 
	 */
	
	public static byte[] inputStreamToBytes(InputStream stream) {
		// The caller keeps ownership of the stream; it is read but not closed here.
		if (stream == null) {
			return null;
		}

		int readed;
		byte[] buffer = new byte[512];

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			// Reading stops at the first read returning 0 or -1; an IOException or
			// OutOfMemoryError makes the whole result null rather than partial.
			while ((readed = stream.read(buffer, 0, buffer.length)) > 0) {
				os.write(buffer, 0, readed);
			}
		} catch (IOException | OutOfMemoryError e) {
			os = null;
		}

		if (os == null) {
			return null;
		} else {
			return os.toByteArray();
		}

	}

	/**
	 * Returns true if the string is null or 0-length.
	 * 
	 */
	
	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * 返回String非空
	 * 
	 * 
	 */
	
	public static String getString(String str) {
		// An empty string is normalised to null, the opposite direction from isEmpty's check.
		if (str == null || str.length() == 0)
			return null;
		else
			return str;
	}

	/**
	 * get stacktrace String
	 * 
	 * @param throwitem
	 * @return if throwitem is null or no stacktrace, null will return
	 */

	public static String getStackTrace(Throwable throwitem) {
		String msg = null;
		String temp = "";
		StackTraceElement[] eles = null;

		// Only a null throwitem gives null; a trace with no frames gives "", and each frame
		// otherwise ends with "\n".
		if (throwitem != null && throwitem.getStackTrace() != null) {
			eles = throwitem.getStackTrace();
			for (StackTraceElement item : eles) {
				temp = temp + item.toString();
				temp = temp + "\n";
			}
			msg = temp;
		}

		return msg;
	}

	/**
	 * 
	 * @param WebTime
	 * @return Date
	 */
	
	public static Date GetDate(String WebTime) {

		// Fixed positions follow the layout "yyyy-MM-dd HH:mm:ss"; the separator characters are
		// skipped without checking, a shorter string throws StringIndexOutOfBoundsException, and
		// non-digits throw NumberFormatException.
		int yy = Integer.parseInt(WebTime.substring(0, 4));
		int mm = Integer.parseInt(WebTime.substring(5, 7));
		int dd = Integer.parseInt(WebTime.substring(8, 10));
		int hh = Integer.parseInt(WebTime.substring(11, 13));
		int nn = Integer.parseInt(WebTime.substring(14, 16));
		int ss = Integer.parseInt(WebTime.substring(17, 19));

		// The fields are read in the time zone named by the ByteStringDecoder value, not in the
		// device zone.
		Calendar calendar = Calendar
				.getInstance(TimeZone.getTimeZone(ByteStringDecoder.decode(new byte[]{})));

		calendar.set(Calendar.YEAR, yy); // yy set years
		// Calendar months count from 0, so text "03" is stored as 2.
		calendar.set(Calendar.MONTH, mm - 1); // mm set months
		calendar.set(Calendar.DATE, dd); // dd set date
		calendar.set(Calendar.HOUR_OF_DAY, hh); // hh set hour of day
		calendar.set(Calendar.MINUTE, nn); // nn set minute
		calendar.set(Calendar.SECOND, ss); // ss set seconds

		Date date = calendar.getTime();

		return date;
	}

	/**
	 * 
	 * 
	 * Split string by keyword
	 * <p/>
	 * 
	 * 
	 * 
	 * @param str
	 * 
	 * @param key
	 * @return String []
	 */
	
	public static String[] Split(String str, int key) {
		// key is a char code, and empty pieces are kept, unlike String.split: "a,,b," with ','
		// gives "a", "", "b", "".
		final Vector<String> vStr = new Vector<String>();
		int i;
		String substr;

		i = str.indexOf(key);
		while (i >= 0) {
			substr = str.substring(0, i);
			vStr.addElement(substr);
			str = str.substring(i + 1);
			i = str.indexOf(key);
		}

		vStr.addElement(str);

		final String[] items_s = new String[vStr.size()];
		vStr.copyInto(items_s);
		return items_s;
	}

	/**
	 * 从arr中随机抽取coun个数
	 * 
	 * @param arr
	 *            ,总的集合
	 * @param coun
	 *            ,抽取个数
	 * @return 
	 */
	public static ArrayList<Integer> randomPick(ArrayList<Integer> arr, int coun) {
		// A null list gives a new empty list; coun larger than the size returns the same list
		// object, neither shuffled nor sorted, while a negative coun gives an empty list.
		if (arr == null) {
			return new ArrayList<Integer>();
		}
		if (coun > arr.size()) {
			return arr;
		}
		Integer[] tmpint = new Integer[arr.size()];

		for (int i = 0; i < tmpint.length; i++) {
			tmpint[i] = i;
		}

		int carround = tmpint.length;

		Random ra = new Random();

		for (int i = 0; i < carround; i++) {

			// j is drawn from i to the end, the Fisher-Yates step, so every order of the indices
			// is equally likely.
			int j = ra.nextInt(carround - i) + i;

			int t = tmpint[j];

			tmpint[j] = tmpint[i];

			tmpint[i] = t;

		}

		ArrayList<Integer> retur = new ArrayList<Integer>();

		for (int i = 0; i < coun; i++) {

			retur.add(arr.get(tmpint[i]));
		}

		// The picked values are returned in ascending order; a null element would fail when
		// unboxed.
		Collections.sort(retur, new Comparator<Integer>() {

			@Override
			public int compare(Integer one, Integer another) {
				if (one < another) {
					return -1;
				}

				if (one.equals(another)) {

					return 0;
				}

				return 1;
			}
		});

		return retur;

	}

	/**
	 * 向SharedPreferences存整型数值
	 */
	public static void setPreference(String filename, String pkey, int value) {
		try {
			// The int is stored as decimal text, which getPreferenceInt parses back.
			Tools.setPreference(filename, pkey, Integer.toString(value));
		} catch (Exception e) {
		}
	}

	/**
	 * 向SharedPreferences存String
	 * 
	 * @param
	 */
	public static void setPreference(String filename, String pkey,
			String content) {

		if (AdManager.getInstance() == null
				|| AdManager.getInstance().getContent() == null) {
			return;
		}

		SharedPreferences preferences = AdManager.getInstance()
				.getContent()
				.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(pkey, content);
		// commit writes to storage before returning.
		editor.commit();

	}

	/**
	 * 获取存入SharedPreferences里的string
	 * 
	 * @return
	 */
	public static String getPreference(String filename, String pkey) {
		String content = "";

		if (AdManager.getInstance() == null
				|| AdManager.getInstance().getContent() == null) {
			return "";
		}

		SharedPreferences preferences = AdManager.getInstance()
				.getContent()
				.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// A missing key also gives "", so callers cannot tell it from a missing context.
		content = preferences.getString(pkey, "");

		return content;
	}

	/**
	 * 获取存入SharedPreferences里的int
	 * 
	 */
	public static int getPreferenceInt(String filename, String pkey) {
		String content = getPreference(filename, pkey);

		int retint = 0;

		try {
			// trim lets surrounding spaces pass; "" or other non-numeric text is logged and leaves
			// the result at 0.
			retint = Integer.parseInt(content.trim());
		} catch (NumberFormatException e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
		}
		return retint;
	}

	/**
	 * 时间(ms)距今是否在3小时之内
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isWithin3DaysUntilNow(long time) {

		long now = System.currentTimeMillis();

		// Times at or after now count as inside the window.
		if (now <= time) { // 以手机系统为准

			return true;
		}

		now = now - time;

		now = now / 1000;

		long mins = now / 60;
		int m = (int) (mins / 60);
		int mn = (int) (mins % 60);
		int s = (int) (now % 60);

		// The window is three hours: 2h59m59s and exactly 3h0m0s give true, 3h0m1s gives false;
		// the sub-second part is dropped by the division, so 3h0m0.5s is also true.
		if (m < 3 || (m == 3 && mn == 0 && s == 0)) {

			return true;
		}

		return false;
	}

}
