/*
 * Holds one security-configuration request or stored state as a Jackson-mapped bean whose fields
 * start at NOT_DEFINED markers, so a caller can tell which settings a request actually carries.
 * Two static validators check a request before use. validateProperties range-checks the
 * secure-communication codes. validateCacpivProperties checks the smart-card fields against the
 * enablement that will hold once the request is applied. The NeedToUpdate methods compare each
 * defined field with a given string, and the is...Enable methods turn integer codes into booleans,
 * logging each decision at info level. A static feature toggle with id 1 decides whether
 * dteGlobalMode is assigned, printed and validated at all.
 */
package com.cyvira.security.property.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.property.constant.PropertyConstant;

import java.net.MalformedURLException;
import java.net.URL;

public class PropertyData {
	private static final ILogger LOGGER = LoggerFactory.getLogger(PropertyData.class);
	/**
	 * Put in front of every info message so the line names this class; the debug lines in the two
	 * validators are written without it.
	 */
	private static final String LOG_PREFIX = PropertyData.class.getName() + " ";
	/**
	 * Static and non-final, shared by all instances; feature id 1 is asked again on each
	 * construction, toString and validateProperties call rather than remembered per object.
	 */
	private static FeatureToggle featureToggle = new DefaultFeatureToggle();
	/**
	 * The int settings hold a PropertyConstant code, or their group's NOT_DEFINED when the request
	 * leaves them out; validateProperties accepts each group's codes from its lowest to its
	 * highest bound inclusive.
	 */
	private int allowInsecureBackLevelHost;
	private int aliasAutoAdd;
	private int certificateAutoDeployLevel;
	private int externalCaUsage;
	/**
	 * Jackson's JsonIgnore on the field drops the whole property, so reissueAutoDeploy is neither
	 * read from nor written to JSON despite its public getter and setter; it changes only through
	 * the constructor or setter.
	 */
	@JsonIgnore
	private int reissueAutoDeploy;
	/**
	 * The String cacpiv fields count as undefined only while they hold the very NOT_DEFINED
	 * object, because every check compares them with != rather than equals; isCacpivPropertySet
	 * and validateCacpivProperties treat all eight cacpiv fields as one group.
	 */
	private int cacpivEnabled;
	private int cacpivCertMappingAttribute;
	private String cacpivUserDomainName;
	private String cacpivOcspUri;
	private String cacpivMSADCNMappingAttribute;
	private String cacpivMSADUPNMappingAttribute;
	private String cacpivLDAPCNMappingAttribute;
	private String cacpivLDAPUPNMappingAttribute;
	private int nbuKeySize;
	/**
	 * A Boolean rather than a marker code: it defaults to SsoEnabledValue.DISABLED and is used by
	 * no validator or update check, appearing only in toString.
	 */
	private Boolean ssoEnabled;

	/**
	 * With NON_NULL the field is left out of JSON while it is null, which is its state whenever
	 * feature 1 was off at construction, since neither constructor then assigns it.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String dteGlobalMode;
	private int externalCertificateIdentityField;

	/**
	 * Marks every setting as absent, so an object that Jackson builds through this constructor
	 * keeps NOT_DEFINED for each property the JSON omits, and always for reissueAutoDeploy, which
	 * JSON never sets.
	 */
	public PropertyData() {
		this.allowInsecureBackLevelHost = PropertyConstant.AllowInsecureBackLevelHostValue.NOT_DEFINED;
		this.aliasAutoAdd = PropertyConstant.AliasAutoAddValue.NOT_DEFINED;
		this.certificateAutoDeployLevel = PropertyConstant.CertAutoDeployLevelValue.NOT_DEFINED;
		this.reissueAutoDeploy = PropertyConstant.ReissueAutoDeployValue.NOT_DEFINED;
		this.externalCaUsage = PropertyConstant.ExternalCaUsageValue.NOT_DEFINED;
		this.cacpivUserDomainName = PropertyConstant.CacpivDomainNameValue.NOT_DEFINED;
		this.cacpivEnabled = PropertyConstant.CacpivEnabledValue.NOT_DEFINED;
		this.cacpivCertMappingAttribute = PropertyConstant.CacpivCertMappingAttributeValue.NOT_DEFINED;
		this.cacpivOcspUri = PropertyConstant.CacpivOcspUriValue.NOT_DEFINED;
		this.cacpivMSADCNMappingAttribute = PropertyConstant.CacpivMSADCNMappingAttr.NOT_DEFINED;
		this.cacpivMSADUPNMappingAttribute = PropertyConstant.CacpivMSADUPNMappingAttr.NOT_DEFINED;
		this.cacpivLDAPCNMappingAttribute = PropertyConstant.CacpivLDAPCNMappingAttr.NOT_DEFINED;
		this.cacpivLDAPUPNMappingAttribute = PropertyConstant.CacpivLDAPUPNMappingAttr.NOT_DEFINED;
		// ssoEnabled is the one field given a real setting instead of a not-defined marker.
		this.ssoEnabled = PropertyConstant.SsoEnabledValue.DISABLED;
		// With feature 1 off, dteGlobalMode keeps its null default.
		if(featureToggle.isFeatureEnabled(1))
			this.dteGlobalMode = PropertyConstant.DteGlobalModeValue.NOT_DEFINED;
		this.nbuKeySize = PropertyConstant.NbuKeySizeAttr.NOT_DEFINED;
		this.externalCertificateIdentityField = PropertyConstant.ExternalCertificateIdentityFieldValue.NOT_DEFINED;
	}

