/*
 * JAXB bean that mirrors a mail message's content fields. Through its getter and setter pairs and
 * the implicit no-arg constructor, each property becomes a child element of emailPojo. It carries
 * no status, attempt count or error code; setColumns writes those to the table's own columns.
 */
package com.nv.platform.sendmsg.email;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The XML form of a MailMsgObj, stored as a pending row's content.
 */
@XmlRootElement(name = "emailPojo")
public class EmailPojo {
	private String subject;
	private String body;
	private String to;
	private String from;
	/**
	 * The boxed ids may be left out of the XML and come back as null.
	 */
	private Integer companyId;
	private Integer chainId;
	private Integer storeId;
	/**
	 * This is a primitive int, so an absent element unmarshals to 0.
	 */
	private int callbackId;
	/**
	 * A file path, as in the tests' attachment case.
	 */
	private String attachment;
	private int objId;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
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

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}
}
