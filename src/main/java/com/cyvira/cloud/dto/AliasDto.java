/*
 * Holds one alias's cloud-store settings as read from or written to XML through JAXB, and serves
 * as a source or target for Dozer mapping. JAXB reads and writes the fields directly, so the
 * getters and setters do not affect the XML. Name is an attribute and every other field is an
 * element. Buffer sizes, timeouts and flags are kept as strings. Field initializers supply
 * defaults that stay in place when an element is absent from the input.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder, not declaration order: Auth is declared after RegionList but
 * written before SwiftRegion. Any new element field must be added to propOrder, or JAXB rejects
 * the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"proxyType", "proxyIP", "proxyPort", "proxyServer",
    "writeBufferSize", "readBufferSize", "objectSize", "logCurl", "curlConnectTimeout",
    "curlTimeout", "esfsHost", "useSSL", "useCRL", "httpHeaderList", "offlineTransferMode",
    "transferDrivePath", "selectedStorage", "storageClassConfigList", "auth", "swiftRegion",
    "authTypes", "regionList", "isLsu"})
public class AliasDto {



  // Proxy fields default to empty text and the port to 0, so a missing proxy section reads as
  // non-null values rather than null.
  @XmlElement(name = "ProxyType")
  private String proxyType = "";

  @XmlElement(name = "ProxyIP")
  private String proxyIP = "";

  @XmlElement(name = "ProxyPort")
  private String proxyPort = "0";

  // Nested element objects such as ProxyServer have no default and stay null when their element is
  // missing.
  @XmlElement(name = "ProxyServer")
  private ProxyServerDto proxyServer;

  @XmlElement(name = "WriteBufferSize")
  private String writeBufferSize = "0";

  @XmlElement(name = "ReadBufferSize")
  private String readBufferSize = "0";

  // ObjectSize, UseSSL, UseCRL and IsLsu have no default and stay null when absent, unlike the
  // settings around them.
  @XmlElement(name = "ObjectSize")
  private String objectSize;

  @XmlElement(name = "LogCurl")
  private String logCurl = "false";

  // CurlConnectTimeout and CurlTimeout fall back to the texts 300 and 900 when absent; no unit is
  // fixed by this class.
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
  private HttpHeaderListDto httpHeaderList;

  @XmlElement(name = "OfflineTransferMode")
  private OfflineTransferModeDto offlineTransferMode;

  @XmlElement(name = "TransferDrivePath")
  private TransferDrivePathDto transferDrivePath;

  @XmlElement(name = "SelectedStorage")
  private SelectedStorageDto selectedStorage;

  // The wrapper puts each StorageClassConfig inside one StorageClassConfigList element; a null
  // list writes no wrapper at all.
  @XmlElementWrapper(name = "StorageClassConfigList")
  @XmlElement(name = "StorageClassConfig")
  private List<StorageClassConfigDto> storageClassConfigList;

  // The only attribute, so it is left out of propOrder; it defaults to an empty string rather than
  // null.
  @XmlAttribute(name = "Name")
  private String name = "";

  @XmlElement(name = "SwiftRegion")
  private SwiftRegionDto swiftRegion;

  @XmlElement(name = "AuthTypes")
  private AuthTypesDto authTypes;

  @XmlElement(name = "RegionList")
  private RegionListDto regionList;

  // No wrapper here, so each entry is a separate Auth element directly under the alias element.
  @XmlElement(name = "Auth")
  private List<AuthDto> auth;
  
  @XmlElement(name = "IsLsu")
  private String isLsu;

  public String getIsLsu() {
    return isLsu;
  }

  public void setIsLsu(String isLsu) {
    this.isLsu = isLsu;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUseSSL() {
    return useSSL;
  }

  public void setUseSSL(String useSSL) {
    this.useSSL = useSSL;
  }

  public String getUseCRL() {
    return useCRL;
  }

  public void setUseCRL(String value) {
    this.useCRL = value;
  }

  // Dozer takes the @Mapping value as the name of the matching property on the other side. Getters
  // without it, such as getWriteBufferSize, rely on Dozer matching same-named properties.
  @Mapping("proxyType")
  public String getProxyType() {
    return proxyType;
  }

  public void setProxyType(String proxyType) {
    this.proxyType = proxyType;
  }

  @Mapping("proxyIP")
  public String getProxyIP() {
    return proxyIP;
  }

  public void setProxyIP(String proxyIP) {
    this.proxyIP = proxyIP;
  }

  @Mapping("proxyPort")
  public String getProxyPort() {
    return proxyPort;
  }

  public void setProxyPort(String proxyPort) {
    this.proxyPort = proxyPort;
  }

  @Mapping("proxyServer")
  public ProxyServerDto getProxyServer() {
    return proxyServer;
  }

  public void setProxyServer(ProxyServerDto proxyServer) {
    this.proxyServer = proxyServer;
  }

  public String getWriteBufferSize() {
    return writeBufferSize;
  }

  public void setWriteBufferSize(String writeBufferSize) {
    this.writeBufferSize = writeBufferSize;
  }

  public String getReadBufferSize() {
    return readBufferSize;
  }

  public void setReadBufferSize(String readBufferSize) {
    this.readBufferSize = readBufferSize;
  }

  public String getObjectSize() {
    return objectSize;
  }

  public void setObjectSize(String objectSize) {
    this.objectSize = objectSize;
  }

  public String getLogCurl() {
    return logCurl;
  }

  public void setLogCurl(String logCurl) {
    this.logCurl = logCurl;
  }

  public String getCurlConnectTimeout() {
    return curlConnectTimeout;
  }

  public void setCurlConnectTimeout(String curlConnectTimeout) {
    this.curlConnectTimeout = curlConnectTimeout;
  }

  public String getCurlTimeout() {
    return curlTimeout;
  }

  public void setCurlTimeout(String curlTimeout) {
    this.curlTimeout = curlTimeout;
  }

  // This mapping name is all lower case, unlike the field, so the counterpart property must be
  // called httpheaderlist.
  @Mapping("httpheaderlist")
  public HttpHeaderListDto getHttpHeaderList() {
    return this.httpHeaderList;
  }

  public void setHttpHeaderList(HttpHeaderListDto httpheaderlist) {
    this.httpHeaderList = httpheaderlist;
  }
  
  @Mapping("offlineTransferMode")
  public OfflineTransferModeDto getOfflineTransferMode() {
    return offlineTransferMode;
  }

  public void setOfflineTransferMode(OfflineTransferModeDto offlineTransferMode) {
    this.offlineTransferMode = offlineTransferMode;
  }

  @Mapping("transferDrivePath")
  public TransferDrivePathDto getTransferDrivePath() {
    return transferDrivePath;
  }

  public void setTransferDrivePath(TransferDrivePathDto transferDrivePath) {
    this.transferDrivePath = transferDrivePath;
  }

  @Mapping("storageClassConfigList")
  public List<StorageClassConfigDto> getStorageClassConfigList() {
    return storageClassConfigList;
  }

  public void setStorageClassConfigList(List<StorageClassConfigDto> storageClassConfigList) {
    this.storageClassConfigList = storageClassConfigList;
  }

  @Mapping("selectedStorage")
  public SelectedStorageDto getSelectedStorage() {
    return selectedStorage;
  }

  public void setSelectedStorage(SelectedStorageDto selectedStorage) {
    this.selectedStorage = selectedStorage;
  }

  public String getEsfsHost() {
    return esfsHost;
  }

  public void setEsfsHost(String esfsHost) {
    this.esfsHost = esfsHost;
  }

  @Mapping("authTypes")
  public AuthTypesDto getAuthTypes() {
    return authTypes;
  }

  public void setAuthTypes(AuthTypesDto authTypes) {
    this.authTypes = authTypes;
  }

  @Mapping("regionList")
  public RegionListDto getRegionList() {
    return regionList;
  }

  public void setRegionList(RegionListDto regionList) {
    this.regionList = regionList;
  }

  @Mapping("swiftRegion")
  public SwiftRegionDto getSwiftRegion() {
    return swiftRegion;
  }

  public void setSwiftRegion(SwiftRegionDto swiftRegion) {
    this.swiftRegion = swiftRegion;
  }

  @Mapping("auth")
  public List<AuthDto> getAuth() {
    return auth;
  }

  public void setAuth(List<AuthDto> auth) {
    this.auth = auth;
  }

}
