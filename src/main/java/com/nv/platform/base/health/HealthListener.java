package com.nv.platform.base.health;

import com.nv.platform.base.dao.PersistenceException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A component that reports its health: polled through check, and pushing failures through
 * reportHealth, which records them in the log under the component id.
 */
public abstract class HealthListener {
	private static final Logger log = LoggerFactory.getLogger(HealthListener.class);

	public abstract HealthMonitor check(Date lastPollTime);

	public abstract int getComponentId();

	public void reportHealth(HealthMonitor healthMonitor) throws PersistenceException {
		log.info("Health of component " + getComponentId() + " : " + healthMonitor);
	}
}
