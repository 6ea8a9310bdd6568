/*
 * Carries what a host certificate request needs: host information, a registration token and an
 * optional domain context, and checks it before use. validateRegistrationData checks in a fixed
 * order: host name, alias list, CSR and, for request versions at or after 1.0, that the CSR names
 * the same host. The first failed check throws InvalidDataExeception with its own code and message
 * key. equals and hashCode use the same three fields. toString hides the token, and every
 * validation error logs the whole object through it.
 */
package com.cyvira.security.certificate.beans;

import com.cyvira.apiversioning.annotation.Version;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.util.CertUtil;
import com.cyvira.security.exception.InvalidDataExeception;

import java.util.Arrays;

/**
 * Class representing the POJO to be used for generating a host certificate
 */
public class HostRegistrationData {

    /**
     * Shared by all instances and also handed out by getLogger, so other code can log under this
     * class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(HostRegistrationData.class);
    /**
     * Class name plus a trailing space, put in front of each error message in
     * validateRegistrationData.
     */
    private static final String LOG_PREFIX = HostRegistrationData.class.getName() + " ";
    /**
     * Host name value that turns off the CSR host-name check; the comparison ignores case, so
     * "*null*" counts as well.
     */
    private static final String NULL_STRING = "*NULL*";
    private HostInformation hostInfo;
    private String registrationToken;
    /**
     * Boxed so it can be absent: the one- and two-argument constructors leave it null, and equals
     * and hashCode treat null as a value of its own.
     */
    private Integer domainContext;

    /**
     * Default Constructor
     */
    public HostRegistrationData() {
        super();
    }
    /**
     * Constructor with required argument, domainContext is left unset
     */
    public HostRegistrationData(HostInformation hostInfo, String registrationToken) {
        super();
        this.hostInfo = hostInfo;
        this.registrationToken = registrationToken;
    }
    /**
     * Constructor with required argument
     */
    public HostRegistrationData(HostInformation hostInfo, String registrationToken, Integer domainContext) {
        super();
        this.hostInfo = hostInfo;
        this.registrationToken = registrationToken;
        this.domainContext = domainContext;
    }
    /**
     * Constructor with required argument
     */
    public HostRegistrationData(HostInformation hostInfo) {
        // Leaves both registrationToken and domainContext null.
        super();
        this.hostInfo = hostInfo;
    }

    /**
     * @return the registrationToken
     */
    public String getRegistrationToken() {
        return registrationToken;
    }

    /**
     * @param registrationToken the registrationToken to set
     */
    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    /**
     * @return the hostInfo
     */
    public HostInformation getHostInfo() {
        return hostInfo;
    }

    /**
     * @param hostInfo the hostInfo to set
     */
    public void setHostInfo(HostInformation hostInfo) {
        this.hostInfo = hostInfo;
    }

    /**
     * @return the domainContext
     */
    public Integer getDomainContext() {
        return domainContext;
    }

    /**
     * @param domainContext the domainContext to set
     */
    public void setDomainContext(Integer domainContext) {
        this.domainContext = domainContext;
    }

    public static ILogger getLogger() {
        return LOGGER;
    }

    public static String getLogPrefix() {
        return LOG_PREFIX;
    }

