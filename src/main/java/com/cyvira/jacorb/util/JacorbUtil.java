/*
 * Finds where credential files live under the directory named by the VAR_GLOBAL system property,
 * and reads a VxSS identity from such a file into a JAAS Subject. The path fields are built once,
 * when the class loads. getCredsFilepath tries one file per candidate host name, calling
 * loadVxSSIdentity on each, and returns the first path that parses. loadVxSSIdentity takes a
 * shared file lock, parses the tagged identity block and returns a Subject with one VxATPrincipal.
 * getVxATPrincipalFromSubject takes that principal back out.
 */
package com.cyvira.jacorb.util;

import com.cyvira.jacorb.client.VxATPrincipal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.security.auth.Subject;

public class JacorbUtil {
	private static final ILogger LOGGER = LoggerFactory.getLogger(JacorbUtil.class);
	private static final String LOG_PREFIX = JacorbUtil.class.getName() + " ";

	private static String nbHostname;
	/**
	 * Read once at class initialization, so later changes to these properties are not seen by the
	 * path fields below.
	 */
	private static String varGlobal = System.getProperty("VAR_GLOBAL");
	private static String eatHomeDir = System.getProperty("vrtsat.home");

	/**
	 * Example: with VAR_GLOBAL=/v and '/' as separator this is /v/vxss/websvccreds/at/nbwebsvc.
	 */
	private static String webSvcCertstore = varGlobal + File.separator + "vxss" + File.separator + "websvccreds" + File.separator + "at" + File.separator + "nbwebsvc";
	private static String webSvcCreds = varGlobal + File.separator + "vxss" + File.separator + "websvccreds" + File.separator + "credentials";

	private static String tomcatCertstore = varGlobal + File.separator + "vxss" + File.separator + "tomcatcreds";
	private static String tomcatCertDataDirectory = tomcatCertstore + File.separator + "nbwebsvc";
	private static String tomcatCreds = tomcatCertstore + File.separator + "credentials";

	private static String samlCertstore = varGlobal + File.separator + "vxss" + File.separator + "samlcreds";
	private static String samlCertDataDirectory = samlCertstore + File.separator + "nbwebsvc";
	private static String samlCreds = samlCertstore + File.separator + "credentials";

	private static String getWebSvcCertStore() {
		return webSvcCertstore;
	}
	
	private static String getWebSvcCredsPath() {
		return getCredsFilepath(webSvcCreds);
	}
	
	public static String getTomcatCertStore() {
		return tomcatCertstore;
	}
	
	public static String getTomcatCertDataDirectory() {
		return tomcatCertDataDirectory;
	}
	
	public static String getTomcatCredsPath() {
		return getCredsFilepath(tomcatCreds); 
	}
	
	public static String getSAMLCertDataDirectory() {
		return samlCertDataDirectory;
	}

	public static String getSAMLCredsPath() {
		return getCredsFilepath(samlCreds);
	}

	/**
	 * Returns dirPath plus separator plus the first host name whose file loads as an identity. It
	 * tries getMasterServerName first, then, for each address of the local host name, the host
	 * name and then the canonical host name. It returns null if nothing loads or the alias lookup
	 * fails. Each probe fully opens, locks and parses the file.
	 */
	public static String getCredsFilepath(String dirPath) {

		String credsPath = null;
		// getMasterServerName re-reads NB_HOSTNAME on each call, so it is evaluated again on the
		// next line.
		if (null != loadVxSSIdentity(dirPath + File.separator + getMasterServerName())) {
			credsPath = dirPath + File.separator + getMasterServerName(); 
			return credsPath;
		} else { // if credentials for the master server name are not available,
			credsPath = null;
			// check for all aliases of the local host.
			try {
				// get local host name. 
				String masterServerName = InetAddress.getLocalHost().getHostName();
				// The resolver may return several addresses; they are probed in the order
				// returned.
				InetAddress[] addresses = InetAddress.getAllByName(masterServerName);

				for (int i = 0; i < addresses.length; i++)
				{

					if(null != loadVxSSIdentity(dirPath + File.separator + addresses[i].getHostName())) {
						credsPath = dirPath + File.separator + addresses[i].getHostName(); 
						return credsPath;
					} else if(null != loadVxSSIdentity(dirPath + File.separator + addresses[i].getCanonicalHostName())) {
						credsPath = dirPath + File.separator + addresses[i].getCanonicalHostName();
						return credsPath;
					} 
					credsPath = null;
				}
			} catch (UnknownHostException e) {
				LOGGER.error(LOG_PREFIX + "failed to get host name aliases", e);
			}
		}

		return credsPath;

	}
	/**
	 * A non-blank NB_HOSTNAME property wins. Otherwise the local host's canonical name is used, or
	 * null if lookup fails. The result is also stored in the shared static nbHostname, which each
	 * call overwrites.
	 */
	public static String getMasterServerName() {
		nbHostname = System.getProperty("NB_HOSTNAME");
		if (nbHostname == null || nbHostname.trim().length() == 0) {
			try {
				nbHostname = InetAddress.getLocalHost().getCanonicalHostName();
			} catch (UnknownHostException e) {
				nbHostname = null;
				LOGGER.error(LOG_PREFIX + "failed to get host name", e);
			}
		}
		return nbHostname;
	}

	public static String getEatHomeDir() {
		return eatHomeDir;
	}

	public static String getCertStore() {
		return getWebSvcCertStore();
	}

