/*
 * Holds the user name, domain name and numeric domain type recorded against an audited action.
 * Instances are filled from the local operating system, from explicit values, from a
 * colon-separated principal string, or from a peer host's name and address.
 * getDomainTypeFromDomainValue and getDomainValueFromDomainType translate between domain names and
 * short codes. The two maps are not exact inverses: "nt" and "WINDOWS" both give 1, but 1 gives
 * back only "WINDOWS"; an unknown name gives 0, and 0 gives "".
 */
package com.cyvira.security.audit.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.beans.AuditUserInfoDetails;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.net.UnknownHostException;

/**
 *
 * This class represents the user identity (i.e. user name, domain name and
 * domain type) which is used to record the audited activity
 *
 */
public class AuditUserIdentity {
    private String userName;
    private String domainName;
    private short domainType;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditUserIdentity.class);
    private static final String LOG_PREFIX = AuditUserIdentity.class.getName() + " ";

    public AuditUserIdentity() {
        // Lower-casing lets a value such as "Windows Server" match the "win" test below.
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("win") >= 0) {
            this.domainType = 1; // WINDOWS
            this.userName = "administrator";
        } else {
            this.domainType = 4; // UNIX
            this.userName = "root";
        }
        try {
            // If the master server name cannot be resolved, the identity still gets a usable
            // domain name rather than failing construction.
            this.domainName = NBUtil.getMasterServerName();
        } catch (UnknownHostException e) {
            LOGGER.debug("failed to get master server name, using localhost as domain name", e);
            this.domainName = "localhost";
        }
    }

    public AuditUserIdentity(String userName, String domainName, String domainType) {
        this.userName = userName;
        this.domainName = domainName;
        // The domain type arrives as a name and goes through the name map, so an unrecognized name
        // stores 0; a null name throws NullPointerException, because a switch on a null String
        // does.
        this.domainType = getDomainTypeFromDomainValue(domainType);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDomainType(short domainType) {
        this.domainType = domainType;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public short getDomainType() {
        return this.domainType;
    }

    // This method gives the Domain type value for a given domain
    public short getDomainTypeFromDomainValue(String domain) {
        short tempDomainType;
        // Matching is exact and case-sensitive, so "windows" falls to the default and yields 0
        // while "WINDOWS" yields 1.
        switch (domain) {
            case "NIS":
                tempDomainType = 6;
                break;
            case "NISPLUS":
                tempDomainType = 2;
                break;
            case "nt":
            case "WINDOWS":
                tempDomainType = 1;
                break;
            case "vx":
                tempDomainType = 3;
                break;
            case "unixpwd":
                tempDomainType = 4;
                break;
            case "ldap":
                tempDomainType = 5;
                break;
            case "localhost":
                tempDomainType = 7;
                break;
            case "saml":
                tempDomainType = 8;
                break;
            default:
                tempDomainType = 0;
        }
        return tempDomainType;
    }

    // this is the inverse of getDomainTypeFromDomainValue method
    // meaning- from domain type it will give corresponding domain value
    // For example, 3 will return "vx"
    public String getDomainValueFromDomainType(short domain) {
        String tempDomainValue;
        // Any code outside 1 to 8, including 0, returns the empty string.
        switch (domain) {
            case 6:
                tempDomainValue ="NIS";
                break;
            case 2:
                tempDomainValue ="NISPLUS";
                break;
            case 1:
                tempDomainValue  ="WINDOWS";
                break;
            case 3:
                tempDomainValue ="vx";
                break;
            case 4:
                tempDomainValue  ="unixpwd";
                break;
            case 5:
                tempDomainValue ="ldap";
                break;
            case 7:
                tempDomainValue ="localhost";
                break;
            case 8:
                tempDomainValue ="saml";
                break;
            default:
                tempDomainValue =  "";
        }
        return tempDomainValue;
    }

    public void setAuditUserFromPrincipaleName(String principalName) {
        if (principalName != null) {
            try {
                LOGGER.debug(LOG_PREFIX+"Principal name is: " + principalName);
                String[] token = principalName.split(":", 3);// split with 3 so, it will read domain, user and domain type
                // Fields are assigned one by one, so a short principal leaves a partial update:
                // "dom:user" sets userName to "user" and domainName to "dom", then token[2] throws
                // and domainType keeps its old value. With the limit of 3, extra colons stay in
                // the third token, so "d:u:ldap:x" maps "ldap:x" to 0.
                this.userName = token[1];
                this.domainName = token[0];
                this.domainType = getDomainTypeFromDomainValue(token[2]);

            } catch (Exception ex) {
                // Parse failures are only logged; the caller is not told, and the object keeps
                // whatever fields were set before the failure.
                LOGGER.error(LOG_PREFIX+"failed to parse principalName " + ex);
            }
            LOGGER.debug("SetAuditUserFromPrincipaleName- UserName=" + this.userName + ", domainName=" + this.domainName + ", domainType=" + this.domainType);
        } else {
            LOGGER.error(LOG_PREFIX+"didn't receive user identity(Principal).");
            // A null principal is the only case here that throws to the caller.
            throw new EntityDoesnotExistException(5961, new LocalizableMessage("security.error.UserIdentityNotPresent"));
        }
    }

    public void setAuditUserIdentity(String principalName, String hostName, String hostIPAddress, String peerOSType) {

        LOGGER.debug("SetAuditUserIdentity- Principle name: " + principalName + ", hostname: " + hostName + ", hostIPaddress: " + hostIPAddress + ",OS type: " + peerOSType);

        AuditUserInfoDetails adtUserInfo = new AuditUserInfoDetails();

        // The peer's OS type, when given, decides the domain; otherwise the local host's domain is
        // used.
        if (peerOSType != null) {
            adtUserInfo.setPeerUserDomain(peerOSType);
        } else {
            adtUserInfo.setHostUserDomain();
        }

        String tempDomainName = null;

        // The principal name is stored as the user name as-is, without the colon parsing done by
        // setAuditUserFromPrincipaleName.
        this.userName = principalName;
        if (hostIPAddress != null) {
            String hostNameFromIP = adtUserInfo.getPeerHostName(hostIPAddress);
            // With an address, the domain name becomes the resolved host name followed by the
            // address in parentheses, as in "hostA(addr)"; without one, hostName is used
            // unchanged.
            tempDomainName = hostNameFromIP + "(" + hostIPAddress + ")";

        } else {
            tempDomainName = hostName;
        }

        this.domainName = tempDomainName;
        // The domain type from AuditUserInfoDetails is turned into text and run through the name
        // map, so only a value whose text equals one of the listed names gives a nonzero type.
        this.domainType = getDomainTypeFromDomainValue(String.valueOf(adtUserInfo.getDomainType()));

        LOGGER.debug("SetAuditUserIdentity- UserName=" + this.userName + ", domainName=" + this.domainName + ", domainType=" + this.domainType);
    }

    @Override
    public String toString() {
        return "AuditUserIdentity [userName=" + this.userName + ", domainName=" + this.domainName + ", domainType=" + this.domainType + "]";
    }

    public String toStringWithDomainTypeStr() {
        // Writes the user first, then the domain, then the domain name from the reverse map; for
        // example, root on hostA with type 4 gives "root:hostA:unixpwd".
        return this.userName + ":" + this.domainName + ":" + getDomainValueFromDomainType(this.domainType);
    }
}
