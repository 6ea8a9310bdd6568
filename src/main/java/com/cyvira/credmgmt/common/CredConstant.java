/*
 * Holds the string and numeric constants shared across the credential code: parameter keys, URL
 * pieces, header values, JSON field names and the type strings CredFactory uses to pick an
 * implementation. Every member is static final. The package-private constructor keeps instances
 * from being made outside the package.
 */
package com.cyvira.credmgmt.common;

public class CredConstant {
    public static final String CRED_CACERT_NAME = "cacert.pem";

    /**
     * These are the same numbers as the HTTP status codes 200 OK, 201 Created and 204 No Content,
     * so they can be compared directly with a response's status value.
     */
    public static final int SWIFT_ERRCODE_OK = 200;
    public static final int SWIFT_ERRCODE_CREATED = 201;
    public static final int SWIFT_ERRCODE_NOCONTENT = 204;

    /**
     * Type strings that CredFactory.createAuthMethod matches with equals, so only the exact,
     * case-sensitive value selects the V2 or V3 implementation.
     */
    public static final String OSAUTH_VERSION_V2 = "IDENTITY_V2";
    public static final String OSAUTH_VERSION_V3 = "IDENTITY_V3";

    /**
     * Lookups by these keys are exact string matches, so UserName never matches the display name
     * User Name or the query keyword username.
     */
    public static final String SWIFT_AUTH_PARAM_USER_NAME = "UserName";
    public static final String SWIFT_AUTH_PARAM_ACCESSKEY = "AccessKey";
    public static final String SWIFT_AUTH_PARAM_TENANT_TYPE = "TenantType";
    public static final String SWIFT_AUTH_PARAM_TENANT_VALUE = "TenantValue";
    public static final String SWIFT_AUTH_PARAM_PROXY_TYPE = "ProxyType";
    public static final String SWIFT_AUTH_PARAM_PROXY_IP = "ProxyIp";
    public static final String SWIFT_AUTH_PARAM_PROXY_PORT = "ProxyPort";
    public static final String SWIFT_AUTH_PARAM_SSL_CA_CERT_PATH = "CertPathCA";
    /**
     * These hold the same values as JSON_TAG_V3_NAME and JSON_TAG_ID, so comparing against either
     * constant of a pair gives the same result.
     */
    public static final String SWIFT_V3_TYPE_NAME = "name";
    public static final String SWIFT_V3_TYPE_ID = "id";
    public static final String SWIFT_AUTH_PARAM_USER_VALUE = "UserValue";
    public static final String SWIFT_AUTH_PARAM_USER_TYPE = "UserType";
    public static final String SWIFT_AUTH_PARAM_PROJECT_TYPE = "ProjectType";
    public static final String SWIFT_AUTH_PARAM_PROJECT_VALUE = "ProjectValue";
    public static final String SWIFT_AUTH_PARAM_USERDOMAIN_TYPE = "UserDomainType";
    public static final String SWIFT_AUTH_PARAM_USERDOMAIN_VALUE = "UserDomainValue";
    public static final String SWIFT_AUTH_PARAM_PROJECTDOMAIN_TYPE = "ProjectDomainType";
    public static final String SWIFT_AUTH_PARAM_PROJECTDOMAIN_VALUE = "ProjectDomainValue";

    public static final String SWIFT_OBJECT_STORE_SERV = "object-store";

    public static final String JSON_TAG_V3_PASSWORD = "password";
    public static final String JSON_TAG_V3_NAME = "name";
    public static final String JSON_TAG_V3_VERSION = "version";
    public static final String JSON_TAG_V3_DOMAIN = "domain";
    public static final String JSON_TAG_V3_USER = "user";
    public static final String JSON_TAG_V3_METHODS = "methods";
    public static final String JSON_TAG_V3_PROJECT = "project";
    public static final String JSON_TAG_V3_IDENTITY = "identity";
    public static final String JSON_TAG_V3_SCOPE = "scope";
    public static final String JSON_TAG_V3_AUTH = "auth";
    public static final String JSON_TAG_ACCESS = "access";
    public static final String JSON_TAG_TOKEN = "token";
    public static final String JSON_TAG_ID = "id";
    public static final String JSON_TAG_SERVICE_CATALOG = "serviceCatalog";
    public static final String JSON_TAG_TYPE = "type";
    public static final String JSON_TAG_ENDPOINTS = "endpoints";
    public static final String JSON_TAG_PUBLIC_URL = "publicURL";
    public static final String JSON_TAG_REGION = "region";
    /**
     * The V3 names use region_id and url where the unprefixed ones use region and publicURL, so a
     * lookup written for one set of names will not find the fields of the other.
     */
    public static final String JSON_TAG_V3_REGION_ID = "region_id";
    public static final String JSON_TAG_V3_INTERFACE = "interface";
    public static final String SWIFT_V3_PUBLIC_INTERFACE = "public";
    public static final String JSON_TAG_V3_PUBLIC_URL = "url";
    public static final String SWIFT_V3_IDENTITY_VERSION_NA = "NOT_AVAILABLE";
    public static final String SWIFT_V3_IDENTITY_VERSION_32 = "v3.2";
    public static final String JSON_TAG_V3_SERVICE_CATALOG = "catalog";

