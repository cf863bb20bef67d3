/*
 * Logging contract: plain text at info level, or an error taken from an NVLogFormatter.
 */
package com.nv.platform.log.api;

public interface NVLogger {
	void info(String message);

	void error(NVLogFormatter formatter);
}
