/*
 * One page of topic replies as PostAuthor entries, plus the value used to request the next page.
 */
package app.core;

/**
 * 话题-回复列表
 */

@SuppressWarnings("unused")
public class TopicJoinPage {
    public String next;
    public PostAuthor[] joins;
}