    //Swift Auth Configuration key words
    public static final String SWIFT_AUTH_DISPNAME_PARAM_USER_TYPE = "User Type";
    /**
     * Human-readable labels containing spaces, which differ from the keys above and so cannot
     * stand in for them in a lookup.
     */
    public static final String SWIFT_AUTH_DISPNAME_PARAM_USER_VALUE = "User Value";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_USER_NAME = "User Name";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_ACCESSKEY = "Access Key";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_TENANT_TYPE = "Tenant Type";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_TENANT_NAME = "Tenant Name";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_TENANT_ID = "Tenant Id";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_TENANT_VALUE = "Tenant Value";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_PROXY_TYPE = "Proxy Type";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_PROXY_IP = "Proxy IP";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_PROXY_PORT = "Proxy Port";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_SSL_CA_CERT_PATH = "SSL CA Cert path";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_USER_DOMAIN_TYPE = "User Domain Type";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_USER_DOMAIN_VAL = "User Domain Value";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_PROJECT_DOMAIN_TYPE = "Project Domain Type";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_PROJECT_DOMAIN_VAL = "Project Domain Value";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_PROJECT_TYPE = "Project Type";
    public static final String SWIFT_AUTH_DISPNAME_PARAM_PROJECT_VAL = "Project Value";

    /**
     * Lower-case snake_case names. The proxy tunnel, auth type, username and password entries have
     * no matching camel-case key among the SWIFT_AUTH_PARAM constants.
     */
    public static final String SWIFT_AUTH_QUERY_KEYWORD_VERSION = "auth_version";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_URL = "auth_url";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_USERNAME = "username";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_USER_TYPE = "user_type";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_USER_VAL = "user_val";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_ACCESSKEY = "accesskey";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_TENANT_TYPE = "tenant_type";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_TENANT_VALUE = "tenant_value";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROXY_TYPE = "proxy_type";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROXY_IP = "proxy_ip";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROXY_PORT = "proxy_port";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROXY_TUNNEL = "proxy_tunnel";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROXY_AUTHTYPE = "proxy_authtype";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROXY_USERNAME = "proxy_username";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROXY_PASSWORD = "proxy_password";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_USER_DOMAIN_TYPE = "user_domain_type";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_USER_DOMAIN_VAL = "user_domain_val";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROJECT_DOMAIN_TYPE = "project_domain_type";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROJECT_DOMAIN_VAL = "project_domain_val";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROJECT_TYPE = "project_type";
    public static final String SWIFT_AUTH_QUERY_KEYWORD_PROJECT_VAL = "project_val";


    /**
     * Version labels in V-number form, distinct from the IDENTITY_V2 and IDENTITY_V3 type strings
     * that CredFactory matches, so passing one of these to createAuthMethod returns null.
     */
    public static final String OSAUTH_METHOD_IDENTITY_V2 = "V2.0";
    public static final String OSAUTH_METHOD_IDENTITY_V3 = "V3.0";


    /**
     * Keys of the AuthMethod parameter map. CredCAP requires at least one of them, and CredJob
     * reads each one for the client certificate, private key and passphrase, substituting an empty
     * string when a key is absent.
     */
    public static final String CERT_FILENAME = "CertFileName";
    public static final String CERT_PRIVATEKEY = "CertPrivateKey";
    public static final String CERT_PASSPHRASE = "Passphrase";

    /**
     * CREDS_CAP is the type string that CredFactory maps to CredCAP.
     */
    public static final String CREDS_CAP = "CREDS_CAP";
    public static final String CREDS_PROMPT = "CREDS_PROMPT";
    public static final String CREDS_ROLE = "CREDS_ROLE";

    /**
     * Pieces that CredCAP concatenates into the broker URL: / ends the path, ? starts the query, &
     * separates fields and = joins a name to its value. BASE_URL_SEPARATOR is the scheme
     * delimiter.
     */
    public static final String URL_SEPARATOR = "/";
    public static final String BASE_URL_SEPARATOR = "://";
    public static final String URL_QUERY_PARAM = "?";
    public static final String URL_FIELD_SEPARATOR = "&";
    public static final String URL_FIELD_VALUE = "=";

    /**
     * Header names and the JSON media type used to set Content-Type and Accept on a request.
     */
    public static final String REQUEST_CONTENT_TYPE = "Content-Type";
    public static final String REQUEST_ACCEPT_TYPE = "Accept";
    public static final String REQUEST_RESPONSE_TYPE = "application/json";

    /**
     * PROXY_TYPE_NONE has the same text as ProxyType.NONE.name(), the value
     * CredCommon.populateHttpProxy compares against to skip proxy setup. PROXY_PORT_MAX is 65535,
     * the largest TCP port number.
     */
    public static final String PROXY_TYPE_NONE = "NONE";
    public static final int PROXY_PORT_MAX = 65535;


    public static final String DEFAULT_CURL_PROXY_IP = "";
    public static final int DEFAULT_CURL_PROXY_PORT = 7000;
    public static final int DEFAULT_PROXY_TUNNEL_INVALID = 2;

    CredConstant() {
    }
}
