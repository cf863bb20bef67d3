package com.nv.platform.base.health;

/**
 * One health report of a component: its status, a message, a code and a JSON detail.
 */
public class HealthMonitor {
	private HealthStatusType status;
	private String message;
	private String code;
	private String detail;

	public HealthMonitor(HealthStatusType status, String detail) {
		this(status, null, "", detail);
	}

	public HealthMonitor(HealthStatusType status, String message, String code, String detail) {
		this.status = status;
		this.message = message;
		this.code = code;
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	@Override
	public String toString() {
		return status + " " + message + " " + code + " " + detail;
	}
}
