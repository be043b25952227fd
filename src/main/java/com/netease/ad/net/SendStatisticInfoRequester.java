/*
 * Uploads a batch of ad events together with the device IMEI and reads the server's status.
 * createData builds an object holding the IMEI and a data array of events, encrypts it with
 * SecretJson.getPostData and targets util.getURL(2). parseResponse reads the JSON reply the same
 * way as SendSecApRequester but tags the result with sendKey. Both return null on failure.
 */
package com.netease.ad.net;

import app.core.ByteStringDecoder;

import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.document.AdCounter;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.SendStatisticInfoReponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendStatisticInfoRequester extends AbstractAdRequester{

	private String sendData = null;
	/**
	 * Handed to the response so the caller can tell which upload it answers.
	 */
	private String sendKey ;
	
	public SendStatisticInfoRequester(String sendKey,AdCounter.AdEvent [] e){
		this.adEvent = e;
		this.sendKey = sendKey;
	}
	/**
	 * Null or empty sends an empty data array.
	 */
	AdCounter.AdEvent [] adEvent = null;
	
	/**
	 * -2：读取响应失败
	 * 0：上传成功
	 */
	@Override 
	AdResponse parseResponse(InputStream is) {
		AdResponse result = new SendStatisticInfoReponse(sendKey);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int temp;
		try {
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
		

		// Null when the reply is not valid JSON or lacks the status or message field.
		return null;
	}
	
	
	
	@Override
	HttpRequestData createData() {
		JSONObject obj = new JSONObject();
		try {
			
			obj.put("imei", DeviceInfo.getIMEI());
			boolean b = util.B_NEWAD;
			JSONArray jsonArray = new JSONArray();
			if(adEvent != null && adEvent.length > 0){
				// Each event serialises itself through toJSONObject, keeping array order.
				for(int i = 0;i < adEvent.length ; i++){
					JSONObject temp = new JSONObject();
					AdCounter.AdEvent tempEvent = adEvent[i];
					temp = tempEvent.toJSONObject();
					jsonArray.put(temp);
				}
			}
			obj.put(SecretJson.TAG_DATA, jsonArray);
			
			AppLog.d(ByteStringDecoder.decode(new byte[]{}) + obj.toString());
			sendData = SecretJson.getPostData(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			return null;
		}
		
		// getPostData signals its failures with null.
		if (sendData == null) {
			return null;
		}
		
		HttpRequestData data = new HttpRequestData();
		try {
			data.setData(sendData.getBytes(ByteStringDecoder.decode(new byte[]{})));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		data.setUrl(util.getURL(2));
		
		return data;
	}
	
	

}
