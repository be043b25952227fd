/*
 * Builds and runs four kinds of network request, chosen by a request-type code that the static
 * factories fix at construction. execute switches on that code to build an HttpRequest2 and pass
 * it to sendRequest. handleResponse later switches on the same code to parse the JsonElement reply
 * with gson, caches some results in ComicDataManager under the account id, and reports through
 * notifySuccess. Account requests use the first constructor and leave pageCache null; page
 * requests use the second and leave account null, so each handler reads only the fields its own
 * factory set.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.valtazo.util.CheckScoreEvent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest4 extends BaseRequest
{
	private static final String STATIC_TEXT = StringDecoder.decode(new byte[]{});
	private static final String SHARED_TEXT = StringDecoder.decode(new byte[]{});
	private static final String RESERVED_TEXT = StringDecoder.decode(new byte[]{});
	
	/**
	 * Set only by the account constructor, and null for page requests.
	 */
	private ComicChapter account;
		
	public static ApiRequest4 ofUserInfo(ComicChapter account)
	{
		return new ApiRequest4(REQUEST_USER_INFO, account, null);
	}
	
	/**
	 * Loads the page after pageIndex from the URL that photoList stores for pageIndex. The
	 * listener receives pageIndex + 1 on success, or pageIndex itself when no URL is stored.
	 */
	public static ApiRequest4 ofPage(ChapterData photoList, int pageIndex)
	{
		return new ApiRequest4(REQUEST_PAGE_DATA, photoList, pageIndex);
	}
	
	public static ApiRequest4 ofPhotoUpdate(ComicChapter account, Page photo)
	{
		return new ApiRequest4(REQUEST_PHOTO_UPDATE, account, photo);
	}
	
	public static ApiRequest4 ofUserStatus(ComicChapter account)
	{
		return new ApiRequest4(REQUEST_USER_LIST, account, null);
	}
	
	/**
	 * Each code drives both execute and handleResponse, so a new kind of request needs a case in
	 * both switches.
	 */
	private static final int REQUEST_USER_INFO = 275;
	private static final int REQUEST_PHOTO_UPDATE = 276;
	private static final int REQUEST_USER_LIST = 286;
	private static final int REQUEST_PAGE_DATA = 287;
	
	protected ApiRequest4(int requestType, ComicChapter account, Page photo)
	{
		super(requestType);
		this.account = account;
		this.photo = photo;
	}
	
	protected ApiRequest4(int requestType, ChapterData page, int pageIndex)
	{
		super(requestType);
		this.pageCache = page;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void execute()
	{
		switch(getRequestType())
		{
			case REQUEST_USER_INFO:
				submitUserInfo();
				break;
			case REQUEST_PHOTO_UPDATE:
				submitPhotoInfo();
				break;
			case REQUEST_USER_LIST:
				submitUserId();
				break;
			case REQUEST_PAGE_DATA:
				loadCachedPage();
				break;
		}
	}
	
	@Override
	protected void handleResponse(int returnCode, @Nullable Object data)
	{
		// A null or non-JSON reply reaches no handler, and notifySuccess is not called.
		if (data != null && data instanceof JsonElement)
		{
			switch(getRequestType())
			{
				case REQUEST_USER_INFO:
					handlePageResult((JsonElement) data);
					break;
				case REQUEST_PHOTO_UPDATE:
					handleCoinReward((JsonElement) data);
					break;
				case REQUEST_USER_LIST:
					handleUserList((JsonElement) data);
					break;
				case REQUEST_PAGE_DATA:
					handleNextPage((JsonElement) data);
					break;
			}
		}
	}
	
	/**
	 * Sends the comic id, account id and image id as parameters; handlePageResult turns the reply
	 * into the first ChapterData.
	 */
	private void submitUserInfo()
	{
		HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
		request.addParam(StringDecoder.decode(new byte[]{}), account.getComicId());
		request.addParam(StringDecoder.decode(new byte[]{}), account.getId());
		request.addParam(StringDecoder.decode(new byte[]{}), account.getImageId());
		request.finish();
		
		sendRequest(request);
	}
	
	private void loadCachedPage()
	{
		String url = pageCache.getPageUrl(pageIndex);
		// TextUtils.isEmpty is true for both null and "", so a missing URL ends the request
		// without touching the network.
		if (TextUtils.isEmpty(url))
		{
			submitPage();
			return;
		}
		sendRequest(new HttpRequest2(url));
	}
	
	/** No address follows the page: the notes end here, and the asker stays on its page. */
	private void submitPage()
	{
		notifySuccess(0, pageIndex);
	}
	
	/**
	 * Sends the same three id parameters as submitUserInfo, plus a JSON body that gson builds from
	 * the photo's fields.
	 */
	private void submitPhotoInfo()
	{
		HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
		request.addParam(StringDecoder.decode(new byte[]{}), account.getComicId());
		request.addParam(StringDecoder.decode(new byte[]{}), account.getId());
		request.addParam(StringDecoder.decode(new byte[]{}), account.getImageId());
		Map<String, Object> map = new HashMap<>();
		map.put(StringDecoder.decode(new byte[]{}), photo.remark);
		map.put(StringDecoder.decode(new byte[]{}), photo.width);
		map.put(StringDecoder.decode(new byte[]{}), photo.height);
		map.put("", photo.x);
		map.put("", photo.y);
		map.put(StringDecoder.decode(new byte[]{}), photo.orientation);
		String json = gson.toJson(map);
		// If JsonBody cannot encode the text, the stack trace is printed and the request is still
		// finished and sent without that body.
		try {
			request.addBody(new JsonBody(json));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.finish();

		sendRequest(request);
	}
	
	private void submitUserId()
	{
		HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
		request.addParam(StringDecoder.decode(new byte[]{}), account.getComicId());
		request.addParam(StringDecoder.decode(new byte[]{}), account.getId());
		request.finish();
				
		sendRequest(request);
	}
	
	private ChapterData pageCache;
	private int pageIndex;
	private Page photo;
	
	/**
	 * Reads the integer field, the "next" URL and the "list" array of Page objects, and wraps them
	 * with the account's image id in a new ChapterData. That object is cached under the account id
	 * and passed to the listener.
	 */
	private void handlePageResult(@NonNull JsonElement data)
	{
		int next = getInt(data, StringDecoder.decode(new byte[]{}));
		String nextPage = getString(data, "next");

		JsonArray photoArray = getJsonArray(data, "list");
		List<Page> photoList = gson.fromJson(photoArray, new TypeToken<List<Page>>(){}.getType());
		
		ChapterData page = new ChapterData(account.getImageId(), next, nextPage, photoList);
				
		ComicDataManager.getInstance().put(account.getId(), page);
		
		notifySuccess(0, page);
	}
	
	private void handleNextPage(@NonNull JsonElement data)
	{
		getInt(data, StringDecoder.decode(new byte[]{}));
		String nextPage = getString(data, "next");

		JsonArray photoArray = getJsonArray(data, "list");
		List<Page> photoList = gson.fromJson(photoArray, new TypeToken<List<Page>>(){}.getType());
		
		// The fetched page is stored one slot after pageIndex, together with its own next URL, so
		// a later ofPage with the higher index follows on from it. For example, pageIndex 2 stores
		// the list at 3 and the listener gets 3.
		pageCache.setNext(pageIndex + 1, nextPage);
		pageCache.setList(pageIndex + 1, photoList);
		
		notifySuccess(0, pageIndex + 1);
	}
	
	private void handleUserList(JsonElement data)
	{
		// The whole reply is read as a JSON array of UserEntry, unlike the page handlers, which
		// pick fields out of an object.
		List<UserEntry> list = gson.fromJson(data, new TypeToken<List<UserEntry>>(){}.getType());
		
		ComicDataManager.getInstance().put(account.getId(), list);
		notifySuccess(0, list);
	}
	
	private void handleCoinReward(@NonNull JsonElement data)
	{
		int scoreBonus = getInt(data, "coin");
		// A coin value of 0 posts nothing; any other value, negative included, posts a
		// CheckScoreEvent.
		if (scoreBonus != 0)
		{
			EventBus.getInstance().post(new CheckScoreEvent(scoreBonus));
		}
	}
}
