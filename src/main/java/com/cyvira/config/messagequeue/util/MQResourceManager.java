package com.cyvira.config.messagequeue.util;

import com.cyvira.config.messagequeue.beans.MQUserInfo;
import com.cyvira.config.messagequeue.beans.UserAuthenticationData;
import com.cyvira.config.messagequeue.exception.MQServerExeception;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * This is interface for all the methods that access the MQ through 
 * rest api 
 *
 */

public interface MQResourceManager {

	/**
	 * Operations that return boolean report success or failure through the result instead of
	 * throwing.
	 */
	boolean createExchange(String exchangeName);

	boolean closeConnectionsByUserName(String userName, String virtualHost);

	boolean closeExpiredConnections();

	boolean breakConnByConnName(String connectionName, String virtualHost);

	/**
	 * Unlike the boolean operations, this one reports failures by throwing, including HTTP status
	 * errors and an unavailable intra-API service.
	 */
	String getConnectionsData() throws MQServerExeception, HttpStatusCodeException, IntraApiServiceUnavailableException;

	boolean createQueue(String queueName);

	boolean addBinding(String queueName, String key);

	/**
	 * Checks the given admin credentials against the given server URL rather than a configured
	 * one.
	 */
	boolean validateAdminCreds(String mqServerUrl, String adminCreds);
	
	/**
	 * @param userName - MQ user name
	 * @return - MQ user info for the given user name.
	 */
	MQUserInfo getMQUserInfoFromUserName(String userName);
	
	/**
	 * @return - NB admin creds
	 */
	UserAuthenticationData getNBAdminCreds();

}
