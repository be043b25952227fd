/*
 * Describes an app to download: id, package, name, link, version strings, messages and image.
 */
package com.netease.cartoonreader.transaction.data;

public class ExchangeInfo {
    public String appId;
    public String packageName;
    public String name;
    public String downloadUrl;
    public String version;
    public String updateMsg;
    public String image;
    public String minVersion;
    public String downloadMsg;
}
