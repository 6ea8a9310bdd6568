/*
 * Builds a bplist listing request for one of three kinds of listing (VMs, VM files, or physical
 * files and folders), sends it through BprdRequestManager and returns the raw response text. The
 * three interface methods only choose the list type and path, then delegate to listRequestCommon,
 * where all the work is done. With feature toggle 1 on, the command also carries a JWT wrapped as
 * JSON, taken from the caller's authorization subject or from the RBAC view context; otherwise it
 * is sent with no token. The protocol is set to 182 right before each send.
 */
package com.cyvira.recovery.managers;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeaturesDef;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.recovery.domain.BprdBplistInfo;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.util.Arrays;
import java.util.List;

public class ImageBprdManager implements IImageManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageBprdManager.class);
    /**
     * Sends the request, and also exposes the featureToggle that is read when choosing the command
     * format.
     */
    private BprdRequestManager bprdRequestManager;
    /**
     * Supplies the caller's JWT under RBAC 2.0 enforcement, and the authorization data passed with
     * every send.
     */
    private AuthorizationSubjectManager authorizationSubjectManager;
    /**
     * Source of the view context token used when RBAC 2.0 enforcement is off.
     */
    private RecoveryRBACAsset recoveryRBACAsset;

    /**
     * Picks the flops and listing levels in listRequestCommon; label appears only in the response
     * log line.
     */
    public enum ImageListType {
         VMLIST ("VM"),
         VMFILE ("File"),
         PHYSICALFILESFOLDERS("Physical Files and Folders");

        public final String label;
        private ImageListType(String label){
            this.label = label;
        }
    }

    public ImageBprdManager(BprdRequestManager bprdRequestManager,
                            AuthorizationSubjectManager authorizationSubjectManager,
                            RecoveryRBACAsset recoveryRBACAsset) {
        this.bprdRequestManager = bprdRequestManager;
        this.authorizationSubjectManager = authorizationSubjectManager;
        this.recoveryRBACAsset = recoveryRBACAsset;
    }

    @Override
    public String vmListRequest(int clientType, String clientName, Constants.Workload workload, String primaryServer,
                                long startTime, long endTime) throws NBDaoException, EntityNotFoundException, JwtException {
        // VM listings start from the root path.
        return listRequestCommon(clientType, clientName, workload, primaryServer, startTime, endTime,
                "/", ImageListType.VMLIST);
    }

    @Override
    public String fileListRequest(int clientType, String clientName, Constants.Workload workload, String primaryServer,
                                long startTime, long endTime) throws NBDaoException, EntityNotFoundException, JwtException {
        return listRequestCommon(clientType, clientName, workload, primaryServer, startTime, endTime,
                "/", ImageListType.VMFILE);
    }

    @Override
    public String physicalFilesFoldersListRequest(int clientType, String clientName, Constants.Workload workload, String primaryServer,
                                                  long startTime, long endTime, String filepath) throws NBDaoException, EntityNotFoundException, JwtException {
        // Here the caller's path is forwarded as the second request element instead of the root.
        return listRequestCommon(clientType, clientName, workload, primaryServer, startTime, endTime,
                filepath, ImageListType.PHYSICALFILESFOLDERS);
    }

    /**
     * Builds the bplist parameters, prefixes a command header that depends on toggle 1, pairs that
     * command with the path in a two-element list, and returns whatever invokeBprdBplist answers.
     */
    public String listRequestCommon(int clientType, String clientName, Constants.Workload workload, String primaryServer,
                                    long startTime, long endTime, String filepath, ImageListType listType) throws NBDaoException, EntityNotFoundException, JwtException {
        BprdBplistInfo.BprdBplistInfoBuilder builder = new BprdBplistInfo.BprdBplistInfoBuilder();

        builder.clientName(clientName);
        builder.clientNameBpConf(primaryServer);

        // PHYSICALFILESFOLDERS sets no flops value at all.
        if (listType == ImageListType.VMFILE) {
            builder.flops(0x02000000);
        } else if (listType == ImageListType.VMLIST) {
            builder.flops(0x00004000);
        }

        builder.requestingHost(primaryServer);
        builder.clientType(clientType);
        builder.cmdEndDateInUnix(endTime);
        builder.cmdStartDateInUnix(startTime);
        
        // VM lists use listing level 0, file and folder lists use level 5
        if (listType == ImageListType.VMLIST) {
            builder.longListing(0);
            builder.fullListing(0);
        } else {
            builder.longListing(5);
            builder.fullListing(5);
        }

        BprdBplistInfo bpListInfo = builder.build();
        List<String> request;
        String jwt;

        // Toggle 1 chooses between header 329200, which carries a length-prefixed token, and
        // 329199, which carries none.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
            // Under RBAC 2.0 the caller's JWT is sent; the view context token serves only while
            // that toggle is off.
            if (bprdRequestManager.featureToggle.isFeatureEnabled(FeaturesDef.FTO_RBAC_GEN2_ENFORCEMENT)) {
                jwt = authorizationSubjectManager.getJwt();
            }else {
                jwt =  recoveryRBACAsset.getViewContextToken(workload, clientName);
            }
            // length of the wrapped token {"token":"<jwt>"}
            int jwtLen = jwt.length() + 12;

            // Format of the add the jwt token in the request is
            // {"token":"xx.xxx.xxx"}
            request = Arrays.asList("329200 182 " + jwtLen + " " + "{\"token\":" + "\"" + jwt + "\"" + "}" + " " + bpListInfo.toString(), filepath);
        } else {
            // Token-free form; the path is still the second list element.
            request = Arrays.asList("329199 182 " + bpListInfo.toString(), filepath);
        }

        if (LOGGER.isDebugEnabled()) {
            // The buffer may hold the JWT, so it is masked before logging.
            LOGGER.debug("File List Request Buffer: " + LoggerUtil.getJWTMaskedLogMessage(request.toString()));
        }

        try {
            // Set immediately before the send so the call uses protocol 182; an unsupported
            // protocol is logged and rethrown as NBDaoException 130.
            bprdRequestManager.setBprdProtocol(182);
        } catch (UnsupportedProtocolException e) {
            LOGGER.error("Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }
        // The caller's authorization data travels with the request, alongside any embedded token.
        String response = bprdRequestManager.invokeBprdBplist(request, authorizationSubjectManager.getAuthorizationData());
        LOGGER.debug(listType.label + " List Response Received: " + response);
        return response;
    }
}
