/*
 * Two levels a HealthMonitor's status can take, NORMAL or CRITICAL.
 */
package com.nv.platform.base.health;

public enum HealthStatusType {
	NORMAL, CRITICAL
}
