/*
 * Sends signed, encrypted POST requests through HttpClient2 and turns their JSON replies into
 * callback results. getInstance hands out one shared instance. checkStatus uses the device id as
 * an AES key. It sends that key RSA-encrypted alongside AES-encrypted data and a signature, all
 * built by buildSecureParams, and later decrypts the reply's data field with the same key.
 * fetchResult posts only the nonce and digest from buildBaseParams and passes the reply's numeric
 * code and message on. The public buildRequestParams builds a 3DES-encrypted, digest-signed
 * parameter map without posting it.
 */
package app.core;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequester {
   private static final int RESULT_OK = 0;
   private static final String KEY_CODE = "code";
   private static final String CODE_SUCCESS = "0";
   private static final String KEY_MSG = "msg";
   private static final String KEY_SIGN = "sign";
   private static final String KEY_DATA = "data";
   private static final String CODE_FAILURE = "-1";
   private static final String EQUALS = "=";
   private static final String ENCODED_TEXT_1 = StringDecoder.decode(new byte[]{});
   private static final int ERROR_DEFAULT = 20001;
   private static final String CODE_ONE = "1";
   private static final int ERROR_CODE_21008 = 21008;
   private static final String ENCODED_TEXT_2 = StringDecoder.decode(new byte[]{});
   private static final int ERROR_CODE_21009 = 21009;
   private static final String ENCODED_TEXT_3 = StringDecoder.decode(new byte[]{});
   private static final String ENCODED_TEXT_4 = StringDecoder.decode(new byte[]{});
   private static final String ENCODED_TEXT_5 = StringDecoder.decode(new byte[]{});
   private static final int ERROR_CODE_21010 = 21010;
   private static final String ENCODED_TEXT_6 = StringDecoder.decode(new byte[]{});
   private static final String STATUS_OK = "0";
   private static final String ENCODED_TEXT_7 = StringDecoder.decode(new byte[]{});
   private static final String ENCODED_TEXT_8 = StringDecoder.decode(new byte[]{});
   private static final String CODE_NETWORK_ERROR = "-2";
   private static final String PARAM_SEPARATOR = "&";
   /**
    * Lazily created shared instance; it is assigned only inside getInstance.
    */
   private static ApiRequester instance;
   private static final String ENCODED_TEXT_9 = StringDecoder.decode(new byte[]{});
   private static final String ENCODED_TEXT_10 = StringDecoder.decode(new byte[]{});
   private static final String ENCODED_TEXT_11 = StringDecoder.decode(new byte[]{});
   private static final int ERROR_CODE_21018 = 21018;
   private static final String ENCODED_TEXT_12 = StringDecoder.decode(new byte[]{});
   private static final String FORMAT_JSON = "json";
   private static final String ENCODED_TEXT_13 = StringDecoder.decode(new byte[]{});

   private ApiRequester() {
   }

   /**
    * The first null check skips locking once the instance exists; the second, inside the lock,
    * keeps two racing first callers from each creating one.
    */
   public static ApiRequester getInstance() {
      if (instance == null) {
         synchronized(ApiRequester.class) {
            if (instance == null) {
               instance = new ApiRequester();
            }
         }
      }
      return instance;
   }

   /**
    * A null callback means the reply is ignored. Otherwise the outcome is: inner code "1" gives
    * onSuccess; inner code "0" gives onFailure("0", decoded text); any other inner code gives
    * onFailure("-1", ""); and every other path gives onFailure("-2", decoded text).
    */
   public void checkStatus(@Nullable2 StatusCallback callback) {
      // The same value must decrypt the reply, because buildSecureParams encrypts the request data
      // with it and sends it RSA-encrypted.
      String aesKey = DeviceInfo2.getDeviceId();
      HttpClient2.post(StringDecoder.decode(new byte[]{}), this.buildSecureParams(aesKey), new HttpCallback() {
         public void onSuccess(String response, String extra) {
            if (callback != null) {
               if (!TextUtils.isEmpty(response)) {
                  try {
                     JSONObject object = new JSONObject(response);
                     String code = object.optString(StringDecoder.decode(new byte[]{}));
                     String data = object.optString(KEY_DATA);
                     // The data field is decrypted only when the outer code is exactly "0"; any
                     // other outer code falls through to the "-2" report below.
                     if (CODE_SUCCESS.equals(code)) {
                        String decrypted = AesCipher.decrypt(data, aesKey);
                        if (!TextUtils.isEmpty(decrypted)) {
                           String status = (new JSONObject(decrypted)).optString(KEY_CODE);
                           if (CODE_ONE.equals(status)) {
                              callback.onSuccess();
                              return;
                           }

                           if (STATUS_OK.equals(status)) {
                              callback.onFailure(STATUS_OK, StringDecoder.decode(new byte[]{}));
                              return;
                           }

                           // An inner code such as "2" lands here and reports "-1" with an empty
                           // message.
                           callback.onFailure(CODE_FAILURE, "");
                           return;
                        }
                     }
                  } catch (JSONException e) {
                     // A parse failure is only logged, so control continues to the "-2" report
                     // below.
                     e.printStackTrace();
                  }
               }

               // This is reached by an empty response, an outer code other than "0", an empty
               // decryption result, or a JSON parse failure.
               callback.onFailure(CODE_NETWORK_ERROR, StringDecoder.decode(new byte[]{}));
            }

         }

         public void onFailure() {
            if (callback != null) {
               callback.onFailure(CODE_NETWORK_ERROR, StringDecoder.decode(new byte[]{}));
            }

         }
      });
   }

   /**
    * If the response is empty or fails to parse, the callback is never invoked at all. Only a
    * transport failure reports "-2".
    */
   public void fetchResult(@Nullable2 ResultCallback callback) {
      HttpClient2.post(StringDecoder.decode(new byte[]{}), this.buildBaseParams(), new HttpCallback() {
         public void onSuccess(String response, String extra) {
            if (callback != null && !TextUtils.isEmpty(response)) {
               try {
                  JSONObject object = new JSONObject(response);
                  // optInt falls back to 20001 when the code key is missing or not numeric. For
                  // example, a reply holding only a msg of "ok" yields onResult("20001", "ok").
                  int code = object.optInt(StringDecoder.decode(new byte[]{}), ERROR_DEFAULT);
                  callback.onResult(String.valueOf(code), object.optString(KEY_MSG));
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }

         }

         public void onFailure() {
            if (callback != null) {
               callback.onResult(CODE_NETWORK_ERROR, StringDecoder.decode(new byte[]{}));
            }

         }
      });
   }

   /**
    * The digest covers the unescaped values joined as key=value pairs with '&': the encrypted
    * data, then extra, then a fresh nonce. The map then stores URL-encoded copies of the first
    * three, while extra is stored unescaped. If encryption throws, the exception is logged and the
    * encrypted value is set to null.
    */
   @NonNull2
   public Map<String, String> buildRequestParams(@NonNull2 String data, String extra) {
      String encrypted;
      try {
         encrypted = TripleDesUtil.encrypt(data);
      } catch (Exception e) {
         e.printStackTrace();
         encrypted = null;
      }

      String nonce = NonceUtil.generateNonce();
      String sign = TripleDesUtil.digestHex(StringDecoder.decode(new byte[]{}) + EQUALS + encrypted + PARAM_SEPARATOR
            + StringDecoder.decode(new byte[]{}) + EQUALS + extra + PARAM_SEPARATOR
            + StringDecoder.decode(new byte[]{}) + EQUALS + nonce);
      Map<String, String> params = new HashMap<>();
      params.put(StringDecoder.decode(new byte[]{}), URLEncoder.encode(encrypted));
      params.put(StringDecoder.decode(new byte[]{}), URLEncoder.encode(nonce));
      params.put(StringDecoder.decode(new byte[]{}), URLEncoder.encode(sign));
      params.put(StringDecoder.decode(new byte[]{}), extra);
      return params;
   }

   /**
    * A new nonce is drawn on every call, so two calls produce different signatures.
    */
   @NonNull2
   public Map<String, String> buildBaseParams() {
      String nonce = NonceUtil.generateNonce();
      String sign = TripleDesUtil.digestHex(StringDecoder.decode(new byte[]{}) + EQUALS + nonce);
      Map<String, String> params = new HashMap<>();
      params.put(StringDecoder.decode(new byte[]{}), URLEncoder.encode(nonce));
      params.put(StringDecoder.decode(new byte[]{}), URLEncoder.encode(sign));
      return params;
   }

   /**
    * Returns "" when encryption throws or yields an empty or null result, so the caller never
    * receives null.
    */
   @NonNull2
   private String aesEncrypt(@NonNull2 String plainText, @NonNull2 String key) {
      String result;
      try {
         result = AesCipher.encrypt(plainText, key);
      } catch (Exception e) {
         e.printStackTrace();
         result = "";
      }

      return TextUtils.isEmpty(result) ? "" : result;
   }

   /**
    * Encrypts with a public key loaded from a decoded constant. IOException and every other
    * exception both collapse to "", so the result is never null.
    */
   @NonNull2
   private String rsaEncryptKey(@NonNull2 String plainText) {
      String result;
      try {
         result = RsaCipher.encrypt(plainText,
               (RSAPublicKey)RsaCipher.loadPublicKey(StringDecoder.decode(new byte[]{})));
      } catch (IOException e) {
         e.printStackTrace();
         result = "";
      } catch (Exception e) {
         e.printStackTrace();
         result = "";
      }

      return TextUtils.isEmpty(result) ? "" : result;
   }

   /**
    * The encrypted key and the encrypted data must exist before the signature is computed, because
    * the HMAC covers presetValue followed by both values. If either encryption fails, an empty
    * string is signed and sent. For a timestamp of 12345, the AES plaintext is the decoded field
    * name, then "=", then "12345".
    */
   @NonNull2
   private Map<String, String> buildSecureParams(@NonNull2 String aesKey) {
      String presetValue = StringDecoder.decode(new byte[]{});
      long timestamp = System.currentTimeMillis();
      String encryptedKey = this.rsaEncryptKey(aesKey);
      String encryptedData = this.aesEncrypt(StringDecoder.decode(new byte[]{}) + EQUALS + timestamp, aesKey);
      String sign = SignatureUtils.hmacUpperCase(presetValue + "" + encryptedKey + encryptedData + "",
            StringDecoder.decode(new byte[]{}), "");
      Map<String, String> params = new HashMap<>();
      params.put(StringDecoder.decode(new byte[]{}), presetValue);
      params.put(StringDecoder.decode(new byte[]{}), String.valueOf(30100));
      params.put(StringDecoder.decode(new byte[]{}), FORMAT_JSON);
      params.put(StringDecoder.decode(new byte[]{}), "");
      params.put(KEY_SIGN, sign);
      params.put(StringDecoder.decode(new byte[]{}), encryptedKey);
      params.put(StringDecoder.decode(new byte[]{}), encryptedData);
      return params;
   }
}
