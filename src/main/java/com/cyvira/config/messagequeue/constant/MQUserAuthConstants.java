/*
 * Shared constants for talking to the RabbitMQ management HTTP API on the local host: permission
 * keywords, admin user settings, URL path fragments, request headers and JSON field names.
 */
package com.cyvira.config.messagequeue.constant;

/**
 * 
 * The constant interface defines the URLs to be used for managing users and
 * virtual host authorizations in RabbitMQ
 *
 */
public interface MQUserAuthConstants
{

	/**
	 * Interface fields are implicitly public, static and final, so the modifiers written here and
	 * below change nothing.
	 */
	public final String ALLOW = "allow";
	public final String DENY = "deny";
	public final String MQEXCHANGE = "amq.topic";

	public final String ADMIN_USER = "nbadmin";
	public final String ADMINISTRATOR_TAG = "administrator";
	public final int PASSWORD_LENGTH = 150;

	/**
	 * Percent-encoded slash, the form the default virtual host takes inside a management API URL
	 * path.
	 */
	public final String VHOST = "%2f";

	/**
	 * Loopback address and port 15672 of the management plugin; the trailing slash lets path
	 * fragments such as QUEUES be appended directly.
	 */
	public final String RABBITMQ_MANAGEMENT_URL = "http://127.0.0.1:15672/api/";

	public final String AUTO_DELETE = "auto_delete";
	public static final String DURABLE = "durable";
	public static final String ARGUMENTS = "arguments";
	public static final String QUEUES = "queues/";
	public static final String EXCHANGES = "exchanges/";
	public static final String SLASH = "/";
	public static final String BINDINGS = "bindings";
	public static final String ROUTING_KEY = "routing_key";
	public static final String EXCHANGE_KEYWORD = "/e/";
	public static final String QUEUE_KEYWORD = "/q/";

	public static final String AUTHORIZATION = "Authorization";
	public static final String X_REASON = "X-Reason";
	public static final String BASIC = "Basic ";
	public static final String ENCODING_UTF8 = "UTF-8";
	public static final String COLON = ":";
	public static final String SPACE = "%20";
	public static final String PLUS = "+";
	public final static String INTERNAL = "internal";
	public final static String EXCHANGE_TYPE = "type";
	public final static String TOPIC_EXCHANGE = "topic";

	public static final String CONNECTIONS_LIST_ATTRIBUTES = "?columns=name,user";
	public static final String CONNECTIONS = "connections";

	public static final int INITIAL_DELAY_IN_MINUTES = 5;
	public static final int FREQUENCY_IN_MINUTES = 60;
}
