package com.netease.http.cache;

/**
 * 缓存记录存储的接口
 */
public interface CacheStore {
	
	/**
	 * 保存缓存记录
	 * @param e	待保存的缓存记录
	 */
	void save(CacheEntry e);
	
	/**
	 * 加载缓存
	 * @param url 缓存的URL
	 * @return 缓存的明细信息
	 */
	CacheEntry load(String url);

	/**
	 * 清空缓存
	 */
	void clear2();

	/**
	 * 洗掉缓存
	 * @param url 需要删除的缓存的URL
	 */
	void remove2(String url);

}
