/*
 * Holds the type name that the @Type annotation on MQBrokerConfigResponse uses.
 */
package com.cyvira.config.messagequeue.beans;

public class MQBrokerConfigResourseType {
	public static final String MESSAGE_QUEUE_BROKER_CONFIG_RESPONSE = "mqBrokerConfigResponse";

	private MQBrokerConfigResourseType() {

	}
}
