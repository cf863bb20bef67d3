/*
 * Declares an empty class with no fields or methods.
 */
package com.nv.platform.sendmsg.email;

public class EmailEvent {
}