	/**
	 * Copies each argument as given, with no markers filled in and no validation; the parameter
	 * order differs from the field order, with certificateAutoDeployLevel and reissueAutoDeploy
	 * first, so positional calls need care.
	 */
	public PropertyData(int certificateAutoDeployLevel, int reissueAutoDeploy, int allowInsecureBackLevelHost,
			int aliasAutoAdd, int externalCaUsage, int cacpivEnabled, int cacpivCertMappingAttribute,
			String cacpivUserDomainName, String cacpivOcspUri, String cacpivMSADCNMappingAttribute,
			String cacpivMSADUPNMappingAttribute, String cacpivLDAPCNMappingAttribute, String cacpivLDAPUPNMappingAttribute,
			Boolean ssoEnabled, String dteGlobalMode, int nbuKeySize, int externalCertificateIdentityField) {
		super();
		this.allowInsecureBackLevelHost = allowInsecureBackLevelHost;
		this.aliasAutoAdd = aliasAutoAdd;
		this.certificateAutoDeployLevel = certificateAutoDeployLevel;
		this.reissueAutoDeploy = reissueAutoDeploy;
		this.externalCaUsage = externalCaUsage;
		this.cacpivEnabled = cacpivEnabled;
		this.cacpivUserDomainName = cacpivUserDomainName;
		this.cacpivCertMappingAttribute = cacpivCertMappingAttribute;
		this.cacpivOcspUri = cacpivOcspUri;
		this.cacpivMSADCNMappingAttribute = cacpivMSADCNMappingAttribute;
		this.cacpivMSADUPNMappingAttribute = cacpivMSADUPNMappingAttribute;
		this.cacpivLDAPCNMappingAttribute = cacpivLDAPCNMappingAttribute;
		this.cacpivLDAPUPNMappingAttribute = cacpivLDAPUPNMappingAttribute;
		this.ssoEnabled = ssoEnabled;
		// The dteGlobalMode argument is dropped when feature 1 is off, leaving the field null.
		if(featureToggle.isFeatureEnabled(1))
			this.dteGlobalMode = dteGlobalMode;
		this.nbuKeySize = nbuKeySize;
		this.externalCertificateIdentityField = externalCertificateIdentityField;
	}

	public String getCacpivOcspUri() {
		return cacpivOcspUri;
	}

	public void setCacpivOcspUri(String cacpivOcspUri) {
		this.cacpivOcspUri = cacpivOcspUri;
	}

	public int getCacpivCertMappingAttribute() {
		return cacpivCertMappingAttribute;
	}

	public void setCacpivCertMappingAttribute(int cacpivCertMappingAttribute) {
		this.cacpivCertMappingAttribute = cacpivCertMappingAttribute;
	}

	public String getCacpivUserDomainName() {
		return cacpivUserDomainName;
	}

	public void setCacpivUserDomainName(String cacpivUserDomainName) {
		this.cacpivUserDomainName = cacpivUserDomainName;
	}

	public int getCacpivEnabled() {
		return cacpivEnabled;
	}

	public void setCacpivEnabled(int cacpivEnabled) {
		this.cacpivEnabled = cacpivEnabled;
	}

	public int getAllowInsecureBackLevelHost() {
		return allowInsecureBackLevelHost;
	}

	public void setAllowInsecureBackLevelHost(int allowInsecureBackLevelHost) {
		this.allowInsecureBackLevelHost = allowInsecureBackLevelHost;
	}

	public int getAliasAutoAdd() {
		return aliasAutoAdd;
	}

	public void setAliasAutoAdd(int aliasAutoAdd) {
		this.aliasAutoAdd = aliasAutoAdd;
	}

	public int getCertificateAutoDeployLevel() {
		return certificateAutoDeployLevel;
	}

	public void setCertificateAutoDeployLevel(int certificateAutoDeployLevel) {
		this.certificateAutoDeployLevel = certificateAutoDeployLevel;
	}

	public int getReissueAutoDeploy() {
		return reissueAutoDeploy;
	}

	public void setReissueAutoDeploy(int reissueAutoDeploy) {
		this.reissueAutoDeploy = reissueAutoDeploy;
	}

	public int getExternalCaUsage() {
		return externalCaUsage;
	}

	public void setExternalCaUsage(int externalCaUsage) {
		this.externalCaUsage = externalCaUsage;
	}

	public int getNbuKeySize() {
		return nbuKeySize;
	}

	public void setNbuKeySize(int nbuKeySize) {
		this.nbuKeySize = nbuKeySize;
	}

	public String getCacpivMSADCNMappingAttribute() {
		return cacpivMSADCNMappingAttribute;
	}

