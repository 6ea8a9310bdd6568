/*
 * Holds the user name, domain name and numeric domain type that identify who performed an audited
 * action. The no-argument constructor builds a default identity from the host it runs on. The
 * string-typed constructor and getAuditUserIdentity turn a textual domain type into its number
 * through AuditTrlUtil. The setters can replace any field afterwards.
 */
package com.cyvira.auditing.structure;

import com.cyvira.auditing.util.AuditTrlUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AuditUserIdentity {
    private String userName;
    private String domainName;
    private short domainType;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditUserIdentity.class);

    public AuditUserIdentity() {
        // os.name is lower-cased so any casing of "win" picks the first branch. Type 1 is what
        // AuditTrlUtil returns for "nt" or "WINDOWS", and 4 is what it returns for "unixpwd".
        String os = System.getProperty("os.name").toLowerCase();

        if (os.indexOf("win") >= 0) {
            domainType = (short) (0x1);
            userName = "administrator";
        } else {
            domainType = (short) (0x4);
            userName = "root";
        }
        // If the host name cannot be resolved, the domain name falls back to "localhost" instead
        // of construction failing.
        try {
            domainName = getMasterServerName();
        } catch (UnknownHostException e) {
            LOGGER.debug("failed to get master server name, using localhost as domain name", e);

            domainName = "localhost";
        }
    }

    public AuditUserIdentity(String userName, String domainName, String domainType) {
        this.userName = userName;
        this.domainName = domainName;
        // Unrecognised or differently cased text maps to 0, and a null domainType throws
        // NullPointerException from the string switch.
        this.domainType = AuditTrlUtil.getDomainTypeFromDomainValue(domainType);
    }

    public AuditUserIdentity(String userName, String domainName, short domainType) {
        this.userName = userName;
        this.domainName = domainName;
        this.domainType = domainType;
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
        return userName;
    }

    public String getDomainName() {
        return domainName;
    }

    public short getDomainType() {
        return domainType;
    }

    /**
     * @return the name of the master server configured in NetBackup
     * @throws UnknownHostException
     */
    private String getMasterServerName() throws UnknownHostException {
        // A non-blank NB_HOSTNAME system property wins and is returned untrimmed. Otherwise the
        // canonical local host name is looked up, which may throw UnknownHostException.
        String nbHostname = System.getProperty("NB_HOSTNAME");

        if (nbHostname == null || nbHostname.trim().length() == 0) {
            nbHostname = InetAddress.getLocalHost().getCanonicalHostName();
        }

        return nbHostname;
    }

    /**
     * @param userIdentity The string representing the user identity in the format "domain:user:domain_type"
     * @return an object of AuditUserIdentity corresponding to the input userIdentity string
     * @throws IllegalArgumentException is thrown if the string is empty or it does not follow the expected format
     */
    public static AuditUserIdentity getAuditUserIdentity(String userIdentity) {
        if (userIdentity == null || userIdentity.isEmpty()) {
            LOGGER.error("The user identity cannot be extracted because the userIdentity string is null or empty.");
            throw new IllegalArgumentException("Empty userIdentity");
        }

        LOGGER.debug("Extracting audit user identity from the input userIdentity string: " + userIdentity);

        // The limit of 3 leaves any later colons inside the type part and keeps an empty trailing
        // part. For example "dom:bob:" gives type "" (mapped to 0), while "dom:bob" splits into
        // only two parts and is rejected.
        String[] userId = userIdentity.split(":", 3);
        if (userId.length != 3) {
            LOGGER.error("The input userIdentity string (" + userIdentity + ") does not match the expected format.");
            throw new IllegalArgumentException("The userIdentity string is invalid because it does not match" +
                    " the expected format.");
        }

        // Parts arrive as domain, user, type, but the constructor takes user, domain, type. For
        // example "corp:alice:ldap" yields user alice, domain corp and type 5.
        return new AuditUserIdentity(userId[1], userId[0], userId[2]);
    }
}
