/*
 * Lists cloud VM IDs for a storage server. execute takes the server name from the request via
 * ImageShareUtils and passes it, with the full request node, to
 * SpwsImageShareClient.getCloudVmIdsList. It then validates the reply through ImageShareUtils and
 * returns it as received.
 */
package com.cyvira.recovery.managers.imageshare;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.managers.IImageshareManager;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.ImageShareUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.imageshare.client.SpwsImageShareClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

@Component
@RequestScope
public class CloudVmIdsListManager implements IImageshareManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudVmIdsListManager.class);
    @Autowired
    private ImageShareUtils imageShareUtils;
    @Autowired
    private SpwsImageShareClient msdpxClient;

    @Autowired
    public CloudVmIdsListManager(AuthorizationSubjectManager authorizationSubjectManager) {
        new RecoveryRBACAsset(authorizationSubjectManager);
    }

    @Override
    public JsonNode execute(JsonNode requestNode) throws NBException, NBDaoException, JwtException, EntityNotFoundException, InvalidInputException, MsdpxException, ImageshareException {
        JsonNode response = null;

        // Unlike the DR-in-cloud path, no SPWS availability check is made here, so the resolved
        // name goes straight to the client.
        String storageServerName = imageShareUtils.getStorageServerName(requestNode);
        LOGGER.info("Listing Cloud VM Ids - ");
        response = msdpxClient.getCloudVmIdsList(storageServerName, requestNode);
        // The reply is checked with code 4522 before it is returned. Nothing in this method
        // catches exceptions, so any failure raised by the validation or the client propagates out
        // of execute unchanged.
        imageShareUtils.validateMsdpxImageshareResponse(response, 4522);
        return response;
    }
}
