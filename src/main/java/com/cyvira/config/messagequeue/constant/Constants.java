/*
 * Holds the property keys and default values used to read the MQ broker and web configuration. It
 * also holds one mutable value, mqTtlValue, which setMqTimeToLive refreshes from the web config
 * file and MQController sends in its X-Cache-Validity header.
 */
package com.cyvira.config.messagequeue.constant;

import com.cyvira.common.config.ConfigUtility;
import com.cyvira.config.messagequeue.exception.EntityDoesnotExistException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.util.Properties;

public class Constants
{

    // logger instance for logging
    private static final ILogger LOGGER = LoggerFactory.getLogger(Constants.class);

    private static final String LOG_PREFIX = Constants.class.getName() + " ";

    public static final String PORT = "NB_MQBROKER_AMQP_PORT";

    public static final String HEARTBEAT_KEY = "NB_HEARTBEAT_TIMEOUT";

    /**
     * Sentinel default: MQRepositoryImpl treats a port equal to -1 as a port key that could not be
     * read.
     */
    public static final Integer DEFAULT_PORT_NUMBER = -1;

    public static final String MQ_TIME_TO_LIVE_KEY = "ttl.mq.mins";

    public static final Integer DEFAULT_TTL_VALUE = 1440;

    /**
     * Starts at 1440 and changes only when setMqTimeToLive succeeds; it is static, so every reader
     * sees the same value.
     */
    public static Integer mqTtlValue = DEFAULT_TTL_VALUE;

    public static final String MQEXCHANGE = "amq.topic";

    public static final Integer DEFAULT_HEARTBEAT_TIMEOUT = 60;

    public static final String NODE = "RABBITMQ_NODENAME";

    public static final String IS_FIPS_ENABLED = "NB_MQBROKER_ENABLE_FIPS";

    public static synchronized void setMqTimeToLive()
    {
        Properties ttlPro = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);

        // An empty Properties result is taken to mean the file was unreadable, so the call throws
        // and mqTtlValue keeps its old value.
        if (ttlPro.isEmpty())
        {
            LOGGER.error(
                    LOG_PREFIX + "Failed to read file:" + PathConfig.WEB_CONFIG_FILE_NAME + " Unable to get TTL value.");
            throw new EntityDoesnotExistException(5963,
                    new LocalizableMessage("config.error.messagequeue.ConfigNotAvailable"));
        }

        mqTtlValue = ConfigUtility.getInt(ttlPro, MQ_TIME_TO_LIVE_KEY, DEFAULT_TTL_VALUE);
    }

}
