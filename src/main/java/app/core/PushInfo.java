/*
 * Mutable holder for the fields of one push message, set and read through plain accessors. Two
 * getters derive values: getDisplayName falls back to the summary when no name is set, and
 * getWeightedPriority doubles the priority.
 */
package app.core;

import android.text.TextUtils;

public class PushInfo {
	private String name;
	private String label;
	private String tag;
	private String iconUrl;
	private String title;
	private String content;
	private String url;
	private String summary;
	private String link;
	/**
	 * Stays 5 unless setPriority is called, so an unset message has a weighted priority of 10.
	 */
	private int priority = 5; // default priority 5
	private boolean hidden;

	private String header;

	private String footer;

	private String subtitle;

	private String caption;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Name has no getter of its own, so this is the only way to read it. A null or empty name
	 * yields the summary, which may itself be null.
	 */
	public String getDisplayName() {
		if (TextUtils.isEmpty(name)) {
			return summary;
		}
		return name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * No bound is applied, so any value given to setPriority is doubled as is, for example 3 gives
	 * 6.
	 */
	public int getWeightedPriority() {
		return priority * 2;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
