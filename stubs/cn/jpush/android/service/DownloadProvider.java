/* Stand-in for the JPush SDK (cn.jpush.android), which cannot be had here. */
package cn.jpush.android.service;

/** One of the SDK's providers; like DataProvider it holds no data. */
public class DownloadProvider extends DataProvider {
}
