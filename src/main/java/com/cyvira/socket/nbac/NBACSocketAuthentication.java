/*
 * Decides once whether the local service requires authentication and, if it does, authenticates a
 * caller's socket with machine credentials through the AT library. authenticateSocketIfRequired
 * calls isNbacRequiredMode, which on its first success opens a probe connection to localhost,
 * sends a capability message and caches whether the reply is REQUIRED. When authentication is
 * required, secureConnect probes the caller's socket offering REQUIRED, sets up the AT handle
 * once, reads the credentials file, connects securely and then closes the AT connection. The
 * cached flag and atLibHandle are static, and synchronized methods guard their first setup.
 */
package com.cyvira.socket.nbac;

import com.cyvira.jacorb.util.JacorbUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.util.WebServiceAtLogger;
import com.cyvira.paths.PathConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;

import vrts.vss.sdk.at.comm.struct.AtAttribute;
import vrts.vss.sdk.at.comm.struct.AtConnectionInfo;
import vrts.vss.sdk.at.comm.struct.AtProfile;
import vrts.vss.sdk.at.comm.struct.AtVersionInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;
import vrts.vss.sdk.at.lib.core.Authenticator;
import vrts.vss.sdk.at.lib.core.logging.IAtLogger;

public class NBACSocketAuthentication {
	/**
	 * Null means the probe has not yet succeeded, so a failed probe is retried on the next call.
	 */
	private static AtomicBoolean cachedNBACRequiredModeFlag = null;
	private static final ILogger LOGGER = LoggerFactory.getLogger(NBACSocketAuthentication.class);

	private static final int AT_MAJOR_VERSION = 6;
	private static final int AT_MINOR_VERSION = 2;
	private static final AtVersionInfo AT_VERSION = new AtVersionInfo(AT_MAJOR_VERSION, AT_MINOR_VERSION);
	private static final String AT_HOME_DIR = System.getProperty("vrtsat.home");
	private static final int EAT_DONOT_IGNORE_DATADIR = 1;
	private static final int EAT_DONOT_SUFFIX_USERNAME = 1;
	private static final String VXSSLCMD_CLI_PATH = PathConfig.VXSSLCMD_CLI_PATH;
	/**
	 * Data directory passed in the AT profile, built from the VAR_GLOBAL system property.
	 */
	private static final String AT_DATA_DIR_NBWEBSVC = System.getProperty("VAR_GLOBAL") + File.separator + "vxss"
			+ File.separator + "websvccreds" + File.separator + "at"
			+ File.separator + "nbwebsvc";

	private static final int DEFAULT_BPJOBD_PORT = 13723;
	private static final int VNETD_VXSS_MAGIC = 1450726227;

	private static final String REMOTE_SERVER = "localhost";
	private static final String MACHINE_CREDS_PATH = JacorbUtil.getCredsPath();

	private static final Authenticator AT_AUTHENTICATOR = Authenticator.getAuthenticator();
	/**
	 * -1 means not set up; atInit replaces it once vrtsAtInit succeeds.
	 */
	private static long atLibHandle = -1;

	private NBACSocketAuthentication() {
		throw new IllegalStateException();
	}

	public static void authenticateSocketIfRequired(Socket socket, int magic) throws NBACSocketAuthenticationException {
		if (isNbacRequiredMode()) {
			secureConnect(socket, magic);
		}
	}

