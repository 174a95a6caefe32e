package com.syvovio.smarthome.phone.sns.bean;

/**
 * The voting detail the server returns: one vote of an activity, with its count.
 */
public class SnsVotingVo extends SnsActVoteVo {

    private static final long serialVersionUID = 1L;
}
