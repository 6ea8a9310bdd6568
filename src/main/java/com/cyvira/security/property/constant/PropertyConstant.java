/*
 * Collects setting names and, in nested holder classes, the allowed values, defaults and bounds
 * for each setting. Numeric settings mostly use -1 as NOT_DEFINED and text settings use null, so
 * an unset value stays distinct from the allowed values. Nothing here checks a value; code that
 * reads a setting must apply these limits itself. The outer class is final and holds only
 * constants.
 */
package com.cyvira.security.property.constant;

public final class PropertyConstant {

    /**
     * The key text mostly matches the constant's name, but NBU_KEYSIZE holds NB_KEYSIZE. Search by
     * the string value when tracing where a setting is stored.
     */
    public static final String ALLOW_INSECURE_BACK_LEVEL_HOST_KEY   = "ALLOW_INSECURE_BACK_LEVEL_HOST";
    public static final String ALIAS_AUTO_ADD_KEY                   = "ALIAS_AUTO_ADD";
    public static final String CERT_AUTO_DEPLOY_LEVEL_KEY           = "CERT_AUTO_DEPLOY_LEVEL";
    public static final String REISSUE_AUTO_DEPLOY_KEY              = "REISSUE_AUTO_DEPLOY";
    public static final String EXTERNAL_CA_USAGE_KEY                = "EXTERNAL_CA_USAGE";
    public static final String ENABLE_CACPIV_KEY                    = "ENABLE_CACPIV";
    public static final String CACPIV_DOMAINNAME_KEY               = "CACPIV_DOMAINNAME";
    public static final String CACPIV_CERTMAPPING_ATTRIBUTE_KEY     = "CACPIV_CERTMAPPING_ATTRIBUTE";
    public static final String CACPIV_OCSP_URI_KEY                  = "CACPIV_OCSP_URI";
    public static final String CACPIV_MSADCNMAPPINGATTR             = "CACPIV_MSADCNMAPPINGATTR";
    public static final String CACPIV_MSADUPNMAPPINGATTR            = "CACPIV_MSADUPNMAPPINGATTR";
    public static final String CACPIV_LDAPCNMAPPINGATTR             = "CACPIV_LDAPCNMAPPINGATTR";
    public static final String CACPIV_LDAPUPNMAPPINGATTR            = "CACPIV_LDAPUPNMAPPINGATTR";
    public static final String IS_APPLIANCE_MODE                    = "IS_APPLIANCE_MODE";
    public static final String NB_APPLIANCE_WEBUI_PORT              = "NB_APPLIANCE_WEBUI_PORT";
    public static final String NBU_KEYSIZE                          = "NB_KEYSIZE";
    public static final String DTE_GLOBAL_MODE                      = "DTE_GLOBAL_MODE";
    public static final String EXTERNAL_CERTIFICATE_IDENTITY        = "EXTERNAL_CERTIFICATE_IDENTITY";

    /**
     * Two-state switch whose default is 1, the same as ON.
     */
    public static class AllowInsecureBackLevelHostValue {

        /* possible values for AllowInsecureBackLevelHostValue  */
    	public static final Integer OFF             		  = 0;
        public static final Integer ON             			  = 1;
        public static final Integer DEFAULT_VALUE             = 1;
    	public static final Integer NOT_DEFINED               = -1;

    }

    /**
     * Same layout as the class above, and it also defaults to ON.
     */
    public static class AliasAutoAddValue {
         /* possible values for AliasAutoAddValue */
    	public static final Integer OFF             		  = 0;
        public static final Integer ON             			  = 1;
        public static final Integer DEFAULT_VALUE             = 1;
        public static final Integer NOT_DEFINED               = -1;

    }

    /**
     * Three levels numbered 0 to 2. The default, 1, is the middle level, ENABLED_KNOWN_HOST.
     */
    public static class CertAutoDeployLevelValue {

        /* possible values for CertAutoDeployLevelValue */
    	public static final Integer DISABLED_ALL_HOST = 0;
        public static final Integer ENABLED_KNOWN_HOST = 1;
        public static final Integer ENABLED_ALL_HOST = 2;
        public static final Integer DEFAULT_VALUE = 1;
        public static final Integer NOT_DEFINED 		= -1;

    }
    
    /**
     * Unlike the two switches above, this one defaults to OFF (0).
     */
    public static class ReissueAutoDeployValue {
        /* possible values for ReissueAutoDeployValue */
    	public static final Integer OFF 			= 0;
        public static final Integer ON              = 1;
        public static final Integer DEFAULT_VALUE 	= 0;
        public static final Integer NOT_DEFINED 	= -1;

    }

    /**
     * Three levels with ENFORCED at 2. The default is DISABLED (0).
     */
    public static class ExternalCaUsageValue {
        /* possible values for ExternalCaUsageValue */
    	public static final Integer DISABLED 		= 0;
        public static final Integer ENABLED       	= 1;
        public static final Integer ENFORCED    	= 2;
        public static final Integer DEFAULT_VALUE   = 0;
        public static final Integer NOT_DEFINED     = -1;

    }
    /**
     * Text setting whose unset marker is null, kept separate from its DEFAULT_VALUE.
     */
    public static class CacpivDomainNameValue {