	/**
	 * Synchronized so that callers who arrive at the same time do not both probe the port and race
	 * to set the cache.
	 */
	private static synchronized boolean isNbacRequiredMode() throws NBACSocketAuthenticationException {
		final String WHO = "isNbacRequiredMode() - ";
		boolean isNBACRequiredFlag = false;

		if (cachedNBACRequiredModeFlag == null) {
			Socket sock = null;

			try {
				boolean flag = false;

				// getSocket returns null when every resolved address refuses the connection, and
				// that case is turned into an exception here.
				sock = getSocket(REMOTE_SERVER, 13721);

				if (sock == null)
					throw new NBACSocketAuthenticationException("cannot connect on socket");

				// The remote reports its own mode whatever is offered, so the flag is true only
				// when the reply equals REQUIRED.
				int remoteVxSS = probeCapabilities(sock, VNETD_VXSS_MAGIC,
						UseVxSS.PROHIBITED.getId());

				if (remoteVxSS == UseVxSS.REQUIRED.getId()) {
					flag = true;
				}

				cachedNBACRequiredModeFlag = new AtomicBoolean(flag);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Setting isNBACRequired =  "
							+ cachedNBACRequiredModeFlag);
				}

			} catch (Exception unexpectedException) {

				LOGGER.error(WHO + "Unexpected exception.", unexpectedException);
				// Every failure, including a null socket, leaves the cache null and reaches the
				// caller as NBACSocketAuthenticationException.
				throw new NBACSocketAuthenticationException("Failed to connect to "
						+ sock);

			} finally {
				// The probe socket is closed on every path, and a failure while closing is only
				// logged.
				if (sock != null) {
					try {
						sock.close();
					} catch (IOException e) {
						LOGGER.error(WHO
								+ "Ignoring exception while closing the socket.", e);
					}
				}
			}
		}

		isNBACRequiredFlag = cachedNBACRequiredModeFlag.get();

		return isNBACRequiredFlag;
	}

	private static Socket getSocket(final String host, int dstPort)
			throws IOException {
		Socket sock = null;

		// Every address of the local server name is tried in order, and the first socket that
		// connects is kept.
		InetAddress addresses[] = InetAddress.getAllByName(REMOTE_SERVER);
		for (InetAddress address : addresses) {
			try {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Trying to connect using ["
							+ "ipAddress=" + address
							+ ", dstPort=" + dstPort + "]");
				}

				sock = new Socket(address, dstPort);
				// Nagle's algorithm is turned off so the small handshake writes are sent at once.
				sock.setTcpNoDelay(true);

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("successfully established connection: ["
							+ "ipAddress=" + address
							+ ", srcPort=" + sock.getLocalPort()
							+ ", dstPort=" + sock.getPort() + "]");
				}

				break;
			} catch (IOException e) {
				LOGGER.error("cannot connect on socket. ["
						+ "ipAddress=" + address
						+ ", port=" + dstPort + "]", e);
			}
		}

		return sock;
	}

	private static int probeCapabilities(Socket sock, int magic, int useVxSS)
			throws IOException, NBACSocketAuthenticationException {

		DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
		DataInputStream dis = new DataInputStream(sock.getInputStream());

		// The job port gets only the bare magic int. Any other port gets a UTF-8 string "magic id"
		// with a length prefix; for magic 7 and id 1 that is the int 3, then the bytes "7 1".
		if (sock.getPort() == DEFAULT_BPJOBD_PORT) {
			dos.writeInt(magic);
		} else {
			String capabilities = String.format("%d %d", magic, useVxSS);
			int length = capabilities.getBytes(StandardCharsets.UTF_8).length;
			dos.writeInt(length);
			dos.write(capabilities.getBytes(StandardCharsets.UTF_8), 0, length);
		}

		// The reply is one ASCII digit followed by a NUL byte; getNumericValue maps the character
		// '2' to 2 and gives -1 for a byte that is not a digit.
		int remoteVxSS = Character.getNumericValue(dis.readByte());

		if (remoteVxSS < 0 && remoteVxSS > 2) {
			throw new NBACSocketAuthenticationException("Invalid value received for remote VxSS flag. Value received = "
					+ remoteVxSS + ".Valid values are 0|1|2");
		}

		// Each reply must end with a NUL byte, or the exchange fails.
		byte nulTerminator = dis.readByte();
		if (nulTerminator != 0) {
			throw new NBACSocketAuthenticationException("Invalid end of stream value " + nulTerminator);
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Target process " + sock + " returned remoteVxSS = " + remoteVxSS);
		}

		return remoteVxSS;
	}

	private static void secureConnect(Socket sock, int magic)
			throws NBACSocketAuthenticationException {
		try {
			// The caller's own socket and magic are used here, so the authentication that follows
			// runs on the same connection the caller will use.
			int remoteVxSS = probeCapabilities(sock, magic, UseVxSS.REQUIRED.getId());
			if (remoteVxSS != UseVxSS.REQUIRED.getId()) {
				throw new NBACSocketAuthenticationException("Unexpected remoteVxSS value."
						+ "Expected value is " + UseVxSS.REQUIRED.getId()
						+ "Actual value = " + remoteVxSS);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Target process " + sock + " requires authentication. Authenticating.");
			}

			// Sets up the AT library lazily the first time authentication is needed.
			atInit();

			/*
			 * Authenticates to the remote process using the machine credentials.
			 */
			AtConnectionInfo connInfo = AT_AUTHENTICATOR.vrtsAtSecConnConnectEx(atLibHandle, sock,
					getMachineCredentials(), 0, null);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Peer certificate = " + connInfo.getPeerCredential());
			}

			// Close the VxSS connection.
			AT_AUTHENTICATOR.vrtsAtSecConnCloseEx(connInfo.getConnectionHandle(), 0);
			LOGGER.debug("Secure connection successful with target process. Socket Details =" + sock);

		} catch (IOException | VRTSAtException unexpectedException) {
			LOGGER.error("Unexpected exception.", unexpectedException);
			throw new NBACSocketAuthenticationException("Authentication with remote proess " + sock + " failed.");
		}
	}

	private static String getMachineCredentials() throws NBACSocketAuthenticationException {
		LOGGER.debug("Fetching machine credentials to be used for authentication.");
		// The credentials path is read once when the class loads; a null path fails before any
		// file access.
		if (MACHINE_CREDS_PATH == null) {
			throw new NBACSocketAuthenticationException("Unable to fetch the path to the machine credentials file.");
		}
		String machineCredentials = null;

		try {
			// The whole file is read as a UTF-8 string and passed as-is as the credentials for
			// vrtsAtSecConnConnectEx.
			machineCredentials = FileUtils.readFileToString(
					new File(MACHINE_CREDS_PATH), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOGGER.error("Unable to get the machine credentials for web service user.", e);
			throw new NBACSocketAuthenticationException("Unable to get the machine credentials for web service user.");
		}

		return machineCredentials;
	}

	private static synchronized void atInit() throws VRTSAtException {
		// If vrtsAtInit throws, the handle stays -1 and the next call tries again.
		if (atLibHandle == -1) {
			atLibHandle = AT_AUTHENTICATOR.vrtsAtInit(AT_VERSION,
					new AtProfile(AT_HOME_DIR, AT_DATA_DIR_NBWEBSVC, null, null,
							EAT_DONOT_IGNORE_DATADIR, EAT_DONOT_SUFFIX_USERNAME, 0, 0,
							VXSSLCMD_CLI_PATH));

			// Runs only after the handle is assigned, because the log attributes are set on
			// atLibHandle.
			setAtClientLogging();
		}
	}

	private static void setAtClientLogging() {
		LOGGER.entering("Setting AT client logging.");

		try {
			AtAttribute[] logAttribs = new AtAttribute[2];
			logAttribs[0] = new AtAttribute("SetCallBack", 1);
			logAttribs[1] = new AtAttribute("LogLevel", 4);
			// Sends the AT library's log output to this class's logger.
			IAtLogger atLogger = new WebServiceAtLogger(LOGGER);

			LOGGER.info("Setting callback for AT client logs with highest logging level");

			AT_AUTHENTICATOR.vrtsAtSetLogAttribsEx(atLibHandle, logAttribs, atLogger);
		} catch (VRTSAtException e) {
			LOGGER.error("Error occurred while trying set AT log attributes." + e.getErrorId() + ": "
					+ e.toString());
		}
	}

	/**
	 * Ends the AT session held in atLibHandle.
	 */
	private void atCleanup() throws VRTSAtException {
		LOGGER.debug("Terminating AT handle...");
		AT_AUTHENTICATOR.vrtsAtTerminate(atLibHandle);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		atCleanup();
	}
}
