/*
 * Holds optional extra ad details as plain strings: form and sponsor ids, sponsor name, and one
 * tracking parameter split into key and value. Every field stays null until its setter is called,
 * and nothing is validated.
 */
package com.netease.ad.document;

public class ExtraData {

	private String adformId;
	private String sponsorAdId;
	/**赞助商名称*/
	private String sponsorName;
	/**跟踪参数名*/
	private String trackParamKey;
	/**跟踪参数值*/
	private String trackParamValue;
	
	public String getAdformId() {
		return adformId;
	}

	public void setAdformId(String adformId) {
		this.adformId = adformId;
	}

	public String getSponsorAdId() {
		return sponsorAdId;
	}

	public void setSponsorAdId(String sponsorAdId) {
		this.sponsorAdId = sponsorAdId;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getTrackParamKey() {
		return trackParamKey;
	}

	/**
	 * Key and value are set separately, and nothing here checks that both are present.
	 */
	public void setTrackParamKey(String trackParamKey) {
		this.trackParamKey = trackParamKey;
	}

	public String getTrackParamValue() {
		return trackParamValue;
	}

	public void setTrackParamValue(String trackParamValue) {
		this.trackParamValue = trackParamValue;
	}

}
