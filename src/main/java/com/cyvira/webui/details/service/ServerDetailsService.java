/*
 * Builds the master server details by combining the release and build read from the version file
 * with deployment settings from the local configuration service. Version info is read first, then
 * CONTAINER_DEPLOYMENT picks the deployment type; only when that type is NSO are the appliance
 * model, gateway and UI URL settings read and the appliance fields filled. Each lookup failure is
 * logged and rethrown as ServerDetailsServiceException.
 */
package com.cyvira.webui.details.service;

import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.service.BpconfigService;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.ServerDeploymentType;
import com.cyvira.webui.details.dao.ServerDetailsDao;
import com.cyvira.webui.details.dto.ServerDetailsDto;
import com.cyvira.webui.details.exception.ServerDetailsServiceException;
import com.cyvira.webui.details.model.VersionInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServerDetailsService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(ServerDetailsService.class);

    @Autowired
    private ServerDetailsDao serverDetailsDao;
    @Autowired
    private BpconfigService bpconfigService;


    /**
     * Fetches the master server details from config file.
     *
     * @return master server details.
     */
    public ServerDetailsDto getMasterServerDetails()
    {
        ServerDetailsDto serverDetailsDto = new ServerDetailsDto();
        VersionInfo versionInfo;
        try
        {
            versionInfo = serverDetailsDao.getVersionInfo();
        }
        catch (NBDaoException e)
        {
            String errorMsg = "Failed to get the version info";
            LOGGER.error(errorMsg, e);
            // Keeps the DAO's own error code, unlike the configuration failures below, which all
            // use 13.
            throw new ServerDetailsServiceException(e.getErrorCode(), errorMsg, e);
        }
        serverDetailsDto.setReleaseVersion(versionInfo.getReleaseVersion());
        serverDetailsDto.setBuildNumber(versionInfo.getBuildNumber());

        List<BpconfigDto> containerDeployment;
        try
        {
            containerDeployment = bpconfigService.getLocalConfiguration("CONTAINER_DEPLOYMENT");
        }
        catch (NBException | NBDaoException e)
        {
            String errorMsg = "Failed to get the container deployment configuration";
            LOGGER.error(errorMsg, e);
            throw new ServerDetailsServiceException(13, errorMsg, e);
        }
        // No CONTAINER_DEPLOYMENT entry at all is treated as a BYO deployment.
        if (containerDeployment.isEmpty())
        {
            serverDetailsDto.setDeploymentType(ServerDeploymentType.BYO);
        }
        else
        {
            // Only the first value of the first entry counts.
            String value = containerDeployment.get(0).getValue().get(0);
            // Matched case-insensitively, so "nso" also selects NSO; any value other than NSO or
            // FLEX leaves the deployment type null, which also skips the NSO block below.
            if ("NSO".equalsIgnoreCase(value))
            {
                serverDetailsDto.setDeploymentType(ServerDeploymentType.NSO);
            }
            else if ("FLEX".equalsIgnoreCase(value))
            {
                serverDetailsDto.setDeploymentType(ServerDeploymentType.FLEX);
            }
        }

        // Tests the DTO field rather than the raw value, so the match above decides; a null type
        // compares false here.
        if (ServerDeploymentType.NSO.equals(serverDetailsDto.getDeploymentType()))
        {
            List<BpconfigDto> applianceModel;
            try
            {
                // All three settings are fetched before any is checked, so a failure reading any
                // one of them aborts the request even if another turns out empty.
                applianceModel = bpconfigService.getLocalConfiguration("APP_MODEL");
            }
            catch (NBException | NBDaoException e)
            {
                String errorMsg = "Failed to get the appliance model configuration";
                LOGGER.error(errorMsg, e);
                throw new ServerDetailsServiceException(13, errorMsg, e);
            }

            List<BpconfigDto> nsoGateway;
            try
            {
                nsoGateway = bpconfigService.getLocalConfiguration("NSO_GATEWAY");
            }
            catch (NBException | NBDaoException e)
            {
                String errorMsg = "Failed to get the NSO gateway configuration";
                LOGGER.error(errorMsg, e);
                throw new ServerDetailsServiceException(13, errorMsg, e);
            }

            List<BpconfigDto> infrastructureUiUrl;
            try
            {
                infrastructureUiUrl = bpconfigService.getLocalConfiguration("INFRASTRUCTURE_UI_URL");
            }
            catch (NBException | NBDaoException e)
            {
                String errorMsg = "Failed to get the infrastructure UI URL";
                LOGGER.error(errorMsg, e);
                throw new ServerDetailsServiceException(13, errorMsg, e);
            }

            // The UI URL is optional but model and gateway are required; if either is missing the
            // error is only logged, the type falls back to BYO and the appliance fields stay null.
            if (applianceModel.isEmpty() || nsoGateway.isEmpty())
            {
                String errorMsg = "NSO configuration info missing";
                LOGGER.error(errorMsg);
                serverDetailsDto.setDeploymentType(ServerDeploymentType.BYO);
            }
            else
            {
                // As with the deployment value, only the first value of the first entry is used,
                // so that entry is expected to hold at least one value.
                serverDetailsDto.setApplianceModel(applianceModel.get(0).getValue().get(0));

                if (infrastructureUiUrl.isEmpty())
                {
                    String gateway = nsoGateway.get(0).getValue().get(0);
                    serverDetailsDto.setApplianceURL("https://" + gateway);
                }
                else
                {
                    String url = infrastructureUiUrl.get(0).getValue().get(0);
                    serverDetailsDto.setApplianceURL(url);
                }
            }
        }

        // For BYO, FLEX or an unrecognised deployment the appliance model and URL are returned as
        // null.
        return serverDetailsDto;
    }
}
