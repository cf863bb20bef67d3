/*
 * Carries one pending-message row between the send worker and its DAO: the message serialized to
 * XML, its channel and status as text, the attempt count, cluster, last-attempt time and
 * application specifier. The worker builds one with the no-argument constructor and setters,
 * passes it to saveMsg, then copies getId back onto the message.
 */
package com.nv.platform.sendmsg;

import java.util.Date;

public class PendingMsgPojo{
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null from every constructor; it is read back after saveMsg.
	 */
	private Integer id;
	private String content;
	/**
	 * Name of a CommunicationType constant, such as EMAIL.
	 */
	private String communicationType;
	private String errorCode;
	private Integer attemptsMade;
	/**
	 * Name of a SendMsgStatus constant, such as NEW.
	 */
	private String status;
	private Integer clusterId;
	/**
	 * The worker stamps the save time here.
	 */
	private Date lastAttemptOn;
	/**
	 * The worker sets this from its context string.
	 */
	private String applicationSpecifier;

	public PendingMsgPojo() {
	}
	
	/**
	 * Leaves all other fields null.
	 */
	public PendingMsgPojo(String communicationType, String status) {
		this.communicationType = communicationType;
		this.status = status;
	}

	/**
	 * Sets every field except id.
	 */
	public PendingMsgPojo(String content, String communicationType, String errorCode, Integer attemptsMade, String status, Integer clusterId, Date lastAttemptOn, String applicationSpecifier) {
		this.content = content;
		this.communicationType = communicationType;
		this.errorCode = errorCode;
		this.attemptsMade = attemptsMade;
		this.status = status;
		this.clusterId = clusterId;
		this.lastAttemptOn = lastAttemptOn;
		this.applicationSpecifier = applicationSpecifier;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommunicationType() {
		return communicationType;
	}

	public void setCommunicationType(String communicationType) {
		this.communicationType = communicationType;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Integer getAttemptsMade() {
		return attemptsMade;
	}

	public void setAttemptsMade(Integer attemptsMade) {
		this.attemptsMade = attemptsMade;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getClusterId() {
		return clusterId;
	}

	public void setClusterId(Integer clusterId) {
		this.clusterId = clusterId;
	}
	
	public Date getLastAttemptOn() {
		return lastAttemptOn;
	}

	public void setLastAttemptOn(Date lastAttemptOn) {
		this.lastAttemptOn = lastAttemptOn;
	}

	public String getApplicationSpecifier() {
		return applicationSpecifier;
	}

	public void setApplicationSpecifier(String applicationSpecifier) {
		this.applicationSpecifier = applicationSpecifier;
	}

	
	
	
}
