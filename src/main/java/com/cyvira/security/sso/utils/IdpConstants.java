/*
 * Shared string and Boolean constants for identity-provider handling: JSON keys, table column
 * names, enable flags, the SAML2 type, the REST base path, an audit HTTP header name and a default
 * sort field.
 */
package com.cyvira.security.sso.utils;

public class IdpConstants {

    /**
     * Name of the HTTP header used to carry an audit reason.
     */
    public final static String CYVIRA_AUDIT_REASON_HTTP_HEADER_KEY = "X-CyviRa-Audit-Reason";

    /**
     * JSON property names; code that reads or writes provider JSON must use these exact spellings.
     */
    public final static String JSON_KEY_IDPID = "id";
    public final static String JSON_KEY_IDPNAME = "name";
    public final static String JSON_KEY_IDPMETADATA = "idpMetadata";
    public final static String JSON_KEY_ENABLE = "enable";
    public final static String JSON_KEY_IDPTYPE = "idpType";
    public final static String JSON_KEY_IDPUSERFIELD = "idpUserField";
    public final static String JSON_KEY_IDPUSERGROUPSFIELD = "idpUserGroupsField";

    /**
     * Column names, kept apart from the JSON keys because the two namings differ, for example "id"
     * against "IdpId".
     */
    public final static String TABLE_COL_IDP_ID = "IdpId";
    public final static String TABLE_COL_IDP_METADATA = "IdpFederationMetadata";
    public final static String TABLE_COL_ENABLE = "Enable";
    public final static String TABLE_COL_IDP_TYPE = "IdpType";
    public final static String TABLE_COL_IDP_USERFIELD = "IdpUserField";
    public final static String TABLE_COL_IDP_DOMAINFIELD = "IdpDomainField";

    /**
     * Boxed Boolean constants for the provider's enable flag.
     */
    public final static Boolean IDP_DISABLED = false;
    public final static Boolean IDP_ENABLED = true;

    public final static String IDP_TYPE_SAML2 = "SAML2";

    public final static String IDP_BASE_URI = "/security/identity-providers";

    /**
     * The default sort is on "enable" with a leading "-" included in the value itself.
     */
    public final static String DEFAULT_ASSET_SORT_FIELD = "-enable";
}
