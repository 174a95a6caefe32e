/*
 * Plain data holder for one step of a process, with a node id, a name and a time. Its accessors
 * use process names that differ from the field names.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class ProcessBean {

	/**
	 * 节点编号
	 */
	private String shopOrderLogId;

	/**
	 * 流程名称
	 */
	private String operateName;

	/**
	 * 处理时间
	 */
	private Long processTime;

	/**
	 * Reads and writes shopOrderLogId; the setter below stores processNode into that same field.
	 */
	public String getProcessNode() {
		return shopOrderLogId;
	}

	public void setProcessNode(String processNode) {
		this.shopOrderLogId = processNode;
	}

	public String getProcessName() {
		return operateName;
	}

	public void setProcessName(String processName) {
		this.operateName = processName;
	}

	public Long getProcessTime() {
		return processTime;
	}

	public void setProcessTime(Long processTime) {
		this.processTime = processTime;
	}

}
