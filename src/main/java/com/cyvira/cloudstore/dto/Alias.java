/*
 * Holds one named storage alias as a JAXB-bound configuration record. It covers proxy settings,
 * buffer and object sizes, curl logging and timeouts, and SSL and CRL flags. It also holds nested
 * objects for headers, offline transfer, storage selection, storage classes, authentication, Swift
 * region and regions. JAXB reads and writes the annotated fields directly, so the getters and
 * setters serve only Java callers. The copy constructor rebuilds most nested objects and, where
 * the source value is null, falls back to the defaults the no-argument constructor uses.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the annotated fields rather than the accessors. propOrder fixes the element
 * order on output, from ProxyType first to IsLsu last, so SwiftRegion is written before Auth even
 * though auth is declared later. Name is absent from propOrder because it is an attribute, not an
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		    "proxyType",
		    "proxyIP",
		    "proxyPort",
		    "proxyServer",
		    "writeBufferSize",
		    "readBufferSize",
		    "objectSize",
		    "logCurl",
		    "curlConnectTimeout",
		    "curlTimeout",
		    "esfsHost",
		    "useSSL",
		    "useCRL",
		    "httpHeaderList",
		    "offlineTransferMode",
		    "transferDrivePath",
		    "selectedStorage",
		    "storageClassConfigList",
		    "swiftRegion",
		    "auth",
		    "authTypes",
		    "regionList",
		    "isLsu"
		})
public class Alias {

	@XmlElement(name = "ProxyType")
	private String proxyType = "";
	
	@XmlElement(name = "ProxyIP")
	private String proxyIP = "";
	
	@XmlElement(name = "ProxyPort")
	private String proxyPort = "0";
	
	@XmlElement(name = "ProxyServer")
	private ProxyServer proxyServer;
	
	// Sizes, timeouts and flags are held as text such as "0", "false" or "300", so nothing in this
	// class checks that they parse as numbers or booleans.
	@XmlElement(name = "WriteBufferSize")
	private String writeBufferSize = "0";

	@XmlElement(name = "ReadBufferSize")
	private String readBufferSize = "0";

	// Unlike the other sizes this has no initializer, so it is null until set. The no-argument
	// constructor sets it to "0", and the copy constructor copies it as is, null included.
	@XmlElement(name = "ObjectSize")
	private String objectSize;

	@XmlElement(name = "LogCurl")
	private String logCurl = "false";
	
	@XmlElement(name = "CurlConnectTimeout")
	private String curlConnectTimeout = "300";

	@XmlElement(name = "CurlTimeout")
	private String curlTimeout = "900";

	@XmlElement(name = "ESFSHost")
	private String esfsHost = "NONE";

	@XmlElement(name = "UseSSL")
	private String useSSL;

	@XmlElement(name = "UseCRL")
	private String useCRL;

	@XmlElement(name = "HttpHeaderList")
	private HttpHeaderList httpHeaderList;

	@XmlElement(name = "OfflineTransferMode")
	private OfflineTransferMode offlineTransferMode;
	
	@XmlElement(name = "TransferDrivePath")
	private TransferDrivePath transferDrivePath;

	@XmlElement(name = "SelectedStorage")
	private SelectedStorage selectedStorage;
    
    // The wrapper places all StorageClassConfig entries inside one StorageClassConfigList element.
    @XmlElementWrapper(name = "StorageClassConfigList")
    @XmlElement(name = "StorageClassConfig")
    private List<StorageClassConfig> storageClassConfigList;
    
    // Each Auth appears as its own repeated Auth element, with no enclosing element.
    @XmlElement(name = "Auth")
    private List<Auth> auth;
    
    @XmlElement(name = "SwiftRegion")
    private SwiftRegion swiftRegion;
    
    // Written as the Name attribute of the alias element rather than as a child element.
    @XmlAttribute(name = "Name")
    private String name;
    
    @XmlElement(name = "AuthTypes")
    private AuthTypes authTypes;
    
    @XmlElement(name = "RegionList")
    private RegionList regionList;
    
    @XmlElement(name = "IsLsu")
    private String isLsu;
    
    // JAXB creates instances through this constructor when reading, so any setting missing from
    // the XML keeps the value given here. It repeats the field initializers and also sets
    // objectSize to "0".
    public Alias(){
    	this.proxyType = "";
    	this.proxyIP = "";
    	this.proxyPort = "0";
    	this.writeBufferSize = "0";
    	this.readBufferSize = "0";
    	this.objectSize = "0";
    	this.logCurl = "false";
    	this.curlConnectTimeout = "300";
    	this.curlTimeout = "900";
    	this.esfsHost = "NONE";
    }
    
    // A null source leaves only the field initializers in effect, so name and objectSize are null
    // while, for example, proxyPort is "0". Settings with a default fall back to it when the
    // source value is null: a source with a null curlTimeout yields a copy holding "900".
    public Alias(Alias alias)
    {
    	if(alias!=null)
    	{
    		this.name = alias.name;
	    	// Proxy type, IP and port are copied as is, so a null in the source stays null rather
	    	// than becoming "" or "0".
	    	this.proxyType = alias.proxyType;
	    	this.proxyIP = alias.proxyIP;
	    	this.proxyPort = alias.proxyPort;
	    	if(alias.getProxyServer() != null)
	    		this.proxyServer = new ProxyServer(alias.getProxyServer());
	    	if(alias.getWriteBufferSize() != null)
	    		this.writeBufferSize = alias.getWriteBufferSize();
	    	else
	    		this.writeBufferSize = "0";
	    	if(alias.getReadBufferSize() != null)
	    		this.readBufferSize = alias.readBufferSize;
	    	else
	    		this.readBufferSize = "0";
	    	this.objectSize = alias.objectSize;
	    	if(alias.getLogCurl() != null)
	    		this.logCurl = alias.getLogCurl();
	    	else
	    		this.logCurl = "false";
	    	
	    	if(alias.getCurlConnectTimeout() != null)
	    		this.curlConnectTimeout = alias.getCurlConnectTimeout();
	    	else
	    		this.curlConnectTimeout = "300";
	    	
	    	if(alias.getCurlTimeout() != null)
	    		this.curlTimeout = alias.getCurlTimeout();
	    	else
	    		this.curlTimeout = "900";
	    	
	    	if(alias.getEsfsHost() != null)
	    		this.esfsHost = alias.getEsfsHost();
	    	else
	    		this.esfsHost = "NONE";
	    	
	    	// useSSL, useCRL and isLsu have no default, so the copy mirrors the source, null
	    	// included.
	    	this.useSSL = alias.getUseSSL();
	    	if(alias.getUseCRL() != null)
	    		this.useCRL = alias.getUseCRL();
	    	else
	    		this.useCRL = null;	    	
	    	// This runs even when the source has no header list, so the copy's value depends on
	    	// how HttpHeaderList's constructor treats null.
	    	this.httpHeaderList = new HttpHeaderList(alias.getHttpHeaderList());
	    	// The list is new, so adding or removing entries on the copy leaves the source's list
	    	// alone. The StorageClassConfig objects themselves are shared by both aliases.
	    	if(alias.storageClassConfigList != null)
	    	{
	    		this.storageClassConfigList = new ArrayList<StorageClassConfig>();
	    		for(StorageClassConfig temp : alias.storageClassConfigList)
	    			this.storageClassConfigList.add(temp);
	    	}
	    	
	    	if(alias.offlineTransferMode != null)
	    		this.offlineTransferMode = new OfflineTransferMode(alias.offlineTransferMode);
	    	
	    	if(alias.transferDrivePath != null)
	    		this.transferDrivePath = new TransferDrivePath(alias.transferDrivePath);
	    	
	    	if(alias.selectedStorage != null)
	    		this.selectedStorage = new SelectedStorage(alias.selectedStorage);
	    	
	    	if(alias.getAuthTypes() != null)
	    		this.authTypes = new AuthTypes(alias.getAuthTypes());
	    	
	    	// Each Auth is rebuilt through its copy constructor, so entries of the copy can change
	    	// without touching the source. A null source list stays null rather than becoming
	    	// empty.
	    	if(alias.auth != null){
	    		this.auth = new ArrayList<Auth>();
	    		for(Auth temp : alias.getAuth())
	    			this.auth.add(new Auth(temp));
	    	}
	    	
	    	if (alias.swiftRegion != null)
	    		this.swiftRegion = new SwiftRegion(alias.swiftRegion);
	    	
	    	if (alias.regionList != null)
	    		this.regionList = new RegionList(alias.regionList);
	    	
	    	if(alias.getIsLsu() != null)
	    		this.isLsu = alias.getIsLsu();
	    	else
	    	    this.isLsu = null;	
    	}
    }
    
	public String getIsLsu() {
		return isLsu;
	}

	public void setIsLsu(String isLsu) {
		this.isLsu = isLsu;
	}

	public String getProxyType() {
		return proxyType;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	public String getProxyIP() {
		return proxyIP;
	}

	public void setProxyIP(String proxyIP) {
		this.proxyIP = proxyIP;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}
	
	public AuthTypes getAuthTypes() {
		return authTypes;
	}

	public void setAuthTypes(AuthTypes authTypes) {
		this.authTypes = authTypes;
	}

	public String getUseSSL()
    {
    	return this.useSSL;
    }
    
    public String getUseCRL()
    {
    	return this.useCRL;
    }
    
    public void setUseSSL(String value)
    {
    	this.useSSL=value;
    }
    
    public void setUseCRL(String value)
    {
    	this.useCRL=value;
    }
    
	public ProxyServer getProxyServer() {
		return proxyServer;
	}
	public void setProxyServer(ProxyServer proxyServer) {
		this.proxyServer = proxyServer;
	}
	public String getWriteBufferSize() {
		return writeBufferSize;
	}
	
	public void setWriteBufferSize(String value) {
		this.writeBufferSize = value;
	}
	
	public String getReadBufferSize() {
		return readBufferSize;
	}
	
	public void setReadBufferSize(String value) {
		this.readBufferSize = value;
	}
	
	public String getObjectSize() {
		return objectSize;
	}
	
	public void setObjectSize(String value) {
		this.objectSize = value;
	}
	
	public String getLogCurl() {
		return logCurl;
	}
	
	public void setLogCurl(String value) {
		this.logCurl = value;
	}
	
	public String getCurlConnectTimeout() {
		return curlConnectTimeout;
	}
	
	public void setCurlConnectTimeout(String value) {
		this.curlConnectTimeout = value;
	}
	
	public String getCurlTimeout() {
		return curlTimeout;
	}
	
	public void setCurlTimeout(String value) {
		this.curlTimeout = value;
	}

	public String getEsfsHost() {
		return esfsHost;
	}

	public void setEsfsHost(String esfsHost) {
		this.esfsHost = esfsHost;
	}
	
	public HttpHeaderList getHttpHeaderList() {
		return httpHeaderList;
	}

	public void setHttpHeaderList(HttpHeaderList httpHeaderList) {
		this.httpHeaderList = httpHeaderList;
	}

	public OfflineTransferMode getOfflineTransferMode() {
		return offlineTransferMode;
	}

	public void setOfflineTransferMode(OfflineTransferMode offlineTransferMode) {
		this.offlineTransferMode = offlineTransferMode;
	}

	public TransferDrivePath getTransferDrivePath() {
		return transferDrivePath;
	}

	public void setTransferDrivePath(TransferDrivePath transferDrivePath) {
		this.transferDrivePath = transferDrivePath;
	}

	public SelectedStorage getSelectedStorage() {
		return selectedStorage;
	}

	public void setSelectedStorage(SelectedStorage value) {
		this.selectedStorage = value;
	}

	public List<StorageClassConfig> getStorageClassConfigList() {
		return storageClassConfigList;
	}

	public void setStorageClassConfigList(List<StorageClassConfig> storageClassConfigList) {
		this.storageClassConfigList = storageClassConfigList;
	}
	
	// Returns the stored list itself, which may be null; changing it changes this alias.
	public List<Auth> getAuth() {
		return auth;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public SwiftRegion getSwiftRegion() {
		return swiftRegion;
	}

	public void setSwiftRegion(SwiftRegion swiftRegion) {
		this.swiftRegion = swiftRegion;
	}
	
	public RegionList getRegionList() {
		return regionList;
	}

	public void setAuth(List<Auth> auth) {
		this.auth = auth;
	}

	public void setRegionList(RegionList regionList) {
		this.regionList = regionList;
	}

}
