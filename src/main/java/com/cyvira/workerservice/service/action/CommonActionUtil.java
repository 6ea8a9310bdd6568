package com.cyvira.workerservice.service.action;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.catalog.service.Catalog;
import com.cyvira.catalog.service.CatalogFacade;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.exception.ServiceException;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;

public class CommonActionUtil {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CommonActionUtil.class);

    private CommonActionUtil() {
    }

    /**
     * Checks if backup image exist in the catalog
     * @param payload payload of the message
     * @return true if backup image exists otherwise returns false
     */
    public static boolean doesBackupImageExistForPayload(String payload) throws ExecuteAsException, JsonProcessingException {
        // Throws JsonProcessingException on malformed payload; callers must handle it.
        JsonNode rootNode = new ObjectMapper().readTree(payload);
        String backupId = getBackupIdFromJsonPayload(rootNode);
        // The catalog lookup runs under the web service identity, so it may throw
        // ExecuteAsException instead of returning empty.
        Optional<ImageDto> buImageDto = getBackupImage(backupId);
        if (!buImageDto.isPresent()) {
            LOGGER.error("Image does not exist");
            return false;
        }
        return true;
    }

    /**
     * Retrieves backupId from i/p message payload
     * @param rootNode payload of type JsonNode
     * @return backupId as string
     */
    public static String getBackupIdFromJsonPayload(JsonNode rootNode) {
        // A missing "backupid" key is an error, not a false result.
        if(Objects.isNull(rootNode.get ("backupid"))) {
            throw new ServiceException ("BackupId is missing in payload");
        }
        // textValue returns null when the field is not a JSON string, e.g. a numeric id.
        return rootNode.get ("backupid").textValue();
    }

    /**
     *  Retrieves backup image from catalog
     * @param backupId id of the backup image
     * @return Optional<ImageDto> type object
     * @throws ExecuteAsException if the call as web service fails
     */
    public static Optional<ImageDto> getBackupImage(String backupId) throws ExecuteAsException {
        LOGGER.debug("Get details for image " + backupId);
        Catalog catalog = CatalogFacade.getInstance();
        // Deferred as a Callable so executeAsWebService controls the identity the catalog call
        // runs under.
        Callable<Optional<ImageDto>> callable = () -> catalog.getImagesService().getImageDetails(backupId);
        return AccessControlFacade.getInstance().executeAsWebService(callable);
    }
}
