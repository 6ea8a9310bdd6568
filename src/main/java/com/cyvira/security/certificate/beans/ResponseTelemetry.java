/*
 * Bundles a security configuration snapshot with certificate and token counters and one TTL value.
 * The no-argument constructor gives a full default state: a PropertyData built from
 * PropertyConstant default values and literal strings, with every counter at zero. The other
 * constructor stores exactly what it is given, so any field can then be null. The setters also
 * accept null without checks.
 */
package com.cyvira.security.certificate.beans;

import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.constant.PropertyConstant;

public class ResponseTelemetry {
    /**
     * Replaced as a whole by setSecConfig; the default constructor builds it, and the full
     * constructor takes it from the caller.
     */
    private PropertyData secConfig;
    /**
     * Boxed Long counters: zero after the default constructor, but null if a caller passes or sets
     * null.
     */
    private Long certificateCount;
    private Long uniqueHostCount;
    private Long certRenewedCount;
    private Long certReissuedCount;
    private Long certRevokedCount;
    private Long certRevokedSuperseded;
    private Long certAutoRecreated;
    private Long certDeployedWithToken;
    private Long certDeployedSingleUseToken;
    private Long certDeployedMultiUseToken;
    /**
     * Token counters are kept apart from the certificate counters above; only tokenUseCountAvg
     * suggests a derived value, and it is stored as a whole-number Long.
     */
    private Long tokenCount;
    private Long tokenUseCountMax;
    private Long tokenUseCountAvg;
    /**
     * Integer rather than Long, unlike the counters; the default constructor sets it to 0.
     */
    private Integer globalSettingsTtlValueInMin;

    /**
     * Gives an object in which no field is null, so callers can unbox the counters without a null
     * check.
     */
    public ResponseTelemetry() {
        // Each numeric argument is a PropertyConstant DEFAULT_VALUE turned into an int, and the
        // string arguments are literals. The argument order must match the PropertyData
        // constructor, because swapping two int arguments would still compile.
        this.secConfig = new PropertyData(PropertyConstant.CertAutoDeployLevelValue.DEFAULT_VALUE.intValue(),
                PropertyConstant.ReissueAutoDeployValue.DEFAULT_VALUE.intValue(),
                PropertyConstant.AllowInsecureBackLevelHostValue.DEFAULT_VALUE.intValue(),
                PropertyConstant.AliasAutoAddValue.DEFAULT_VALUE.intValue(),
                PropertyConstant.ExternalCaUsageValue.DEFAULT_VALUE.intValue(),
                PropertyConstant.CacpivEnabledValue.DEFAULT_VALUE.intValue(),
                PropertyConstant.CacpivCertMappingAttributeValue.DEFAULT_VALUE.intValue(),
                "", "", "cn",
                "userPrincipalName", "cn",
                "uid", PropertyConstant.SsoEnabledValue.DISABLED,
                "PREFERRED_OFF", PropertyConstant.NbuKeySizeAttr.DEFAULT_VALUE.intValue(),
                PropertyConstant.ExternalCertificateIdentityFieldValue.DEFAULT_VALUE.intValue());
        // The lowercase l marks a long literal, which is boxed to Long; 0 alone would be an int
        // and would not box to Long.
        this.certificateCount = 0l;
        this.uniqueHostCount = 0l;
        this.certRenewedCount = 0l;
        this.certReissuedCount = 0l;
        this.certRevokedCount = 0l;
        this.certRevokedSuperseded = 0l;
        this.certAutoRecreated = 0l;
        this.certDeployedWithToken = 0l;
        this.certDeployedSingleUseToken = 0l;
        this.certDeployedMultiUseToken = 0l;
        this.tokenCount = 0l;
        this.tokenUseCountMax = 0l;
        this.tokenUseCountAvg = 0l;
        // A plain 0 boxes to Integer here, matching the field type.
        this.globalSettingsTtlValueInMin = 0;
    }

