package app.core;

import com.netease.cartoonreader.transaction.data.TopicTagInfo;

import java.util.List;

/** A page of topics as the server answers it: the next page's cursor, the topics and, for a tag, its header. */
public class ServerResponse {
    public String next;
    public List<PostDetail> topics;
    public TopicTagInfo tagInfo;
}
