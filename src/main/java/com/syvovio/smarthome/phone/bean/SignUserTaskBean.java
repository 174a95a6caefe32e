/*
 * Serializable holder for one task on the sign-in page, with plain getters and setters.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 签到页的一项任务：编号、名称、积分，isFinish 为 1 表示已完成。
 */
public class SignUserTaskBean implements java.io.Serializable {

    private int taskId;
    private String taskName;
    private int taskScore;
    /**
     * An int flag where 1 means finished. No helper here turns it into a boolean, unlike
     * UserMessage.isRead.
     */
    private int isFinish;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(int taskScore) {
        this.taskScore = taskScore;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }
}
