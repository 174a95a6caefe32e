/*
 * Holds one repair request: id, title, room name, numeric status, time string, read flag, progress
 * steps, proposer, assigner, comment, description and image list. The adapters read the title,
 * time, room name, read flag and getStatusName to fill list rows. The class implements
 * Serializable. Two static helpers turn status codes 1 to 7 into display labels.
 */
package com.syvovio.smarthome.phone.repairs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RepairVo  implements Serializable {
    private Long id;
    private String title;
    private String roomName;
    private Integer status;
    private String time;
    private ArrayList<RepairStatus> processes;
    private ProposerVo proposer;//报修人
    private AssignerVo assigner;//维修人
    private RepairComment comment;//评论信息
    private String description;
    private ArrayList<String> images;
    /**
     * The progress adapter treats 1 as read and hides the unread dot; any other value counts as
     * unread.
     */
    private Integer read;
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
     * Unboxes status into the static helper, so a null status throws NullPointerException instead
     * of returning an empty label.
     */
    public String getStatusName() { return  getStatusName(status); }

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

    public AssignerVo getAssigner() {
        return assigner;
    }

    public void setAssigner(AssignerVo assigner) {
        this.assigner = assigner;
    }

    public RepairComment getComment() {
        return comment;
    }

    public void setComment(RepairComment comment) {
        this.comment = comment;
    }

    public ProposerVo getProposer() {
        return proposer;
    }

    public void setProposer(ProposerVo proposer) {
        this.proposer = proposer;
    }

    /**
     * Repair list
     */
    public RepairVo(Long id, String title, String roomName, Integer status, String time,Integer read) {
        // Only the six list-row fields are filled here; processes, proposer, assigner, comment,
        // description and images stay null.
        this.id=id;
        this.roomName=roomName;
        this.title=title;
        this.status=status;
        this.time=time;
        this.read=read;
    }
    /**
     * Repair list
     */
    public RepairVo() {
    }

    /*
    1    已提交
    2    已受理
    3    已派工
    4    已处理
    5    已关闭
    6    已评价
    7    已撤销
     */
    public static String getStatusName(int status) {
        // Starts empty, so any code outside 1 to 7, such as 0 or 8, returns an empty string.
        // Example: status 3 returns 已派工.
        String sName = "";
        switch (status) {
            case 1:
                sName = "已提交";
                break;
            case 2:
                sName = "已受理";
                break;
            case 3:
                sName = "已派工";
                break;
            case 4:
                sName = "已处理";
                break;
            case 5:
                sName = "已关闭";
                break;
            case 6:
                sName = "已评价";
                break;
            case 7:
                sName = "已撤销";
                break;
            default:
                break;
        }
        return sName;
    }

    /**
     * Maps the same codes to the action word without the 已 prefix, so 3 gives 派工. Code 4 reads 维修
     * here but 处理 in getStatusName, and unknown codes give an empty string.
     */
    public static String gettodoStatusName(int status) {
        String sName = "";
        switch (status) {
            case 1:
                sName = "提交";
                break;
            case 2:
                sName = "受理";
                break;
            case 3:
                sName = "派工";
                break;
            case 4:
                sName = "维修";
                break;
            case 5:
                sName = "关闭";
                break;
            case 6:
                sName = "评价";
                break;
            case 7:
                sName = "撤销";
                break;
            default:
                break;
        }
        return sName;
    }
}
