/*
 * Reads and changes the configuration settings of a host through the DAO, passing the current
 * subject's JWT on every DAO call. Host-based methods first turn a UUID into a host record, and
 * that lookup rejects UNIX hosts at version 8.1 or older. Add, update, add-or-update and delete
 * then read all of the host's settings. Each of them is refused when disallow_server_file_writes
 * is "yes", and the same read tells whether the target setting already exists. Local methods use
 * "localhost" and the OS of the running process, and skip both the lookup and that check.
 */
package com.cyvira.bpconfig.service;

import com.cyvira.bpconfig.dao.BpconfigDao;
import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.exception.BpconfigSettingAlreadyExistsException;
import com.cyvira.bpconfig.exception.BpconfigSettingDisallowServerFileEnableException;
import com.cyvira.bpconfig.exception.BpconfigSettingDoesNotExistException;
import com.cyvira.bpconfig.util.NbuReleaseVersionComparator;
import com.cyvira.common.exception.NBException;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathUtil;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BpconfigService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(BpconfigService.class);
	@Autowired
	IHostsService hostsService;
	@Autowired
	private BpconfigDao dao;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	/**
	 * Matched against setting names ignoring case, so "Disallow_Server_File_Writes" also blocks
	 * writes.
	 */
	public static final String CONFIG_SETTING_DISALLOW_SERVER="disallow_server_file_writes";
	private static final String UNIX="UNIX";
	private static final String EXCLUDE="Exclude";
	private static final String INCLUDE="Include";


	/**
	 * Fetched again on each call rather than cached, so every DAO request carries the current
	 * subject's token.
	 */
	public String getJWT() {
        return authorizationSubjectManager.getJwt();
    }

	
	/**
	 * A null setting returns all of the host's settings, the same way validationForConfigSettings
	 * reads them.
	 */
	public List<BpconfigDto> getHostConfiguration(String uuid, String setting) throws NBException, NBDaoException, UUIDDoesNotExistServiceException {
		EMMHostRecord emmhost =getEmmHostRecord(uuid);		return dao.getHostConfiguration(emmhost.getHostName(),emmhost.getOsType(),setting, uuid, getJWT());
	}

	/**
	 * The uuid is passed as null, and no version check or disallow check applies to the local
	 * host.
	 */
	public List<BpconfigDto> getLocalConfiguration(String setting) throws NBException, NBDaoException {
		String osType = PathUtil.isWindows() ? "WINDOWS" : "UNIX";
		return dao.getHostConfiguration("localhost",osType,setting, null, getJWT());
	}

	
	/**
	 * The DTO's own name is the key, and the existence check ignores case, so adding "EXCLUDE"
	 * fails when "Exclude" is already stored.
	 */
	public void addHostConfiguration(BpconfigDto hostConfiguration, String uuid) throws NBException,
			NBDaoException, UUIDDoesNotExistServiceException ,BpconfigSettingDisallowServerFileEnableException {
		EMMHostRecord emmhost =getEmmHostRecord(uuid);
		boolean foundSetting=false;
		foundSetting=validationForConfigSettings(uuid,hostConfiguration.getName(),emmhost);
		if(foundSetting) {
			throw new BpconfigSettingAlreadyExistsException(hostConfiguration.getName());
		}
		dao.addUpdateHostConfiguration(hostConfiguration,emmhost.getOsType(),emmhost.getHostName(),hostConfiguration.getName(), getJWT());
	}

	
	/**
	 * The existing setting is located by the setting argument, not by the DTO's name.
	 */
	public void updateHostConfiguration(BpconfigDto hostConfiguration, String uuid,
			String setting) throws NBException, NBDaoException,
					UUIDDoesNotExistServiceException,BpconfigSettingDoesNotExistException,BpconfigSettingDisallowServerFileEnableException {
		EMMHostRecord emmhost =getEmmHostRecord(uuid);
		boolean foundSetting=false;
		foundSetting=validationForConfigSettings(uuid,setting,emmhost);
		if(foundSetting) {
			dao.addUpdateHostConfiguration(hostConfiguration, emmhost.getOsType(), emmhost.getHostName(), setting, getJWT());
		}else {
			throw new BpconfigSettingDoesNotExistException(setting);
		}
	}

	
	/**
	 * The existence result is ignored, so only the disallow check applies and the call creates or
	 * overwrites.
	 */
	public void addUpdateHostConfiguration(BpconfigDto hostConfiguration, String uuid,
			String setting) throws NBException, NBDaoException,
					UUIDDoesNotExistServiceException,BpconfigSettingDisallowServerFileEnableException {
		EMMHostRecord emmhost =getEmmHostRecord(uuid);
		validationForConfigSettings(uuid,setting,emmhost);
		dao.addUpdateHostConfiguration(hostConfiguration, emmhost.getOsType(), emmhost.getHostName(), setting, getJWT());

	}

	
	public void deleteHostConfiguration(String uuid, String setting) throws NBException, NBDaoException,
			UUIDDoesNotExistServiceException,BpconfigSettingDoesNotExistException, BpconfigSettingDisallowServerFileEnableException {
		EMMHostRecord emmhost =getEmmHostRecord(uuid);
		boolean foundSetting=false;
		foundSetting=validationForConfigSettings(uuid,setting,emmhost);
		if(foundSetting) {
			// The same DTO, holding the name and a single empty string value, is sent on either
			// branch.
			BpconfigDto hostConfiguration=new BpconfigDto();
			hostConfiguration.setName(setting);
			hostConfiguration.setValue(Collections.singletonList(""));
			//using update API to delete setting for only these configuration
			if(emmhost.getOsType().equals(UNIX) && (setting.equalsIgnoreCase(INCLUDE) || setting.equalsIgnoreCase(EXCLUDE))) {
				// The OS type must equal "UNIX" exactly (case-sensitive). Include and Exclude on
				// Windows hosts take the delete call.
				dao.addUpdateHostConfiguration(hostConfiguration, emmhost.getOsType(), emmhost.getHostName(), setting, getJWT());
			}else {
				dao.deleteHostConfigurationSetting(hostConfiguration, emmhost.getHostName(), setting, getJWT());
			}
		} else {
			throw new BpconfigSettingDoesNotExistException(setting);
		}
	}


	/**
	 * Writes without any existence or disallow check.
	 */
	public void addUpdateLocalHostConfiguration(BpconfigDto hostConfiguration, String setting) throws NBException, NBDaoException {
		String osType = PathUtil.isWindows() ? "WINDOWS" : "UNIX";
		dao.addUpdateHostConfiguration(hostConfiguration, osType, "localhost", setting, getJWT());
	}


	public List<BpconfigDto> getDefaultSLPConfiguration() throws NBDaoException, NBException {
		return dao.getDefaultSLPConfiguration(getJWT());
	}

	/**
	 * Reads every setting of the host because the filter is null. It throws as soon as
	 * disallow_server_file_writes has "yes" as its first value, whatever setting is targeted, so
	 * deletes are blocked too. It then returns true when any stored name equals the setting,
	 * ignoring case.
	 */
	private boolean validationForConfigSettings(String uuid,String setting,EMMHostRecord emmhost) throws NBException, NBDaoException, BpconfigSettingDisallowServerFileEnableException {
		List<BpconfigDto> configSettings = dao.getHostConfiguration(emmhost.getHostName(),emmhost.getOsType(),null, uuid, getJWT());
		for (BpconfigDto item:configSettings){
			if(item.getName().compareToIgnoreCase(CONFIG_SETTING_DISALLOW_SERVER)==0 && item.getValue().get(0).compareToIgnoreCase("yes")==0 ) {
				throw new BpconfigSettingDisallowServerFileEnableException(setting);
			}
		}
		return configSettings.stream().map(BpconfigDto::getName).anyMatch(setting::equalsIgnoreCase);
	}

	/**
	 * A null record becomes UUIDDoesNotExistServiceException. Otherwise the version is normalised
	 * and split on dots, and the first two parts are read as major and minor.
	 */
	private EMMHostRecord getEmmHostRecord(final String uuid) throws UUIDDoesNotExistServiceException {
        final EMMHostRecord emmhost = hostsService.getHostByHostid(uuid);
        final String who = ":getEmmHostRecord() - ";

        if (emmhost == null) {
            throw new UUIDDoesNotExistServiceException(uuid);
		} else {
			if (emmhost.getNbuVersion() != null && !emmhost.getNbuVersion().isEmpty()) {
				String nbuReleaseVersion = NbuReleaseVersionComparator
						.getCurrentVersionInMajorMinorAndBitFormat(emmhost.getNbuVersion());
				// Expects at least major and minor parts; a version like "CyviRa_8" without a
				// dot makes version[1] fail, and non-numeric parts make parseInt throw.
				String[] version = nbuReleaseVersion.split("[.]");
				int mainVersion = Integer.parseInt(version[0]);
				int subVersion = Integer.parseInt(version[1]);
				boolean checkVersion = true;
				// hosts at 8.1 or older are back-level
				if (mainVersion < 8
						|| (mainVersion == 8
						&& subVersion <= 1)) {
					// For example, "8.1.2" gives 8 and 1, which counts as back-level, and so does
					// 7.9. By contrast, 8.2 and 9.0 keep checkVersion true.
					checkVersion = false;
				}
				// Only UNIX hosts are rejected, so back-level Windows hosts pass through.
				if (emmhost.getOsType().equals(UNIX)) {
					if (!checkVersion) {
						throw new UnsupportedOperationException(
								"This feature is not available for the selected back-level host.");
					}

				}
			} else {

				// With no version reported, the back-level check is skipped and the record is
				// returned as is.
				LOGGER.debug(":getEmmHostRecord() -  EMM Host NbuVersion is not available.");

			}
		}
        

        return emmhost;
    }
}