    	public static final String  NOT_DEFINED 	= null;
    	public static final String  DEFAULT_VALUE   = "";

    }

    /**
     * Bounds 1 to 255 for the domain name setting; CacpivOcspUriValueLength below allows up to
     * 1023 instead.
     */
    public static class CacpivDomainNameValueLength {

    	public static final Integer  MIN 	= 1;
    	public static final Integer  MAX    = 255;

    }

    /**
     * Defaults to DISABLED (0).
     */
    public static class CacpivEnabledValue {
    	/* possible values for CACPIVEnabledValue */
     	public static final Integer DISABLED         = 0;
        public static final Integer ENABLED            = 1;
        public static final Integer DEFAULT_VALUE   = 0;
        public static final Integer NOT_DEFINED        = -1;
    }

    /**
     * Chooses between CN (0) and UPN (1) and defaults to CN.
     */
    public static class CacpivCertMappingAttributeValue {

    	public static final Integer CN = 0;
        public static final Integer UPN = 1;
        public static final Integer DEFAULT_VALUE = 0;
        public static final Integer NOT_DEFINED = -1;

    }

    public static class CacpivOcspUriValue {

    	public static final String  NOT_DEFINED 	= null;
    	public static final String  DEFAULT_VALUE   = "";

    }

    public static class CacpivOcspUriValueLength {

    	public static final Integer  MIN = 1;
    	public static final Integer  MAX = 1023;

    }

    /**
     * Each mapping-attribute class keeps a text default and bounds of 1 to 255 in the same holder.
     * The MSAD and LDAP CN variants both default to cn, while the UPN variants differ:
     * userPrincipalName versus uid.
     */
    public static class CacpivMSADCNMappingAttr {

    	public static final String  NOT_DEFINED 	= null;
    	public static final String  DEFAULT_VALUE   = "cn";
    	public static final Integer  MIN = 1;
    	public static final Integer  MAX = 255;

    }

    public static class CacpivMSADUPNMappingAttr {

    	public static final String  NOT_DEFINED 	= null;
    	public static final String  DEFAULT_VALUE   = "userPrincipalName";
    	public static final Integer  MIN = 1;
    	public static final Integer  MAX = 255;

    }

    public static class CacpivLDAPCNMappingAttr {

    	public static final String  NOT_DEFINED 	= null;
    	public static final String  DEFAULT_VALUE   = "cn";
    	public static final Integer  MIN = 1;
    	public static final Integer  MAX = 255;

    }

    public static class CacpivLDAPUPNMappingAttr {

    	public static final String  NOT_DEFINED 	= null;
    	public static final String  DEFAULT_VALUE   = "uid";
    	public static final Integer  MIN = 1;
    	public static final Integer  MAX = 255;

    }
    /**
     * Defaults to DISABLED (0).
     */
    public static class ApplianceModeEnabledValue {
        public static final Integer DISABLED         = 0;
        public static final Integer ENABLED           = 1;
        public static final Integer DEFAULT_VALUE   = 0;
        public static final Integer NOT_DEFINED        = -1;
    }

    /**
     * MAX 65535 is the largest 16-bit port number.
     */
    public static class NbApplianceWebuiPortValue {
        public static final Integer  MIN = 1;
        public static final Integer  MAX = 65535;
        public static final Integer DEFAULT_VALUE   = 0;
        public static final Integer NOT_DEFINED        = -1;
    }

    /**
     * The default equals MIN, 2048, and the upper bound is 16384.
     */
    public static class NbuKeySizeAttr {
        public static final Integer  MIN             = 2048;
        public static final Integer  MAX             = 16384;
        public static final Integer  DEFAULT_VALUE     = 2048;
        public static final Integer  NOT_DEFINED     = -1;

    }

    /**
     * Uses Boolean constants instead of the Integer 0/1 pattern used elsewhere, and has no
     * NOT_DEFINED marker.
     */
    public static class SsoEnabledValue {
    	public static final Boolean  DISABLED 		= false;
    	public static final Boolean  ENABLED   		= true;
    }

    /**
     * String-valued modes. DEFAULT_VALUE refers to OFF, so it reads PREFERRED_OFF and follows any
     * change to OFF.
     */
    public static class DteGlobalModeValue {
        public static final String OFF = "PREFERRED_OFF";
        public static final String ON = "PREFERRED_ON";
        public static final String ENFORCED = "ENFORCED";
        public static final String DEFAULT_VALUE = PropertyConstant.DteGlobalModeValue.OFF;
        public static final String NOT_DEFINED = null;
    }

    /**
     * DEFAULT_VALUE refers to SUBJECT (0), so it follows any change to that constant.
     */
    public static class ExternalCertificateIdentityFieldValue {
        public static final Integer SUBJECT = 0;
        public static final Integer COMMON_NAME = 1;
        public static final Integer DEFAULT_VALUE = SUBJECT;
        public static final Integer NOT_DEFINED = -1;
    }

}
