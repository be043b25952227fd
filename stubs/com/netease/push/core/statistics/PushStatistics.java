/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.statistics;

/** The same statistics under the name HzPushClient uses. */
public class PushStatistics extends com.netease.push.core.stats.PushStatistics {
}
