/*
 * Builds the MQ broker configuration from the advanced_setmqenv properties file plus values from
 * NBSLUtil and CertificateService, and caches the single result. findAll first checks that the
 * broker service is enabled. It then compares the file's modification time with
 * mqConfLastModifiedTime and rebuilds the cache only when the file is newer. A
 * ReentrantReadWriteLock lets many callers read the cache together while a rebuild runs alone. A
 * double-checked flag remembers once the service has been found enabled.
 */
package com.cyvira.config.messagequeue.dao;

import com.cyvira.common.config.ConfigUtility;
import com.cyvira.config.messagequeue.beans.MQBrokerConfigResponse;
import com.cyvira.config.messagequeue.constant.Constants;
import com.cyvira.config.messagequeue.exception.EntityDoesnotExistException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.certificate.service.CertificateService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * MQRepositoryImpl reads the MQ broker configuration from the
 * advanced_setmqenv file and caches it until the file changes.
 *
 */
@Component
public class MQRepositoryImpl implements MQRepository
{

	@Autowired
	private CertificateService certSvc;

	@Autowired
	private NBSLUtil nbslUtil;

	// logger instance for logging
	private static final ILogger LOGGER = LoggerFactory.getLogger(MQRepositoryImpl.class);

	private static final String LOG_PREFIX = MQRepositoryImpl.class.getName() + " ";

	MQBrokerConfigResponse mqBrokerConfigResponse = null;

	/**
	 * Modification time of the file the cache was built from; the starting value of 0 forces a
	 * build on the first call, since any real time is larger.
	 */
	Long mqConfLastModifiedTime = 0L;

	/**
	 * Cached only once it becomes true; while it is false, every call asks NBSLUtil again.
	 */
	Boolean isMqServiceEnabled = false;

	private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

	@Override
	public List<MQBrokerConfigResponse> findAll()
	{

		if (!isMqServiceEnabled())
		{
			LOGGER.info(LOG_PREFIX + "MQ Broker is not enabled.");
			throw new EntityDoesnotExistException(5963,
					new LocalizableMessage("config.error.messagequeue.OperationNotSupported"));
		}

		final Long modifiedTime = ConfigUtility.getFilelastModifiedTime(PathConfig.MQBROKER_ADV_ENV_FILE_NAME);

		// A time of -1 is treated as an absent or unreadable file and ends the request before any
		// lock is taken.
		if (modifiedTime == -1L)
		{
			LOGGER.error(LOG_PREFIX
					+ "Failed to read file advanced_setmqenv. Unable to get configuration details.");
			throw new EntityDoesnotExistException(5963,
					new LocalizableMessage("config.error.messagequeue.ConfigNotAvailable"));
		}

		LOGGER.info(LOG_PREFIX + "advanced_setmqenv file is present. Checking if file is updated recently...");

		final List<MQBrokerConfigResponse> list = new ArrayList<>();
		rwLock.readLock().lock();

		try
		{
			// Example: a file time of 2000 against a cached 1000 triggers a rebuild, while an
			// equal or older time returns the cache as it is.
			if (modifiedTime > mqConfLastModifiedTime)
			{
				// We need to release first read lock before acquiring write lock
				// Otherwise write lock in updateMqConfigValues cannot be acquired
				rwLock.readLock().unlock();
				try
				{
					// A reader cannot upgrade to the write lock, hence the unlock above. Another
					// thread may rebuild in the gap, and the recheck inside updateMqConfigValues
					// handles that case.
					updateMqConfigValues(modifiedTime);
				}
				finally
				{
					// acquire read lock again to use update config values
					rwLock.readLock().lock();
				}
			}
			else
			{
				LOGGER.info(LOG_PREFIX + "advanced_setmqenv file is not updated recently. Returning configurations from cache.");
			}

			// Adds the cached object itself, so every caller gets the same instance in a list of
			// exactly one element.
			list.add(mqBrokerConfigResponse);
		}
		finally
		{
			rwLock.readLock().unlock();
		}

		return list;

	}