    /**
     * Fails fast: each check throws at its first failure, so only one error code is reported even
     * when several fields are wrong. hostData must be non-null, since its host info is read at
     * once.
     */
    public static void validateRegistrationData(HostRegistrationData hostData, Version version) {
        // Both a null hostInfo and an empty host name go to the else branch and code 5910.
        if ((null != hostData.getHostInfo()) && !hostData.getHostInfo().getHostName().isEmpty()) {
            boolean hasHostName = false;
            String[] hostAliasNames = hostData.getHostInfo().getHostAlias();
            // Exactly one alias is accepted: zero entries give 5945, two or more give 5944, so
            // later checks see a one-element array.
            if (hostAliasNames.length == 0) {
                LOGGER.error(LOG_PREFIX + "HostAlias sent is empty for host: [" + hostData + "]");
                throw new InvalidDataExeception(5945,
                        new LocalizableMessage("security.error.certificate.generate.HostAliasEmpty"));
            } else if (hostAliasNames.length > 1) {
                LOGGER.error(LOG_PREFIX + "HostAlias list has multiple hostname entries for host: [" + hostData + "]");
                throw new InvalidDataExeception(5944,
                        new LocalizableMessage("security.error.certificate.generate.HostAliasMultiple"));
            }
            // Only a single alias can reach this loop, so it checks that this alias equals the
            // host name ignoring case. For example, host "HostA" with alias ["hosta"] passes,
            // while ["hostb"] fails below with 5928.
            for (String name : hostAliasNames) {
                if (name.equalsIgnoreCase(hostData.getHostInfo().getHostName())) {
                    LOGGER.debug("HostAlias list contains specified hostname." + name);
                    hasHostName = true;
                    break;
                }
            }
            if (!hasHostName) {
                LOGGER.error(LOG_PREFIX + "HostAlias (" + Arrays.toString(hostAliasNames)
                        + ") list doesn't contain specified hostname [" + hostData + "]");
                throw new InvalidDataExeception(5928,
                        new LocalizableMessage("security.error.certificate.generate.HostAliasMismatch"));
            }
            // A null CSR and an empty CSR both give 5925, so the host-name comparison below always
            // gets a non-empty CSR.
            if (null == hostData.getHostInfo().getCsr() || hostData.getHostInfo().getCsr().isEmpty()) {
                LOGGER.error(LOG_PREFIX + "CSR sent is empty for host: [" + hostData + "]");
                throw new InvalidDataExeception(5925,
                        new LocalizableMessage("security.error.certificate.generate.CSREmpty"));
            }
            // The CSR host-name check runs only when version orders at or after 1.0 and the host
            // name is not the *NULL* marker. With an older version or that marker, a CSR naming
            // any host is accepted.
            final Version supportedVersion = new Version("1.0");
            CertUtil certUtil = new CertUtil();
            if ((version.compareTo(supportedVersion) >= 0)
                    && (!hostData.getHostInfo().getHostName().equalsIgnoreCase(NULL_STRING))
                    && (!certUtil.compareHostNameWithHostNamePresentInCSR(hostData.getHostInfo().getCsr(),
                    hostData.getHostInfo().getHostName()))) {
                LOGGER.error(LOG_PREFIX + "CSR doesn't belong to specified host: [" + hostData + "]");
                throw new InvalidDataExeception(8961,
                        new LocalizableMessage("security.error.certificate.generate.CSRMismatch"));
            }
        } else {
            LOGGER.error(LOG_PREFIX + "Host name sent is empty. [" + hostData + "]");
            throw new InvalidDataExeception(5910,
                    new LocalizableMessage("security.error.certificate.generate.HostInfoEmpty"));
        }
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using a multiplier of 31 and 0 for
        // a null field, so equal objects get equal hashes.
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((hostInfo == null) ? 0 : hostInfo.hashCode());
        result = (prime * result) + ((domainContext == null) ? 0 : domainContext.hashCode());
        result = (prime * result) + ((registrationToken == null) ? 0 : registrationToken.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Needs the exact same class, so an instance of a subclass never equals a
        // HostRegistrationData.
        if (getClass() != obj.getClass()) {
            return false;
        }
        HostRegistrationData other = (HostRegistrationData) obj;
        if (hostInfo == null) {
            if (other.hostInfo != null) {
                return false;
            }
        } else if (!hostInfo.equals(other.hostInfo)) {
            return false;
        }
        if (domainContext == null) {
            if (other.domainContext != null) {
                return false;
            }
        } else if (!domainContext.equals(other.domainContext)) {
            return false;
        }
        if (registrationToken == null) {
            if (other.registrationToken != null) {
                return false;
            }
        } else if (!registrationToken.equals(other.registrationToken)) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Prints only whether the token is empty, never its value; the error logs in
        // validateRegistrationData include this string.
        return "HostRegistrationData [hostInfo=" + hostInfo + ", registrationToken="
                + (registrationToken != null && !registrationToken.isEmpty() ? "Non-Empty" : "Empty")
                + ", domainContext=" + domainContext + "]";
    }

}
