/*
 * Writes and reads integer migration flags in the web.conf file. Writes go through an instance
 * ConfigManager bound to the web.conf path. Reads are static and load the file afresh through
 * ConfigUtility on every call, so a read reflects the file rather than the manager's state. Writes
 * lock the instance and reads lock the class, so a read and a write do not block each other.
 */
package com.cyvira.security.certificateauthorities.common;

import com.cyvira.common.config.ConfigManager;
import com.cyvira.common.config.ConfigUtility;
import com.cyvira.common.config.IConfigFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.util.Properties;

@SuppressWarnings("PMD.MethodArgumentCouldBeFinal")
public class WebConfMigrationStatusManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(WebConfMigrationStatusManager.class);
    private static final String LOG_PREFIX = WebConfMigrationStatusManager.class.getName() + " ";
    private static final String WEB_CONF_FILE_PATH = PathConfig.WEB_CONFIG_FILE_NAME;
    /**
     * The factory ignores the loaded Properties and returns a WebConfMigrationConfig with no
     * settings. Values are written by key through configManager.set, not through this object.
     */
    private ConfigManager<WebConfMigrationConfig> configManager = new ConfigManager<WebConfMigrationConfig>(WEB_CONF_FILE_PATH,
            new IConfigFactory<WebConfMigrationConfig> () {
                @Override
                public WebConfMigrationConfig createConfig(Properties p) {
                    return new WebConfMigrationConfig();
                } // create config
            });

    /**
     * Set migration value in web.conf file for migration key.
     * @param key key name
     * @param value key value
     */
    public synchronized void setWebConfMigrationValue(String key, int value) {
        LOGGER.entering(LOG_PREFIX + "entering to set the value in web.conf file.");
        // The int is stored as its decimal string, so 1 becomes "1".
        configManager.set(key, String.valueOf(value));
        LOGGER.exiting(LOG_PREFIX + "successfully set the value of [" + key + "] to [" + value + "]" + " in web.conf file.");
    }

    /**
     * get web.conf migrations value for given key.
     * @param key key name
     *
     */
	public static synchronized  int getWebConfMigrationValue(String key) {
		int settingValue;
        // Always read the properties file directly instead of a shared copy.
        java.util.Properties pro = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
        // key must not be null, because key.equals is called on it. Both branches make the same
        // call with fallback 0, so the key chosen makes no difference to the result.
        if (key.equals(NbcaConstants.CERTIFICATE_RENEW_REQUIRED_KEY)) {
            settingValue = ConfigUtility.getInt(pro, key, 0);
        } else {
            settingValue = ConfigUtility.getInt(pro, key, 0);
        }
        LOGGER.debug(LOG_PREFIX + "value of web.conf file setting for '"+ key +"' is: [" + settingValue + "].");
		return settingValue;
    }
}
