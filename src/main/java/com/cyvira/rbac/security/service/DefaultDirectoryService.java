/*
 * Resolves one identity name, taken from an OData filter, into a single user or group description
 * by asking the directory services plugin. getAllIdentitiesByName turns the filter into a name
 * string and passes it to getAllIdentities. That method first tries to validate the name as a
 * principal and, only when that yields nothing, as a group; names with a domain separator get a
 * two-attempt loop, others a single attempt. A successful lookup is mapped by getIdentityResponse
 * into an IdentityResponse, with ids rendered by the setTagType overloads and domain type and
 * identity name copied by setCommonResponseValues. When neither lookup succeeds, an
 * InvalidIdentityException is thrown whose message key depends on how the identity's domain
 * compares with the local host name.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterConverter;
import com.cyvira.rbac.converter.Converter;
import com.cyvira.rbac.dto.IdentityResponse;
import com.cyvira.rbac.security.exception.IdentityFilterFormatException;
import com.cyvira.rbac.util.IdentityFilterFields;
import com.cyvira.rbac.util.IdentityOdataFilterUtils;
import com.cyvira.rbac.util.IdentityResourceInfo;
import com.cyvira.security.rbac.at.identity.DirectoryServicesPlugin;
import com.cyvira.security.rbac.at.identity.InvalidIdentityException;
import com.cyvira.security.rbac.dto.DomainAndUserInfo;
import com.cyvira.webapp.gateway.service.common.IdentityTypeUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vrts.vss.sdk.at.comm.struct.AtGroupDetails;
import vrts.vss.sdk.at.comm.struct.AtGroupId;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;
import vrts.vss.sdk.at.comm.struct.AtUserId;

/**
 * The RBAC service class for directory service.
 * This class implements methods/service methods for
 * identities.
 *
 */
