/*
 * Holds static helpers for a string cipher and for JSON assets. encrypt applies AES in CBC mode
 * with PKCS5 padding through the "BC" provider and returns the ciphertext as Base64 text.
 * loadStatProfiles reads the asset StatProfile.json through readAssetText and uses Gson to turn it
 * into a map of AnalyticsEvent values keyed by string.
 */
package app.core;

import android.content.Context;

import app.shared.NonNullArg;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.Key;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ProfileLoader
{
	 /**
	  * Sixteen bytes, one AES block, used as the IV by every encrypt call.
	  */
	 private static final byte[] iv = new byte[] { '*', '@', '2', 's', 'T', '$', 'G', 'y', '#', '%', '^', '&', '!', '~', '$', '?' };

	 public static String encrypt(@NonNullArg String str)
	 {
	 	try
	 	{
			String keyStr = "YOUR_AES_KEY_HEX";
			// The key length in bytes after hex decoding must be 16, 24 or 32, or cipher.init
			// throws.
			Key key = new SecretKeySpec(HexUtil.hexToBytes(keyStr), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding","BC");
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			byte[] encryptedData = cipher.doFinal(str.getBytes("UTF-8"));
			return new String(Base64Codec.encode(encryptedData));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Every failure is rethrown unchecked, keeping only the message and not the cause.
			throw new RuntimeException(ex.getMessage());
		}
	 }
	 
	 private static String readAssetText(@NonNullArg Context context,@NonNullArg String json_file_name)
	 {
		 try(InputStreamReader is = new InputStreamReader(context.getResources().getAssets().open(json_file_name));
		 BufferedReader reader = new BufferedReader(is)){
		 StringBuilder sb = new StringBuilder();
		 String line = null;
		 while((line=reader.readLine())!=null)
		 {
		 	// readLine drops line terminators, so lines are joined with nothing between them.
		 	sb.append(line);
		 }
		 return sb.toString();
		 }catch(Exception e){
			 e.printStackTrace(); 
		 }
		 // Reached when opening or reading the asset fails; the error is printed, not thrown.
		 return null;
	 }
	 
	 public static Map<String,AnalyticsEvent> loadStatProfiles()
	 {
		 try{
		 String json_content=readAssetText(AppContext.getContext(),"StatProfile.json");
		 // The anonymous TypeToken subclass keeps the generic Map type for Gson. Parse errors are
		 // caught below and give null.
		 return new Gson().fromJson(json_content,new TypeToken<Map<String, AnalyticsEvent>>(){}.getType()); 
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 return null;
	 }
	 
}
