/*
 * Starts deployment jobs through bprd and turns bprd's reply into a list of BackupResponseDto.
 * Each public method first resolves a policy name and schedule name. It then builds a
 * space-separated parameter string and hands both, with the JWT, to BprdRequestHelper to form the
 * request buffer. Next it sets protocol 284 on the injected BprdRequestManager and invokes it for
 * the given host names. The policy-based path uses the caller's policy with all-default
 * parameters. The non-policy path uses Default_Deployment_Policy with parameters taken from the
 * request. Both paths map errors the same way and parse the returned job-id text as a JSON list.
 */
package com.cyvira.admin.deploynow.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.admin.deploynow.dto.Constants;
import com.cyvira.admin.deploynow.dto.DeployNowNonPolicyRequestDto;
import com.cyvira.admin.deploynow.dto.DeployNowPolicyRequestDto;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class BprdDeployNowDao {

    /**
     * Shared by all instances; every public method logs its entry at info level and each failure
     * at error level before rethrowing.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdDeployNowDao.class);

    /**
     * Constructor-injected. Its protocol must be set before each invoke call, which both public
     * methods do right before invoking.
     */
    private BprdRequestManager bprdRequestManager;

    /**
     * Constructor-injected. Builds the bprd input lines from the policy name, schedule name,
     * parameter string and JWT.
     */
    private BprdRequestHelper bprdRequestHelper;

    /**
     * Constructor-injected. Supplies the authorization data passed with every bprd deploy call.
     */
    private AuthorizationSubjectManager authorizationSubjectManager;

    // the deployment policy name that needs to be passed by default
    private static final String DEFAULT_DEPLOYMENT_POLICY_NAME   = "Default_Deployment_Policy";

    /**
     * Built once in the constructor and reused only to parse bprd's job-id reply in
     * getJobIdsListFromResponse.
     */
    private final ObjectMapper objectMapper;

    /**
     * All three collaborators are required by the constructor, so the DAO cannot be built by
     * Spring without them.
     */
    @Autowired
    public BprdDeployNowDao(BprdRequestManager bprdRequestManager, BprdRequestHelper bprdRequestHelper, AuthorizationSubjectManager authorizationSubjectManager) {
        this.bprdRequestManager = bprdRequestManager;
        this.bprdRequestHelper = bprdRequestHelper;
        this.authorizationSubjectManager = authorizationSubjectManager;
        // setFailOnUnknownId(false) keeps Jackson from failing when a @JsonFilter id has no
        // registered filter, and USE_ANNOTATIONS makes Jackson honour annotations on
        // BackupResponseDto.
        this.objectMapper = new ObjectMapper().setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
                .configure(MapperFeature.USE_ANNOTATIONS, true);
    }

    /**
     * Dao layer to start the deployment operation which is deployment policy based.
     *
     * @param deploymentRequest
     * @param policyType
     * @param jwt
     * @return List of BackupResponseDto
     * @throws IOException
     * @throws NBException
     * @throws NBDaoException
     * @throws PermissionDeniedException
     */
    public List<BackupResponseDto> deployNowPolicyBased(DeployNowPolicyRequestDto deploymentRequest, PolicyType policyType, String jwt) throws IOException, NBException, NBDaoException, PermissionDeniedException {
        // Tag prefixed to every log line from this method so entries can be traced to it.
        String who = ":deployNowPolicyBased - ";
        LOGGER.info(who + "called");

        // Assigned only inside the try; every catch rethrows, so reaching the return means bprd
        // produced a reply.
        String jobIds;
        try {
            // getParamStringValue turns null or blank into "NONE" and otherwise returns the value
            // unchanged. A real schedule name is therefore kept, and a missing one falls back to
            // the map entry for the operation type. A caller passing the literal "NONE" also gets
            // the fallback.
            String scheduleName = (!getParamStringValue(deploymentRequest.getScheduleName(), false).equals("NONE")) ? deploymentRequest.getScheduleName() :
                    Constants.DEPLOYMENT_OPERATION.get(deploymentRequest.getDeploymentOperationType());
            // The policy path never reads per-request deployment settings; it always sends the
            // all-default parameter string together with the policy name taken from the path.
            List<String> inputList = bprdRequestHelper.buildBprdDeployNowRequestBuffer(deploymentRequest.getDeployPolicyName(), scheduleName, getDefaultDeploymentParameters(),jwt);

            // set protocol to do deployment
            bprdRequestManager.setBprdProtocol(284);
            // The reply string holds the new job ids and is parsed after the try, so parse
            // failures surface as NBDaoException rather than NBException.
            jobIds = bprdRequestManager.invokeBprdForDeployNow(inputList, deploymentRequest.getHostNames(), authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Immediate-Backup"));
        } catch (JwtException e){
            // A JwtException from building the buffer or from the invoke is reported to callers
            // only as a permission denial; the cause is logged but not chained.
            LOGGER.error(who + "RBAC exception permission denied: " + e);
            throw new PermissionDeniedException();
        } catch (NBDaoException e) {
            // NBDaoException is rethrown unchanged so its code reaches the caller instead of being
            // wrapped by the generic catch below.
            LOGGER.error(who + "Exception while starting manual deployment job: " + e);
            throw e;
        } catch (Exception e) {
            // Any other failure, including IOException, is wrapped in NBException with the
            // original as cause.
            LOGGER.error(who + "Exception while starting manual deployment job: " + e);
            throw new NBException("Exception while starting manual deployment job", e);
        }
        return getJobIdsListFromResponse(jobIds);
    }

    /**
     * Dao layer to start the deployment operation which is not deployment
     * policy based.
     *
     * @param deploymentRequest
     * @param jwt
     * @return List of BackupResponseDto
     * @throws IOException
     * @throws NBException
     * @throws NBDaoException
     * @throws PermissionDeniedException
     */
    public List<BackupResponseDto> deployNowNonPolicyBased(DeployNowNonPolicyRequestDto deploymentRequest, String jwt) throws IOException, NBException, NBDaoException, PermissionDeniedException {
        // Tag prefixed to every log line from this method.
        String who = ":deployNowNonPolicyBased - ";
        LOGGER.info(who + "called");

        // Without a deployment policy in the request, the job runs under the fixed default policy
        // and the request's settings travel in the parameter string.
        String policyName = DEFAULT_DEPLOYMENT_POLICY_NAME;
        // Resolved outside the try, so a failure in this lookup is not mapped to NBException.
        String scheduleName = Constants.DEPLOYMENT_OPERATION.get(deploymentRequest.getDeploymentOperationType());
        String jobIds;
        try {
            // Unlike the policy path, the parameters come from the request via
            // getDeploymentParameters; a failure there is wrapped in NBException by the generic
            // catch.
            List<String> inputList = bprdRequestHelper.buildBprdDeployNowRequestBuffer(policyName, scheduleName, getDeploymentParameters(deploymentRequest),jwt);

            // set protocol to do deployment
            bprdRequestManager.setBprdProtocol(284);
            // Same protocol, handler label and reply parsing as the policy path; only the buffer
            // contents differ.
            jobIds = bprdRequestManager.invokeBprdForDeployNow(inputList, deploymentRequest.getHostNames(), authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Immediate-Backup"));
        } catch (JwtException e) {
            // Same error mapping as deployNowPolicyBased: the JWT failure becomes
            // PermissionDeniedException with no cause attached.
            LOGGER.error(who + "RBAC exception permission denied: " + e);
            throw new PermissionDeniedException();
        } catch (NBDaoException e) {
            LOGGER.error(who + "Exception while starting manual deployment job: " + e);
            // Passed through untouched to keep its code.
            throw e;
        } catch (Exception e) {
            LOGGER.error(who + "Exception while starting manual deployment job: " + e);
            // Everything else becomes NBException carrying the original cause.
            throw new NBException("Exception while starting manual deployment job", e);
        }
        // Returns whatever list Jackson produces from the reply, in reply order.
        return getJobIdsListFromResponse(jobIds);
    }

    /**
     * Parses the bprd job ids response and builds BackupResponseDto
     *
     * @param jobIds
     * @return List of BackupResponseDto
     * @throws NBDaoException
     */
    private List<BackupResponseDto> getJobIdsListFromResponse(String jobIds) throws NBDaoException {
        // Any parse failure, such as an empty reply, text that is not a JSON array, or fields that
        // do not map, is logged and replaced by NBDaoException(8612). The Jackson error is not
        // attached as cause.
        try {
            // The anonymous TypeReference keeps the element type at runtime, so elements become
            // BackupResponseDto instead of maps.
            List<BackupResponseDto> jobIdList = objectMapper.readValue(jobIds, new TypeReference<List<BackupResponseDto>>() {
            });
            // A reply of "[]" yields an empty list, not an error.
            return jobIdList;
        } catch (Exception e) {
            LOGGER.error(e);
            throw new NBDaoException(8612);
        }
    }

    /**
     * Builds the parameter string from the request. The first six fields are plain tokens:
     * use-existing flag, cert source, limit jobs, master, media and installable. Then come two
     * fixed package pairs, six Unix certificate pairs, seven Windows pairs and one options pair,
     * each written as a length followed by the value. Any value not supplied stays "NONE".
     */
    String getDeploymentParameters(DeployNowNonPolicyRequestDto deploymentRequest){
        String deployCertSource         = "NONE";
        String deployOptions            = "NONE";

        String unixEcaCertPath          = "NONE";
        String unixEcaCrlCheckLevel     = "NONE";
        String unixEcaCrlPath           = "NONE";
        String unixEcaKeyPassphrasefile = "NONE";
        String unixEcaPrivateKeyPath    = "NONE";
        String unixEcaTrustStorePath    = "NONE";
        String winEcaCertPath           = "NONE";
        String winEcaCertStore          = "NONE";
        String winEcaCrlCheckLevel      = "NONE";
        String winEcaCrlPath            = "NONE";
        String winEcaKeyPassphrasefile  = "NONE";
        String winEcaPrivateKeyPath     = "NONE";
        String winEcaTrustStorePath     = "NONE";
        // Stays "0" when no security block is sent.
        String deployUseExistingCerts   = "0";
        // Master and media server names keep their case; blank or null become "NONE".
        String deploymentMasterServer     = getParamStringValue(deploymentRequest.getDeploymentMasterServer(),false);
        String deploymentMediaServer    = getParamStringValue(deploymentRequest.getDeploymentMediaServer(),false);
        // Options are lowercased; getDeploymentOptions() must be non-null here because toString is
        // called on it directly.
        deployOptions                   = getParamStringValue(deploymentRequest.getDeploymentOptions().toString(),true);

        if(deploymentRequest.getDeploymentSecurity() != null){
            // Case-sensitive: only exactly "USE_EXISTING" gives "1", and the security option must
            // be non-null whenever a security block is present.
            deployUseExistingCerts = (deploymentRequest.getDeploymentSecurity().getSecurityOption().equals("USE_EXISTING")) ? "1" : "0";

            if(deploymentRequest.getDeploymentSecurity().getUnixEcaConfig() != null){
                unixEcaCertPath             = getParamStringValue(deploymentRequest.getDeploymentSecurity().getUnixEcaConfig().getEcaCertPath(), false);
                unixEcaTrustStorePath       = getParamStringValue(deploymentRequest.getDeploymentSecurity().getUnixEcaConfig().getEcaTrustStorePath(), false);
                unixEcaPrivateKeyPath       = getParamStringValue(deploymentRequest.getDeploymentSecurity().getUnixEcaConfig().getEcaPrivateKeyPath(), false);
                unixEcaKeyPassphrasefile    = getParamStringValue(deploymentRequest.getDeploymentSecurity().getUnixEcaConfig().getEcaKeyPassphrasefile(), false);
                // The CRL check level is lowercased, e.g. "USE_PATH" becomes "use_path", which is
                // why the next test ignores case.
                unixEcaCrlCheckLevel        = getParamStringValue(deploymentRequest.getDeploymentSecurity().getUnixEcaConfig().getEcaCrlCheckLevel(), true);

                // The CRL path is read only for the use-path level; for any other level a supplied
                // path is dropped and "NONE" is sent.
                if("USE_PATH".equalsIgnoreCase(unixEcaCrlCheckLevel)){
                    unixEcaCrlPath          = getParamStringValue(deploymentRequest.getDeploymentSecurity().getUnixEcaConfig().getEcaCrlPath(), false);
                }
            }

            if(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig() != null){
                // The certificate source comes only from the Windows block. A request with only a
                // Unix block still sends "NONE" as the second token.
                deployCertSource            = getParamStringValue(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig().getWinEcaConfigType(), true);
                winEcaCertPath              = getParamStringValue(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig().getEcaCertPath(), false);
                winEcaTrustStorePath        = getParamStringValue(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig().getEcaTrustStorePath(), false);
                winEcaPrivateKeyPath        = getParamStringValue(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig().getEcaPrivateKeyPath(), false);
                winEcaKeyPassphrasefile     = getParamStringValue(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig().getEcaKeyPassphrasefile(), false);
                winEcaCrlCheckLevel         = getParamStringValue(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig().getEcaCrlCheckLevel(), true);

                // Same rule as Unix: the Windows CRL path counts only when the check level is
                // use-path.
                if("USE_PATH".equalsIgnoreCase(winEcaCrlCheckLevel)){
                    winEcaCrlPath           = getParamStringValue(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig().getEcaCrlPath(), false);
                }
                winEcaCertStore             = getParamStringValue(deploymentRequest.getDeploymentSecurity().getWindowsEcaConfig().getWinEcaCertStore(), false);
            }
        }

        // Field order here is positional; moving, adding or dropping any append shifts every later
        // field in the string.
        StringBuilder deploymentParameters = new StringBuilder();
        deploymentParameters.append(deployUseExistingCerts);
        deploymentParameters.append(" ");
        deploymentParameters.append(deployCertSource);
        deploymentParameters.append(" ");
        // Appended as-is through StringBuilder.append, with neither "NONE" substitution nor a
        // length prefix; the same holds for the installable below.
        deploymentParameters.append(deploymentRequest.getDeploymentLimitJobs());
        deploymentParameters.append(" ");
        deploymentParameters.append(deploymentMasterServer);
        deploymentParameters.append(" ");
        deploymentParameters.append(deploymentMediaServer);
        deploymentParameters.append(" ");
        deploymentParameters.append(deploymentRequest.getDeploymentInstallable());
        deploymentParameters.append(" ");

        // remote host components
        //KVM package
        deploymentParameters.append("4");
        // "4" is the length of the following "NONE", matching the length-value pattern used for
        // the certificate fields.
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        //dr package
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");

        //now unix client certs
        deploymentParameters.append(" ");
        // Each certificate value is preceded by its String.length(). For example, "/etc/cert.pem"
        // is written as "13 /etc/cert.pem", and an unset field is written as "4 NONE".
        deploymentParameters.append(unixEcaCertPath.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaCertPath);
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaTrustStorePath.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaTrustStorePath);
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaPrivateKeyPath.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaPrivateKeyPath);
        deploymentParameters.append(" ");
        // The CRL path is written before the passphrase file and the check level; this order
        // differs from the order the fields were read above.
        deploymentParameters.append(unixEcaCrlPath.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaCrlPath);
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaKeyPassphrasefile.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaKeyPassphrasefile);
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaCrlCheckLevel.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(unixEcaCrlCheckLevel);

        //now windows certs
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaCertPath.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaCertPath);
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaTrustStorePath.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaTrustStorePath);
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaPrivateKeyPath.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaPrivateKeyPath);
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaCrlPath.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaCrlPath);
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaKeyPassphrasefile.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaKeyPassphrasefile);
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaCrlCheckLevel.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaCrlCheckLevel);
        deploymentParameters.append(" ");
        // The certificate store is the seventh Windows pair, present only in the Windows section.
        deploymentParameters.append(winEcaCertStore.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(winEcaCertStore);

        // now deployment options
        deploymentParameters.append(" ");
        // Options go last, e.g. "nocheck" would be written as "7 nocheck".
        deploymentParameters.append(deployOptions.length());
        deploymentParameters.append(" ");
        deploymentParameters.append(deployOptions);

        return deploymentParameters.toString();
    }

    /**
     * Produces the same field layout as getDeploymentParameters with every value left unset. The
     * first six tokens are "0 NONE 0 NONE NONE NONE". Then come two package pairs, six Unix pairs,
     * seven Windows pairs and one options pair, each written "4 NONE".
     */
    private String getDefaultDeploymentParameters(){
        String deployCertSource = "NONE";

        StringBuilder deploymentParameters = new StringBuilder();
        deploymentParameters.append("0");        // Deploy_UseExistingCerts
        deploymentParameters.append(" ");
        deploymentParameters.append(deployCertSource);
        deploymentParameters.append(" ");
        deploymentParameters.append("0");        // Deploy_LimitJobs
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");     // Deploy_MasterServer
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");     // Deploy_MediaServer
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");     // Deploy_Installable

        // remote host components
        //KVM package
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        //dr package
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");

        //now unix client certs
        deploymentParameters.append(" ");
        // Six "4 NONE" pairs follow, matching the six Unix fields written by
        // getDeploymentParameters.
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");

        // now windows certs
        deploymentParameters.append(" ");
        // Seven pairs follow, one more than Unix, matching the extra certificate store field.
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");
        deploymentParameters.append(" ");
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");

        // now deployment options
        deploymentParameters.append(" ");
        // Closing options pair, so the default string ends the same way as a request-built one.
        deploymentParameters.append("4");
        deploymentParameters.append(" ");
        deploymentParameters.append("NONE");

        return deploymentParameters.toString();
    }

    /**
     * Normalizes an optional field: null, empty or whitespace-only gives "NONE". Any other value
     * is returned untrimmed, lowercased only when asked, so "  ab " stays "  ab " and ("USE_PATH",
     * true) gives "use_path".
     */
    String getParamStringValue(String deploymentParameter, boolean toLowerCase){
        if(deploymentParameter != null && !deploymentParameter.trim().isEmpty())
            return toLowerCase ? deploymentParameter.toLowerCase() : deploymentParameter;
        return "NONE";
    }
}
