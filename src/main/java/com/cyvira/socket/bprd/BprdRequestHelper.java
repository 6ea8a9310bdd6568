package com.cyvira.socket.bprd;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.ResourceProperties;
import com.cyvira.nbenums.domain.enums.AuditDomainType;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * helper methods to build request buffer to bprd for various operations
 */
@Component
public class BprdRequestHelper {
    /**
     * feature toggle used to check whether JWT (feature 1) is enabled
     */
    @Autowired
    private FeatureToggle featureToggle;


    /**
     * public method to fetch property value from resource properties file
     *
     * @param property
     *            input property key
     * @return property value read from resourceProperties
     */
    public String getProperty(final String property) {
        return ResourceProperties.getProperty(property);
    }

    /**
     * Method to construct request buffer to fetch logs for given job id
     *
     * @param jobId
     *            job id
     * @param pageOffset
     *            The starting point from which the log entries have to be fetched
     * @param pageLimit
     *            Number of log entries to bring back in response
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdProgressLogsRequestBuffer(final int jobId, final long pageOffset,
            final int pageLimit, final String jwt) {
        // Always holds exactly one element, the whole space-separated request line.
        List<String> requestList = new ArrayList<String>();

        StringBuilder bprdBuffer = new StringBuilder();

        // This reads featureToggle with no null check, unlike getBprdMagicCommandBuffer, which
        // falls back to the JWT header when the toggle is null.
        if (this.featureToggle.isFeatureEnabled(1)) {
            // The 12 extra characters are the {"token":""} wrapper around the token. For example,
            // a jwt of "abc" gives 15, the length of {"token":"abc"}. The count is in chars, and
            // jwt must not be null.
            int jwtLen = jwt.length() + 12;
            String jwtToken = "{\"token\":\"" + jwt + "\"}";
            // 329200 marks a header that carries a token. 329199, the BprdRequestBuilder magic,
            // marks a header without one.
            bprdBuffer.append(329200);
            bprdBuffer.append(" ");
            bprdBuffer.append(258);
            bprdBuffer.append(" ");
            bprdBuffer.append(jwtLen);
            bprdBuffer.append(" ");
            bprdBuffer.append(jwtToken);
        } else {
            bprdBuffer.append(329199);
            bprdBuffer.append(" ");
            bprdBuffer.append(258);
        }
        // Job id, offset and limit follow the header in this fixed order, each preceded by one
        // space.
        bprdBuffer.append(" ");
        bprdBuffer.append(jobId);
        bprdBuffer.append(" ");
        bprdBuffer.append(pageOffset);
        bprdBuffer.append(" ");
        bprdBuffer.append(pageLimit);
        requestList.add(bprdBuffer.toString());

        return requestList;
    }

    /**
     * construct request to get vm proxy information from bprd
     *
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdVmProxyQueryRequestBuffer(final String jwt, final String proxy, final int vmquery,
            final int flags, final String esxMount, final String esxServer) {

        // Each argument is sent as its own list element rather than joined with spaces. Only the
        // first element holds the header.
        List<String> requestList = new ArrayList<String>();

        int backupHostOrVmProxy = 136;

        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, backupHostOrVmProxy, false);
        requestList.add(bprdBuffer.toString());
        requestList.add(proxy);
        // The ints are turned into decimal strings so that every element is a String.
        requestList.add(vmquery + "");
        requestList.add(flags + "");
        requestList.add(esxMount);
        requestList.add(esxServer);

        return requestList;
    }

    /**
     * construct request to get vm instant recovery information from bprd
     *
     * @param cmd
     *            command
     * @param irId
     *            ir id
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdVmInstantRecoveryRequestBuffer(final String jwt, final int cmd, final int irId) {
        List<String> requestList = new ArrayList<String>();

        // Command 168 is followed by cmd, irId and two fixed "root" fields, in that order.
        int backupHostOrVmProxy = 168;
        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, backupHostOrVmProxy, false);
        bprdBuffer.append(" ");
        bprdBuffer.append(cmd);
        bprdBuffer.append(" ");
        bprdBuffer.append(irId);

        bprdBuffer.append(" ");
        bprdBuffer.append("root");

        bprdBuffer.append(" ");
        bprdBuffer.append("root");

        requestList.add(bprdBuffer.toString());
        return requestList;

    }

    /**
     * construct request to perform immediate backup
     *
     * @param policyName
     *            policy name
     * @param scheduleName
     *            schedule name
     * @param clientName
     *            client name
     * @param keyword
     *            keyword
     * @param component
     *            name of component
     * @param policyType
     *            type of policy
     * @param jwt
     *            jwt token
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdImmediateBackupRequestBuffer(final String policyName,
            final String scheduleName,
            final String clientName,
            final String keyword,
            final String component,
            final int policyType,
            final String jwt) {

        // The fields after the header are positional, so inserting, dropping or reordering any
        // append shifts every later field.
        List<String> requestList = new ArrayList<String>();

        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, 243, false);

        // The clientName field is always sent as given. Only the BRclient and IRclient fields are
        // replaced.
        String client = clientName;
        // when a component is given, the client fields are sent as NONE
        if (!component.isEmpty() && !"NONE".equals(component)) {
            client = "NONE";
        }

        // Lengths are UTF-8 byte counts, not char counts. For example, a keyword "é" gives 2. An
        // empty keyword sends "0" followed by an empty field, which leaves two adjacent spaces.
        int keyWordLength = keyword.getBytes(StandardCharsets.UTF_8).length;
        int componentLength = component.getBytes(StandardCharsets.UTF_8).length;
        bprdBuffer.append(" ");
        bprdBuffer.append("root"); // userName
        bprdBuffer.append(" ");
        bprdBuffer.append("other"); // userType
        bprdBuffer.append(" ");
        bprdBuffer.append(clientName);
        bprdBuffer.append(" ");
        bprdBuffer.append(client); // BRclient
        bprdBuffer.append(" ");
        bprdBuffer.append(client); // IRclient
        bprdBuffer.append(" ");
        bprdBuffer.append("NONE"); // MediaServer
        bprdBuffer.append(" ");
        bprdBuffer.append(policyName);
        bprdBuffer.append(" ");
        bprdBuffer.append(scheduleName);
        bprdBuffer.append(" ");
        // The length precedes its value so the keyword, which may contain spaces, can be read as a
        // counted field.
        bprdBuffer.append(Integer.toString(keyWordLength));
        bprdBuffer.append(" ");
        bprdBuffer.append(keyword);
        bprdBuffer.append(" ");
        // The component is also sent as a byte count followed by its value.
        bprdBuffer.append(Integer.toString(componentLength));
        bprdBuffer.append(" ");
        bprdBuffer.append(component);

        // The fields from here to the end are fixed values and stay the same on every call.
        String offHostBackupMethod = "NONE";
        bprdBuffer.append(" ");
        bprdBuffer.append(offHostBackupMethod);

        String masterReq = "0";
        bprdBuffer.append(" ");
        bprdBuffer.append(masterReq);

        // Resume
        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        // policyType sits between Resume and File limit and is sent as a decimal number.
        bprdBuffer.append(" ");
        bprdBuffer.append(Integer.toString(policyType));

        // File limit
        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        // Socket options (Keep Data, Keep Resources and Keep Connectivity)
        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        // The values after the five "C" socket options are positional placeholders. They must stay
        // in this order and count.
        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("-1");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("1");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        requestList.add(bprdBuffer.toString());

        return requestList;
    }

    /**
     * construct request to perform deployment now operation
     *
     * @param policyName
     *            policy name
     * @param scheduleName
     *            schedule name
     * @param deploymentParameters
     *            deployment parameters
     * @param jwt
     *            jwt token
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdDeployNowRequestBuffer(final String policyName, final String scheduleName,
            final String deploymentParameters, final String jwt) {

        List<String> requestList = new ArrayList<String>();

        // This builds the same field layout as the immediate backup request under command 284,
        // with client, component and keyword fixed.
        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, 284, false);

        String client = "NONE";
        String clientName = "NONE"; // Client is not applicable for deployment job
        String component = "NONE";
        // An empty keyword gives a length of 0. "NONE" as the component gives a length of 4.
        String keyword = "";
        // The policy type always comes from the DEPLOYMENT enum id, not from any argument.
        int policyType = PolicyType.DEPLOYMENT.getId();

        int keyWordLength = keyword.getBytes(StandardCharsets.UTF_8).length;
        int componentLength = component.getBytes(StandardCharsets.UTF_8).length;
        bprdBuffer.append(" ");
        bprdBuffer.append("root"); // userName
        bprdBuffer.append(" ");
        bprdBuffer.append("other"); // userType
        bprdBuffer.append(" ");
        bprdBuffer.append(clientName);
        bprdBuffer.append(" ");
        bprdBuffer.append(client); // BRclient
        bprdBuffer.append(" ");
        bprdBuffer.append(client); // IRclient
        bprdBuffer.append(" ");
        bprdBuffer.append("NONE"); // MediaServer
        bprdBuffer.append(" ");
        bprdBuffer.append(policyName);
        bprdBuffer.append(" ");
        bprdBuffer.append(scheduleName);
        bprdBuffer.append(" ");
        bprdBuffer.append(Integer.toString(keyWordLength));
        bprdBuffer.append(" ");
        bprdBuffer.append(keyword);
        bprdBuffer.append(" ");
        bprdBuffer.append(Integer.toString(componentLength));
        bprdBuffer.append(" ");
        bprdBuffer.append(component);

        String offHostBackupMethod = "NONE";
        bprdBuffer.append(" ");
        bprdBuffer.append(offHostBackupMethod);

        String masterReq = "0";
        bprdBuffer.append(" ");
        bprdBuffer.append(masterReq);

        // Resume
        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append(Integer.toString(policyType));

        // File limit
        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        // Socket options (Keep Data, Keep Resources and Keep Connectivity)
        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("C");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("-1");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("1");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        bprdBuffer.append(" ");
        bprdBuffer.append("0");

        // deploymentParameters is optional. When it is null or empty, nothing is appended, so the
        // request ends at the last fixed field without a trailing space.
        if (deploymentParameters != null && !deploymentParameters.isEmpty()) {
            bprdBuffer.append(" ");
            bprdBuffer.append(deploymentParameters);
        }

        requestList.add(bprdBuffer.toString());

        return requestList;
    }

    /**
     * construct request buffer to get host details from bprd
     *
     * @return request sent to bprd
     */
    public String buildBprdGetHostInfoRequestBuffer(final String jwt) {

        // Command 114 sends only the header, with no arguments.
        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, 114,
                false);

