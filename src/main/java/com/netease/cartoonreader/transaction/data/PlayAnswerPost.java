package com.netease.cartoonreader.transaction.data;

public class PlayAnswerPost {

    //提交答案默认为3代表答错了， 1 代表选中第一个答案 2代表选中第二个答案
    public String qid; //题目id  限长度32字节
    /**
     * Held in a signed int, so unsigned values above 2147483647 read back as negative.
     */
    public int answer; //答案 32bit 无符号

}
