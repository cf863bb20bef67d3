package com.nv.platform.log.api;

/**
 * A log message with the throwable it reports.
 */
public class NVLogFormatter {
	private final String message;
	private final Throwable throwable;

	public NVLogFormatter(String message, Throwable throwable) {
		this.message = message;
		this.throwable = throwable;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
