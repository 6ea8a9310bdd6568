package com.cyvira.logging.vxul.core;

/**
 * Constants describing the logging message types.
 */
public interface Constants {

	/**
	 * Message type codes returned by MsgAdapter.getType().
	 */
	int VRTSLOG_DEBUG = 0;

	int VRTSLOG_APP = 2;

}
