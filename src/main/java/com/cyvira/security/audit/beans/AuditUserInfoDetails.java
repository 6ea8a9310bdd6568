package com.cyvira.security.audit.beans;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.beans.HostInformation;
import com.cyvira.security.certificate.beans.HostRegistrationData;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class AuditUserInfoDetails implements Serializable {

	private static final long serialVersionUID = 118200412099785481L;

	private static final ILogger LOGGER = LoggerFactory.getLogger(HostInformation.class);
	private static final String LOG_PREFIX = HostRegistrationData.class.getSimpleName() + " ";
	
	private String userName;
	private String domainName;
	private Short domainType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public Short getDomainType() {
		return domainType;
	}

	public void setDomainType(Short domainType) {
		this.domainType = domainType;
	}
	
	/**
	 * A null domainType yields the string "null", not null.
	 */
	public String getDomainTypeUniqueId() {
		return String.valueOf(domainType);
	}

	/**
	 * Method used for getting the os type and then accordingly 
	 * assigning domain type and user name to root of that domain
	 * 
	 * @param os
	 * 			Name of the Operating system
	 */
	public void setPeerUserDomain(String os) {
		
		// A null os leaves domainType and userName unchanged. The match on "nt" is exact and
		// case-sensitive; any other value gets type 4 with root.
		if(null != os) {
			if(os.equals(new String( "nt" ))) {
				domainType = (short) 1;
				userName = "administrator";
			} else {
				domainType = (short) 4;
				userName = "root";
			}
		}
	}
	
	/**
	 * Method used for assigning domain type and user name to 
	 * root of that domain
	 */
	public void setHostUserDomain() {
		// Any os.name containing "win", in any case, selects type 1 with administrator. Every
		// other platform gets type 4 with root.
		String os = System.getProperty("os.name").toLowerCase();
		if(os.toLowerCase().indexOf("win") >= 0) {
			domainType = (short) 1;
			userName = "administrator";
		} else {
			domainType = (short) 4;
			userName = "root";
		}
	}
		
	
	/**
	 * Method used for getting host name from IP address
	 * 
	 * @param hostIpAddress
	 * 			IP address of the peer whose host name is looked up
	 */
	public String getPeerHostName(String hostIpAddress) {
		
		try {	
			
			// An empty address is returned as is, without a lookup.
			if(hostIpAddress.length() <= 0) {
				return hostIpAddress;
			}
			
			// If reverse lookup finds no name, getHostName returns the address text rather than
			// throwing.
			InetAddress host = InetAddress.getByName(hostIpAddress);
			return host.getHostName();
	    }
	    catch (UnknownHostException e) {
	    	// An unresolvable address is returned unchanged, so callers always get a printable
	    	// value.
	    	LOGGER.error(LOG_PREFIX + " Failed to get host name for the Peer IP:: " + hostIpAddress + "::" + e);
	    	return hostIpAddress;
	    }
	}

	@Override
	public String toString() {
		return "AuditUserInfoDetails [userName=" + userName + ", domainName=" + domainName + ", domainType="
				+ domainType + "]";
	}
}