	private void updateMqConfigValues(Long modifiedTime)
	{
		rwLock.writeLock().lock();

		try
		{
			// Rechecked under the write lock so that, of several threads that saw a newer time,
			// only the first rebuilds and the rest skip.
			if (modifiedTime > mqConfLastModifiedTime)
			{
				LOGGER.info(LOG_PREFIX + "advanced_setmqenv file is updated recently. Reading latest values...");
				// If a required key fails below, the exception leaves mqConfLastModifiedTime
				// unchanged, so the next findAll retries the rebuild.
				mqBrokerConfigResponse = new MQBrokerConfigResponse();
				final Properties pro = ConfigUtility.load(PathConfig.MQBROKER_ADV_ENV_FILE_NAME);

				// Read port
				final Integer port = ConfigUtility.getInt(pro, Constants.PORT, Constants.DEFAULT_PORT_NUMBER);
				// A port read that falls back to the -1 default is treated as a missing key.
				if (port.equals(Constants.DEFAULT_PORT_NUMBER))
				{
					LOGGER.error(LOG_PREFIX + "Failed to read value for key " + Constants.PORT + " from file advanced_setmqenv.");
					throw new EntityDoesnotExistException(5963,
									new LocalizableMessage("config.error.messagequeue.ConfigNotAvailable"));
				}
				LOGGER.info(LOG_PREFIX + "Value of parameter " + Constants.PORT + " is: " + port);
				mqBrokerConfigResponse.setPort(port);

				// FIPS defaults to true when the key is absent.
				Boolean isFipsEnabled = ConfigUtility.getBoolean(pro, Constants.IS_FIPS_ENABLED, true);
				LOGGER.info(LOG_PREFIX + "Value of parameter " + Constants.IS_FIPS_ENABLED + " is: " + isFipsEnabled);
				mqBrokerConfigResponse.setIsFipsEnabled(isFipsEnabled);

				String brokerName = nbslUtil.getMqBrokerName();
				LOGGER.info(LOG_PREFIX +"Value of parameter mqBroker is: " + brokerName);
				mqBrokerConfigResponse.setMqBrokerName(brokerName);

				mqBrokerConfigResponse.setHostId(certSvc.getMasterServerInfo(false).getMasterHostId());

				mqBrokerConfigResponse.setVirtualHostName("/");

				// Read NodeName
				final String nodeName = ConfigUtility.getString(pro, Constants.NODE, null);
				if (nodeName == null || nodeName.isEmpty())
				{
					LOGGER.error(LOG_PREFIX + "Failed to read value for key " + Constants.NODE + " from file advanced_setmqenv.");
					throw new EntityDoesnotExistException(5963,
									new LocalizableMessage("config.error.messagequeue.ConfigNotAvailable"));
				}
				LOGGER.info(LOG_PREFIX + "Value of parameter " + Constants.NODE + " is: " + nodeName);
				mqBrokerConfigResponse.setNodeName(nodeName);

				mqBrokerConfigResponse.setExchangeName(Constants.MQEXCHANGE);

				// Connecting to MQ via PBX is always false here.
				mqBrokerConfigResponse.setConnectMqViaPbx(false);

				// Get the Heart beat value. Use default if not configured
				final Integer heartbeat = ConfigUtility.getInt(pro, Constants.HEARTBEAT_KEY, Constants.DEFAULT_HEARTBEAT_TIMEOUT);
				mqBrokerConfigResponse.setHeartbeat(heartbeat);

				// Update mqConfLastModifiedTime
				mqConfLastModifiedTime = modifiedTime;
			}
		}
		finally
		{
			rwLock.writeLock().unlock();
		}
	}

	private Boolean isMqServiceEnabled()
	{
		// The unsynchronized first check skips the lock once the flag is true. The second check
		// inside the lock stops a thread that waited for the lock from repeating a query that
		// another thread just answered true.
		if (!isMqServiceEnabled)
		{
			synchronized (this)
			{
				if (!isMqServiceEnabled)
				{
					isMqServiceEnabled = nbslUtil.isMqServiceEnabled();
				}
			}
		}

		return isMqServiceEnabled;
	}

}
