/*
 * Push message payload type whose validate does nothing and whose convertToXml returns null.
 */
package com.nv.platform.sendmsg.pushnotification;

import com.nv.platform.sendmsg.SendMsgBaseObj;

public class PushMsgObj extends SendMsgBaseObj {

	@Override
	public void validate() {
		// no implementation

	}

	@Override
	public String convertToXml() {
		// no implementation
		return null;
	}

}
