package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of comments and the total count of comments of the post.
 */
public class SnsTotleCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<CommentBean> list = new ArrayList<CommentBean>();
    private int totleCount;

    public ArrayList<CommentBean> getList() {
        return list;
    }

    public void setList(ArrayList<CommentBean> list) {
        this.list = list;
    }

    public int getTotleCount() {
        return totleCount;
    }

    public void setTotleCount(int totleCount) {
        this.totleCount = totleCount;
    }
}
