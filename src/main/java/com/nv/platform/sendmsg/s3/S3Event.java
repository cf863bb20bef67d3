/*
 * Declares an empty public type with no fields, constructors or methods.
 */
package com.nv.platform.sendmsg.s3;

public class S3Event {
}
