/*
 * Response for the topic tab: tag info, hot tags, links, the topic list, recommended slots and a
 * next-page value.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

/**
 * 话题 2.0 返回包
 */

@SuppressWarnings("unused")
public class TopicTabData {
    public String next;
    public TopicTagInfo tagInfo;
    public List<TopicTabHotTag> hotTags;
    public List<TopicTabLink> links;
    public List<TopicTabInfo> topics;
    public TopicTabRecDatas recDatas;
}
