/*
 * Related work entry; `obj` is untyped and can hold any object.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 相关作品接口用到的信息
 */

public class RelateInfo {
    public String id;
    public Object obj;
    public String title;
    public String cover;
    public String authorUrl;
    public int isnew;
    public String latest;
    public int indexPos;
}
