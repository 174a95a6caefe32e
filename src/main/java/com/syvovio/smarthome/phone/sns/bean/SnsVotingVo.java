package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * The voting detail the server returns: the vote and its count.
 */
public class SnsVotingVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long gid;
    private int voteCount;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }
}
