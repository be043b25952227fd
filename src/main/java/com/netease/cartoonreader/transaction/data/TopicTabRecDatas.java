/*
 * Recommended slot entries in two lists: randomPosition and sixPosition.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class TopicTabRecDatas {
    public List<TopicTabRecInfo> randomPosition;
    public List<TopicTabRecInfo> sixPosition;
}
