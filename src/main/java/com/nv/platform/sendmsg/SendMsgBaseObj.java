/*
 * Abstract holder for one outgoing message's addressing, scope ids, callback id and delivery
 * state, with validate and convertToXml left to subclasses. The fields are plain bean properties
 * with no checks of their own, so any constraint on them lives in a subclass's validate.
 * lastAttemptOn has a setter but no getter here, so through this class it can only be written.
 */
package com.nv.platform.sendmsg;

import java.util.Date;

/**
 * A message held by a worker's queue and stored as a pending row: validate checks it at
 * construction and convertToXml gives the row's content.
 */
public abstract class SendMsgBaseObj {
	/**
	 * Matches the id column of pending_message_tbl: the tests pass it to getPendingMsgTblById. It
	 * is boxed, so it stays null until set.
	 */
	private Integer id;
	private String to;
	private String from;
	private String body;
	private Integer companyId;
	private Integer chainId;
	private Integer storeId;
	/**
	 * Selects the result notifier by its decimal string; for example, MailCallback's 1 looks up
	 * the key "1" in the worker's callbacks map.
	 */
	private int callbackId;
	private int objId;
	/**
	 * In the tests, a message to an unparsable address reaches FAILED with 5 here.
	 */
	private int attemptsMade;
	private Integer clusterId;
	private CommunicationType communicationType;
	private SendMsgErrorCode errorCode;
	private SendMsgStatus status;
	private Date lastAttemptOn;

	public abstract void validate();

	public abstract String convertToXml();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public Integer getChainId() {
		return chainId;
	}

	public void setChainId(Integer chainId) {
		this.chainId = chainId;
	}

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public int getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(int callbackId) {
		this.callbackId = callbackId;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public int getAttemptsMade() {
		return attemptsMade;
	}

	public void setAttemptsMade(int attemptsMade) {
		this.attemptsMade = attemptsMade;
	}

	public Integer getClusterId() {
		return clusterId;
	}

	public void setClusterId(Integer clusterId) {
		this.clusterId = clusterId;
	}

	public CommunicationType getCommunicationType() {
		return communicationType;
	}

	public void setCommunicationType(CommunicationType communicationType) {
		this.communicationType = communicationType;
	}

	public SendMsgErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(SendMsgErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public SendMsgStatus getStatus() {
		return status;
	}

	public void setStatus(SendMsgStatus status) {
		this.status = status;
	}

	public void setLastAttemptOn(Date lastAttemptOn) {
		this.lastAttemptOn = lastAttemptOn;
	}
}
