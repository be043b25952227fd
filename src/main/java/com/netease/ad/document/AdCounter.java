/*
 * Counts ad events per ad and flight, sends each new count right away, and keeps counts whose send
 * failed so they can be stored and retried. AddEvent builds a one-count AdEvent and sendAdEvent
 * starts a request for it; on failure the listener merges the counts into the shared counter
 * table, keyed "ad_id_flight_id", and schedules a send message. init must run first: it creates
 * the handler whose message runs saveData, which moves counter into SharedPreferences as JSON
 * batches keyed by timestamp, then sendData, which reads the batches back and merges duplicates,
 * then checkSend to reschedule. OnAdRequestComplete removes a stored batch once the server
 * confirms its key.
 */
package com.netease.ad.document;

import app.core.ByteStringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.netease.ad.AdManager;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.net.SendStatisticInfoRequester;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.SendStatisticInfoReponse;
import com.netease.ad.tool.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCounter implements com.netease.ad.net.IAdResponseListener{
	/**
	 * Slot indexes into AdEvent.eventTime; BOUND_SIZE is the slot count, so valid indexes run 0 to
	 * 3.
	 */
	public static final int SHOW_INDEX=0;
	public static final int CLICK_INDEX=1;
	public static final int DOWNLOAD_INDEX=2;
	public static final int STARTP_INDEX=3;
	public static final int BOUND_SIZE=4;
	/**
	 * Created eagerly, but the handler exists only after init, so init must run before a failed
	 * send reaches checkSend.
	 */
	private static AdCounter instance=new AdCounter();


	public static AdCounter getInstance() {
		return instance;
	}
    
	/**
	 * Non-static inner class holding one count per slot for a single ad and flight pair.
	 */
	public class AdEvent
	{
		public String ad_id;
		public String flight_id;
		/**
		 * JSON key for each slot, in the same order as the slot indexes, used by both the
		 * JSONObject constructor and toJSONObject.
		 */
		public final String[] KEYWORD={"show",ByteStringDecoder.decode(new byte[]{}),ByteStringDecoder.decode(new byte[]{}),ByteStringDecoder.decode(new byte[]{})};
		public int[] eventTime=new int[BOUND_SIZE];
		/**
		 * Adds slot by slot, e.g. {1,0,0,0} plus {2,1,0,0} gives {3,1,0,0}; the argument is left
		 * unchanged.
		 */
		public void Add(AdEvent event){
			for(int i=0;i<BOUND_SIZE;++i)
				eventTime[i]+=event.eventTime[i];
		}
		/**
		 * An index outside 0..3 leaves every count at zero instead of throwing.
		 */
		public AdEvent(String ad_id,String flight_id,int index,int v)
		{
			this.ad_id=ad_id;
			this.flight_id=flight_id;
			if(index>=0&&index<BOUND_SIZE)
				eventTime[index]=v;
		}
		public AdEvent(String ad_id,String flight_id)
		{
			this.ad_id=ad_id;
			this.flight_id=flight_id;
		}
		/**
		 * optInt reads a missing slot key as 0, which matches toJSONObject leaving out zero
		 * counts.
		 */
		public AdEvent(JSONObject obj){
			ad_id=obj.optString("");
			flight_id=obj.optString(ByteStringDecoder.decode(new byte[]{}));
			for(int i=0;i<4;++i)
				eventTime[i]=obj.optInt(KEYWORD[i]);
		}
		/**
		 * Only positive counts are written; a JSONException is swallowed and the object built so
		 * far is returned.
		 */
		public JSONObject toJSONObject()
		{
			JSONObject o=new JSONObject();
			try {
				o.put("", ad_id);
				o.put(ByteStringDecoder.decode(new byte[]{99, 105, 108, 98, 109, 113, 90, 108, 97}), flight_id);
				for(int i=0;i<4;++i)
					if(eventTime[i]>0)
						o.put(KEYWORD[i], eventTime[i]);
			} catch (JSONException e) {
			}
			return o;
		}
	}
	
	
	public void init()
	{
		// The main looper is the fallback if the background thread cannot be started.
		Looper looper=Looper.getMainLooper();
		try{
			handlerThread=new HandlerThread(ByteStringDecoder.decode(new byte[]{}));
			handlerThread.start();
			looper=handlerThread.getLooper();
		}catch(Exception e)
		{
			handlerThread=null;
			AppLog.e(ByteStringDecoder.decode(new byte[]{}),e);
		}
		// Save runs before send so in-memory counts reach SharedPreferences before the stored
		// batches are read back; checkSend then queues the next run.
		handler=new Handler (looper)
		{
				@Override
				public void dispatchMessage(Message msg) {
					if(msg.what==MSG_SEND_DATA)
					{
						AppLog.i(ByteStringDecoder.decode(new byte[]{}));
						saveData();
						sendData();
						checkSend();
					}
				}			
		        
		};
		// First flush 500 ms after init; later runs come every STATIC_SEND_INTERVAL through
		// checkSend.
		handler.sendEmptyMessageDelayed(MSG_SEND_DATA, 1000/2);
	}
	/**
	 * Stops the periodic message, cancels any batch request and flushes counts once more;
	 * exceptions, such as a null handler when init never ran, are only logged.
	 */
	public void destroy()
	{
		try {
			handler.removeMessages(MSG_SEND_DATA);
			
			if(requester!=null)requester.cancel(true);
			requester=null;
			
			saveData();
			sendData();
			if(handlerThread!=null)handlerThread.quit();
		} catch(Exception e)
		{
			AppLog.e(ByteStringDecoder.decode(new byte[]{}),e);
		}
	}
	private void sendData()
	{
		// A non-null requester means a batch send is still in flight, so this run is skipped.
		if(requester!=null)return ;
		
		SharedPreferences pref=AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE);
		Map<String, ?> map=pref.getAll();
		// Kept so OnAdRequestComplete can check a confirmed key against the batches read in this
		// pass.
		sendingKeys=map.keySet();
		if(sendingKeys==null||sendingKeys.size()==0)
			return ;
		HashMap<String,AdEvent> hash=new HashMap<String,AdEvent>();	
		AdEvent event;
		for(String key:sendingKeys){
			Object obj=map.get(key);
			if(obj==null)continue;
			// hash is reused for each stored batch; events sharing a pair are merged into the
			// first instance, e.g. {1,0,0,0} and {1,1,0,0} become {2,1,0,0}.
			hash.clear();
			for(AdEvent e:parseFromJson(obj.toString())){
				event=hash.get(e.ad_id+"_"+e.flight_id);
				if(event==null)
					hash.put(e.ad_id+"_"+e.flight_id, e);
				else
					event.Add(e);
			}
			sendOneKeySet(key,hash);
		}
		
	}

	/**
	 * Copies the merged events into an array and empties hash for the next key; an empty map is
	 * skipped.
	 */
	private void sendOneKeySet(String key, HashMap<String, AdEvent> hash) {
		if(hash.size()==0)
			return ;
		AdEvent[] events=new AdEvent[hash.size()];
		hash.values().toArray(events);
		hash.clear();
	}
	/**
	 * index selects the slot and the count is always 1.
	 */
	public synchronized void AddEvent(String ad_id, String flight_id, int index) {
		AdEvent event=new AdEvent(ad_id,flight_id,index,1);
		sendAdEvent(event);
	}
	public synchronized void sendAdEvent(AdEvent event) {
		//send this single event right away
		AdEvent[] events=new AdEvent[1];
		events[0]=event;
		final String adID=event.ad_id;
		final String flightId=event.flight_id;
		// The request key uses the same "ad_id_flight_id" form as the counter table.
		SendStatisticInfoRequester requester=new SendStatisticInfoRequester(adID+"_"+flightId,events);
		IAdResponseListener listener=new IAdResponseListener() {	
			@Override
			public void OnAdRequestComplete(AdResponse res) {
				if(res==null||res.iResult!=0)
				{
					//send failed, keep the counts for a later save and send
					AppLog.w(adID+"_"+flightId+ByteStringDecoder.decode(new byte[]{}));		
					// Failed counts are merged into counter under the pair key; counter is a
					// Hashtable, so puts from the listener thread are synchronized.
					AdEvent saved=counter.get(adID+"_"+flightId);
					if(saved==null)
					{
						saved=new AdEvent(adID,flightId);
						counter.put(adID+"_"+flightId, saved);
					}
					saved.Add(event);
					checkSend();
				}else{
					if(res instanceof SendStatisticInfoReponse){
						((SendStatisticInfoReponse)res).getSendKey();
					}
				}
				
			}
		};
		requester.StartRequest(listener);
	}
	/**
	 * Schedules only when no send message is pending, so repeated failures never stack messages.
	 */
	private void checkSend() {
		if(!handler.hasMessages(MSG_SEND_DATA))
			handler.sendEmptyMessageDelayed(MSG_SEND_DATA, STATIC_SEND_INTERVAL);
	}
	
	private synchronized void saveData() {
		if(counter.size()==0)
			return ;
		Iterator<String> it=counter.keySet().iterator();

		while(it.hasNext()){
			JSONArray arr=new JSONArray();
			try {
				int iCount=0;
				// Writes at most MAX_SendCount entries per batch, e.g. 65 counters become batches
				// of 30, 30 and 5, each stored under its own timestamp key.
				while( it.hasNext() && ++iCount <= MAX_SendCount){
					String key=it.next();
					arr.put(counter.get(key).toJSONObject());
				}
			} catch(Exception e){
				e.printStackTrace();
			}		
			
			if(arr.length()==0)
				continue ;
			String str=arr.toString();		
	
			SharedPreferences pref=AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE);		
			SharedPreferences.Editor editor=pref.edit();
			editor.putString(System.currentTimeMillis()+"", str);
			editor.commit();
		}
		// Cleared after writing, so a count lives either in memory or in SharedPreferences.
		counter.clear();
	}
	
	/**
	 * If the text is not a JSON array the list is empty; if an element fails, the events parsed
	 * before it are kept.
	 */
	private List<AdEvent> parseFromJson(String j)
	{
		List<AdEvent> list=new ArrayList<AdEvent>();
		try {
			JSONArray arr=new JSONArray(j);
			for(int i=0;i<arr.length();++i)
			{
				JSONObject obj=arr.getJSONObject(i);
				list.add(new AdEvent(obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	private final String PREFERENCES =ByteStringDecoder.decode(new byte[]{});
	Hashtable<String,AdEvent> counter=new Hashtable<String, AdEvent>();
	private HandlerThread handlerThread=null;
	private Handler handler=null;
	/**
	 * 1000*60*5 ms is five minutes.
	 */
	public static int STATIC_SEND_INTERVAL=1000*60*5;
	private final static  int MSG_SEND_DATA=0;
	private static final int MAX_SendCount = 30;//每次统计最多的数量
	SendStatisticInfoRequester requester=null;
	Set<String> sendingKeys=null;

	/**
	 * On success, the confirmed key is removed from SharedPreferences only if it was read in the
	 * current sendData pass; otherwise it is logged. requester is cleared in every case so the
	 * next sendData can run.
	 */
	@Override
	public void OnAdRequestComplete(AdResponse res) {
		if(res!=null&&res.iResult==0){
			if(res instanceof SendStatisticInfoReponse){
				String key=((SendStatisticInfoReponse)res).getSendKey();
				
				if(sendingKeys.contains(key))
				{
					SharedPreferences pref=AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=pref.edit();
					editor.remove(key);
					editor.commit();
				}else{
					AppLog.w(ByteStringDecoder.decode(new byte[]{})+key);
				}
			}
		}
		requester=null;
	}
}