	public static String getCredsPath() {
		return getWebSvcCredsPath();
	}
	
	/**
	 * Synchronized on the class, so one thread per JVM parses at a time, while the shared file
	 * lock coordinates with other processes. It expects an IDENTITY BEGIN line, one line
	 * broker:port:domainType:domainName:user, an IDENTITY END line, then an optional SAN block. It
	 * returns null for a null or empty path, an unreadable file, lock failure or malformed
	 * content; IOExceptions and parse errors are logged, not thrown.
	 */
	public static synchronized Subject loadVxSSIdentity(final String credsPath) {
		Subject sub = null;
		java.nio.channels.FileLock lock = null;
		java.nio.channels.FileChannel channel = null;
		java.io.RandomAccessFile file = null;
		final int maxFileLockTries = 5;

		if (null != credsPath && ! credsPath.isEmpty()) {
			LOGGER.debug("loading VxSS Identity from " + credsPath);
			try {
				file = new java.io.RandomAccessFile(credsPath, "r");
				channel = file.getChannel();
				 
				int tries = 0;
				do {
					tries++;
					try {
						// Shared lock over the whole possible file range; it blocks until granted
						// and is retried, up to five tries, only when lock throws.
						lock = channel.lock(0, Long.MAX_VALUE, true);
					} catch (Exception ex) {
						// exception thrown indicates lock not acquired.
						lock = null;
						LOGGER.error(LOG_PREFIX + "exception caught while trying to acquire shared lock", ex);
					}
				} while (null == lock && tries < maxFileLockTries);
				if (null == lock) {
					channel.close();
					file.close();
					LOGGER.error(LOG_PREFIX + "failed to acquire read lock on file");
					throw new IOException("failed to acquire read lock on file");
				}
				String line = file.readLine();
				if (!"-----IDENTITY BEGIN-----".equals(line)) {
					LOGGER.error(LOG_PREFIX + "VxSS Identity not found");
				} else {
					String identity = file.readLine();
					line = file.readLine();
					if (!"-----IDENTITY END-----".equals(line)) {
						LOGGER.error(LOG_PREFIX + "identity end tag not matched, bad credentials");
					} else {
						// Example: "h1:1234:t:dom:u" gives five fields. "h1:1234:t:dom:" gives
						// only four, because split drops trailing empty strings, so ids[4] throws
						// and is caught below. Extra fields are ignored.
						String[] ids = identity.split(":");

						try {
							String brokerName = ids[0];
							// The port must fit a short (-32768 to 32767), otherwise
							// NumberFormatException is thrown and the identity is rejected.
							short port = Short.parseShort(ids[1]);
							String domainType = ids[2];
							String domainName = ids[3];
							String user = ids[4];

							LOGGER.debug("VxSS Identity found");

							// the SAN section is optional
							String subjectAltNames = null;
							// A SAN block whose end tag does not match still yields a Subject,
							// just with null subject alternative names.
							line = file.readLine();
							if ("-----SAN BEGIN-----".equals(line)) {
								subjectAltNames = file.readLine();
								line = file.readLine();
								if (!"-----SAN END-----".equals(line)) {
									subjectAltNames = null;
									LOGGER.debug("SAN end tag not matched, bad credentials");
								} else {
									LOGGER.debug("SAN found : " + subjectAltNames);
								}
							}

							sub = new Subject();
							sub.getPrincipals().add(new VxATPrincipal(user, domainName, domainType, brokerName, port, subjectAltNames));
						} catch (ArrayIndexOutOfBoundsException ex) {
							LOGGER.error(LOG_PREFIX + "invalid VxSS Identity found : " + ex.getMessage());
						} catch (NumberFormatException ex) {
							LOGGER.error(LOG_PREFIX + "invalid VxSS Identity found : " + ex.getMessage());
						} catch (Exception ex) {
							LOGGER.error(LOG_PREFIX + "invalid VxSS Identity found : " + ex.getMessage());
						} catch (Throwable ex) {
							LOGGER.error(LOG_PREFIX + "invalid VxSS Identity found : " + ex.getMessage());
						}
					}
				}
			} catch (IOException ex) {
				LOGGER.error(LOG_PREFIX + "failed to load VxSS Identity : " + ex.getMessage());
			} finally {
				// The lock is released before its channel is closed; each close is guarded
				// separately so one failure does not skip the rest.
				if (null != lock) {
					try { lock.release(); } catch (IOException ex) { LOGGER.error(ex.getMessage()); }
				}
				if (null != channel) {
					try { channel.close(); } catch (IOException ex) { LOGGER.error(ex.getMessage()); }
				}
				if (null != file) {
					try { file.close(); } catch (IOException ex) { LOGGER.error(ex.getMessage()); }
				}
			}
		}
		return sub;
	}
	
	/**
	 * The subject must not be null. Returns whichever VxATPrincipal the set's iterator yields
	 * first, or null when the subject holds none.
	 */
	public static VxATPrincipal getVxATPrincipalFromSubject(final Subject subject) {
		Set<VxATPrincipal> principals = subject.getPrincipals(VxATPrincipal.class);
		VxATPrincipal principal = null;
		try {
			principal = principals.iterator().next();
		} catch (NoSuchElementException ex) {
			// principal not found.
			LOGGER.debug("did not find VxATPrincipal in subject. " + ex.getMessage());
		}
		return principal;
	}
	
}
