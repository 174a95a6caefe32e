package com.syvovio.smarthome.phone.sns.bean;

/**
 * A refreshed vote, with the list position that asked for it.
 */
public class SnsVotingBean extends SnsVotingVo {

    private static final long serialVersionUID = 1L;

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
