/*
 * Value holder for one work's listing fields, compared by value. equals and hashCode cover the
 * same fields: every field except vip. This keeps instances consistent as hash keys.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.Arrays;

public class AsswordInfo {
	public String id;
	public String name;
	public String author;
	public String cover;
	public int integrity;
	public int totalSection;
	public String latest;
	public long hit;
	public int[] labels;
    //  附加内容 是否VIP/限免
    public boolean vip;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AsswordInfo that = (AsswordInfo) o;

		// Each string compares null-aware: two nulls match, one null never matches.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		if (author != null ? !author.equals(that.author) : that.author != null) return false;
		if (cover != null ? !cover.equals(that.cover) : that.cover != null) return false;
		if (integrity != that.integrity || totalSection != that.totalSection || hit != that.hit) return false;
		if (latest != null ? !latest.equals(that.latest) : that.latest != null) return false;

		// Arrays.equals compares labels element by element; two null arrays count as equal.
		return Arrays.equals(labels, that.labels);
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (author != null ? author.hashCode() : 0);
		result = 31 * result + (cover != null ? cover.hashCode() : 0);
		result = 31 * result + integrity;
		result = 31 * result + totalSection;
		result = 31 * result + (latest != null ? latest.hashCode() : 0);
		// Folds the 64-bit hit into 32 bits by XOR of its halves. For example, hit = 2^32 + 1
		// gives 1 XOR 1 = 0.
		result = 31 * result + (int) (hit ^ (hit >>> 32));
		result = 31 * result + Arrays.hashCode(labels);

		return result;
	}
}
