/*
 * Mutable holder for a peer host's id, IP address, host name and OS type. It has an empty
 * constructor for filling through setters and a four-argument constructor.
 */
package com.cyvira.security.token.beans;

public class TokenPeerHostData {
	String		peerHostID;
	String		peerIPAddress;
	String		peerHostName;
	String		peerOSType;
	
	public TokenPeerHostData(){}
	
	/**
	 * The argument order is id, IP address, host name, OS type; all four are strings, so swapped
	 * arguments still compile.
	 */
	public TokenPeerHostData( String hostID, String ipAddress, String hostName, String osType ){
		peerHostID = hostID;
		peerIPAddress = ipAddress;
		peerHostName = hostName;
		peerOSType = osType;
	}
	
	public String getPeerHostName() {
		return peerHostName;
	}
	
	public void setPeerHostName(String hostName) {
		this.peerHostName = hostName;
	}
	
	public String getPeerHostID() {
		return peerHostID;
	}

	public void setPeerHostID(String hostID) {
		this.peerHostID = hostID;
	}

	public String getPeerIPAddress() {
		return peerIPAddress;
	}
	
	public void setPeerIPAddress( String ipAddress ) {
		this.peerIPAddress = ipAddress;
	}
	
	public String getPeerOSType() {
		return peerOSType;
	}
	
	public void setPeerOSType( String osType ) {
		this.peerOSType = osType;
	}
}
