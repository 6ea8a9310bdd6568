package com.cyvira.common.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;

/**
 * Helpers for host names and addresses of the local server.
 */
public final class HostNameUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(HostNameUtil.class);
    private static final String LOG_PREFIX = HostNameUtil.class.getSimpleName() + " ";
    /**
     * Process-wide flag that is set through setServerDbHostSame and is not synchronized.
     */
    private static boolean ocServerDbHostSame = false;

    /**
     * Any string containing ':' counts as IPv6 here, so "fe80::1" becomes "[fe80::1]"; a host:port
     * string would be bracketed too. Null is returned unchanged.
     */
    public static String convertToIpv6(String hostAddress) {
        if (isIpV6(hostAddress)) {

            // Wrap the address in [ and ] unless it already has them.
            if (!hostAddress.trim().startsWith("[")) {
                hostAddress = "[" + hostAddress;
            }

            if (!hostAddress.trim().endsWith("]")) {
                hostAddress = hostAddress + "]";
            }

        }

        return hostAddress;
    }


    public static boolean isIpV6(final String hostAddress) {
        return (hostAddress != null
                && hostAddress.contains(":"));
    }

    /**
     * Get the Host Identifier string for the CyviRa Operations Center
     * server. For example the host identifier may look like:
     * host.example/203.0.113.10
     *
     * @return the server host identifier string.
     */
    public static String getCurrentHostIdentifier() {
        LOGGER.entering(LOG_PREFIX + "getCurrentHostIdentifier");

        String serverHostIdentifier = null;
        final InetAddress serverInetAddress = getCurrentHostInetAddress();

        if (serverInetAddress != null) {
            serverHostIdentifier = serverInetAddress.toString();
        }

        LOGGER.exiting(LOG_PREFIX + "getCurrentHostIdentifier", serverHostIdentifier);

        return serverHostIdentifier;
    }

    /**
     * Get the InetAddress for the CyviRa Operations Center server.
     *
     * @return the InetAddress for the Operations Center server.
     */
    public static InetAddress getCurrentHostInetAddress() {
        LOGGER.entering(LOG_PREFIX + "getCurrentHostInetAddress");

        InetAddress inetAddress = null;

        // Optional host name override; falls back to the local host when it is unset,
        // unresolvable, not bound to a local interface or a loopback interface.
        final String hostName = System.getProperty("opscenter.hostname");

        // With the property set, its address is used only if it resolves and belongs to a
        // non-loopback local interface.
        if (hostName != null) {

            try {
                inetAddress = InetAddress.getByName(hostName);
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "getCurrentHostInetAddress"
                        + " Exception in InetAddress.getByName(hostName) " + hostName, e);
            }

        }

        NetworkInterface networkInterface = null;

        if (inetAddress != null) {

            try {
                networkInterface = NetworkInterface.getByInetAddress(inetAddress);
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "getCurrentHostInetAddress"
                        + " Exception in NetworkInterface.getByInetAddress(inetAddress) " + inetAddress.getHostName(), e);
            }

        }

        try {

            // Falls back to the local host. This method may still return null when getLocalHost
            // also fails.
            if (inetAddress == null
                    || networkInterface == null
                    || networkInterface.isLoopback()) {
                inetAddress = InetAddress.getLocalHost();
            }
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "getCurrentHostInetAddress"
                    + " Exception in InetAddress.getLocalHost()", e);
        }

        LOGGER.exiting(LOG_PREFIX + "getCurrentHostInetAddress " + inetAddress);

        return inetAddress;
    }
    
    /**
     * The NB_HOSTNAME system property overrides the name when it is not blank; otherwise the local
     * host's canonical name is looked up.
     */
    public static String getHostName() throws UnknownHostException {             
        String nbHostname = System.getProperty("NB_HOSTNAME");
        if(nbHostname == null || nbHostname.trim().length() == 0) {
            nbHostname = InetAddress.getLocalHost().getCanonicalHostName();
        }
        return nbHostname;
    }
    
    public static void setServerDbHostSame(boolean ocServerDbHostMatched) {
        ocServerDbHostSame = ocServerDbHostMatched;
    }
    
    public static boolean isServerDbHostSame() {
        return ocServerDbHostSame;
    }

}
