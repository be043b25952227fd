package com.netease.cartoonreader.transaction.data;

import java.io.Serializable;

/**
 * Java serialization writes these fields, so renaming or retyping one breaks reading instances
 * serialized earlier.
 */
public class PushContent implements Serializable {
    public String id;   // 消息id
    public int t;
    public int p;
    public int a;  // 是否需要服务端回执
    public long i;  //id
    public String topic; // topicId
    public String u; //详情接口
    public String alert;   // pop信息
    public String h;  //通知栏信息
    public String au; //作者
}
