/*
 * A JSON:API resource that returns a signed user certificate along with broker, domain and user
 * details. The type name and path in the annotation tie it to that endpoint, and an id field
 * marked for the library identifies each resource. Apart from id, the fields are set through the
 * six-argument constructor or the setters.
 */
package com.cyvira.security.certificate.beans;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The type value comes from the public constant, so code that needs the resource type name can use
 * the same string.
 */
@Type(value = UserCertificateResponseDto.USER_CERT_RESPONSE_TYPE, path = "/security/sign-user-certificate")
public class UserCertificateResponseDto extends CyviRaResource {

	public static final String USER_CERT_RESPONSE_TYPE = "userCertificateResponse";

	/**
	 * Leaves every field at its default, with brokerPort 0 and the strings null, for the
	 * serializer to fill.
	 */
	public UserCertificateResponseDto() {
	}

	/**
	 * Does not set id; it stays null until assigned elsewhere.
	 */
	public UserCertificateResponseDto(String brokerName, long brokerPort, String certificate, String domainName,
			String domainType, String userName) {
		this.brokerName = brokerName;
		this.brokerPort = brokerPort;
		this.certificate = certificate;
		this.domainName = domainName;
		this.domainType = domainType;
		this.userName = userName;
	}

	/**
	 * Marked as the resource id for the JSON:API library, using string ids. The class has no
	 * getter or setter for it.
	 */
	@Id(StringIdHandler.class)
	private String id;

	private String brokerName;
	/**
	 * A primitive long, so it cannot be null and defaults to 0 when not set.
	 */
	private long brokerPort;
	private String domainName;
	private String domainType;
	private String userName;
	private String certificate;

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public long getBrokerPort() {
        return brokerPort;
    }

    public void setBrokerPort(long brokerPort) {
        this.brokerPort = brokerPort;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

	@Override
	public String toString() {
		// Leaves out certificate and id, so the certificate text does not appear in this string.
		return "UserCertificateResponseDto [brokerName=" + brokerName + ", brokerPort=" + brokerPort + ", domainName="
				+ domainName + ", domainType=" + domainType + ", userName=" + userName + "]";
	}
}