        return bprdBuffer.toString();
    }

    /**
     * Method to construct request buffer to get default config values from bprd
     *
     * @return request sent to bprd
     */
    public String buildBprdGetDefaultConfigRequestBuffer(final String jwt) {
        // Command 288 sends only the header, with no arguments.
        return this.getBprdMagicCommandBuffer(jwt, 288, false).toString();
    }

    /**
     * Method to construct request buffer to get host config details from bprd
     *
     * @param hostName
     *            Name of the host (master/media/clients)
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdGetHostConfigurationRequestBuffer(final String hostName, final String jwt) {
        List<String> requestList = new ArrayList<String>();
        // The host name is appended raw. Spaces in it would split it into several fields.
        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, 73, false);
        bprdBuffer.append(" ");
        bprdBuffer.append(hostName);
        requestList.add(bprdBuffer.toString());
        return requestList;
    }

    /**
     * Method to construct request buffer to add/update host config details from bprd
     *
     * @param hostName
     *            Name of the host (master/media/clients)
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdAddUpdateHostConfigurationRequestBuffer(final String hostName, final String jwt) {
        // The request layout is the same as the get-configuration request, but it is sent with
        // command 75.
        return this.getRequestBufferList(hostName, jwt, 75);
    }

    /**
     * Method to construct request buffer to delete host config details from bprd
     *
     * @param hostName
     *            Host name
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdDeleteHostConfigurationRequestBuffer(final String hostName, final String jwt) {
        // This duplicates getBprdMagicCommandBuffer inline. A null featureToggle also takes the
        // JWT branch here.
        List<String> requestList = new ArrayList<String>();
        StringBuilder bprdBuffer = new StringBuilder();

        if (null != featureToggle && !featureToggle.isFeatureEnabled(1)) {
            bprdBuffer.append(329199);
            bprdBuffer.append(" ");
            bprdBuffer.append(269);
        } else {
            int jwtLen = jwt.length() + 12;
            String jwtToken = "{\"token\":\"" + jwt + "\"}";
            bprdBuffer.append(329200);
            bprdBuffer.append(" ");
            bprdBuffer.append(269);
            bprdBuffer.append(" ");
            bprdBuffer.append(jwtLen);
            bprdBuffer.append(" ");
            bprdBuffer.append(jwtToken);
        }
        bprdBuffer.append(" ");
        bprdBuffer.append(hostName);
        requestList.add(bprdBuffer.toString());
        return requestList;
    }

    /**
     * construct request buffer to get processes from the client
     *
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdGetProcessesRequestBuffer(final String hostName, final String jwt) {
        // The get/set process, service, include and exclude list requests share one layout and
        // differ only in the command id.
        return this.getRequestBufferList(hostName, jwt, 250);
    }

    /**
     * construct request buffer to get services from the client
     *
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdGetServicesRequestBuffer(final String hostName, final String jwt) {
        return this.getRequestBufferList(hostName, jwt, 251);
    }

    /**
     * construct request buffer to get deployment client resfresh
     *
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdGetDTERefreshRequestBuffer(final String hostName, final String jwt) {
        return this.getRequestBufferList(hostName, jwt, 291);
    }

    /**
     * construct request buffer to get include list from the client
     *
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdGetIncludeListsRequestBuffer(final String hostName, final String jwt) {
        return this.getRequestBufferList(hostName, jwt, 252);
    }

    /**
     * construct request buffer to get exclude list from the client
     *
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdGetExcludeListsRequestBuffer(final String hostName, final String jwt) {
        return this.getRequestBufferList(hostName, jwt, 253);
    }

    /**
     * construct request buffer to set exclude list from the client
     *
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdSetExcludeListsRequestBuffer(final String hostName, final String jwt) {
        return this.getRequestBufferList(hostName, jwt, 254);
    }

    /**
     * construct request buffer to set include list from the client
     *
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdSetIncludeListsRequestBuffer(final String hostName, final String jwt) {
        return this.getRequestBufferList(hostName, jwt, 255);
    }

    /**
     * construct request buffer to get application server details from master server
     *
     * @param appServerName
     *            app server name
     * @param appServerType
     *            app server type
     * @return buffer list containing request sent to bprd
     */
    public List<String> buildBprdGetAppServerDetailsRequestBuffer(final String appServerName, final int appServerType,
            final String jwt) {

        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, 257,
                false);

        // The type is sent before the name, which is the reverse of the parameter order.
        bprdBuffer.append(" ");
        bprdBuffer.append(appServerType);
        bprdBuffer.append(" ");
        bprdBuffer.append(appServerName);

        List<String> requestList = new ArrayList<String>();
        requestList.add(bprdBuffer.toString());
        return requestList;
    }

    /**
     * construct request buffer to unlock user from bprd
     *
     * @param loginHostName
     *            login host name
     * @param userName
     *            user name
     * @param domainName
     *            domain name
     * @param domainType
     *            domain type
     * @return request sent to bprd
     */
    public String buildBprdUnlockUserRequestBuffer(final String jwt, final String loginHostName, final String userName,
            final String domainName, final short domainType) {

        // Command 223 is sent as a plain header when JWT is disabled, because
        // requireFeatureEnabled is false.
        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, 223,
                false);
        bprdBuffer.append(" ");
        // User and domain names are space-encoded. loginHostName is not.
        bprdBuffer.append(this.encodeSpaces(userName));
        bprdBuffer.append(" ");
        bprdBuffer.append(this.encodeSpaces(domainName));
        bprdBuffer.append(" ");
        bprdBuffer.append(loginHostName);
        bprdBuffer.append(" ");
        bprdBuffer.append(domainType);

        return bprdBuffer.toString();
    }

    /**
     * construct request buffer for the given commandID and hostname
     *
     * @param hostname
     *            hostname
     * @param jwt
     *            jwt token
     * @param commandID
     *            commandId
     * @return buffer list containing request sent to bprd
     */
    private List<String> getRequestBufferList(final String hostname, final String jwt, final int commandID) {

        // The header, one space, then the host name, returned as a single-element list.
        StringBuilder bprdBuffer = this.getBprdMagicCommandBuffer(jwt, commandID, false);
        bprdBuffer.append(" ");
        bprdBuffer.append(hostname);
        List<String> requestList = new ArrayList<String>();
        requestList.add(bprdBuffer.toString());
        return requestList;
    }

    /**
     * private method to construct the request header (magic number, command and, when JWT is enabled, the token)
     *
     * @param jwt
     *            the JWT token, added to the message when the JWT feature is enabled or unknown
     * @param commandId
     *            bprd command id
     * @param requireFeatureEnabled
     *            whether to fail when the JWT feature is disabled
     * @return buffer containing the request header
     */
    private StringBuilder getBprdMagicCommandBuffer(final String jwt, final int commandId,
            final boolean requireFeatureEnabled) {
        // When featureToggle is null, the JWT branch is taken, so jwt must then be non-null.
        StringBuilder bprdBuffer = new StringBuilder();

        // With the toggle present and feature 1 off, the header is magic and command only, with no
        // token.
        if (null != this.featureToggle && !this.featureToggle.isFeatureEnabled(1)) {
            // Callers that need an authenticated request pass true, so they fail here instead of
            // sending an untokened header.
            if (requireFeatureEnabled) {
                throw new RuntimeException("JWT feature is disabled can't update user login details.");
            }
            bprdBuffer.append(329199);
            bprdBuffer.append(" ");
            bprdBuffer.append(commandId);
        } else {
            // jwtLen equals the character length of jwtToken. For example, "abc" gives 15.
            int jwtLen = jwt.length() + 12;
            String jwtToken = "{\"token\":\"" + jwt + "\"}";
            bprdBuffer.append(329200);
            bprdBuffer.append(" ");
            bprdBuffer.append(commandId);
            bprdBuffer.append(" ");
            bprdBuffer.append(jwtLen);
            bprdBuffer.append(" ");
            bprdBuffer.append(jwtToken);
        }

        // The returned buffer has no trailing space, so callers must add the separator before the
        // next field.
        return bprdBuffer;
    }

    /**
     * Spaces become '<' so a name containing spaces stays a single space-delimited field. A name
     * that already contains '<' cannot be told apart afterwards.
     */
    private String encodeSpaces(final String input) {
        return input.replace(" ", "<");
    }

    /**
     * Construct a request buffer to update user login details
     *
     * @param jwt
     *            the jwt for user authentication.
     * @param principalName
     *            the principal name of the user
     * @param domainName
     *            the domain name of the user
     * @param loginHostName
     *            the login host name of the user
     * @param domainType
     *            the domain type of the user
     * @param authSuccess
     *            whether auth was successful
     * @return the request buffer.
     */
    public String buildBprdUpdateUserLoginDetails(final String jwt, final String principalName,
            final String domainName,
            final String loginHostName, final String domainType, final boolean authSuccess) {
        int code = 222;
        // Passing true makes this throw a RuntimeException when the JWT feature is off.
        StringBuilder builder = getBprdMagicCommandBuffer(jwt, code, true);

        builder.append(" ");
        builder.append(encodeSpaces(principalName));
        builder.append(" ");
        builder.append(encodeSpaces(domainName));
        builder.append(" ");
        builder.append(loginHostName);
        builder.append(" ");
        builder.append(domainType);
        builder.append(" ");
        builder.append((authSuccess ? 1 : 0));

        return builder.toString();
    }

    /**
     * public method to construct request to auto-unlock any locked user
     *
     * @param jwt
     *            the jwt for user authentication.
     * @return the request buffer.
     */
    public String buildBprdAutoUnlockUsers(final String jwt) {
        // Command 221 sends only the header, with the token required.
        int code = 221;
        StringBuilder builder = getBprdMagicCommandBuffer(jwt, code, true);

        return builder.toString();
    }

    /**
     * public method to construct request to determin if a user is locked
     *
     * @param jwt
     *            the jwt for user authentication.
     * @param userName
     *            the username of the user.
     * @param domainName
     *            the domain of the user
     * @param loginHostName
     *            the login host of the user.
     * @param domainType
     *            the domain type of the user.
     * @return the request buffer.
     */
    public String buildBprdIsUserLocked(final String jwt, final String userName, final String domainName,
            final String loginHostName, final String domainType) {
        int code = 220;
        // Passing true makes this throw a RuntimeException when the JWT feature is off.
        StringBuilder builder = getBprdMagicCommandBuffer(jwt, code, true);

        builder.append(" ");
        builder.append(encodeSpaces(userName));
        builder.append(" ");
        builder.append(encodeSpaces(domainName));
        builder.append(" ");
        builder.append(loginHostName);
        builder.append(" ");
        builder.append(domainType);

        return builder.toString();
    }

    /**
     * Method to construct request buffer to get the locked users from bprd
     *
     * @param userName
     *            User name (BprdConstants.EMPTY_VALUE when not applicable)
     * @param domainName
     *            Domain Name of the user. (BprdConstants.EMPTY_VALUE when not applicable)
     * @param hostName
     *            Login Host Name of the user. (BprdConstants.UNKNOWN_LOGIN_HOSTNAME when not applicable)
     * @param domainType
     *            Domain Type of the user.
     * @param jwt
     *            The jwt for user authentication
     * @return request sent to bprd
     */
    public String buildBprdGetLockedUsersRequestBuffer(final String userName, final String domainName,
            final String hostName, final int domainType, final String jwt) {
        StringBuilder bprdBuffer = new StringBuilder();
        // This is computed before the feature check, so a null jwt fails even when the feature
        // check would throw.
        int jwtLen = jwt.length() + 12;

        // Unlike the shared header builder, a null featureToggle is treated as enabled here, and
        // the token header is always written.
        if (null != this.featureToggle && !this.featureToggle.isFeatureEnabled(1)) {
            throw new RuntimeException("JWT feature is disabled can't update user login details.");
        }

        // 227 is the command. The fields follow in this order: user, domain, host, domain type.
        bprdBuffer.append(329200);
        bprdBuffer.append(" ");
        bprdBuffer.append(227);
        bprdBuffer.append(" ");
        bprdBuffer.append(jwtLen);
        bprdBuffer.append(" ");
        bprdBuffer.append("{\"token\":\"").append(jwt).append("\"}");
        bprdBuffer.append(" ");
        bprdBuffer.append(this.encodeSpaces(userName));
        bprdBuffer.append(" ");
        bprdBuffer.append(this.encodeSpaces(domainName));
        bprdBuffer.append(" ");
        bprdBuffer.append(hostName);
        bprdBuffer.append(" ");
        bprdBuffer.append(domainType);

        return bprdBuffer.toString();
    }

    /**
     * Method to construct request buffer to get list of locked users
     *
     * @param jwt
     *            The jwt for user authentication
     * @return request sent to bprd
     */
    public String buildBprdListLockedUsersRequestBuffer(final String jwt) {
        // Listing all locked users reuses the single-user request with EMPTY/NOT_APPLICABLE
        // placeholders and the UNKNOWN_AUTH domain type.
        return this.buildBprdGetLockedUsersRequestBuffer(BprdConstants.EMPTY_VALUE, BprdConstants.EMPTY_VALUE,
                BprdConstants.UNKNOWN_LOGIN_HOSTNAME, AuditDomainType.UNKNOWN_AUTH.getId(), jwt);
    }

    /**
     * public method to construct request to get user information
     *
     * @param jwt
     *            the jwt for user authentication.
     * @param principalName
     *            the username of the user.
     * @param domainName
     *            the domain of the user
     * @return the request buffer.
     */
    public String buildBprdUserInfo(final String jwt, final String principalName, final String domainName) {
        int code = 266;
        // Passing true makes this throw a RuntimeException when the JWT feature is off.
        StringBuilder builder = this.getBprdMagicCommandBuffer(jwt, code, true);
        builder.append(" ");
        builder.append(this.encodeSpaces(principalName));
        builder.append(" ");
        builder.append(this.encodeSpaces(domainName));

        return builder.toString();
    }

    public String buildBprdOracleMetadataInfo(final String jwt, final String clientName, final String policy,
            final String schedule, int jobId) {
        int code = 283;
        // The JWT feature is not required here, so the plain header is used when it is off.
        StringBuilder builder = this.getBprdMagicCommandBuffer(jwt, code, false);
        builder.append(" ");
        builder.append("1");
        builder.append(" ");
        builder.append(jobId);
        builder.append(" ");
        builder.append(clientName);
        builder.append(" ");
        builder.append(policy);
        builder.append(" ");
        builder.append(schedule);
        builder.append(" ");
        // policy type
        builder.append("*NULL*");
        builder.append(" ");
        // unique policy id
        builder.append("*NULL*");

        return builder.toString();
    }
}
