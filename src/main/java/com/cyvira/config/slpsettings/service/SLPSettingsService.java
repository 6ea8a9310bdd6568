/*
 * Reads and writes the local host's SLP configuration entries through the bpconfig service, using
 * the mapper to convert between entry lists and a single settings DTO. Reads merge the default SLP
 * entries with any host entries whose names start with "SLP.", preferring host values that differ.
 * Writes first work out which requested entries differ from that merged view, push only those,
 * then send an "Update" audit notification. Both read methods set the DTO id to the first value of
 * the first local "Server" entry.
 */
package com.cyvira.config.slpsettings.service;

import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.service.BpconfigService;
import com.cyvira.common.exception.NBException;
import com.cyvira.config.slpsettings.dto.SLPSettingsDto;
import com.cyvira.config.slpsettings.mapper.SLPSettingsDtoMapper;
import com.cyvira.config.slpsettings.notification.SLPSettingsNotificationHelperService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service class for SLP Settings configuration.
 */
@Service
public class SLPSettingsService {

    @Autowired
    private BpconfigService bpconfigService;

    @Autowired
    private SLPSettingsDtoMapper mapper;

    @Autowired
    private SLPSettingsNotificationHelperService slpSettingsNotificationService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(SLPSettingsService.class);

    /**
     * Fetches default SLP settings
     */
    public SLPSettingsDto getdefaultSLPSettings() throws NBDaoException, NBException {
        // The id is the first value of the first "Server" entry; an empty result list or value
        // list makes get(0) throw.
        String localhostName = bpconfigService.getLocalConfiguration("Server").get(0).getValue().get(0);
        List<BpconfigDto> defaultSettings = bpconfigService.getDefaultSLPConfiguration();
        SLPSettingsDto slpSettings = mapper.mapToSLPSettingsDto(defaultSettings);
        slpSettings.setId(localhostName);
        return slpSettings;
    }

    /**
     * Fetches SLP settings from host
     */
    public SLPSettingsDto getSLPSettingsFromHostConfig() throws NBDaoException, NBException {
        String localhostName = bpconfigService.getLocalConfiguration("Server").get(0).getValue().get(0);
        List<BpconfigDto> defaultSettings = bpconfigService.getDefaultSLPConfiguration();
        List<BpconfigDto> slpSettingsFromHost = bpconfigService.getLocalConfiguration(null).stream()
                .filter(setting -> setting.getName().startsWith("SLP.")).collect(Collectors.toList());
        List<BpconfigDto> requiredSettings = new ArrayList<>();
        // Walks the defaults, so the result has one entry per default name and host-only SLP names
        // are dropped. First values compare case-insensitively: default "true" against host "TRUE"
        // keeps the default entry, while default "1" against host "2" takes the host entry.
        for (BpconfigDto setting : defaultSettings) {
            boolean found = false;
            for (BpconfigDto host : slpSettingsFromHost) {
                if (setting.getName().equals(host.getName())) {
                    if (!setting.getValue().get(0).equalsIgnoreCase(host.getValue().get(0))) {
                        requiredSettings.add(host);
                    } else {
                        requiredSettings.add(setting);
                    }
                    found = true;
                    break;
                }
            }
            // No host entry has this name, so the default entry is used.
            if (!found) {
                requiredSettings.add(setting);
            }
        }
        SLPSettingsDto slpSettings = mapper.mapToSLPSettingsDto(requiredSettings);
        slpSettings.setId(localhostName);
        return slpSettings;
    }

    /**
     * Applies SLP host settings updates.
     */
    public void updateLocalHostConfiguration(SLPSettingsDto settings) throws NBDaoException, NBException {
        List<BpconfigDto> settingsList = checkForUpdates(mapper.mapToBpconfigDto(settings));
        for (BpconfigDto dto : settingsList) {
            bpconfigService.addUpdateLocalHostConfiguration(dto, dto.getName());
        }
        // Sent after the loop even when settingsList is empty and nothing was written.
        slpSettingsNotificationService.sendSLPSettingsNotification("Update");
    }

    /**
     * Check for changes to be updated
     * @param allSettings complete list of configs required to be added or updated
     * @return List of configs with changes
     */
    private List<BpconfigDto> checkForUpdates(List<BpconfigDto> allSettings) throws NBDaoException, NBException {
        // Compares against the merged host-plus-default view, so a requested value equal to the
        // default counts as unchanged even if the host never stored that key.
        List<BpconfigDto> hostSettings = mapper.mapToBpconfigDto(getSLPSettingsFromHostConfig());
        List<BpconfigDto> updatedSettings = new ArrayList<>();
        for (BpconfigDto setting : allSettings) {
            boolean found = false;
            // The inner loop does not break, so every host entry with the same name is compared.
            for (BpconfigDto local : hostSettings) {
                if (setting.getName().equals(local.getName())) {
                    if (!setting.getValue().get(0).equalsIgnoreCase(local.getValue().get(0))) {
                        updatedSettings.add(setting);
                        LOGGER.info("Updating " + setting.getName() + " to " + setting.getValue().get(0));
                    }
                    found = true;
                }
            }
            // Names missing from the merged view are new keys and are added whatever their value.
            if (!found) {
                updatedSettings.add(setting);
                LOGGER.info("Adding " + setting.getName() + " with value as " + setting.getValue().get(0));
            }
        }
        return updatedSettings;
    }

}
