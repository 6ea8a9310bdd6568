/*
 * Turns authentication-server user and group detail objects into PrincipalValidationResponse
 * values. A user conversion builds an identification from the user id, the requested domain type
 * and the returned domain name, then attaches the converted groups. Each group gets an
 * identification from its id and the requested principal's domain, and NT groups have a leading
 * domain split off their name. Numeric ids are rendered as unsigned decimal text, and the group
 * list is dropped whole when the name and id arrays are missing, empty or of different lengths.
 */
package com.cyvira.security.rbac.at.identity;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.security.rbac.model.at.identification.AtIdentificationType;

import java.util.ArrayList;
import java.util.List;

import vrts.vss.sdk.at.comm.struct.AtGroupDetails;
import vrts.vss.sdk.at.comm.struct.AtGroupId;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;
import vrts.vss.sdk.at.comm.struct.AtUserId;

/**
 * This class provides a converter for AT server response objects into
 * PrincipalValidationResponse objects.
 */
public class DefaultPrincipalResponseConverter implements PrincipalResponseConverter {

    /**
     * As a Java literal this is two backslashes, which split reads as a regular expression
     * matching one literal backslash.
     */
    public static final String GROUP_DOMAIN_DELIMITER = "\\\\";

    public static final String NT_DOMAIN_TYPE = "nt";

    public static final String AT_STRING_ID_PLACEHOLDER = "";

    public static final int AT_INTEGER_ID_PLACEHOLDER = -1;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultPrincipalResponseConverter.class);

    @Override
    public PrincipalValidationResponse convert(Principal principal, AtPrincipalDetails vxatUserDetails) {
        LOGGER.info("Converting AT validation response for principal [" + principal.getPrincipalName() + "]");
        AtUserId atUserId = vxatUserDetails.getUserId();
        VxATIdentification atId = null;
        // atUserId may be null, in which case no AT identification is set
        if (atUserId != null) {
        	atId = new VxATIdentification(toUserId(atUserId), principal.getDomainType(),
                    vxatUserDetails.getDomainName());
        }

        // User responses are built with type "1" and group responses with "2"; the name comes from
        // the server details, not from the requested principal.
        PrincipalValidationResponse response = new PrincipalValidationResponse("1", 
                atId, vxatUserDetails.getPrincipalName());
        response.setDescription(vxatUserDetails.getDescription());
        response.setGroups(convertGroups(principal, vxatUserDetails));
        return response;
    }

    /**
     * Returns an empty list, never null, when validation fails or the user id has an unknown tag
     * type; otherwise it returns one response per position in the parallel id and name arrays.
     */
    List<PrincipalValidationResponse> convertGroups(Principal principal, AtPrincipalDetails vxatUserDetails) {
        List<PrincipalValidationResponse> groups = new ArrayList<PrincipalValidationResponse>();

        if (!validateGroupResponse(vxatUserDetails)) {
            return groups;
        }

        // getUserId() may be null, as in convert; the tag type is then not checked.
        AtUserId userId = vxatUserDetails.getUserId();
        if (userId != null && !AtIdentificationType.intValues().contains(userId.getTagType())) {
            LOGGER.info("Found invalid AT identification tag type [" + userId.getTagType() + "] for principal [" + principal.getPrincipalName() + "]");
            return groups;
        }
        String[] groupNames = vxatUserDetails.getGroupInfo();
        String[] groupIds = vxatUserDetails.getGroupIDInfo();
        // Pairs ids with names by index, which validateGroupResponse guarantees have equal length.
        for (int idx = 0; idx < groupIds.length; idx++) {
            
            // Unlike the user conversion, the group domain comes from the requested principal, not
            // from the server response; applyGroupDomain may replace it afterwards.
            VxATIdentification groupIdentification = new VxATIdentification(groupIds[idx],
                    principal.getDomainType(), principal.getDomain());

            PrincipalValidationResponse group = new PrincipalValidationResponse("2", 
                    groupIdentification, groupNames[idx]);
            
            applyGroupDomain(group);
            
            groups.add(group);
        }
        return groups;
    }
    
    /**
     * Mutates the group in place, and only for domain type nt.
     */
    void applyGroupDomain(PrincipalValidationResponse group) {
        VxATIdentification groupIdentification = group.getAtId();
        if (NT_DOMAIN_TYPE.equals(groupIdentification.getDomainType())) {
            LOGGER.info("Splitting group name and group domain for NT user group [" + group.getPrincipalName() + "]");
            // Limit 2 splits at the first backslash only, so CORP\Admins gives CORP and Admins,
            // while A\B\C gives A and B\C.
            String[] groupNameParts = group.getPrincipalName().split(GROUP_DOMAIN_DELIMITER, 2);

            // A name without a backslash yields one part and is left unchanged, keeping the
            // requested domain.
            if (groupNameParts.length > 1) {
                groupIdentification.setDomainName(groupNameParts[0]);
                group.setPrincipalName(groupNameParts[1]);
            }
        }
    }

    /**
     * Builds a group response directly from the group details, with no NT domain splitting and no
     * nested groups.
     */
    @Override
    public PrincipalValidationResponse convert(Principal principal, AtGroupDetails groupAtResponse) {
        AtGroupId atGroupId = groupAtResponse.getGroupId();
        VxATIdentification atId = new VxATIdentification(toGroupId(atGroupId), principal.getDomainType(),
                groupAtResponse.getDomainName());

        PrincipalValidationResponse response = new PrincipalValidationResponse("2", 
                atId, groupAtResponse.getGroupName());
        response.setDescription(groupAtResponse.getDescription());
        return response;
    }

    /**
     * Logs at info level when groups are simply absent, but at error level when both arrays exist
     * with different lengths.
     */
    private boolean validateGroupResponse(AtPrincipalDetails atPrincipal) {
        String[] groupNames = atPrincipal.getGroupInfo();
        String[] groupIds = atPrincipal.getGroupIDInfo();
        // validate that both group ids and group names are present
        if (groupIds == null || groupIds.length == 0 || groupNames == null || groupNames.length == 0) {
            LOGGER.info("No user groups present for principal [" + atPrincipal.getPrincipalName() + "]");
            return false;
        }

        if (groupNames.length != groupIds.length) {
            // this should never happen
            LOGGER.error("Group names array size does not match group ID array size for principal [" + atPrincipal.getPrincipalName() + "]");
            return false;
        }

        return true;
    }
    
    private String toUserId(AtUserId atUserId) {
        String userId;
        // tag type 2 carries a string identifier, otherwise the integer value is read as unsigned
        if (atUserId.getTagType() == 2) {
            userId = atUserId.getStringValue();
        } else {
        	// Reading the value as unsigned keeps large ids positive, so an integer value of -1
        	// becomes 4294967295.
        	userId = Integer.toUnsignedString(atUserId.getIntegerValue());  
        }
        return userId;
    }
    
    private String toGroupId(AtGroupId atGroupId) {
        String groupId;
        // tag type 2 carries a string identifier, otherwise the integer value is read as unsigned
        if (atGroupId.getTagType() == 2) {
            groupId = atGroupId.getStringValue();
        } else {
        	groupId = Integer.toUnsignedString(atGroupId.getIntegerValue());     
        }
        return groupId;
    }
    
}
