/*
 * Wraps the slf4j Logger of the given class in an anonymous NVLogger. info goes straight through,
 * and error passes the formatter's message and throwable together.
 */
package com.nv.platform.log.impl;

import com.nv.platform.log.api.NVLogFormatter;
import com.nv.platform.log.api.NVLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out NVLoggers that write through slf4j.
 */
public class NVLoggerAPIFactory {

	public static NVLogger getLogger(Class<?> clazz) {
		final Logger log = LoggerFactory.getLogger(clazz);
		return new NVLogger() {
			public void info(String message) {
				log.info(message);
			}

			public void error(NVLogFormatter formatter) {
				log.error(formatter.getMessage(), formatter.getThrowable());
			}
		};
	}
}
