/*
 * Application specifiers; YNW is the only constant defined.
 */
package com.nv.platform.sendmsg;

public enum ApplicationSpecifier {
	YNW;
}
