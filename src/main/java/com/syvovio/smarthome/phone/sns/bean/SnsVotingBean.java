package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * A refreshed vote count, with the list position that asked for it.
 */
public class SnsVotingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long gid;
    private int voteCount;
    private int position;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
