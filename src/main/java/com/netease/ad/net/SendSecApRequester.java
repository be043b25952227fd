/*
 * Deprecated requester that only interprets a status reply: createData returns null, so it never
 * builds a request, and parseResponse turns the JSON body into a SendStatisticInfoReponse built
 * with a fixed key.
 */
package com.netease.ad.net;

import app.core.ByteStringDecoder;

import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.SendStatisticInfoReponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SendSecApRequester extends AbstractAdRequester {

	private String sendData = null;
	
	/**
	 * -2：读取响应失败
	 * 0：上传成功
	 */
	@Override 
	AdResponse parseResponse(InputStream is) {
		AdResponse result = new SendStatisticInfoReponse(ByteStringDecoder.decode(new byte[]{}));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int temp;
		try {
			// Reads the stream byte by byte to its end; a read error is reported as -2 with the
			// exception attached.
			while ((temp = is.read()) != -1) {
				baos.write(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.iResult = -2;
			result.setException(e);
			return result;
		}
		
		byte[] resposeBytes = baos.toByteArray();
		
		try {
			String s = new String(resposeBytes, ByteStringDecoder.decode(new byte[]{}));

			JSONObject obj = new JSONObject(s);
			int res = obj.getInt(ByteStringDecoder.decode(new byte[]{}));
			
			// Status 0 means success; any other status keeps the server's message as the
			// exception.
			if (res == 0) {
				result.iResult = 0;
				return result;
			} else {
				result.setException(new RuntimeException(obj.getString(ByteStringDecoder.decode(new byte[]{}))));
				return result;
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		// Reached when the body is not valid JSON or lacks a field, so callers get null rather
		// than a coded result.
		return null;
	}

	@Override
	HttpRequestData createData() {
		return null;
	}

}
