/*
 * Holds the mutable per-request state of a certificate request. Callers fill it through setters,
 * constructors or the two populate methods and read it back as the request is processed. Each
 * constructor and populate method sets a different subset of fields and leaves the rest at their
 * defaults. Both array fields are cloned on the way in and on the way out. Derived checks combine
 * fields to answer four questions: does the token carry a host id, which host id the request rests
 * on (JWT first, then external certificate DB), do the two ids disagree, and does the host name
 * appear in the external certificate.
 */
package com.cyvira.security.certificate.service;

import Symantec.NetBackup.SL.ClientMgmt.HostType;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.beans.CertDto;
import com.cyvira.security.certificate.beans.CertEnrollmentRequestDto;
import com.cyvira.security.certificate.beans.HostRegistrationData;
import com.cyvira.security.certificate.hostdbclient.HostDB;
import com.cyvira.security.token.dao.table.CertificateToken;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class CertificateRequestContext {
	
	private String hostName;
	
	private String registrationToken;
	
	private Integer domainContext;
	
	private String[] hostAlias;
	
	private String csr;
	
	private String hostId;
	
	private String hostIdFromJWT;
	
	/**
	 * Boxed, but written only through a primitive boolean setter, so isHostNameChanged can unbox
	 * it without meeting null.
	 */
	private Boolean hostNameChanged = false;
	
	private Boolean subjectNameChanged = false;
	
	private String pemCrl;
	
	private HostDB client;
	
	private Boolean isPeerIPValid = false;
	
	private Boolean isKnownHost = false;
	
	private Boolean performAutoReissue = false;
	
	private Boolean hostForAutoReissue = false;
	
	private AuditUserIdentity userIdentity;
	
	private String auditReason;
	
	private List<String> placeHolderList;
	
	private Boolean isDryRun = false;

    private String hostNameInRequest;

	private String hostIdFromExternalCertDB;

	/**
	 * Must stay non-null, because isHostIdToken unboxes it directly in its condition.
	 */
	private Boolean isTokenSpecified = false;
	
	/**
	 * getTokenUsedCount reads from this object directly, so a token must be set before that call.
	 */
	private CertificateToken token = null;

	private int tokenType = 0;

	private long tokenUpdatedUsedCount = 0;

	/**
	 * Both its getter and setter use primitive boolean, so the value can never become null.
	 */
	private Boolean certToBeReissue = false;

	private Boolean hostPresentInMappingDB = false;
	
	private int certTokenType = 1;
	
	private Boolean isMasterRequest = false;
	
	private CertDto externalCert;
	
	private Boolean isEnrollmentReq = false;
	
	private Boolean isHostNamePartOfCertificate = false;
	
	private X509Certificate[] certChain;

	private HostType hostType;

	private String peerIP;

	public CertificateRequestContext() {
		
	}
	
	/**
	 * Sets only the host name and dry-run flag. domainContext, userIdentity, hostNameInRequest and
	 * every other field keep their defaults.
	 */
	public CertificateRequestContext(String hostName, boolean isDryRun) {
		this.hostName = hostName;
		this.isDryRun = isDryRun;
	}
	public CertificateRequestContext(String hostName, AuditUserIdentity userIdentity, boolean isDryRun) {
		this.isDryRun = isDryRun;
		this.userIdentity = userIdentity;
		this.hostName = hostName;
	}
	
	//Used for ECA
	public CertificateRequestContext(String hostName, Integer domainContext, boolean isEnrollment) {
		this.hostName = hostName;
		this.domainContext =domainContext;
		// Unlike the external-certificate constructor below, this one leaves hostNameInRequest
		// null.
		this.isEnrollmentReq = isEnrollment;
	}

	public CertificateRequestContext(String hostName, Integer domainContext, CertDto externalCert) {
		this.hostName = hostName;
		this.domainContext =domainContext;
		// Of the constructors, only this one sets hostNameInRequest; the others leave it null
		// until a setter or populate method fills it.
		this.hostNameInRequest = hostName;
		this.externalCert = externalCert;
	}

	public String getHostIdFromJWT() {
		return hostIdFromJWT;
	}

	public void setHostIdFromJWT(String hostIdFromJWT) {
		this.hostIdFromJWT = hostIdFromJWT;
	}

	public String getRegistrationToken() {
		return registrationToken;
	}

	public void setRegistrationToken(String registrationToken) {
		this.registrationToken = registrationToken;
	}

	public Integer getDomainContext() {
		return domainContext;
	}

	public void setDomainContext(Integer domainContext) {
		this.domainContext = domainContext;
	}
	
	/**
	 * Returns a copy, or an empty array when unset, so callers never receive null. equals and
	 * hashCode still see the stored null: one context with a null alias and one with an empty
	 * array give the same getter result but are not equal.
	 */
	public String[] getHostAlias() {
		if(this.hostAlias != null) {
			  return this.hostAlias.clone();
		}
		return ArrayUtils.EMPTY_STRING_ARRAY;
	}

	/**
	 * Cloning keeps later changes to the caller's array out of this context. Null is stored as
	 * null, not as an empty array.
	 */
	public void setHostAlias(String[] hostAlias) {
		if (hostAlias != null) {
			this.hostAlias = hostAlias.clone();
		} else
			this.hostAlias = null;
	}

	public String getCsr() {
		return csr;
	}

	public void setCsr(String csr) {
		this.csr = csr;
	}

	public Boolean getIsDryRun() {
		return isDryRun;
	}

	public void setIsDryRun(Boolean isDryRun) {
		this.isDryRun = isDryRun;
	}

	public HostDB getClient() {
		return client;
	}

	public void setClient(HostDB client) {
		this.client = client;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 * Unboxes the field. This is safe only because the matching setter accepts a primitive.
	 */
	public boolean isHostNameChanged() {
		return hostNameChanged;
	}

	public void setHostNameChanged(boolean hostNameChanged) {
		this.hostNameChanged = hostNameChanged;
	}
	
	public Boolean isSubjectNameChanged() {
		return subjectNameChanged;
	}

	public void setSubjectNameChanged(Boolean subjectNameChanged) {
		this.subjectNameChanged = subjectNameChanged;
	}

	public String getPemCrl() {
		return pemCrl;
	}

	public void setPemCrl(String pemCrl) {
		this.pemCrl = pemCrl;
	}
	
	public Boolean getIsPeerIPValid() {
		return isPeerIPValid;
	}

	public void setIsPeerIPValid(Boolean isPeerIPValid) {
		this.isPeerIPValid = isPeerIPValid;
	}

	public Boolean getIsKnownHost() {
		return isKnownHost;
	}

	public void setIsKnownHost(Boolean isKnownHost) {
		this.isKnownHost = isKnownHost;
	}

	public Boolean getPerformAutoReissue() {
		return performAutoReissue;
	}

	public void setPerformAutoReissue(Boolean performAutoReissue) {
		this.performAutoReissue = performAutoReissue;
	}
	
	public Boolean getHostForAutoReissue() {
		return hostForAutoReissue;
	}

	public void setHostForAutoReissue(Boolean hostForAutoReissue) {
		this.hostForAutoReissue = hostForAutoReissue;
	}

	public AuditUserIdentity getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(AuditUserIdentity adtUsr) {
		this.userIdentity = adtUsr;
	}

	public String getAuditReason() {
		return this.auditReason;
	}

	public void setAuditReason(String auditReason) {
		this.auditReason = auditReason;
	}

	public List<String> getPlaceHolderList() {
		return placeHolderList;
	}

	public void setPlaceHolderList(List<String> placeHolderList) {
		this.placeHolderList = placeHolderList;
	}

	public String getHostNameInRequest() {
		return hostNameInRequest;
	}

	public void setHostNameInRequest(String hostNameInRequest) {
		this.hostNameInRequest = hostNameInRequest;
	}

	public String getHostIdFromExternalCertDB() {
		return hostIdFromExternalCertDB;
	}

	public void setHostIdFromExternalCertDB(String hostIdFromExternalCertDB) {
		this.hostIdFromExternalCertDB = hostIdFromExternalCertDB;
	}
	
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public Boolean getIsTokenSpecified() {
		return isTokenSpecified;
	}

	public void setIsTokenSpecified(Boolean isTokenSpecified) {
		this.isTokenSpecified = isTokenSpecified;
	}

	public CertificateToken getToken() {
		return token;
	}

	public void setToken(CertificateToken token) {
		this.token = token;
	}

	public CertDto getExternalCert() {
		return externalCert;
	}

	public void setExternalCert(CertDto externalCert) {
		this.externalCert = externalCert;
	}
	
	public int getTokenType() {
		return tokenType;
	}

	public void setTokenType(int tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * Reads the count from the token itself, not from tokenUpdatedUsedCount. It throws
	 * NullPointerException when no token has been set.
	 */
	public long getTokenUsedCount() {
		return token.getUsedCount();
	}

	public long getTokenUpdatedUsedCount() {
		return tokenUpdatedUsedCount;
	}

	public void setTokenUpdatedUsedCount(long tokenUpdatedUsedCount) {
		this.tokenUpdatedUsedCount = tokenUpdatedUsedCount;
	}

	public boolean isCertToBeReissue() {
		return certToBeReissue;
	}

	public void setCertToBeReissue(boolean certToBeReissue) {
		this.certToBeReissue = certToBeReissue;
	}

	public Boolean isHostPresentInMappingDB() {
		return hostPresentInMappingDB;
	}

	public void setIsHostPresentInMappingDB(Boolean hostPresentInMappingDB) {
		this.hostPresentInMappingDB = hostPresentInMappingDB;
	}
	
	public int getCertTokenType() {
		return certTokenType;
	}

	public void setCertTokenType(int certTokenType) {
		this.certTokenType = certTokenType;
	}
	
	public Boolean getIsMasterRequest() {
		return isMasterRequest;
	}

	public void setIsMasterRequest(Boolean isMasterRequest) {
		this.isMasterRequest = isMasterRequest;
	}

	public HostType getHostType() {
		return hostType;
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

	public String getPeerIP() {
		return peerIP;
	}

	public void setPeerIP(String peerIP) {
		this.peerIP = peerIP;
	}

	/**
	 * Unlike getHostAlias, this returns null when unset. The clone copies the array only, so the
	 * certificate objects are shared.
	 */
	public X509Certificate[] getCertChain() {
		if (this.certChain != null) 
			return this.certChain.clone();
        return null;	
	}

	public void setCertChain(X509Certificate[] certChain) {
		if (certChain != null) 
			this.certChain = certChain.clone();
		else
			this.certChain = null;
	}
	
	public Boolean isEnrollmentReq() {
		return isEnrollmentReq;
	}

	public void setIsEnrollmentReq(Boolean isEnrollmentReq) {
		this.isEnrollmentReq = isEnrollmentReq;
	}

	public Boolean getIsHostNamePartOfCertificate() {
		return isHostNamePartOfCertificate;
	}

	public void setIsHostNamePartOfCertificate(Boolean isHostNamePartOfCertificate) {
		this.isHostNamePartOfCertificate = isHostNamePartOfCertificate;
	}

	/**
	 * True only when a token is flagged as specified, is present, and has a non-empty host id. For
	 * example, isTokenSpecified true with a token host id of "" gives false. Short-circuiting
	 * ensures getHostId is reached only on a non-null token.
	 */
	public Boolean isHostIdToken() {
		if (isTokenSpecified && token != null && token.getHostId() != null && !token.getHostId().isEmpty())
			return true;
		else
			return false;
	}
	
	/**
	 * Returns null in every case where isHostIdToken is false, including a token whose host id is
	 * empty.
	 */
	public String getTokenHostId() {
		if (!isHostIdToken())
			return null;
		else
			return token.getHostId();
	}
	
	/**
	 * Fetch host id matching either on JWT token or any external certificates being
	 * supplied
	 * 
	 * @return host id from the JWT if present, otherwise the one from the external certificate DB
	 */
	public String getHostIdBasedOnRequest() {
		// A JWT host id wins whenever it is non-empty. An empty JWT id falls through to the
		// external-certificate id, which may itself be null or empty.
		if (getHostIdFromJWT() != null && !getHostIdFromJWT().isEmpty())
			return getHostIdFromJWT();
		else
			return getHostIdFromExternalCertDB();
	}

	/**
	 * True only when either source yields a non-empty id. The choice of source is repeated by
	 * calling getHostIdBasedOnRequest twice.
	 */
	public boolean isHostIdBasedOnRequest() {
		return (getHostIdBasedOnRequest() != null && !getHostIdBasedOnRequest().isEmpty());
	}

	/**
	 * Check whether the host ids from the JWT token and the external certificate DB
	 * differ, when both are present
	 * 
	 * @return true if both host ids are non-empty and not equal ignoring case
	 */
	public boolean isMismatchInHostIds() {
		// A mismatch needs two real ids. JWT null with an external id "abc" gives false; "ABC"
		// with "abc" gives false because case is ignored; "abc" with "xyz" gives true.
		if (!isEqualIfNonNullAndNonEmpty(getHostIdFromJWT(), getHostIdFromExternalCertDB()))
			return true;
		else
			return false;
	}

	/**
	 * A missing or empty value on either side counts as agreement, so only two non-empty ids are
	 * actually compared.
	 */
	private boolean isEqualIfNonNullAndNonEmpty(String hostId1, String hostId2) {
		if (hostId1 == null) {
			return true;
		} else if (hostId2 == null) {
			return true;
		} else if (hostId1.isEmpty()) {
			return true;
		} else if (hostId2.isEmpty()) {
			return true;
		} else 
			return hostId1.equalsIgnoreCase(hostId2);
	}

	/**
	 * Copies the registration host data into this context. hostName and hostNameInRequest get the
	 * same value, the alias is cloned through its setter, and the request is marked as not an
	 * enrollment. hostData.getHostInfo() must be non-null.
	 */
	public void setCertRequestContextFromHostData(HostRegistrationData hostData) {
		this.setHostNameInRequest(hostData.getHostInfo().getHostName());
		this.setHostName(hostData.getHostInfo().getHostName());
		this.setHostAlias(hostData.getHostInfo().getHostAlias());
		this.setCsr(hostData.getHostInfo().getCsr());
		this.setRegistrationToken(hostData.getRegistrationToken());
		this.setDomainContext(hostData.getDomainContext());
		this.setIsEnrollmentReq(false);
	}

	/**
	 * The ECA path sets only host name, domain and dry-run. It marks the request as an enrollment
	 * and leaves csr, aliases and registration token unchanged.
	 */
	public void setCertRequestContextFromECAHostData(CertEnrollmentRequestDto hostData) {
		this.setHostNameInRequest(hostData.getHostName());
		this.setHostName(hostData.getHostName());
		this.setDomainContext(hostData.getDomainContext());
		this.setIsEnrollmentReq(true);
		this.setIsDryRun(hostData.getPreCheck());
	}

	/**
	 * Subject alternative names take precedence: when the external certificate has any, the common
	 * name is never checked. For example, hostName "host1" with SANs ["host2"] and CN "host1"
	 * yields false. All matching ignores case. The result is false when no external certificate is
	 * set. hostName must be non-null whenever a certificate with SANs or a CN is present.
	 */
	public void setIsHostNamePartOfCertificate() {

		boolean isPartOfCert = false;

		if (externalCert != null && externalCert.getSubjectAltName() != null && externalCert.getSubjectAltName().length != 0) {
			for (String subjectAltName : externalCert.getSubjectAltName()) {
				if (this.hostName.equalsIgnoreCase(subjectAltName)) {
					isPartOfCert = true;
					break;
				}
			}
		} else if (externalCert != null && externalCert.getCommonName() != null && !externalCert.getCommonName().isEmpty())
			isPartOfCert = this.hostName.equalsIgnoreCase(externalCert.getCommonName());

		this.setIsHostNamePartOfCertificate(Boolean.valueOf(isPartOfCert));
	}

	/**
	 * Hashes the same six fields that equals compares, using the multiplier 31, so equal contexts
	 * always share a hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((csr == null) ? 0 : csr.hashCode());
		result = prime * result + ((domainContext == null) ? 0 : domainContext.hashCode());
		// Arrays.hashCode hashes the alias contents and gives 0 for null. An empty alias array
		// therefore hashes differently from a null one.
		result = prime * result + Arrays.hashCode(hostAlias);
		result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
		result = prime * result + ((registrationToken == null) ? 0 : registrationToken.hashCode());
		result = prime * result + ((hostId == null) ? 0 : hostId.hashCode());
		return result;
	}

	/**
	 * Compares only csr, domainContext, hostAlias, hostName, registrationToken and hostId. The
	 * getClass check keeps subclasses from ever being equal to this class. hostName is compared
	 * case-sensitively here, unlike in setIsHostNamePartOfCertificate.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CertificateRequestContext other = (CertificateRequestContext) obj;
		if (csr == null) {
			if (other.csr != null)
				return false;
		} else if (!csr.equals(other.csr))
			return false;
		if (domainContext == null) {
			if (other.domainContext != null)
				return false;
		} else if (!domainContext.equals(other.domainContext))
			return false;
		// Compares alias contents element by element. A null array and an empty array are not
		// equal.
		if (!Arrays.equals(hostAlias, other.hostAlias))
			return false;
		if (hostName == null) {
			if (other.hostName != null)
				return false;
		} else if (!hostName.equals(other.hostName))
			return false;
		if (registrationToken == null) {
			if (other.registrationToken != null)
				return false;
		} else if (!registrationToken.equals(other.registrationToken))
			return false;
		if (hostId == null) {
			if (other.hostId != null)
				return false;
		} else if (!hostId.equals(other.hostId))
			return false;
		return true;
	}

	/**
	 * Prints most fields but leaves out registrationToken, auditReason, placeHolderList and
	 * certChain. hostAlias is printed by content through Arrays.toString.
	 */
	@Override
	public String toString() {
		return "CertificateRequestContext [hostName=" + hostName + ", domainContext=" + domainContext + ", hostAlias="
				+ Arrays.toString(hostAlias) + ", csr=" + csr + ", hostId=" + hostId + ", hostIdFromJWT=" + hostIdFromJWT
				+ ", hostNameChanged=" + hostNameChanged + ", subjectNameChanged=" + subjectNameChanged + ", pemCrl="
				+ pemCrl + ", client=" + client + ", isPeerIPValid=" + isPeerIPValid + ", isKnownHost=" + isKnownHost
				+ ", performAutoReissue=" + performAutoReissue + ", hostForAutoReissue=" + hostForAutoReissue
				+ ", userIdentity=" + userIdentity + ", isDryRun=" + isDryRun + ", hostNameInRequest=" + hostNameInRequest
				+ ", hostIdFromExternalCertDB=" + hostIdFromExternalCertDB + ", isTokenSpecified=" + isTokenSpecified
				+ ", token=" + token + ", tokenType=" + tokenType + ", tokenUpdatedUsedCount=" + tokenUpdatedUsedCount
				+ ", certToBeReissue=" + certToBeReissue + ", hostPresentInMappingDB=" + hostPresentInMappingDB
				+ ", certTokenType=" + certTokenType + ", isMasterRequest=" + isMasterRequest + ", externalCert="
				+ externalCert + ", isEnrollmentReq=" + isEnrollmentReq + ", isHostNamePartOfCertificate="
				+ isHostNamePartOfCertificate
				+ ", hostType=" + hostType
				+ ", peerIP=" + peerIP
				+ "]";

	}
}
