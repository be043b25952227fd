/*
 * Groups remark lists and notes under one title and index, each stored in a SparseArray by int
 * key. The constructor puts the first list, and any non-empty note, under key 0. setRemarks and
 * setNote add or replace entries under other keys, and addRemark appends to one existing list.
 */
package com.netease.cartoonreader.transaction.local;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.cartoonreader.transaction.data.RemarksInfo;

import java.util.List;

public class RemarkGroup {
    private String title;
    private int index;
    private SparseArray<List<RemarksInfo>> remarkLists = new SparseArray<List<RemarksInfo>>();
    private SparseArray<String> notes = new SparseArray<String>();

    public RemarkGroup(String title, int idx, String note, List<RemarksInfo> remarkList) {
        this.title = title;
        this.index = idx;
        remarkLists.put(0, remarkList);
        if (!TextUtils.isEmpty(note)) {
            setNote(0, note);
        }
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setNote(int index, String note) {
        notes.put(index, note);
    }

    public String getNote(int index) {
        return notes.get(index);
    }

    public void setRemarks(int index, List<RemarksInfo> list) {
        remarkLists.put(index, list);
    }

    public List<RemarksInfo> getRemarks(int index) {
        return remarkLists.get(index);
    }

    /**
     * size()-1 is used as a key, so this reaches the newest list only while keys run from 0 to n-1
     * without gaps; that list must accept add.
     */
    public void addRemark(RemarksInfo info) {
        if (remarkLists.size() > 0) {
            remarkLists.get(remarkLists.size() - 1).add(info);
        }
    }
}
