/*
 * Works out the peer IP address and port for a request. It first builds a file name from the
 * request's remote address and port and its local address and port, replacing characters that
 * cannot go in a path. The BSD checksum of that name, taken modulo 512, picks a subdirectory under
 * NB_INSTALL_DIR/var/proxy_peers, and peer_addr.ipstr in that JSON file gives the IP. When the
 * file is read, the port is the fixed PBX_PORT. When it cannot be read, the code uses the
 * X-Real-IP header on an appliance or the request's remote address, together with the request's
 * server port.
 */
package com.cyvira.common.web.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.googlecode.ipv6.IPv6Address;
import com.cyvira.common.util.BSDCksum;
import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.logging.core.ConsoleLogger;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * Class PeerHostInfoUtil
 * This class provides utility methods related to peer host information from requests
 *
 */
public class PeerHostInfoUtil
{
    /**
     * Read only in the IOException fallback, and only when running on an appliance.
     */
    private static final String APPLIANCE_REMOTE_HOST_HEADER = "X-Real-IP";
    /**
     * Set once in the static block below; if the factory returns a ConsoleLogger, logging is
     * switched off.
     */
    private static ILogger logger = null;
    // Constants used in connection info processing
    private static final String CONN_INFO_JSON_PEER_ADDR = "peer_addr";
    private static final String CONN_INFO_JSON_PEER_ADDR_IPSTR = "ipstr";
    /**
     * Built at class load from the NB_INSTALL_DIR system property; if that property is unset,
     * string concatenation makes the path start with "null".
     */
    private static final String VN_PATH_PROXY_PEERS;
    /**
     * Reported whenever the connection info file is read, whatever port the request itself used.
     */
    private static final int PBX_PORT = 1556;
    static
    {
        VN_PATH_PROXY_PEERS = System.getProperty("NB_INSTALL_DIR") + File.separator
                + "var" + File.separator + "proxy_peers";
        logger = LoggerFactory.getLogger(PeerHostInfoUtil.class);
        if(logger instanceof ConsoleLogger)
        {
            logger.switchOffLogging();
        }
    }

    /**
     * Resolves the peer address and port of the request from its proxy connection info file,
     * falling back to the request itself when the file can't be read.
     */
    public ConnectionInfo getConnectionInfo(HttpServletRequest request)
    {
        ConnectionInfo connectionInfo = new ConnectionInfo();

        // getName keeps only the text after the last '/' or '\\'.
        String fileName = FilenameUtils.getName(getFileName(request));

        try
        {
            // %03x pads to three hex digits, so the names run from 000 to 1ff. For example, a
            // checksum of 1000 gives 1000 % 512 = 488, which becomes "1e8".
            String dirName = String.format("%03x", calculateBSDChecksum(fileName) % 512);
            String connectionInfoFile = VN_PATH_PROXY_PEERS + File.separator + dirName + File.separator + fileName + ".json";
            if (logger.isInfoEnabled())
            {
                logger.info("Peer Connection info file name  : " + connectionInfoFile);
            }
            connectionInfo.setPeerInfoFileFullPath(connectionInfoFile);

            ObjectMapper mapper = new ObjectMapper();
            // A missing or unreadable file throws IOException, which sends control to the catch
            // fallback below.
            JsonNode root = mapper.readTree(new File(connectionInfoFile));
            if(root == null)
            {
                if(logger.isDebugEnabled())
                {
                    logger.debug("Failed to map the contents of the file '" + connectionInfoFile + "'.");
                    logger.debug("Proceeding with setting IP Address from the request.");
                }
                // A null tree is handled like having no file content, so the request's own remote
                // address is used, but the port is still PBX_PORT.
                connectionInfo.setIpAddress(request.getRemoteAddr());
            }
            else if(root.has(CONN_INFO_JSON_PEER_ADDR))
            {
                // Expects peer_addr to be an object with an ipstr field. If the root has no
                // peer_addr, the returned object keeps no IP address.
                connectionInfo.setIpAddress(root.get(CONN_INFO_JSON_PEER_ADDR).get(CONN_INFO_JSON_PEER_ADDR_IPSTR).asText());
            }
            // The port is fixed to the PBX port.
            connectionInfo.setPort(PBX_PORT);
        }
        catch (IOException e)
        {
            // The header is used only on an appliance and only if it is present; an empty header
            // value still counts as present.
            String originIP = request.getHeader(APPLIANCE_REMOTE_HOST_HEADER);
            boolean isAppliance = NBSystemProperties.isAppliance();
            if(isAppliance && Objects.nonNull(originIP))
            {
                if(logger.isDebugEnabled())
                {
                    logger.debug("getConnectionInfo: isAppliance: true, origin address: " + originIP);
                }
                connectionInfo.setIpAddress(originIP);
            }
            else
            {
                if(logger.isDebugEnabled())
                {
                    logger.debug("Peer connection info file " + fileName + " not found. " +
                            "Request " + request.getRequestURL() + " might have directly come instead of through TLS/API tunnel proxy. " +
                            "Or This might be an intra-api call. On NB appliance this might as well mean that the X-Real-IP header isn't set.");
                    logger.debug("Setting remote host address to " + request.getRemoteAddr() + " as received from http request object directly.");
                }
                connectionInfo.setIpAddress(request.getRemoteAddr());
            }
            // In the fallback, the port is the request's server port, not a port for the peer.
            connectionInfo.setPort(request.getServerPort());
        }
        return connectionInfo;
    }

