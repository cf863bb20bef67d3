/*
 * Names for the mail, fax and SMS worker threads.
 */
package com.nv.platform.sendmsg;

public enum SendMsgThreadName {
	MailThread, FaxThread, SMSThread;
}
