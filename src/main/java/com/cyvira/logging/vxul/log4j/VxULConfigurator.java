package com.cyvira.logging.vxul.log4j;

import com.cyvira.logging.util.OidSettings;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.RegexFilter;

public class VxULConfigurator {
	private VxULConfigurator() {}

	/**
	 * Configure Log4j to use the provided settings. This method registers a Log4jFileAppender based on the
	 * settings provided and sets the root logger to use the provided log level.
	 * @param oidSettings Settings to use for the Log4jFileAppender and root logger.
	 */
	public static void configureRootOid(OidSettings oidSettings) {
		System.out.println("VxULConfigurator::configure() called. Time: " +
				LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
		System.out.println("VxULConfigurator path: " +
				VxULConfigurator.class.getResource("VxULConfigurator.class"));
		System.out.println("LogManager path: " +
				LogManager.class.getResource("LogManager.class"));

		// false means the context is not tied to the caller's class loader, so all callers share
		// one configuration.
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();

		// Reconfigure root logger based on supplied oid settings
		config.getRootLogger()
				.setLevel(oidSettings.getDebugLevel());

		// Remove JWT tokens from logging to standard out, standard error, and
		// VxUL.
		config.getRootLogger().addFilter(createJwtFilter());

		// The file appender is always added; console appenders are added only when the settings
		// ask for them.
		Appender appender = configureVxULFileAppender(config, oidSettings);
		config.getRootLogger().addAppender(appender, null, null);

		if (oidSettings.logToStdout()) {
			appender = configureConsoleAppender(config, oidSettings, ConsoleAppender.Target.SYSTEM_OUT);
			config.getRootLogger().addAppender(appender, null, null);
		}
		if (oidSettings.logToStderr()) {
			appender = configureConsoleAppender(config, oidSettings, ConsoleAppender.Target.SYSTEM_ERR);
			config.getRootLogger().addAppender(appender, null, null);
		}

		// Changes to the configuration take effect for existing loggers only after this call.
		context.updateLoggers(config);
	}

	/**
	 * Configure additional loggers for other VxUL enabled packages. This method will register a
	 * Log4jFileAppender with the provided settings and assigns them to each package in its list of base packages.
	 * @param extendedOidSettings List of OID settings to configure additional loggers for.
	 */
	public static void configureExtendedOids(List<OidSettings> extendedOidSettings) {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		for (OidSettings oidSettings : extendedOidSettings) {
			configureExtendedOid(config, oidSettings);
		}
		// One update after all OIDs are added, instead of one per OID.
		context.updateLoggers(config);
	}

	private static void configureExtendedOid(Configuration config, OidSettings oidSettings) {
		for (String basePackage : oidSettings.getBasePackages()) {
			// Additivity is false so events from these packages go only to this OID's appender,
			// not also to the root appender and consoles.
			LoggerConfig loggerConfig = new LoggerConfig(
					basePackage, oidSettings.getDebugLevel(), false);

			// Exclude all JWT logging for all VxUL enabled logging
			loggerConfig.addFilter(createJwtFilter());

			// A new appender is started and registered for every base package under the same name,
			// so packages of one OID each hold their own instance.
			Appender vxULAppender = configureVxULFileAppender(config, oidSettings);
			loggerConfig.addAppender(vxULAppender, null, null);

			// Filters and appender are attached before the logger is added, so the config never
			// holds a half-built logger.
			config.addLogger(basePackage, loggerConfig);
		}
	}

	/**
	 * Reconfigures the root logger's level and the number of log files kept
	 * by its VxUL file appender.
	 * @param oidSettings Settings holding the new log level and number of log files.
	 */
	public static void reconfigureRootOid(OidSettings oidSettings) {
		Logger rootLogger = LogManager.getRootLogger();
		Level currentLevel = rootLogger.getLevel();
		Level newLevel = oidSettings.getDebugLevel();
		int newNumberOfLogFiles = oidSettings.getNumberOfLogFiles();
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		int productId = oidSettings.getProductId();
		int originatorId = oidSettings.getOriginatorId();
		String vxULFileAppenderName = "VxUL-" + productId + "-" + originatorId;
		// The name must be built exactly as in configureVxULFileAppender, or the lookup returns
		// null and the file count is left unchanged.
		Appender appender = config.getAppender(vxULFileAppenderName);

		// Make sure we are using the appender that can
		// change the number of log files at runtime
		if (appender instanceof Log4jFileAppender) {
			Log4jFileAppender existingAppender = (Log4jFileAppender) appender;
			int currentNumberOfLogFiles = existingAppender.getNumberOfLogFiles();

			if (currentNumberOfLogFiles != newNumberOfLogFiles) {
				rootLogger.error("Changed numberOfLogFiles, Old value : " + currentNumberOfLogFiles +
						" New value : " + newNumberOfLogFiles);
				existingAppender.setNumberOfLogFiles(newNumberOfLogFiles);
				// Log messages in this method use error level so they are written regardless of
				// the root level in force.
				context.updateLoggers();
			}
		}

		// Configurator.setRootLevel applies the level and updates loggers itself, so no explicit
		// updateLoggers call is needed for this change.
		if (!(newLevel.equals(currentLevel))) {
			Configurator.setRootLevel(newLevel);
			rootLogger.error("Changed Root Log Level, Old Level : " + currentLevel + " New Level : " + newLevel);
		}
	}

	/**
	 * Change the log level of extended loggers that have been previously configured.
	 * @param extendedOidSettings List of OID settings to change the log level for.
	 */
	public static void reconfigureExtendedOids(List<OidSettings> extendedOidSettings) {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();

		boolean configChanged = false;
		for (OidSettings oidSettings : extendedOidSettings) {
			// Uses |= without short-circuit so every OID is processed even after a change is
			// found.
			configChanged |= reconfigureExtendedOid(config, oidSettings);
		}

		// Loggers are refreshed only when at least one level changed.
		if (configChanged) {
			context.updateLoggers(config);
		}
	}

	private static boolean reconfigureExtendedOid(Configuration config, OidSettings oidSettings) {
		boolean configChanged = false;
		for (String basePackage : oidSettings.getBasePackages()) {
			// getLoggerConfig falls back to the nearest parent, the root if none, so a package
			// never configured would have the root level changed instead.
			LoggerConfig loggerConfig = config.getLoggerConfig(basePackage);
			Level currentLevel = loggerConfig.getLevel();
			Level newLevel = oidSettings.getDebugLevel();

			if (!(newLevel.equals(currentLevel))) {
				loggerConfig.setLevel(newLevel);
				LogManager.getRootLogger().log(ExtendedLevel.FINER,
						"Changed " + basePackage + " Log Level, Old Level : " + currentLevel + " New Level : " + newLevel);
				configChanged = true;
			}
		}

		return configChanged;
	}

	private static Appender configureVxULFileAppender(Configuration config, OidSettings oidSettings) {
		int productId = oidSettings.getProductId();
		int originatorId = oidSettings.getOriginatorId();
		int sharedId = oidSettings.getSharedId();
		String vxULFileAppenderName = "VxUL-" + productId + "-" + originatorId;
		Log4jFileAppender vxULAppender = new Log4jFileAppender(
				vxULFileAppenderName, null, null)
				.setOriginatorID(originatorId)
				.setProductID(productId)
				.setSharedID(sharedId)
				.setLoggingDirectory(oidSettings.getLogDirectory())
				.setRolloverPolicy(oidSettings.getRolloverPolicy())
				.setNumberOfLogFiles(oidSettings.getNumberOfLogFiles());

		// The appender is started before being registered so it is ready when loggers begin using
		// it.
		vxULAppender.start();
		config.addAppender(vxULAppender);

		return vxULAppender;
	}

	private static ConsoleAppender configureConsoleAppender(Configuration config, OidSettings oidSettings, ConsoleAppender.Target target) {
		// Add a console appender so that we can log to the console
		LogLayout layout = new LogLayout(StandardCharsets.UTF_8)
				.setOriginatorID(oidSettings.getOriginatorId())
				.setProductID(oidSettings.getProductId())
				.setConversionPattern("%d{ISO8601} %-5p [%30.30t] %30.30c %x - %m%n")
				.initialize();
		// The target's name, SYSTEM_OUT or SYSTEM_ERR, is the appender name, so stdout and stderr
		// appenders do not clash.
		ConsoleAppender.Builder<?> consoleAppenderBuilder = ConsoleAppender.newBuilder().withLayout(layout).withName(target.toString());

		ConsoleAppender consoleAppender = consoleAppenderBuilder.setTarget(target).build();

		consoleAppender.start();
		config.addAppender(consoleAppender);

		return consoleAppender;
	}

	/**
	 * A new filter is created for each logger, so no filter instance is shared between loggers.
	 */
	private static Filter createJwtFilter() {
		// Exclude messages with JWT token from logging.
		// JWT Token pattern: xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx,EEEEEEEEE.EEEEEEEEEEEEEEE.IIIIIIIIIIIIII
		try {
			// Matches any message with a 36-character token followed by two dot-separated
			// segments; such events are denied and all others pass as NEUTRAL so later filters and
			// levels still decide.
			return RegexFilter.createFilter(".*[0-9A-Za-z\\-\\_]{36}+\\.[0-9A-Za-z\\-\\_]+\\.[0-9A-Za-z\\-\\_]+.*", new String[0],
					false, Filter.Result.DENY, Filter.Result.NEUTRAL);
		} catch (IllegalAccessException e) {
			// Logging would be misconfigured, so fail with an exception.
			throw new IllegalStateException("Failed to configure JWT logging filter", e);
		}
	}
}
