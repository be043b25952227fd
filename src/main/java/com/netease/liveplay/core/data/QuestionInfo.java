package com.netease.liveplay.core.data;

import java.util.ArrayList;
import java.util.List;

/** A live quiz question: id keys the local answer state, qid is what the server takes. */
public class QuestionInfo {
    public int id;
    public String qid;
    public String text;
    public String imageUrl;
    public List<QuestionOption> options = new ArrayList<>();
}
