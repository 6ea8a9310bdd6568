package com.cyvira.config.messagequeue.dao;

import com.cyvira.config.messagequeue.beans.MQBrokerConfigResponse;

import java.util.List;

/**
 * Read access to message queue broker configuration entries.
 */
public interface MQRepository {
	
	/**
	 * Retrieve message queue config details.
	 */
	List<MQBrokerConfigResponse> findAll();

}
