/*
 * Holds remark groups and remark counts in memory, keyed by pid, along with an auto-sync toggle
 * persisted in preferences and a plain flag. Both maps keep insertion order. When addRemarkGroup
 * or putRemarkCounts leaves a map holding four keys, its two earliest-inserted keys are removed.
 * incrementRemarkCount and addRemarkInfo can add a pid without running that eviction. Lookups scan
 * a pid's list in order and return the first entry whose title or RemarkCount.pid matches.
 */
package com.netease.cartoonreader.data;

import com.netease.cartoonreader.prefs.AppPrefs;
import com.netease.cartoonreader.transaction.data.RemarkCount;
import com.netease.cartoonreader.transaction.data.RemarksInfo;
import com.netease.cartoonreader.transaction.local.RemarkGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RemarkCache {
	
	private static RemarkCache instance = null;
	
	private RemarkCache() { 
		remarkGroups = new LinkedHashMap<String, List<RemarkGroup>>();
		remarkCounts = new LinkedHashMap<String, List<RemarkCount>>();
		// The toggle starts from the stored preference, and setAutoSync writes each change back to
		// it.
		autoSync = AppPrefs.isRemarksToggle();
	}
	
	public static RemarkCache getInstance() {
		if(instance == null) {
			instance = new RemarkCache();
		}
		return instance;
	}
	
	public void setAutoSync(boolean sync) {
		autoSync = sync;
		AppPrefs.setRemarksToggle(autoSync);
	}
	
	public boolean getAutoSync() {
		return autoSync;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public boolean getFlag() {
		return flag;
	}
	
	public synchronized void addRemarkGroup(String pid, RemarkGroup remarks) {
		List<RemarkGroup> list = remarkGroups.get(pid);
		if(list == null) {
			list = new ArrayList<RemarkGroup>();
			list.add(remarks);
			remarkGroups.put(pid, list);
		} else {
			list.add(remarks);
		}
		// With keys A, B and C already present, adding D makes four keys, and the loop then
		// removes A and B, leaving C and D.
		if(remarkGroups.size() == 4) {
			// The array is Object[] because the keys are only passed to remove, which accepts
			// Object.
			Object[] keys = new Object[2];
			int index = 0;
            for (Map.Entry<String, List<RemarkGroup>> entry : remarkGroups.entrySet()) {  
            	keys[index++] = entry.getKey();
            	if(index == 2) {
            		break;
            	}
            }
            remarkGroups.remove(keys[0]);
            remarkGroups.remove(keys[1]);
		}
	}
	
	public RemarkGroup findRemarkGroup(String pid, String title) {
		List<RemarkGroup> pidRemarks = remarkGroups.get(pid);
		if(pidRemarks != null) {
			Iterator<RemarkGroup> it = pidRemarks.iterator();
			while(it.hasNext()) {
				RemarkGroup remarkGroup = it.next();
				// If two groups share a title, the one added first is returned.
				if(remarkGroup.getTitle().equals(title)) {
					return remarkGroup;
				}
			}
		}
		return null;
	}
	
	public synchronized void putRemarkCounts(String pid, List<RemarkCount> counts) {
		// Putting a pid that is already present replaces its list but keeps its place in insertion
		// order, so it can still be evicted as one of the oldest.
		remarkCounts.put(pid, counts);
		if(remarkCounts.size() == 4) {
			Object[] keys = new Object[2];
			int index = 0;
            for (Map.Entry<String, List<RemarkCount>> entry : remarkCounts.entrySet()) {  
            	keys[index++] = entry.getKey();
            	if(index == 2) {
            		break;
            	}
            }
            remarkCounts.remove(keys[0]);
            remarkCounts.remove(keys[1]);
		}
	}
	
	public int getRemarkCount(String pid, String key) {
		List<RemarkCount> counts = remarkCounts.get(pid);
		if(counts != null) {
			Iterator<RemarkCount> it = counts.iterator();
			while(it.hasNext()) {
				RemarkCount count = it.next();
				// The key is matched against each RemarkCount's own pid field, not the map key.
				if(count.pid.equals(key)) {
					return count.count;
				}
			}
		}
		// Returns 0 both for an unknown pid and for a known pid without the key.
		return 0;
	}
	
	/**
	 * Increments and returns the matching count, or appends a new count of 1 for the key, creating
	 * the pid's list first when it is missing.
	 */
	public int incrementRemarkCount(String pid, String key) {
		List<RemarkCount> counts = remarkCounts.get(pid);
		if(counts != null) {
			Iterator<RemarkCount> it = counts.iterator();
			while(it.hasNext()) {
				RemarkCount count = it.next();
				if(count.pid.equals(key)) {
					count.count++;
					return count.count;
				}
			}
		} else {
			counts = new ArrayList<RemarkCount>();
			remarkCounts.put(pid, counts);
		}
		
		RemarkCount count = new RemarkCount();
		count.pid = key;
		count.count = 1;
		counts.add(count);
		return 1;
	}
	
	/**
	 * Appends the remark to the group whose title matches. Otherwise it adds a new RemarkGroup
	 * built from the title, 1, null and a one-item list, creating the pid entry if needed.
	 */
	public void addRemarkInfo(String pid, String pTitle, RemarksInfo remark) {
		List<RemarkGroup> pids = remarkGroups.get(pid);
		if(pids != null) {
			
			Iterator<RemarkGroup> it = pids.iterator();
			while(it.hasNext()) {
				RemarkGroup remarkGroup = it.next();
				if(remarkGroup.getTitle().equals(pTitle)) {
					remarkGroup.addRemark(remark);
					return;
				}
			}
			List<RemarksInfo> ls = new ArrayList<RemarksInfo>();
			ls.add(remark);
			pids.add(new RemarkGroup(pTitle, 1, null, ls));
		} else {
			pids = new ArrayList<RemarkGroup>();
			List<RemarksInfo> ls = new ArrayList<RemarksInfo>();
			ls.add(remark);
			pids.add(new RemarkGroup(pTitle, 1, null, ls));
			remarkGroups.put(pid, pids);
		}
		
	}
	
	public void clear() {
		remarkGroups.clear();
		remarkCounts.clear();
	}
	
	private LinkedHashMap<String, List<RemarkGroup>> remarkGroups;
	private LinkedHashMap<String, List<RemarkCount>> remarkCounts;
	private boolean autoSync;
	private boolean flag;
}
