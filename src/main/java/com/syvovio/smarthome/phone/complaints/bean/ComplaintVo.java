/*
 * Holds one complaint as the phone client shows it: id, title, room, status code, time, read flag,
 * description, image strings, the steps it went through as RepairStatus entries, a RepairComment,
 * a ComplaintResult and the ProposerVo who filed it. It implements Serializable, so every
 * non-transient field type must be serializable too for the object to be written out. Two static
 * lookups turn the seven status codes into labels, one in the finished form and one as the bare
 * action word. getStatusName ties the instance's own status to the first lookup.
 */
package com.syvovio.smarthome.phone.complaints.bean;

import com.syvovio.smarthome.phone.repairs.bean.ProposerVo;
import com.syvovio.smarthome.phone.repairs.bean.RepairComment;
import com.syvovio.smarthome.phone.repairs.bean.RepairStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投诉信息
 */
public class ComplaintVo implements Serializable {
    private Long id;
    private String title;
    private String roomName;
    private Integer status; // 1已提交 2已受理 3已派工 4已处理 5已关闭 6已评价 7已撤销
    private String time;
    private Integer read; // 已读未读
    private String description; // 投诉描述
    /**
     * Images and processes start as empty lists rather than null, but their setters store whatever
     * is passed, including null.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private ArrayList<RepairStatus> processes = new ArrayList<RepairStatus>();
    private RepairComment comment;
    private ComplaintResult result;

    private ProposerVo proposer;

    public ComplaintVo() {
    }

    /**
     * Fills only the summary fields; description, comment, result and proposer stay null, and
     * images and processes stay empty.
     */
    public ComplaintVo(Long id, String title, String roomName, Integer status, String time, Integer read) {
        super();
        this.id = id;
        this.roomName = roomName;
        this.title = title;
        this.status = status;
        this.time = time;
        this.read = read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Unboxes status into the int overload, so status must be set first; a null status throws
     * NullPointerException.
     */
    public String getStatusName() {
        return getStatusName(status);
    }

    /**
     * Maps codes 1 to 7 to their finished-state labels, for example 3 gives 已派工. Any other code,
     * including 0, matches no case and returns an empty string.
     */
    public static String getStatusName(int statusCode) {
        String statusName = "";
        switch (statusCode) {
            case 1:
                statusName = "已提交";
                break;
            case 2:
                statusName = "已受理";
                break;
            case 3:
                statusName = "已派工";
                break;
            case 4:
                statusName = "已处理";
                break;
            case 5:
                statusName = "已关闭";
                break;
            case 6:
                statusName = "已评价";
                break;
            case 7:
                statusName = "已撤销";
                break;
        }
        return statusName;
    }

    /**
     * Uses the same seven codes as getStatusName but returns the bare action word, for example 2
     * gives 受理 rather than 已受理. Unknown codes also give an empty string.
     */
    public static String gettodoStatusName(int statusCode) {
        String statusName = "";
        switch (statusCode) {
            case 1:
                statusName = "提交";
                break;
            case 2:
                statusName = "受理";
                break;
            case 3:
                statusName = "派工";
                break;
            case 4:
                statusName = "处理";
                break;
            case 5:
                statusName = "关闭";
                break;
            case 6:
                statusName = "评价";
                break;
            case 7:
                statusName = "撤销";
                break;
        }
        return statusName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    /**
     * Returns the list held by this object, not a copy, so a caller that adds to it changes this
     * complaint.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<RepairStatus> getProcesses() {
        return processes;
    }

    public void setProcesses(ArrayList<RepairStatus> processes) {
        this.processes = processes;
    }

    public RepairComment getComment() {
        return comment;
    }

    public void setComment(RepairComment comment) {
        this.comment = comment;
    }

    public ComplaintResult getResult() {
        return result;
    }

    public void setResult(ComplaintResult result) {
        this.result = result;
    }

    public ProposerVo getProposer() {
        return proposer;
    }

    public void setProposer(ProposerVo proposer) {
        this.proposer = proposer;
    }

}
