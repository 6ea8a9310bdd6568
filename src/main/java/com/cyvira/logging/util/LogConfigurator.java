/*
 * Configures application logging once from a properties file, then reloads it on a schedule.
 * Callers register the root and extended OidConfiguration values first, then call
 * configureLogging. That call reads the file, builds one OidSettings per configuration and hands
 * them to VxULConfigurator. Once it succeeds, the shared configured flag makes later setter and
 * configure calls print a notice and return, and only reconfigureLogging acts. All static state is
 * touched only inside synchronized static methods, so these calls are serialized on the class
 * lock.
 */
package com.cyvira.logging.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.vxul.log4j.VxULConfigurator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Log configurator that is used to configure log for all OIDs. For the periodic reconfiguration schedule, see
 * RECONFIGURE_INITIAL_DELAY, RECONFIGURE_FREQUENCY and RECONFIGURE_TIME_UNIT.
 */
public final class LogConfigurator {

    public static final String APP_LOGGING = "app";
    public static final String KEY_LOG_CONFIG_PATH = "log.conf.path";
    public static final String DEFAULT_CONF_FILENAME = "config" + File.separator + "log.conf";
    /**
     * The first reload is 2 minutes after scheduling, with a 2-minute delay between runs; both
     * values go to scheduleWithFixedDelay in RECONFIGURE_TIME_UNIT.
     */
    public static final long RECONFIGURE_INITIAL_DELAY = 2;
    public static final long RECONFIGURE_FREQUENCY = 2;
    public static final TimeUnit RECONFIGURE_TIME_UNIT = TimeUnit.MINUTES;

    /**
     * A single shared reader; the file is read again on every configure and reconfigure call.
     */
    private static VxULConfigReader configReader = new VxULConfigReader();
    /**
     * Stays null until setRootOidConfiguration is called and is handed as-is to OidSettings.
     */
    private static OidConfiguration rootOidConfiguration;
    /**
     * With no setter call this empty list means no extended OIDs are configured; a null list makes
     * loadExtendedOidSettings throw, which configureLogging catches and prints.
     */
    private static List<OidConfiguration> extendedOidConfiguration = Collections.emptyList();

    /**
     * Becomes true only after both configure steps return. If either throws it stays false, so
     * configureLogging can be retried, and reconfigureLogging keeps returning early.
     */
    private static boolean configured = false;

    private LogConfigurator() {
    }

    /**
     * Set up the root oid configuration. Ignored once logging is configured.
     * 
     * @param rootConfig rootConfig
     */
    public static synchronized void setRootOidConfiguration(OidConfiguration rootConfig) {
        if (configured) {
        	System.out.println("setRootOidConfiguration called after configured! Ignoring set request.");
            return;
        }

        rootOidConfiguration = rootConfig;
    }

    /**
     * Set up the non root oid configurations. Ignored once logging is configured.
     * 
     * @param oidConfig  oidConfig
     */
    public static synchronized void setExtendedOidConfiguration(List<OidConfiguration> oidConfig) {
        if (configured) {
        	System.out.println("setExtendedOidConfiguration called after configured! Ignoring set request.");
            return;
        }
        
        extendedOidConfiguration = oidConfig;
    }    
    /**
     * Configures logging for the entire application, this methods also configures all non root oid.
     * Failures are printed and ignored.
     */
    public static synchronized void configureLogging() {
        if (configured) {
        	System.out.println("configureLogging called after configured! Ignoring configure request.");
            return;
        }
        	
        try {
            Properties configProperties = configReader.read(getConfigFile());
            VxULConfigurator.configureRootOid(loadRootSettings(configProperties));
            VxULConfigurator.configureExtendedOids(loadExtendedOidSettings(configProperties));
            configured = true;
            
        } catch (Exception e) {
        	e.printStackTrace();
        	System.out.println("Failed to configure logging! Ignoring and continuing.");
        }
    }

    /**
     * Reconfigures logging for the entire application. Failures are printed and ignored.
     */
    public static synchronized void reconfigureLogging() {
    	 if (!configured) {
         	System.out.println("reconfigureLogging called before configured! Ignoring reconfigure request.");
             return;
         }
    	 
         try {
             Properties configProperties = configReader.read(getConfigFile());
             // If the root step throws, the extended step is skipped for this run and the previous
             // extended settings stay in place.
             VxULConfigurator.reconfigureRootOid(loadRootSettings(configProperties));
             VxULConfigurator.reconfigureExtendedOids(loadExtendedOidSettings(configProperties));
             
         } catch (Exception e) {
         	e.printStackTrace();
         	System.out.println("Failed to reconfigure logging! Ignoring and continuing.");
         }
    }

    /**
     * Not guarded by the configured flag, so each call adds one more reload task. A reload that
     * runs before configuration only prints a notice.
     */
    public static synchronized void scheduleReconfigureTask(NbuScheduledThreadPool scheduledThreadPoolExecutor) {
        scheduledThreadPoolExecutor.scheduleWithFixedDelay(new LogConfigReloadTask(), RECONFIGURE_INITIAL_DELAY, RECONFIGURE_FREQUENCY,
                RECONFIGURE_TIME_UNIT);
    }

    private static OidSettings loadRootSettings(Properties configProperties) {
        return new OidSettings(rootOidConfiguration, configProperties);
    }

    private static List<OidSettings> loadExtendedOidSettings(Properties configProperties) {
        // Presized to the source list, keeping one OidSettings per configuration in the same
        // order.
        List<OidSettings> extendedOidSettings = new ArrayList<>(extendedOidConfiguration.size());
        for (OidConfiguration oidConfig : extendedOidConfiguration) {
            extendedOidSettings.add(new OidSettings(oidConfig, configProperties));
        }
        return extendedOidSettings;
    }

    private static File getConfigFile() {
        // For example, starting the JVM with -Dlog.conf.path=/opt/app/log.conf reads that file.
        // Otherwise the relative path config/log.conf is used, resolved against the working
        // directory.
        String logConfFilePath = System.getProperty(KEY_LOG_CONFIG_PATH);
        if (logConfFilePath == null) {
            logConfFilePath = DEFAULT_CONF_FILENAME;
        }

        return new File(logConfFilePath);
    }

    /**
     * Task that reloads the log configuration.
     */
    private static class LogConfigReloadTask implements INbuTask {
        /**
         * Goes through the synchronized reconfigureLogging, so a scheduled reload waits for any
         * configure call in progress.
         */
        @Override
        public void run() {
            reconfigureLogging();
        }

        @Override
        public String getLoggingName() {
            return LogConfigReloadTask.class.getSimpleName();
        }
    }
}