    /**
     * No defaulting or checks: each argument, null included, is stored as given, in the same order
     * as the field declarations.
     */
    public ResponseTelemetry(PropertyData secConfig, Long certificateCount, Long uniqueHostCount, Long certRenewedCount,
            Long certReissuedCount, Long certRevokedCount, Long certRevokedSuperseded, Long certAutoRecreated,
            Long certDeployedWithToken, Long certDeployedSingleUseToken, Long certDeployedMultiUseToken,
            Long tokenCount, Long tokenUseCountMax, Long tokenUseCountAvg, Integer globalSettingsTtlValueInMin) {
        this.secConfig = secConfig;
        this.certificateCount = certificateCount;
        this.uniqueHostCount = uniqueHostCount;
        this.certRenewedCount = certRenewedCount;
        this.certReissuedCount = certReissuedCount;
        this.certRevokedCount = certRevokedCount;
        this.certRevokedSuperseded = certRevokedSuperseded;
        this.certAutoRecreated = certAutoRecreated;
        this.certDeployedWithToken = certDeployedWithToken;
        this.certDeployedSingleUseToken = certDeployedSingleUseToken;
        this.certDeployedMultiUseToken = certDeployedMultiUseToken;
        this.tokenCount = tokenCount;
        this.tokenUseCountMax = tokenUseCountMax;
        this.tokenUseCountAvg = tokenUseCountAvg;
        this.globalSettingsTtlValueInMin = globalSettingsTtlValueInMin;
    }

    /**
     * @return the secConfig
     */
    public PropertyData getSecConfig() {
        return secConfig;
    }

    /**
     * @param secConfig the secConfig to set
     */
    public void setSecConfig(PropertyData secConfig) {
        // Accepts null, which then prints as null in toString.
        this.secConfig = secConfig;
    }

    /**
     * @return the certificateCount
     */
    public Long getCertificateCount() {
        return certificateCount;
    }

    /**
     * @param certificateCount the certificateCount to set
     */
    public void setCertificateCount(Long certificateCount) {
        // Like every counter setter, this stores the value as given, so null or negative values
        // are not rejected.
        this.certificateCount = certificateCount;
    }

    /**
     * @return the uniqueHostCount
     */
    public Long getUniqueHostCount() {
        return uniqueHostCount;
    }

    /**
     * @param uniqueHostCount the uniqueHostCount to set
     */
    public void setUniqueHostCount(Long uniqueHostCount) {
        this.uniqueHostCount = uniqueHostCount;
    }

    /**
     * @return the certRenewedCount
     */
    public Long getCertRenewedCount() {
        return certRenewedCount;
    }

    /**
     * @param certRenewedCount the certRenewedCount to set
     */
    public void setCertRenewedCount(Long certRenewedCount) {
        this.certRenewedCount = certRenewedCount;
    }

    /**
     * @return the certReissuedCount
     */
    public Long getCertReissuedCount() {
        return certReissuedCount;
    }

    /**
     * @param certReissuedCount the certReissuedCount to set
     */
    public void setCertReissuedCount(Long certReissuedCount) {
        this.certReissuedCount = certReissuedCount;
    }

    /**
     * @return the certRevokedCount
     */
    public Long getCertRevokedCount() {
        return certRevokedCount;
    }

    /**
     * @param certRevokedCount the certRevokedCount to set
     */
    public void setCertRevokedCount(Long certRevokedCount) {
        this.certRevokedCount = certRevokedCount;
    }

    /**
     * @return the certRevokedSuperseded
     */
    public Long getCertRevokedSuperseded() {
        return certRevokedSuperseded;
    }

    /**
     * @param certRevokedSuperseded the certRevokedSuperseded to set
     */
    public void setCertRevokedSuperseded(Long certRevokedSuperseded) {
        // A separate counter from certRevokedCount; nothing here keeps the two consistent.
        this.certRevokedSuperseded = certRevokedSuperseded;
    }

    /**
     * @return the certAutoRecreated
     */
    public Long getCertAutoRecreated() {
        return certAutoRecreated;
    }