	public String getCacpivMSADUPNMappingAttribute() {
		return cacpivMSADUPNMappingAttribute;
	}

	public String getCacpivLDAPCNMappingAttribute() {
		return cacpivLDAPCNMappingAttribute;
	}

	public String getCacpivLDAPUPNMappingAttribute() {
		return cacpivLDAPUPNMappingAttribute;
	}

	public void setCacpivMSADCNMappingAttribute(String cacpivMSADCNMappingAttribute) {
		this.cacpivMSADCNMappingAttribute = cacpivMSADCNMappingAttribute;
	}

	public void setCacpivMSADUPNMappingAttribute(String cacpivMSADUPNMappingAttribute) {
		this.cacpivMSADUPNMappingAttribute = cacpivMSADUPNMappingAttribute;
	}

	public void setCacpivLDAPCNMappingAttribute(String cacpivLDAPCNMappingAttribute) {
		this.cacpivLDAPCNMappingAttribute = cacpivLDAPCNMappingAttribute;
	}

	public void setCacpivLDAPUPNMappingAttribute(String cacpivLDAPUPNMappingAttribute) {
		this.cacpivLDAPUPNMappingAttribute = cacpivLDAPUPNMappingAttribute;
	}

	public Boolean getSsoEnabled() {
		return ssoEnabled;
	}

	public void setSsoEnabled(Boolean ssoEnabled) {
		this.ssoEnabled = ssoEnabled;
	}
	
	/**
	 * NON_NULL on both accessors matches the field annotation, so the property is omitted whenever
	 * it is null, whichever accessor Jackson uses.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public String getDteGlobalMode() {
		return dteGlobalMode;
	}
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public void setDteGlobalMode(String dteGlobalMode) {
		this.dteGlobalMode = dteGlobalMode;
	}

	public int getExternalCertificateIdentityField() {
		return externalCertificateIdentityField;
	}

	public void setExternalCertificateIdentityField(int externalCertificateIdentityField) {
		this.externalCertificateIdentityField = externalCertificateIdentityField;
	}

	/**
	 * Lists every field, reissueAutoDeploy included although JSON skips it; dteGlobalMode appears
	 * only while feature 1 is on. The validators log this string at debug level.
	 */
	@Override
	public String toString() {
		return "PropertyData [allowInsecureBackLevelHost=" + allowInsecureBackLevelHost + ", aliasAutoAdd="
				+ aliasAutoAdd + ", certificateAutoDeployLevel=" + certificateAutoDeployLevel + ", externalCaUsage="
				+ externalCaUsage + ", reissueAutoDeploy=" + reissueAutoDeploy + ", cacpivEnabled=" + cacpivEnabled
				+ ", cacpivCertMappingAttribute=" + cacpivCertMappingAttribute + ", cacpivUserDomainName="
				+ cacpivUserDomainName + ", cacpivOcspUri=" + cacpivOcspUri + ", cacpivMSADCNMappingAttribute="
				+ cacpivMSADCNMappingAttribute + ", cacpivMSADUPNMappingAttribute=" + cacpivMSADUPNMappingAttribute
				+ ", cacpivLDAPCNMappingAttribute=" + cacpivLDAPCNMappingAttribute + ", cacpivLDAPUPNMappingAttribute="
				+ cacpivLDAPUPNMappingAttribute + ", ssoEnabled=" + ssoEnabled +
				(featureToggle.isFeatureEnabled(1) ? ", dteGlobalMode=" + dteGlobalMode : "") +
				", nbuKeySize:" + nbuKeySize + ", externalCertificateIdentityField= " + externalCertificateIdentityField + "]";
	}