    /**
     * Builds the connection info file name in the order
     * Remote Addr - Remote port - Local Addr - Local port,
     * made path friendly.
     *
     */
    private String getFileName(HttpServletRequest request)
    {
        StringBuilder sb = new StringBuilder();
        String remoteAddress = request.getRemoteAddr();
        if(InetAddressValidator.getInstance().isValidInet6Address(request.getRemoteAddr()))
        {
            remoteAddress = IPv6Address.fromString(request.getRemoteAddr()).toString();
        }
        sb.append(remoteAddress);
        sb.append("-");
        sb.append(request.getRemotePort());
        sb.append("-");
        String localAddress = request.getLocalAddr();
        if(InetAddressValidator.getInstance().isValidInet6Address(request.getLocalAddr()))
        {
            localAddress = IPv6Address.fromString(request.getLocalAddr()).toString();
        }
        sb.append(localAddress);
        sb.append("-");
        sb.append(request.getLocalPort());

        String friendlyFileName = sb.toString();
        return getPathFriendlyFileName(friendlyFileName);
    }

    /**
     * Calculate BSD checksum for the file name of the connection information,
     * used to pick the subdirectory that holds the file.
     */
    private long calculateBSDChecksum(String fileName)
    {
        // Runs on the sanitized name. Sanitizing has already replaced every character above 127
        // with '@', so each character becomes one UTF-8 byte.
        BSDCksum checksum = new BSDCksum();
        byte[] bytes = fileName.getBytes(StandardCharsets.UTF_8);
        checksum.update(bytes, 0, bytes.length);
        return checksum.getValue();
    }

    private String getPathFriendlyFileName(String friendlyNameArg)
    {
        String friendlyName = friendlyNameArg;
        // The rules are checked in order and the first match wins. Letters, digits, '.', '%', '-',
        // '_' and ':' are kept, and any other character becomes '$'. On Windows ':' becomes ';',
        // so "::1-5000-::1-8443" becomes ";;1-5000-;;1-8443".
        for (int i = 0; i < friendlyName.length(); i++) {
            if (friendlyName.charAt(i) > 127) {
                friendlyName = changeCharInPosition(i, '@', friendlyName);
            } else if (Character.isISOControl(friendlyName.charAt(i))) {
                friendlyName = changeCharInPosition(i, '!', friendlyName);
            } else if (Character.isWhitespace(friendlyName.charAt(i))) {
                friendlyName = changeCharInPosition(i, '^', friendlyName);
            } else if (friendlyName.charAt(i) == '/') {
                friendlyName = changeCharInPosition(i, '~', friendlyName);
            } else if (friendlyName.charAt(i) == '\\') {
                friendlyName = changeCharInPosition(i, '`', friendlyName);
            } else if (friendlyName.charAt(i) == ':' && PathUtil.isWindows()) {
                friendlyName = changeCharInPosition(i, ';', friendlyName);
            } else if (!Character.isLetterOrDigit(friendlyName.charAt(i)) && friendlyName.charAt(i) != '.'
                    && friendlyName.charAt(i) != '%' && friendlyName.charAt(i) != '-' && friendlyName.charAt(i) != '_'
                    && friendlyName.charAt(i) != ':') {
                friendlyName = changeCharInPosition(i, '$', friendlyName);
            }
        }
        if(logger.isDebugEnabled())
        {
            logger.debug("Path friendly file name (without json) : [" + friendlyName + "]");
        }
        return friendlyName;
    }

    /**
     * Copies the string with a single character replaced; position must be a valid index into str.
     */
    private static String changeCharInPosition(int position, char ch, String str)
    {
        char[] charArray = str.toCharArray();
        charArray[position] = ch;
        return new String(charArray);
    }
}
