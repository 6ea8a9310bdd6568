/*
 * Carries the claims of a parsed session token as a JSON:API resource of type
 * authorizationContext. It holds the token id, subject, issuer, issue and expiry times, the raw
 * token, admin and machine flags, collection-scoped permissions, numeric role ids and a related
 * list of context roles. jwtID is the resource id and has no setter, so only the one-argument
 * constructor (or deserialization) fills it. Permissions grow one entry at a time through
 * addPermission, which wraps each name and object-id list in an ObjectCollectionPermissionDto. The
 * two overrides at the end mark the resource as localizable and are kept out of JSON output by
 * @JsonIgnore.
 */
package com.cyvira.webapp.gateway.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.LocalizableResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Type(value = GatewayDtoResourceType.AUTHORIZATION_CONTEXT, path = "/authorization-context")
public class AuthorizationContextDto extends LocalizableResource {
    /**
     * The JSON:API converter uses this as the resource id; an instance built with the no-argument
     * constructor keeps a null id unless deserialization fills it.
     */
    @Id
    private String jwtID;

    private String subject;
    private String issuer;

    private Date issuedAt;
    private Date expireDate;

    private String authToken;
 
    private boolean isAdmin;
    private boolean isMachine;

    /**
     * Starts as an empty list rather than null so addPermission can append at once; after
     * setPermissions, later addPermission calls append to the list that was passed in.
     */
    private List<ObjectCollectionPermissionDto> permissions = new ArrayList<>();

    private List<Integer> roleIds = new ArrayList<>();

    /**
     * Serialized as the authContextRoles relationship rather than as a plain attribute; unlike the
     * other two lists it starts out null.
     */
    @Relationship("authContextRoles")
    private List<AuthContextRoleDto> contextRoles;

    public AuthorizationContextDto() {
        super();
    }
    
    public AuthorizationContextDto(String jwtID) {
        super();
        this.jwtID = jwtID;
    }

    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIssuer() {
        return issuer;
    }
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }
    
    /**
     * The getIsAdmin/setIsAdmin pair, rather than isAdmin, makes bean-based serializers such as
     * Jackson name the property isAdmin; getIsMachine works the same way.
     */
    public boolean getIsAdmin() {
        return isAdmin;
    }
    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean getIsMachine() {
        return isMachine;
    }
    public void setIsMachine(boolean isMachine) {
        this.isMachine = isMachine;
    }
    
    public List<ObjectCollectionPermissionDto> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<ObjectCollectionPermissionDto> permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns the result of List.add, which is true for the default ArrayList; it fails if
     * permissions was replaced with null or an unmodifiable list.
     */
    public boolean addPermission(String permission, List<String> objectIds) {
        return permissions.add(new ObjectCollectionPermissionDto(permission, objectIds));
    }

    public List<Integer> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Integer> roleIds) {
        this.roleIds = roleIds;
    }

    public List<AuthContextRoleDto> getContextRoles() {
        return contextRoles;
    }

    public void setContextRoles(List<AuthContextRoleDto> contextRoles) {
        this.contextRoles = contextRoles;
    }
    
    public Date getExpireDate() {
        return expireDate;
    }
    
    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getJwtID() {
        return jwtID;
    }

    public Date getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(Date issuedAt) {
        this.issuedAt = issuedAt;
    }
    
    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
    
    @JsonIgnore
    @Override
    public Boolean isLocalizable() {
        return true;
    }
    
    @JsonIgnore
    @Override
    public String getMessageNamespace() {
        return "";
    }
}
