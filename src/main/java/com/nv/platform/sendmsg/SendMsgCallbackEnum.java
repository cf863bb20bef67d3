package com.nv.platform.sendmsg;

/**
 * The result callback an EmailTemplate names. The worker's callbacks map is keyed by the decimal
 * string of getId().
 */
public enum SendMsgCallbackEnum {
	MailCallback(1);

	private int id;

	private SendMsgCallbackEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
