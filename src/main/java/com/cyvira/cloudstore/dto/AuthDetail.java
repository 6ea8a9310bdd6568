/*
 * Carries a proxy server's authentication settings as XML attributes: auth type, user name,
 * password and version. A second password held as a SecureString is marked transient. It is never
 * written to or read from XML and exists only in memory. The copy constructor rebuilds it as a new
 * SecureString.
 */
package com.cyvira.cloudstore.dto;

import com.cyvira.common.ssi.SecureString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Information about authenticating a proxy server.
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class AuthDetail {
   
   /** 
    * Proxy server authentication type
    */
   @XmlAttribute(name = "AuthType")
   private String proxyAuthType;  
   
   @XmlAttribute(name = "Password")
   private String proxyPassword;
   
   @XmlAttribute(name = "UserName")
   private String proxyUsername;
   
   @XmlAttribute(name = "Version")
   private String proxyVersion;
   
   @XmlTransient
   private SecureString securePassword;
   
   /**
    * Starts every attribute as an empty string and leaves securePassword null. JAXB then
    * overwrites only the attributes present in the XML.
    */
   public AuthDetail() 
   { 
      proxyUsername = "";
      proxyVersion = "";
      proxyAuthType = "";
      proxyPassword = "";
   }
   
   /**
    * A null source leaves all five fields null, not the empty strings the no-argument constructor
    * sets.
    */
   public AuthDetail(AuthDetail proxyAuthDetail)
   {
      if (proxyAuthDetail != null)
      {
         this.proxyAuthType = proxyAuthDetail.proxyAuthType;
         this.proxyPassword = proxyAuthDetail.proxyPassword;
         this.proxyUsername = proxyAuthDetail.proxyUsername;
         this.proxyVersion = proxyAuthDetail.proxyVersion;
         
         // Builds the new SecureString from a string of the source's characters, so the copy holds
         // its own instance instead of sharing the source's.
         if (proxyAuthDetail.securePassword != null)
            this.securePassword = new SecureString(new StringBuilder(proxyAuthDetail.securePassword).toString());
      }
   }
   
   public void setProxyAuthType(String atype)
   {
      this.proxyAuthType = atype;
   }
   
   public String getProxyAuthType()
   {
      return this.proxyAuthType;
   }
   
   public void setProxyUsername(String uname)
   {
      this.proxyUsername = uname;
   }
   
   public String getProxyUsername()
   {
      return this.proxyUsername;
   }
   
   public void setProxyPassword(String passwd)
   {
      this.proxyPassword = passwd;
   }
   
   public String getProxyPassword()
   { 
      return this.proxyPassword;
   }
   
   public String getProxyVersion()
   {
      return proxyVersion;
   }
   
   public void setProxyVersion(String proxyVersion)
   {
      this.proxyVersion = proxyVersion;
   }
   
   public SecureString getSecurePassword()
   {
      return this.securePassword;
   }
   
   public void setSecurePassword(SecureString securePassword)
   {
      this.securePassword = securePassword;
   }
}
