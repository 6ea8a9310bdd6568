package com.cyvira.common.config;

/*
 * Implementer's of this interface will be notified when a configuration (both in memory or in file)
 * changes. The onus on the implementer to re fetch the configuration and apply.
 */
public interface IConfigChangeListener {

	/**
	 * Carries no data; the listener must fetch the new config itself.
	 */
	void configModified();
}
