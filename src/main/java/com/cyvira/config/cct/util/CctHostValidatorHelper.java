/*
 * Checks CCT host operations at three points: the prerequisites of a host record, the fields of an
 * incoming request DTO, and the status codes returned after an operation. Each check returns
 * normally on success and signals failure only by throwing. It uses
 * CctHostOperationPreCheckException for the specific failures it recognizes and
 * CctHostBprdCommunicationException for other non-zero statuses. validatePrerequsiteForCctHost
 * reads machine records through the supplied repository, while the other methods work only on
 * their argument.
 */
package com.cyvira.config.cct.util;

import com.cyvira.config.cct.dto.CctHostRequestDto;
import com.cyvira.config.cct.dto.CctOperationResultInfo;
import com.cyvira.config.cct.dto.NbuMachineType;
import com.cyvira.config.cct.dto.WaterMark;
import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.cct.exception.CctHostOperationPreCheckException;
import com.cyvira.config.cct.exception.CctHostUnsupportedOperationException;
import com.cyvira.config.cct.model.EmmMachineInfo;
import com.cyvira.config.cct.repository.emm.EmmMachineRepository;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.util.VersionComparator;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CctHostValidatorHelper {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CctHostValidatorHelper.class);

    private CctHostValidatorHelper() {

    }

    public static void validatePrerequsiteForCctHost(EmmMachineRepository emmMachineRepo,
            EMMHostRecord hostRecord) throws CctHostOperationPreCheckException {
        
        // A missing record fails at once with a single message; the later checks gather every
        // failure so one exception reports all of them.
        if (null == hostRecord) {
            throw new CctHostOperationPreCheckException(new LocalizableMessage(
                    "cct.host.entity.not.found"));
        }
        List<CyviRaMessage> validationMessages = new ArrayList<>();

        // Case-insensitive substring match, e.g. "Linux x86_64" passes; a null OS version throws
        // NullPointerException.
        if (!hostRecord.getOsVersion().toUpperCase().contains(CctServiceConstants.LINUX)) {
            validationMessages.add(new LocalizableMessage("cct.host.other.than.linux.not.supported"));
        }

        // The NBU version is normalized before comparison with CCT_CONFIG_SUPPORTED_VERSION, but
        // the message shows the raw value.
        String currentVersion = VersionComparator.getCurrentVersionInMajorMinorAndBitFormat(
                hostRecord.getNbuVersion());
        if (!VersionComparator.isSupported(CctServiceConstants.CCT_CONFIG_SUPPORTED_VERSION, currentVersion)) {
            validationMessages.add(new LocalizableMessage("cct.host.version.not.supported",
                    new String[] { hostRecord.getNbuVersion(), CctServiceConstants.CCT_CONFIG_SUPPORTED_VERSION}));
        }

        List<EmmMachineInfo> machinesByPrimary = emmMachineRepo.getEmmMachineByMachinePrimaryName(hostRecord.getHostName());   
        boolean isMatched = false;     
        // One master or media record among those sharing the host's primary name is enough; an
        // empty list leaves isMatched false.
        for (EmmMachineInfo m : machinesByPrimary) {
            if (m.getMachineNbuType() == NbuMachineType.NBU_MASTER
                    || m.getMachineNbuType() == NbuMachineType.NBU_MEDIA) {
                isMatched = true;
                break;
            }
        }
        if (!isMatched) {
            LOGGER.info("The specified host " + hostRecord.getHostName() + " is not MASTER or MEDIA for CDP configuration.");
            validationMessages.add(new LocalizableMessage("cct.host.supported.machine.type.error",
                    new String[] { hostRecord.getHostName() }));
        }
        if (!validationMessages.isEmpty()) {
            throw new CctHostOperationPreCheckException(validationMessages);
        }
    }


    /**
     * Maps an operation status to an outcome: 0 returns, four known codes throw a precheck
     * exception, and any other code is logged and thrown as a communication exception with that
     * code.
     */
    public static void validateCctOperationResult(CctOperationResultInfo cctOperationResult)
            throws CctHostOperationPreCheckException, CctHostBprdCommunicationException {
        int statusCode = cctOperationResult.getStatusCode();
        Map<Object, Object> additionalDetails = cctOperationResult.getAdditionalDetails();
        switch (statusCode) {
        case 0:
            return;
        case CctServiceConstants.STAGING_DIRECTORY_NOT_FOUND:
            throw new CctHostOperationPreCheckException(
                    new LocalizableMessage("cct.host.storage.path.not.present"));
        case CctServiceConstants.CDP_HOST_MEMORY_VALIDATION_FAILED:
            throw new CctHostOperationPreCheckException(new LocalizableMessage(
                    "cct.host.memory.validation.error",
                    new String[] { additionalDetails.get("min_required_cct_host_memory_in_gb").toString() }));
        case CctServiceConstants.CDP_HOST_POOLSIZE_VALIDATION_FAILED:
            // Passes the status code itself rather than a localized message.
            throw new CctHostOperationPreCheckException(CctServiceConstants.CDP_HOST_POOLSIZE_VALIDATION_FAILED);
        case CctServiceConstants.CDP_HOST_STAGING_SIZE_VALIDATION_FAILED:
            throw new CctHostOperationPreCheckException(new LocalizableMessage(
                    "cct.host.staging.size.validation.error",
                    new String[] { additionalDetails.get("min_required_staging_size_in_gb").toString() }));
        default:
            LOGGER.error("start nbcctd service error " + cctOperationResult.getStatusMessage());
            throw new CctHostBprdCommunicationException(statusCode);
        }
    }

    /**
     * Stricter counterpart of validateCctOperationResult: no code is mapped to a precheck error,
     * so every non-zero status becomes a communication exception.
     */
    public static void validateCctResponses(CctOperationResultInfo cctOperationResult)
            throws CctHostBprdCommunicationException {

        if (0 == cctOperationResult.getStatusCode()) {
            return;
        } else {
            LOGGER.error("nbcctd service error " + cctOperationResult.getStatusMessage());
            throw new CctHostBprdCommunicationException(cctOperationResult.getStatusCode());
        }
    }  
    
    public static void validate(CctHostRequestDto request)
            throws CctHostOperationPreCheckException, CctHostUnsupportedOperationException {
        // Any non-null TLS flag, false included, makes the request unsupported; the start payload
        // fixes the flag at false.
        if (request.getIsTlsEnabled() != null) {
            throw new CctHostUnsupportedOperationException();
        }

        // validate storage path string length
        String storagePath = request.getStoragePath();
        // Requires a non-null storage path; null throws NullPointerException.
        Integer storagePathLength = storagePath.length();

        // The limit is inclusive: 256 characters pass, 257 fail.
        if (storagePathLength > CctServiceConstants.CDP_USER_INPUT_TEXT_MAXLIMIT) {
            throw new CctHostOperationPreCheckException(
                    new LocalizableMessage("cct.host.storage.path.text.range.error",
                            new String[] { String.valueOf(CctServiceConstants.CDP_USER_INPUT_TEXT_MAXLIMIT) }));
        }

        WaterMark waterMark = request.getWaterMark();
        if (null == waterMark) {
            return;
        }

        Integer highLevel = waterMark.getHighLevel();
        Integer lowLevel = waterMark.getLowLevel();

        // Ordering is checked only when both levels are present; a lone level is accepted as is.
        if (null == highLevel || null == lowLevel) {
            return;
        }

        // High must strictly exceed low: low 80 with high 80 is rejected, low 70 with high 90
        // passes.
        if (highLevel <= lowLevel) {
            throw new CctHostOperationPreCheckException(new LocalizableMessage("low.water.mark.greater.high.water.mark",
                    new String[] { String.valueOf(lowLevel), String.valueOf(highLevel) }));
        }
    }

}
