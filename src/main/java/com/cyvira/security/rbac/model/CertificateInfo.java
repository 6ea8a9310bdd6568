/*
 * Carries a certificate record as plain data for Jackson JSON binding, not as a persisted entity.
 * It holds host, serial, validity, state and key details behind plain accessors, and isEmpty
 * reports whether any host is identified.
 */
package com.cyvira.security.rbac.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

/**
 * Properties in incoming JSON that have no matching field are skipped, so deserialization does not
 * fail on them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateInfo
{

    private Long certificateKey;
    private String hostId;
    private String hostName;
    private String serialNumber;
    private Long notBefore;
    private Long notAfter;
    
    /**
     * Jackson applies this field annotation to the whole property, so the token value is never
     * written to or read from JSON and is set only through setTokenValue.
     */
    @JsonIgnore
    private String tokenValue;
    private Integer tokenType;
    private Integer state;
    private String publicKey;
    private Integer revocationReason;
    private Calendar createOn;
    private Calendar updatedOn;
    
    public Long getCertificateKey()
    {
        return certificateKey;
    }
    public void setCertificateKey(Long certificateKey)
    {
        this.certificateKey = certificateKey;
    }
    public String getHostId()
    {
        return hostId;
    }
    public void setHostId(String hostId)
    {
        this.hostId = hostId;
    }
    public String getHostName()
    {
        return hostName;
    }
    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }
    public String getSerialNumber()
    {
        return serialNumber;
    }
    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }
    public Long getNotBefore()
    {
        return notBefore;
    }
    public void setNotBefore(Long notBefore)
    {
        this.notBefore = notBefore;
    }
    public Long getNotAfter()
    {
        return notAfter;
    }
    public void setNotAfter(Long notAfter)
    {
        this.notAfter = notAfter;
    }
    public String getTokenValue()
    {
        return tokenValue;
    }
    public void setTokenValue(String tokenValue)
    {
        this.tokenValue = tokenValue;
    }
    public Integer getTokenType()
    {
        return tokenType;
    }
    public void setTokenType(Integer tokenType)
    {
        this.tokenType = tokenType;
    }
    public Integer getState()
    {
        return state;
    }
    public void setState(Integer state)
    {
        this.state = state;
    }
    public Integer getRevocationReason()
    {
        return revocationReason;
    }
    public void setRevocationReason(Integer revocationReason)
    {
        this.revocationReason = revocationReason;
    }
    public Calendar getCreateOn()
    {
        return createOn;
    }
    public void setCreateOn(Calendar createOn)
    {
        this.createOn = createOn;
    }
    public Calendar getUpdatedOn()
    {
        return updatedOn;
    }
    public void setUpdatedOn(Calendar updatedOn)
    {
        this.updatedOn = updatedOn;
    }
    public String getPublicKey()
    {
        return publicKey;
    }
    public void setPublicKey(String publicKey)
    {
        this.publicKey = publicKey;
    }
    
    /**
     * StringUtils.isBlank treats null, empty and whitespace-only strings alike; hostId null with
     * hostName blank gives true, while any non-blank hostId or hostName gives false.
     */
    public boolean isEmpty() {
        return StringUtils.isBlank(hostId) && StringUtils.isBlank(hostName);
    }
}
