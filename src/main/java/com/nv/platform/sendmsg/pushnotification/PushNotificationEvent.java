/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.nv.platform.sendmsg.pushnotification;

public class PushNotificationEvent  {
}
