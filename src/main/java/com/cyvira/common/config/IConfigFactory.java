package com.cyvira.common.config;

import java.util.Properties;

/*
 * Client of the ConfigManager will implement this and 
 * pass the instance while creating the ConfigManager.
 */
public interface IConfigFactory< C extends IConfig > {
	/**
	 * Receives its own copy of the properties on each call.
	 */
	C createConfig(Properties properties);
}
