/*
 * Reads and writes the iSCSI setting as a JSON text blob in a GlobalSettings row, through
 * GlobalSettingRepository. A read scans every row for the key, ignoring case. A write looks up the
 * exact key and then either inserts a new row or updates the data of the existing one. Data-access
 * resource errors from either path are reported as EntityNotFoundException.
 */
package com.cyvira.config.iscsisetting.dao;

import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.iscsisetting.domain.GlobalSettings;
import com.cyvira.config.iscsisetting.dto.ISCSISettingDto;
import com.cyvira.config.iscsisetting.repository.GlobalSettingRepository;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.InvalidDataAccessResourceUsageException;
import org.springframework.stereotype.Component;

/**
 * ISCSISettingDao provides Data access for customer configurations. These methods interact with repository and database directly.
 *
 */

@Component
public class ISCSISettingDao {

    /**
     * Instance of {@link ILogger} for logging.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(ISCSISettingDao.class);
    
    /**
     * Set once by the constructor and shared by both methods.
     */
    private GlobalSettingRepository globalSettingRepository;

	@Autowired
    public ISCSISettingDao(GlobalSettingRepository globalSettingRepository) {  
        this.globalSettingRepository = globalSettingRepository;
    }

	/**
	 * Query database to get existing iSCSI configuration 
	 * 
	 * @return the stored configuration, or null if none exists
	 * @throws EntityNotFoundException 
	 */
	public JSONObject getISCSISetting() throws EntityNotFoundException {
		LOGGER.entering("get the global configuration setting");
		JSONObject content = null;
		try {
			// Every row is loaded and filtered in memory. If more than one name matches when case
			// is ignored, the last one iterated wins.
			Iterable<GlobalSettings> row = globalSettingRepository.findAll();
			for (GlobalSettings config : row) {
				if (config.getName().equalsIgnoreCase("NTNX_AHV_ISCSI")) {
					content = new JSONObject(config.getConfigData());
				}
			}
		} catch (InvalidDataAccessResourceUsageException e) {
			// A resource-usage failure from the repository is turned into not-found, so callers
			// see a single exception type.
			LOGGER.error("Caught exception e" + e.getLocalizedMessage());
			throw EntityNotFoundException.throwFor(ISCSISettingDto.class, "NTNX_AHV_ISCSI");
		}
		// Stays null when no row matches; the service treats null as a missing setting.
		return content;
	}

	/**
	 * Update the service with passed variables
	 * 
	 * @param key
	 * @param content
	 * @throws EntityNotFoundException 
	 */
	public void updateISCSISetting(String key, JSONObject content) throws EntityNotFoundException {
		LOGGER.entering("updateISCSISetting");
		GlobalSettings existingConfig = null;
		try {
			// findByName matches the key exactly, unlike the read above, which ignores case.
			existingConfig = globalSettingRepository.findByName(key);
		} catch (InvalidDataAccessResourceUsageException e) {
			LOGGER.error("Caught exception e" + e.getLocalizedMessage());
			throw EntityNotFoundException.throwFor(ISCSISettingDto.class, "NTNX_AHV_ISCSI");
		}
		// A missing row, or one without data, is written through save with a new entity and a
		// fixed description. Otherwise a native UPDATE replaces only ConfigData.
		if (null == existingConfig || null == existingConfig.getConfigData()) {
			GlobalSettings config = new GlobalSettings();
			config.setName(key);
			config.setConfigData(content.toString());
			config.setDescription("Global iSCSI setting for Nutanix AHV");
			globalSettingRepository.save(config);
		} else {
			globalSettingRepository.updateSetting(content.toString(), key);
		}
	}
}
