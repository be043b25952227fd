/* Stand-in for Huawei Mobile Services (com.huawei.hms), which cannot be had here. */
package com.huawei.hms.api;

/** The client of an HMS connection; HMS is not on this device, so none is ever connected. */
public class HuaweiApiClient {
}
