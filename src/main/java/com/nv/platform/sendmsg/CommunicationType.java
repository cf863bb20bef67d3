/*
 * Message channels; a pending row stores the chosen constant's name.
 */
package com.nv.platform.sendmsg;

public enum CommunicationType {
	EMAIL, SMS, FAX
}