    /**
     * @param certAutoRecreated the certAutoRecreated to set
     */
    public void setCertAutoRecreated(Long certAutoRecreated) {
        this.certAutoRecreated = certAutoRecreated;
    }

    /**
     * @return the certDeployedWithToken
     */
    public Long getCertDeployedWithToken() {
        return certDeployedWithToken;
    }

    /**
     * @param certDeployedWithToken the certDeployedWithToken to set
     */
    public void setCertDeployedWithToken(Long certDeployedWithToken) {
        this.certDeployedWithToken = certDeployedWithToken;
    }

    /**
     * @return the certDeployedSingleUseToken
     */
    public Long getCertDeployedSingleUseToken() {
        return certDeployedSingleUseToken;
    }

    /**
     * @param certDeployedSingleUseToken the certDeployedSingleUseToken to set
     */
    public void setCertDeployedSingleUseToken(Long certDeployedSingleUseToken) {
        this.certDeployedSingleUseToken = certDeployedSingleUseToken;
    }

    /**
     * @return the certDeployedMultiUseToken
     */
    public Long getCertDeployedMultiUseToken() {
        // Stored on its own: nothing here requires the single-use and multi-use counts to add up
        // to certDeployedWithToken.
        return certDeployedMultiUseToken;
    }

    /**
     * @param certDeployedMultiUseToken the certDeployedMultiUseToken to set
     */
    public void setCertDeployedMultiUseToken(Long certDeployedMultiUseToken) {
        this.certDeployedMultiUseToken = certDeployedMultiUseToken;
    }

    /**
     * @return the tokenCount
     */
    public Long getTokenCount() {
        return tokenCount;
    }

    /**
     * @param tokenCount the tokenCount to set
     */
    public void setTokenCount(Long tokenCount) {
        this.tokenCount = tokenCount;
    }

    /**
     * @return the tokenUseCountMax
     */
    public Long getTokenUseCountMax() {
        return tokenUseCountMax;
    }

    /**
     * @param tokenUseCountMax the tokenUseCountMax to set
     */
    public void setTokenUseCountMax(Long tokenUseCountMax) {
        this.tokenUseCountMax = tokenUseCountMax;
    }

    /**
     * @return the tokenUseCountAvg
     */
    public Long getTokenUseCountAvg() {
        return tokenUseCountAvg;
    }

    /**
     * @param tokenUseCountAvg the tokenUseCountAvg to set
     */
    public void setTokenUseCountAvg(Long tokenUseCountAvg) {
        // Stores the average as given; it is not computed from tokenCount or tokenUseCountMax.
        this.tokenUseCountAvg = tokenUseCountAvg;
    }

    /**
     * @return the globalSettingsTtlValueInMin
     */
    public Integer getGlobalSettingsTtlValueInMin() {
        return globalSettingsTtlValueInMin;
    }

    /**
     * @param globalSettingsTtlValueInMin the globalSettingsTtlValueInMin to set
     */
    public void setGlobalSettingsTtlValueInMin(Integer globalSettingsTtlValueInMin) {
        this.globalSettingsTtlValueInMin = globalSettingsTtlValueInMin;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; secConfig is printed through its own toString.
        return "ResponseTelemetry [secConfig=" + secConfig + ", certificateCount=" + certificateCount
                + ", uniqueHostCount=" + uniqueHostCount + ", certRenewedCount=" + certRenewedCount
                + ", certReissuedCount=" + certReissuedCount + ", certRevokedCount=" + certRevokedCount
                + ", certRevokedSuperseded=" + certRevokedSuperseded + ", certAutoRecreated=" + certAutoRecreated
                + ", certDeployedWithToken=" + certDeployedWithToken + ", certDeployedSingleUseToken="
                + certDeployedSingleUseToken + ", certDeployedMultiUseToken=" + certDeployedMultiUseToken
                + ", tokenCount=" + tokenCount + ", tokenUseCountMax=" + tokenUseCountMax + ", tokenUseCountAvg="
                + tokenUseCountAvg + ", globalSettingsTtlValueInMin=" + globalSettingsTtlValueInMin + "]";
    }
}