@Service
public class DefaultDirectoryService implements DirectoryService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultDirectoryService.class);
    /**
     * The fully qualified class name plus a space, put in front of the info and error messages so
     * each names its source.
     */
    private static final String LOG_PREFIX = DefaultDirectoryService.class.getName() + " ";
    @Autowired
    private DirectoryServicesPlugin directoryServicesPlugin;

    @Autowired
    private IdentityOdataFilterUtils identityOdataFilterUtils;

    @Autowired
    private Converter converter;

    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * Built directly instead of injected, and used only to flatten the parsed filter into the name
     * string.
     */
    private QueryFilterConverter queryFilterConverter = new QueryFilterConverter();

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IdentityResponse> getAllIdentitiesByName(String filter) throws IdentityFilterFormatException {
        QueryFilter queryFilter = null;
        // The filter is parsed only against the fields from getIdentityListFilterFields, then
        // flattened to a key-value string that is used as the identity name to look up.
        queryFilter = identityOdataFilterUtils.identityOdataToQueryFilter(filter, IdentityFilterFields.getIdentityListFilterFields());
        String identityName = queryFilterConverter.convertToKeyValue(queryFilter);

        LOGGER.debug("getAllIdentitiesByName: Identity name: " + identityName);
        // getAllIdentities either returns a list holding exactly one entry or throws
        // InvalidIdentityException, which is unchecked and so passes through this method
        // unchanged; the size logged below is therefore always one.
        List<IdentityResponse> identitiesResponse = getAllIdentities(identityName);

        LOGGER.debug("Found <" + identitiesResponse.size() + "> entries.");
        return identitiesResponse;
    }

    /**
     *
     * @param identity the Domain and User info
     * @return IdentityResourceInfo the pojo having the Group details
     */
    private IdentityResourceInfo validateIdentityForGroupOnlyScenario(DomainAndUserInfo identity) {
        AtGroupDetails atGroupDetails = null;
        IdentityResourceInfo identityResourceInfo = null;
        // reset() runs before the single validateGroup call; a failed validation is logged and
        // becomes a null result, which the caller reads as no group found.
        identity.reset();
        try {
            atGroupDetails = directoryServicesPlugin.validateGroup(identity.getDomainName(), identity.getDomainType(), identity.getUserName());
            identityResourceInfo =
                    new IdentityResourceInfo(identity, null, atGroupDetails);
        }
        catch (InvalidIdentityException e) {
            LOGGER.error(LOG_PREFIX + "Failed to validate the identity for: " + identity.toString());
        }

        return identityResourceInfo;
    }

    /**
     *
     * @param identity the Domain and User info
     * @return IdentityResourceInfo the pojo having the Group details
     */
    private IdentityResourceInfo validateIdentityForDomainGroupScenario(DomainAndUserInfo identity) {
        AtGroupDetails atGroupDetails = null;
        IdentityResourceInfo identityResourceInfo = null;
        int domainTypeCount = 2;  //Try the default format first, then the other one if the first fails
        identity.reset();

        // Each pass uses whatever domain name, type and user name the identity reports at that
        // moment; resetFormat() is called after a failed first pass, so there are at most two
        // plugin calls and the result stays null if both throw.
        while (domainTypeCount > 0) {
            try {
                domainTypeCount--;
                atGroupDetails = directoryServicesPlugin.validateGroup(identity.getDomainName(), identity.getDomainType(), identity.getUserName());
                identityResourceInfo =
                        new IdentityResourceInfo(identity, null, atGroupDetails);
                break; //Validation successful, no need to try with other parameters
            }
            catch (InvalidIdentityException e) {
                LOGGER.error(LOG_PREFIX + "Failed to validate the identity for: " + identity.toString());
                identity.resetFormat();
            }
        }

        return identityResourceInfo;
    }

    /**
     *
     * @param identity the Domain and User info
     * @return IdentityResourceInfo the pojo having the Principal/User details
     */
    private IdentityResourceInfo validateIdentityForPrincipalOnlyScenario(DomainAndUserInfo identity) {
        AtPrincipalDetails atPrincipalDetails = null;
        IdentityResourceInfo identityResourceInfo = null;
        // Same single-attempt pattern as the group-only case, but through validatePrincipal; the
        // details go into the principal slot of IdentityResourceInfo and the group slot stays
        // null.
        identity.reset();

        try {
            char[] password = "".toCharArray();
            atPrincipalDetails = directoryServicesPlugin.validatePrincipal(identity.getDomainName(), identity.getDomainType(), identity.getUserName(), password);
            identityResourceInfo =
                    new IdentityResourceInfo(identity, atPrincipalDetails, null);
        }
        catch (InvalidIdentityException e) {
            LOGGER.error(LOG_PREFIX + "Failed to validate the identity for: " + identity.toString());
        }

        return identityResourceInfo;
    }

    /**
     *
     * @param identity the Domain and User info
     * @return IdentityResourceInfo the pojo having the Principal/User details
     */
    private IdentityResourceInfo validateIdentityForDomainPrincipalScenario(DomainAndUserInfo identity) {
        AtPrincipalDetails atPrincipalDetails = null;
        IdentityResourceInfo identityResourceInfo = null;
        int domainTypeCount = 2;  //Try the default format first, then the other one if the first fails
        // The identity object is changed here and reused: the caller passes the same instance on
        // to group validation and reads its getters when composing the final error, so the reset()
        // at the start of each validation method matters.
        identity.reset();

        // Mirrors the domain-group loop: at most two validatePrincipal calls, resetFormat()
        // between them, and a null result when both throw.
        while (domainTypeCount > 0) {
            try {
                domainTypeCount--;
                char[] password = "".toCharArray();
                atPrincipalDetails = directoryServicesPlugin.validatePrincipal(identity.getDomainName(), identity.getDomainType(), identity.getUserName(), password);
                identityResourceInfo =
                        new IdentityResourceInfo(identity, atPrincipalDetails, null);
                break; //Validation successful, no need to try with other parameters
            }
            catch (InvalidIdentityException e) {
                LOGGER.error(LOG_PREFIX + "Failed to validate the identity for: " + identity.toString());
                identity.resetFormat();
            }
        }

        return identityResourceInfo;
    }

    /**
     *
     * @param identityName name of the identity
     * @return Identity object
     * @throws InvalidIdentityException
     */
    private List<IdentityResponse> getAllIdentities(String identityName) {
        LOGGER.info(LOG_PREFIX + "Validating identity: " + identityName);
        List<IdentityResponse> identitiesResponse = new ArrayList<>();
        IdentityResponse identityResponse = null;
        IdentityResourceInfo identityResourceInfo = null;

        // DomainAndUserInfo splits the raw name with the help of NBSLUtil. Whether it found a
        // domain separator decides between the two-attempt domain scenarios and the single-attempt
        // plain ones.
        DomainAndUserInfo identity = new DomainAndUserInfo(identityName, nbslUtil);

        if (identity.isDomainSeparatorFound()) {
            identityResourceInfo = validateIdentityForDomainPrincipalScenario(identity);
        }
        else {
            identityResourceInfo = validateIdentityForPrincipalOnlyScenario(identity);
        }

        // Group validation runs only when principal validation gave nothing, so a name that
        // matches both a user and a group is reported as the user.
        if (null != identityResourceInfo) {
            identityResponse = getIdentityResponse(identityResourceInfo);
        }
        //If search didn't found result with principal, try with group
        else {
            if (identity.isDomainSeparatorFound()) {
                identityResourceInfo = validateIdentityForDomainGroupScenario(identity);
            }
            else {
                identityResourceInfo = validateIdentityForGroupOnlyScenario(identity);
            }
            if (null != identityResourceInfo) {
                identityResponse = getIdentityResponse(identityResourceInfo);
            }
        }

        // At most one response is ever added. Past this point no identity matched and the method
        // ends by throwing.
        if (null != identityResponse) {
            identitiesResponse.add(identityResponse);
            return identitiesResponse;
        }
        //Not a valid ldap user or group
        String[] tokens = null;
        String domainName = null;
        try {
            // Only the first dot-separated label of the local host's canonical name is kept; for
            // example, a canonical name a.b.c gives a. If the lookup fails, domainName stays null
            // and the second message key below is used.
            tokens = InetAddress.getLocalHost().getCanonicalHostName().split("\\.");
            domainName = ArrayUtils.isNotEmpty(tokens)? tokens[0] : domainName;
        }
        catch (UnknownHostException e) {
            LOGGER.error(LOG_PREFIX + "Failed to get the localhost canonical name.");
        }
        // The LDAP-specific key is chosen only when all four conditions hold: the domain type is
        // NT ignoring case, the host label is known, the identity has a non-empty domain, and that
        // domain differs from the host label ignoring case. For example, type NT with domain X on
        // host label Y picks it, while domain Y falls to the other key; both carry the user name
        // as argument.
        if (identity.getDomainType().equalsIgnoreCase(IdentityTypeUtils.IdentityDomainType.NT.value())
                && null != domainName
                && !StringUtils.isEmpty(identity.getDomainName())
                && !identity.getDomainName().equalsIgnoreCase(domainName)) {
            throw new InvalidIdentityException(8021,
                    "nbuauthzn.error.user.FailedValidLDAPUsrOrGroup", new String[] {identity.getUserName()});
        }
        else {
            throw new InvalidIdentityException(8021,
                    "nbuauthzn.error.group.FailedToValidateUserOrGroup", new String[] {identity.getUserName()});
        }
    }

    /**
     *
     * @param identityResourceInfo the pojo having the Principal/User details
     * @return IdentityResponse the DTO object
     */
    private IdentityResponse getIdentityResponse(IdentityResourceInfo identityResourceInfo) {
        // Group details are checked first, so if both slots were filled the result describes a
        // group. When neither is filled a new, empty IdentityResponse is still returned; only a
        // null argument gives null.
        IdentityResponse identityResponse = null;
        if (null != identityResourceInfo) {
            identityResponse = new IdentityResponse();
            if (null != identityResourceInfo.getAtGroupDetails()) {
                AtGroupDetails atGroupDetails = identityResourceInfo.getAtGroupDetails();
                identityResponse.setIdentityType(IdentityResponse.IdentityType.GROUP);
                identityResponse.setDisplayName(atGroupDetails.getDisplayName());
                identityResponse.setName(atGroupDetails.getGroupName());
                identityResponse.setDescription(atGroupDetails.getDescription());
                // Groups are always reported as unlocked and carry no group list.
                identityResponse.setIsLocked(false);
                identityResponse.setGroupList(null);
                identityResponse.setId(this.setTagType(atGroupDetails.getGroupId()));
                identityResponse.setDomainName(atGroupDetails.getDomainName());
                this.setCommonResponseValues(identityResponse, identityResourceInfo);
            }
            else if (null != identityResourceInfo.getAtPrincipalDetails()) {
                AtPrincipalDetails atPrincipalDetails = identityResourceInfo.getAtPrincipalDetails();
                identityResponse.setIdentityType(IdentityResponse.IdentityType.USER);
                identityResponse.setDisplayName(atPrincipalDetails.getDisplayName());
                identityResponse.setName(atPrincipalDetails.getPrincipalName());
                identityResponse.setDescription(atPrincipalDetails.getDescription());
                // isUserLocked is an Integer; toBoolean maps null and 0 to false and any other
                // value to true.
                identityResponse.setIsLocked(this.toBoolean(atPrincipalDetails.isUserLocked()));
                // A null group array becomes an empty list, so user responses always get a
                // non-null group list.
                identityResponse.setGroupList(Arrays.asList(ArrayUtils.nullToEmpty(atPrincipalDetails.getGroupInfo())));
                identityResponse.setId(this.setTagType(atPrincipalDetails.getUserId()));
                identityResponse.setDomainName(atPrincipalDetails.getDomainName());
                this.setCommonResponseValues(identityResponse, identityResourceInfo);
            }
        }
        return identityResponse;
    }

    /**
     *
     * @param userId the AtUserId object
     * @return String containing the Tag type
     */
    private String setTagType(AtUserId userId) {
        // Chooses the id form by tag type: 1 renders the integer value as unsigned, so -1 becomes
        // 4294967295, and 2 returns the string value. Tag 0, any other tag, or a null id all yield
        // null.
        String tagType = null;
        if (null != userId) {
            switch (userId.getTagType()) {
                case 0:
                    LOGGER.debug(LOG_PREFIX + "Invalid tag type retrived");
                    break;
                case 1:
                    tagType = Integer.toUnsignedString(userId.getIntegerValue());
                    break;
                case 2:
                    tagType = userId.getStringValue();
                    break;
                default:
                    break;
            }
        }
        return tagType;
    }

    /**
     *
     * @param groupId the AtGroupId object
     * @return String containing the Tag type
     */
    private String setTagType(AtGroupId groupId) {
        // Same mapping as the AtUserId overload, applied to group ids.
        String tagType = null;
        if (null != groupId) {
            switch (groupId.getTagType()) {
                case 0:
                    LOGGER.debug(LOG_PREFIX + "Invalid tag type retrived");
                    break;
                case 1:
                    tagType = Integer.toUnsignedString(groupId.getIntegerValue());
                    break;
                case 2:
                    tagType = groupId.getStringValue();
                    break;
                default:
                    break;
            }
        }
        return tagType;
    }

    /**
     *
     * @param identityResourceInfo the pojo having the identity details for both
     * type of identities(Group/Principal)
     */
    private void setCommonResponseValues(IdentityResponse identityResponse, IdentityResourceInfo identityResourceInfo){
        // Only the request-side DomainAndUserInfo is read here, not the plugin details. The domain
        // type is upper-cased before IdentityDomainType.valueOf, so nt becomes NT.
        if(null != identityResponse && null != identityResourceInfo.getDomainAndUserInfo()) {
            identityResponse.setDomainType(IdentityTypeUtils.IdentityDomainType.valueOf(identityResourceInfo.getDomainAndUserInfo().getDomainType().toUpperCase()));
            identityResponse.setIdentityName(identityResourceInfo.getDomainAndUserInfo().getIdentityName());
        }
    }

    private boolean toBoolean(Integer value) {
        // The null check is needed because the Integer is unboxed to reach
        // BooleanUtils.toBoolean(int), which treats zero as false and any other value as true.
        return value != null && BooleanUtils.toBoolean(value);
    }

}