	/**
	 * JsonIgnore keeps Jackson from treating this boolean is-method as a JSON property named
	 * autoCertDeployEnable. Only ENABLED_KNOWN_HOST or ENABLED_ALL_HOST give true; NOT_DEFINED and
	 * every other code give false. Each call writes one info line, as do the similar methods
	 * below.
	 */
	@JsonIgnore
	public boolean isAutoCertDeployEnable() {
		if ((this.certificateAutoDeployLevel == PropertyConstant.CertAutoDeployLevelValue.ENABLED_KNOWN_HOST)
				|| (this.certificateAutoDeployLevel == PropertyConstant.CertAutoDeployLevelValue.ENABLED_ALL_HOST)) {
			LOGGER.info(LOG_PREFIX + "Auto cert deploy is enable.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Auto cert deploy is not enable.");
		return false;
	}

	/**
	 * Only ReissueAutoDeployValue.ON gives true; OFF and NOT_DEFINED both give false, so a caller
	 * cannot tell an absent setting from an explicit OFF here.
	 */
	@JsonIgnore
	public boolean isAutoReissueDeployEnable() {
		if (this.reissueAutoDeploy == PropertyConstant.ReissueAutoDeployValue.ON) {
			LOGGER.info(LOG_PREFIX + "Reissue auto deployment is ON.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Reissue auto deployment is OFF.");
		return false;
	}

	/**
	 * Only AllowInsecureBackLevelHostValue.ON gives true; any other code, NOT_DEFINED included,
	 * gives false.
	 */
	@JsonIgnore
	public boolean isAllowInsecureBackLevelHostEnable() {
		if (this.allowInsecureBackLevelHost == PropertyConstant.AllowInsecureBackLevelHostValue.ON) {
			LOGGER.info(LOG_PREFIX + "Allow Insecure Back Level Host is ON.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Allow Insecure Back Level Host is OFF.");
		return false;
	}

	/**
	 * Only AliasAutoAddValue.ON gives true; any other code, NOT_DEFINED included, gives false.
	 */
	@JsonIgnore
	public boolean isAliasAutoAddEnable() {
		if (this.aliasAutoAdd == PropertyConstant.AliasAutoAddValue.ON) {
			LOGGER.info(LOG_PREFIX + "Alias Auto Add is ON.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Alias Auto Add is OFF.");
		return false;
	}

	/**
	 * ENABLED and ENFORCED both count as using an external CA; DISABLED, NOT_DEFINED and any other
	 * code give false.
	 */
	@JsonIgnore
	public boolean isExternalCaUsageEnable() {
		if ((this.externalCaUsage == PropertyConstant.ExternalCaUsageValue.ENABLED)
				|| (this.externalCaUsage == PropertyConstant.ExternalCaUsageValue.ENFORCED)) {
			LOGGER.info(LOG_PREFIX + "External CA usage is enabled.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "External CA usage is disabled.");
		return false;
	}

	/**
	 * DISABLED and ENABLED both still use the CyviRa CA, so only ENFORCED (or NOT_DEFINED)
	 * turns it off. ENABLED therefore makes this method and isExternalCaUsageEnable both return
	 * true.
	 */
	@JsonIgnore
	public boolean isNBCAEnabled() {
		if ((this.externalCaUsage == PropertyConstant.ExternalCaUsageValue.DISABLED)
				|| (this.externalCaUsage == PropertyConstant.ExternalCaUsageValue.ENABLED)) {
			LOGGER.info(LOG_PREFIX + "CyviRa CA usage is enabled.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "CyviRa CA usage is disabled.");
		return false;
	}

	/**
	 * True only for CacpivEnabledValue.ENABLED in this object's own field, unlike the effective
	 * value that validateCacpivProperties derives from two objects.
	 */
	@JsonIgnore
	public boolean isCACPIVEnable() {
		if ((this.cacpivEnabled == PropertyConstant.CacpivEnabledValue.ENABLED)) {
			LOGGER.info(LOG_PREFIX + "SmartCard Authentication is ON.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "SmartCard Authentication is OFF.");
		return false;
	}

	/**
	 * Returns true only when this object defines cacpivEnabled and its decimal text differs from
	 * keyValue: a field of 1 against keyValue "1" gives false, against "0" gives true. keyValue
	 * must not be null, since equalsIgnoreCase is called on it; the same holds for every
	 * NeedToUpdate method.
	 */
	public boolean isCacpivEnabledNeedToUpdate(String keyValue) {
		if((this.cacpivEnabled != PropertyConstant.CacpivEnabledValue.NOT_DEFINED)
					&& !keyValue.equalsIgnoreCase(String.valueOf(this.cacpivEnabled))) {
			LOGGER.info(LOG_PREFIX + "CAC/PIV enablement attribute needs to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "CAC/PIV enablement attribute is not need to update.");
		return false;
	}

	/**
	 * The domain name is compared ignoring case, so "Corp" against a keyValue of "CORP" needs no
	 * update.
	 */
	public boolean isCacpivUserDomainNameNeedToUpdate(String keyValue) {
		if((this.cacpivUserDomainName != PropertyConstant.CacpivDomainNameValue.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(this.cacpivUserDomainName)) {
			LOGGER.info(LOG_PREFIX + "CAC/PIV user domain name needs to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "CAC/PIV user domain name is not needed to update.");
		return false;
	}

	/**
	 * The mapping code is turned into its decimal string before the comparison, as for the other
	 * int fields.
	 */
	public boolean isCacpivCertMappingAttributeNeedToUpdate(String keyValue) {
		if ((this.cacpivCertMappingAttribute != PropertyConstant.CacpivCertMappingAttributeValue.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(String.valueOf(this.cacpivCertMappingAttribute))) {
				LOGGER.info(LOG_PREFIX + "CAC/PIV Certificate mapping attribute needs to be updated.");
				return true;
		}
		LOGGER.info(LOG_PREFIX + "CAC/PIV Certificate mapping attribute does not need to be updated.");
		return false;
	}

	/**
	 * A URI that differs only in letter case anywhere, path included, counts as unchanged here.
	 */
	public boolean isCacpivOcspUriNeedToUpdate(String keyValue) {
		if((this.cacpivOcspUri != PropertyConstant.CacpivOcspUriValue.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(this.cacpivOcspUri)) {
			LOGGER.info(LOG_PREFIX + "CAC/PIV OCSP URI needs to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "CAC/PIV OCSP URI does not need to be updated.");
		return false;
	}

	/**
	 * Checks cacpivMSADCNMappingAttribute with the same defined-and-different rule.
	 */
	public boolean isCacpivMSDNCNMappingAttributeNeedToUpdate(String keyValue) {
		if((this.cacpivMSADCNMappingAttribute != PropertyConstant.CacpivMSADCNMappingAttr.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(this.cacpivMSADCNMappingAttribute)) {
			LOGGER.info(LOG_PREFIX + "CAC/PIV MSAD CN Mapping Attribute needs to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "CAC/PIV MSAD CN Mapping Attribute does not need to be updated.");
		return false;
	}

	/**
	 * Checks cacpivMSADUPNMappingAttribute; being case-insensitive, "UserPrincipalName" and
	 * "userPrincipalName" compare equal.
	 */
	public boolean isCacpivMSDNUPNMappingAttributeNeedToUpdate(String keyValue) {
		if((this.cacpivMSADUPNMappingAttribute != PropertyConstant.CacpivMSADUPNMappingAttr.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(this.cacpivMSADUPNMappingAttribute)) {
			LOGGER.info(LOG_PREFIX + "CAC/PIV MSAD UPN Mapping Attribute needs to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "CAC/PIV MSAD UPN Mapping Attribute does not need to be updated.");
		return false;
	}

	/**
	 * Checks cacpivLDAPCNMappingAttribute with the same defined-and-different rule.
	 */
	public boolean isCacpivLDAPCNMappingAttributeNeedToUpdate(String keyValue) {
		if((this.cacpivLDAPCNMappingAttribute != PropertyConstant.CacpivLDAPCNMappingAttr.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(this.cacpivLDAPCNMappingAttribute)) {
			LOGGER.info(LOG_PREFIX + "CAC/PIV LDAP CN Mapping Attribute needs to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "CAC/PIV LDAP CN Mapping Attribute does not need to be updated.");
		return false;
	}

	/**
	 * Checks cacpivLDAPUPNMappingAttribute with the same defined-and-different rule.
	 */
	public boolean isCacpivLDAPUPNMappingAttributeNeedToUpdate(String keyValue) {
		if((this.cacpivLDAPUPNMappingAttribute != PropertyConstant.CacpivLDAPUPNMappingAttr.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(this.cacpivLDAPUPNMappingAttribute)) {
			LOGGER.info(LOG_PREFIX + "CAC/PIV LDAP UPN Mapping Attribute needs to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "CAC/PIV LDAP UPN Mapping Attribute does not need to be updated.");
		return false;
	}

	/**
	 * As with the CAC/PIV checks, NOT_DEFINED means the request left the value alone, so the
	 * result is false whatever keyValue holds.
	 */
	public boolean isAllowInsecureBackLevelHostNeedToUpdate(String keyValue) {
		if((this.allowInsecureBackLevelHost != PropertyConstant.AllowInsecureBackLevelHostValue.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(String.valueOf(this.allowInsecureBackLevelHost))) {
			LOGGER.info(LOG_PREFIX + "Allow Insecure Back Level Host is need to update.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Allow Insecure Back Level Host is not need to update.");
		return false;
	}

	/**
	 * The alias code is compared as a decimal string, so keyValue must be plain digits to ever
	 * match.
	 */
	public boolean isAliasAutoAddNeedToUpdate(String keyValue) {
		if((this.aliasAutoAdd != PropertyConstant.AliasAutoAddValue.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(String.valueOf(this.aliasAutoAdd))) {
			LOGGER.info(LOG_PREFIX + "Alias Auto add is need to update.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Alias Auto add is not need to update.");
		return false;
	}

	/**
	 * The deploy-level code is compared as a decimal string against keyValue.
	 */
	public boolean isCertificateAutoDeployLevelNeedToUpdate(String keyValue) {
		if((this.certificateAutoDeployLevel != PropertyConstant.CertAutoDeployLevelValue.NOT_DEFINED)
					&& !keyValue.equalsIgnoreCase(String.valueOf(this.certificateAutoDeployLevel))) {
			LOGGER.info(LOG_PREFIX + "Auto cert deploy is need to update.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Auto cert deploy is not need to update.");
		return false;
	}

	/**
	 * reissueAutoDeploy can only be defined through the constructor or setter, since JSON never
	 * fills it, so on a deserialized request this returns false.
	 */
	public boolean isReissueAutoDeployNeedToUpdate(String keyValue) {
		if((this.reissueAutoDeploy != PropertyConstant.ReissueAutoDeployValue.NOT_DEFINED)
					&& !keyValue.equalsIgnoreCase(String.valueOf(this.reissueAutoDeploy))) {
			LOGGER.info(LOG_PREFIX + "Reissue auto deployment is need to update.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Reissue auto deployment is not need to update.");
		return false;
	}

	/**
	 * validateProperties throws for any defined externalCaUsage, so on a request that passed it
	 * this returns false.
	 */
	public boolean isExternalCaUsageNeedToUpdate(String keyValue) {
		if((this.externalCaUsage != PropertyConstant.ExternalCaUsageValue.NOT_DEFINED)
					&& !keyValue.equalsIgnoreCase(String.valueOf(this.externalCaUsage))) {
			LOGGER.info(LOG_PREFIX + "External CA usage parameter needs to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "External CA usage parameter need not to be updated.");
		return false;
	}

	/**
	 * Compares the mode name ignoring case, so "enforced" matches a keyValue of "ENFORCED"; the
	 * NOT_DEFINED test is by reference, as for the other String fields.
	 */
	public boolean isDteGlobalModeValueNeedToUpdate(String keyValue) {
		if((this.dteGlobalMode != PropertyConstant.DteGlobalModeValue.NOT_DEFINED)
				&& !keyValue.equalsIgnoreCase(dteGlobalMode)) {
			LOGGER.info(LOG_PREFIX + "Data-in-transit encryption value need to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "Data-in-transit encryption value need not to be updated.");
		return false;
	}
	/**
	 * The identity-field code is compared as a decimal string, like the other int settings.
	 */
	public boolean isExternalCertUniqueAttributeValueNeedToupdate(String keyvalue) {
		if ((this.externalCertificateIdentityField != PropertyConstant.ExternalCertificateIdentityFieldValue.NOT_DEFINED)
				&& (!keyvalue.equalsIgnoreCase(String.valueOf(this.externalCertificateIdentityField)))) {
			LOGGER.info(LOG_PREFIX + "External Certificate unique attribute need to be updated.");
			return true;
		}
		LOGGER.info(LOG_PREFIX + "External Certificate unique attribute value need not to be updated.");
		return false;
	}
	/**
	 * Range-checks each defined secure-communication code and throws InvalidDataExeception 8961
	 * with the InvalidData message at the first failure; NOT_DEFINED fields are skipped, and
	 * CAC/PIV fields are left to validateCacpivProperties. propertyData must not be null, since
	 * its fields are read directly.
	 */
	public static void validateProperties(PropertyData propertyData) {
		LOGGER.debug("validating the security config request - " + propertyData);

		if (propertyData.allowInsecureBackLevelHost != PropertyConstant.AllowInsecureBackLevelHostValue.NOT_DEFINED) {
			// Inclusive bounds: a code equal to OFF or ON passes; one below OFF or above ON
			// throws.
			if (propertyData.allowInsecureBackLevelHost < PropertyConstant.AllowInsecureBackLevelHostValue.OFF
					|| propertyData.allowInsecureBackLevelHost > PropertyConstant.AllowInsecureBackLevelHostValue.ON) {
				throw new InvalidDataExeception(8961, new LocalizableMessage(
						"security.error.properties.InvalidData"));
			}
		}

		if (propertyData.aliasAutoAdd != PropertyConstant.AliasAutoAddValue.NOT_DEFINED) {
			if (propertyData.aliasAutoAdd < PropertyConstant.AliasAutoAddValue.OFF
					|| propertyData.aliasAutoAdd > PropertyConstant.AliasAutoAddValue.ON) {
				throw new InvalidDataExeception(8961, new LocalizableMessage(
						"security.error.properties.InvalidData"));
			}
		}

		if (propertyData.certificateAutoDeployLevel != PropertyConstant.CertAutoDeployLevelValue.NOT_DEFINED) {
			// Every code from DISABLED_ALL_HOST to ENABLED_ALL_HOST inclusive is accepted,
			// whatever names lie between them.
			if (propertyData.certificateAutoDeployLevel < PropertyConstant.CertAutoDeployLevelValue.DISABLED_ALL_HOST
					|| propertyData.certificateAutoDeployLevel > PropertyConstant.CertAutoDeployLevelValue.ENABLED_ALL_HOST) {
				throw new InvalidDataExeception(8961, new LocalizableMessage(
						"security.error.properties.InvalidData"));
			}
		}

		if (propertyData.reissueAutoDeploy != PropertyConstant.ReissueAutoDeployValue.NOT_DEFINED) {
			if (propertyData.reissueAutoDeploy < PropertyConstant.ReissueAutoDeployValue.OFF
					|| propertyData.reissueAutoDeploy > PropertyConstant.ReissueAutoDeployValue.ON) {
				throw new InvalidDataExeception(8961, new LocalizableMessage(
						"security.error.properties.InvalidData"));
			}
		}

		if (propertyData.externalCaUsage != PropertyConstant.ExternalCaUsageValue.NOT_DEFINED) {
			// External CA usage is never accepted in this request
			throw new InvalidDataExeception(8961, new LocalizableMessage(
					"security.error.properties.InvalidData"));
		}
		// Without feature 1 the mode is not checked at all, in step with the constructors, which
		// then leave it null.
		if (featureToggle.isFeatureEnabled(1)) {
			// Only the three names below pass, in any letter case; a field still holding the
			// NOT_DEFINED object skips the check.
			if ((propertyData.dteGlobalMode != PropertyConstant.DteGlobalModeValue.NOT_DEFINED)
					&& !propertyData.dteGlobalMode.equalsIgnoreCase("PREFERRED_OFF")
					&& !propertyData.dteGlobalMode.equalsIgnoreCase("PREFERRED_ON")
					&& !propertyData.dteGlobalMode.equalsIgnoreCase("ENFORCED")) {
				throw new InvalidDataExeception(8961, new LocalizableMessage(
						"security.error.properties.InvalidData"));
			}
		}

	}

	/**
	 * Checks a CAC/PIV request against existingPropertyData, which is read only for its
	 * cacpivEnabled field; the limits on the text fields apply only while smart-card login will be
	 * on after the update. Both arguments must be non-null, and the first failing check throws
	 * InvalidDataExeception 8961.
	 */
	public static void validateCacpivProperties(PropertyData propertyData, PropertyData existingPropertyData) {
		LOGGER.debug("validating the CAC/PIV security config request - " + propertyData);
		// Effective enablement after the request: on if the request enables it, or if it is
		// already on and the request does not disable it. For example, existing ENABLED with a
		// request value other than DISABLED stays on, while a request of DISABLED turns it off.
		boolean isCacpivEnabled = (existingPropertyData.cacpivEnabled == PropertyConstant.CacpivEnabledValue.ENABLED
				&& propertyData.cacpivEnabled != PropertyConstant.CacpivEnabledValue.DISABLED)
				|| propertyData.cacpivEnabled == PropertyConstant.CacpivEnabledValue.ENABLED;
				// The enablement and mapping codes are range-checked whether or not CAC/PIV ends
				// up on.
				if ((propertyData.cacpivEnabled
						!= PropertyConstant.CacpivEnabledValue.NOT_DEFINED)
						&&
						(propertyData.cacpivEnabled
						< PropertyConstant.CacpivEnabledValue.DISABLED
						||
						propertyData.cacpivEnabled
						> PropertyConstant.CacpivEnabledValue.ENABLED)) {
					throw new InvalidDataExeception(8961, new LocalizableMessage(
							"security.error.properties.InvalidData"));
				}
				if ((propertyData.cacpivCertMappingAttribute
						!= PropertyConstant.CacpivCertMappingAttributeValue.NOT_DEFINED)
						&&
						(propertyData.cacpivCertMappingAttribute
						< PropertyConstant.CacpivCertMappingAttributeValue.CN
						||
						propertyData.cacpivCertMappingAttribute
						> PropertyConstant.CacpivCertMappingAttributeValue.UPN)) {
					throw new InvalidDataExeception(8961, new LocalizableMessage(
							"security.error.properties.InvalidData"));
				}
				// With CAC/PIV off after the update, a domain name of any length is accepted.
				if ((propertyData.cacpivUserDomainName
						!= PropertyConstant.CacpivDomainNameValue.NOT_DEFINED)
						&& (isCacpivEnabled)
						&&
						(propertyData.cacpivUserDomainName.length()
						< PropertyConstant.CacpivDomainNameValueLength.MIN
						|| propertyData.cacpivUserDomainName.length()
						> PropertyConstant.CacpivDomainNameValueLength.MAX)) {
					throw new InvalidDataExeception(8961, new LocalizableMessage(
							"security.error.properties.InvalidData"));
				}
				// An empty OCSP URI is allowed and skips both the length and the format checks.
				if ((propertyData.cacpivOcspUri
						!= PropertyConstant.CacpivOcspUriValue.NOT_DEFINED)
						&& !(propertyData.cacpivOcspUri.equals(""))
						&& (isCacpivEnabled)) {
					if (propertyData.cacpivOcspUri.length()
							< PropertyConstant.CacpivOcspUriValueLength.MIN
							||
							propertyData.cacpivOcspUri.length()
							> PropertyConstant.CacpivOcspUriValueLength.MAX) {
						throw new InvalidDataExeception(8961, new LocalizableMessage(
								"security.error.properties.InvalidData"));
					}
					URL url = null;
					try {
						// java.net.URL throws MalformedURLException for text with no scheme or an
						// unknown protocol, which becomes the IncorrectFmt message rather than
						// InvalidData; the host is not looked up.
						url = new URL(propertyData.cacpivOcspUri);
						LOGGER.info(LOG_PREFIX + "CAC/PIV OCSP URL " + url.toString() + " is valid");
					} catch (MalformedURLException e) {
						throw new InvalidDataExeception(8961, new LocalizableMessage(
								"security.error.properties.IncorrectFmt"));
					}
				}
				// The literal "cn" bypasses the length limits; the match is case-sensitive, so
				// "CN" must still lie within MIN and MAX.
				if ((propertyData.cacpivMSADCNMappingAttribute
						!= PropertyConstant.CacpivMSADCNMappingAttr.NOT_DEFINED)
						&& !(propertyData.cacpivMSADCNMappingAttribute.equals("cn"))
						&& (isCacpivEnabled)
						&&
						(propertyData.cacpivMSADCNMappingAttribute.length()
						< PropertyConstant.CacpivMSADCNMappingAttr.MIN
						||
						propertyData.cacpivMSADCNMappingAttribute.length()
						> PropertyConstant.CacpivMSADCNMappingAttr.MAX)) {
					throw new InvalidDataExeception(8961, new LocalizableMessage(
							"security.error.properties.InvalidData"));
				}
				// Same rule, with the literal "userPrincipalName" exempt from the MSAD UPN limits.
				if ((propertyData.cacpivMSADUPNMappingAttribute
						!= PropertyConstant.CacpivMSADUPNMappingAttr.NOT_DEFINED)
						&& !(propertyData.cacpivMSADUPNMappingAttribute.equals("userPrincipalName"))
						&& (isCacpivEnabled)
						&&
						(propertyData.cacpivMSADUPNMappingAttribute.length()
						< PropertyConstant.CacpivMSADUPNMappingAttr.MIN
						||
						propertyData.cacpivMSADUPNMappingAttribute.length()
						> PropertyConstant.CacpivMSADUPNMappingAttr.MAX)) {
					throw new InvalidDataExeception(8961, new LocalizableMessage(
							"security.error.properties.InvalidData"));
				}
				// The literal "cn" is exempt again, here from the LDAP CN limits.
				if ((propertyData.cacpivLDAPCNMappingAttribute
						!= PropertyConstant.CacpivLDAPCNMappingAttr.NOT_DEFINED)
						&& !(propertyData.cacpivLDAPCNMappingAttribute.equals("cn"))
						&& (isCacpivEnabled)
						&&
						(propertyData.cacpivLDAPCNMappingAttribute.length()
						< PropertyConstant.CacpivLDAPCNMappingAttr.MIN
						||
						propertyData.cacpivLDAPCNMappingAttribute.length()
						> PropertyConstant.CacpivLDAPCNMappingAttr.MAX)) {
					throw new InvalidDataExeception(8961, new LocalizableMessage(
							"security.error.properties.InvalidData"));
				}
				// The literal "uid" is exempt from the LDAP UPN limits.
				if ((propertyData.cacpivLDAPUPNMappingAttribute
						!= PropertyConstant.CacpivLDAPUPNMappingAttr.NOT_DEFINED)
						&& !(propertyData.cacpivLDAPUPNMappingAttribute.equals("uid"))
						&& (isCacpivEnabled)
						&&
						(propertyData.cacpivLDAPUPNMappingAttribute.length()
						< PropertyConstant.CacpivLDAPUPNMappingAttr.MIN
						||
						propertyData.cacpivLDAPUPNMappingAttribute.length()
						> PropertyConstant.CacpivLDAPUPNMappingAttr.MAX)) {
					throw new InvalidDataExeception(8961, new LocalizableMessage(
							"security.error.properties.InvalidData"));
				}
	}

	/**
	 * False only when all eight CAC/PIV fields are still undefined; ssoEnabled is not among them.
	 * An info line is logged only in the true case.
	 */
	@JsonIgnore
	public boolean isCacpivPropertySet() {
		if ((this.cacpivEnabled == PropertyConstant.CacpivEnabledValue.NOT_DEFINED)
				&& (this.cacpivCertMappingAttribute == PropertyConstant.CacpivCertMappingAttributeValue.NOT_DEFINED)
				&& (this.cacpivUserDomainName == PropertyConstant.CacpivDomainNameValue.NOT_DEFINED)
				&& (this.cacpivOcspUri == PropertyConstant.CacpivOcspUriValue.NOT_DEFINED)
				&& (this.cacpivMSADCNMappingAttribute == PropertyConstant.CacpivMSADCNMappingAttr.NOT_DEFINED)
				&& (this.cacpivMSADUPNMappingAttribute == PropertyConstant.CacpivMSADUPNMappingAttr.NOT_DEFINED)
				&& (this.cacpivLDAPCNMappingAttribute == PropertyConstant.CacpivLDAPCNMappingAttr.NOT_DEFINED)
				&& (this.cacpivLDAPUPNMappingAttribute == PropertyConstant.CacpivLDAPUPNMappingAttr.NOT_DEFINED) ) {
			return false;
		}
		LOGGER.info(LOG_PREFIX + "One of the CAC/PIV property is set");
		return true;
	}

	/**
	 * Returns false only when allowInsecureBackLevelHost and reissueAutoDeploy are NOT_DEFINED and
	 * aliasAutoAdd and certificateAutoDeployLevel equal their DEFAULT_VALUE codes rather than
	 * NOT_DEFINED; externalCaUsage and dteGlobalMode do not take part.
	 */
	@JsonIgnore
	public boolean isSecureCommSeurityPropertySet() {
		if ((this.allowInsecureBackLevelHost == PropertyConstant.AllowInsecureBackLevelHostValue.NOT_DEFINED)
				&& (this.aliasAutoAdd == PropertyConstant.AliasAutoAddValue.DEFAULT_VALUE)
				&& (this.certificateAutoDeployLevel == PropertyConstant.CertAutoDeployLevelValue.DEFAULT_VALUE)
				&& (this.reissueAutoDeploy == PropertyConstant.ReissueAutoDeployValue.NOT_DEFINED)
			) {
			return false;
		}
		LOGGER.info(LOG_PREFIX + "One of the Secure Comm security property is set");
		return true;
	}
}
