/*
 * Adapts the CAPlugin contract to the AT SDK Authenticator, turning certificate signing, CRL
 * generation, trust setup, key-size lookup and CA migration requests into calls against the local
 * broker. Every operation goes through getHandle(), which lazily opens one library handle on first
 * use after init() has fetched the Authenticator from the injected factory; cleanup() or
 * finalize() closes it again. The authenticator, handle and running fields are state shared by all
 * methods. Most broker-side operations first build domain and broker info, fetch the fixed
 * web-service user's credential through getCertUserCredential(), and pass that credential to the
 * library call. Library failures are logged and rethrown as GenericCAException, except in the
 * activate, complete and decommission migration methods, which return false instead.
 */
package com.cyvira.security.certificate.caadapter;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.util.WebServiceAtLogger;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.certificate.beans.CertificateSigningDTO;
import com.cyvira.security.certificate.beans.UserCertificateSigningDto;
import com.cyvira.security.certificate.crl.CrlData;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificate.util.CertUtil;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateCAMigrationException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.rbac.at.adapter.AtToNBErrorMapping;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.at.identity.PrincipalResponseConverter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

import vrts.vss.sdk.at.comm.struct.AtAttribute;
import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtCRL;
import vrts.vss.sdk.at.comm.struct.AtCRLRequestData;
import vrts.vss.sdk.at.comm.struct.AtCertificateRequestData;
import vrts.vss.sdk.at.comm.struct.AtDomainInfo;
import vrts.vss.sdk.at.comm.struct.AtMigrationStatus;
import vrts.vss.sdk.at.comm.struct.AtProfile;
import vrts.vss.sdk.at.comm.struct.AtRevocation;
import vrts.vss.sdk.at.comm.struct.AtRootTrustHandlingInfo;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;
import vrts.vss.sdk.at.comm.struct.AtVersionInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;
import vrts.vss.sdk.at.lib.core.Authenticator;
import vrts.vss.sdk.at.lib.core.logging.IAtLogger;

/**
 * Callers must invoke init() once, after injection, before any other method, because only init()
 * assigns the authenticator that every operation dereferences.
 */
public class VxATPlugin implements CAPlugin {
	
	/**
	 * Fixed name of the local broker, returned by getBrokerName() and paired with port 1556 in
	 * every place here that builds broker info for it.
	 */
	private static final String AT_BROKER_NAME = "localhost!1556!nbatd";
	private static final ILogger LOGGER = LoggerFactory.getLogger(VxATPlugin.class);
	/**
	 * Prepended to many log messages so those lines carry the fully qualified class name followed
	 * by a space.
	 */
	private static final String LOG_PREFIX = VxATPlugin.class.getName() + " ";

	protected static final int CRL_VALIDITY_TTL_IN_DAYS = 7;

	/**
	 * Set by init(); cleared to null when handle creation fails with a library error or when
	 * cleanup() succeeds.
	 */
	private Authenticator authenticator;
	/**
	 * The value -1 means no handle is open yet, so the next getHandle() call opens one; init() and
	 * a successful cleanup() both reset it to -1.
	 */
	private long handle;
	/**
	 * True only between a successful initHandle() and a successful cleanup(); cleanup() checks it
	 * to decide whether there is a handle to terminate.
	 */
	private boolean running;

	/**
	 * Supplies the Authenticator in init(); because it is field-injected, init() only works after
	 * Spring has populated it.
	 */
	@Autowired
	private AuthenticatorFactory authenticatorFactory;

	@Autowired
	private PrincipalResponseConverter principalResponseConverter;

	/**
	 * Supplies the CRL distribution points embedded in every signing request.
	 */
	@Autowired
	private CertUtil certUtil;

	/**
	 * Routes the library's client logs into this class's logger through a WebServiceAtLogger
	 * callback. initHandle() calls it only after assigning the handle field, so the getHandle()
	 * call here returns that handle instead of re-entering initHandle(). A failure is only logged,
	 * and the handle stays usable.
	 */
	private void setAtClientLogging() {
		LOGGER.entering("Setting AT client logging.");
		try {
			// Set client log call back
			AtAttribute[] logAttribs = { new AtAttribute("SetCallBack", 1),
					new AtAttribute("LogLevel", 4) };
			IAtLogger atLogger = new WebServiceAtLogger(LOGGER);
			LOGGER.info("Setting callback for AT client logs with highest logging level");
			authenticator.vrtsAtSetLogAttribsEx(getHandle(), logAttribs, atLogger);
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Error occurred while trying set AT log attributes." + e.getErrorId() + ": "
					+ e.toString());
		}
	}

	/**
	 * Obtains the authenticator and resets the handle, which is initialized
	 * lazily on first use.
	 */
	protected void init() {
		LOGGER.entering("init(): Initializing authenticator.");
		authenticator = authenticatorFactory.getAuthenticator();
		handle = -1;
		LOGGER.exiting("init(): SUCCESS");
	}

	/**
	 * Can throw GenericCAException from initHandle(); this compiles without a throws clause
	 * because that exception is unchecked.
	 */
	private long getHandle() {
		if (handle == -1) {
			initHandle();
		}
		return handle;
	}

	/**
	 * Opens the library handle with version 6.2 and a profile built from the vrtsat.home system
	 * property, the certificate data directory from NBUtil and the CLI path from PathConfig, then
	 * marks the plugin running and installs log forwarding.
	 */
	private void initHandle() throws GenericCAException {
		LOGGER.entering("initHandle(): Initializing handle.");
		try {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Obtaining VxAT handle");
			}
			LOGGER.debug("Setting EAT_HOME_DIR is: "+ System.getProperty("vrtsat.home") + " and EAT_DATA_DIR is: " + NBUtil.getCertDataDirectory());
			handle = authenticator.vrtsAtInit(new AtVersionInfo(6, 2),
						new AtProfile(System.getProperty("vrtsat.home"), NBUtil.getCertDataDirectory(),
								null, null, 1, 1, 0, 0, PathConfig.VXSSLCMD_CLI_PATH));
			// Set only after vrtsAtInit returns, so cleanup() never tries to terminate a handle
			// that was not opened.
			running = true;
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Successfully Obtained VxAT handle");
			}
			setAtClientLogging();
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Error occurred while trying to obtain handle." + e.getErrorId() + ": "
					+ e.getErrorMessage());
			LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
			// With the authenticator cleared, init() must run again before this plugin can be
			// used; the handle stays at -1.
			authenticator = null;
			// The library's decimal error code is mapped to a GenericCAException error constant,
			// so callers see the mapped code together with the library message.
			throw new GenericCAException(AtToNBErrorMapping.getErrorConstantsFromAtCode(e.getDecError()),
					e.getErrorMessage());
		} catch (Exception e) { // Unknown exception e.g: Null pointer
			LOGGER.error(LOG_PREFIX + "Unknown error occurred while trying to obtain handle." + e.getMessage());
			LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
			throw new GenericCAException("Unknown error occurred: " + e.getMessage());
		}
		LOGGER.exiting("initHandle(): SUCCESS");
	}

	/**
	 * This method should be called for closing VxAT library handle.
	 *
	 * @throws GenericCAException
	 */
	protected void cleanup() throws GenericCAException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Entering cleanup().");
		}
		// Without an open handle there is nothing to release, so calling this again after a
		// successful cleanup does nothing.
		if (running) {
			LOGGER.debug("VxAT handle is acquired, hence closing it now.");
			try {
				authenticator.vrtsAtTerminate(getHandle());
			} catch (VRTSAtException e) {
				LOGGER.error(LOG_PREFIX + "Error occurred while trying to terminate handle." + e.getErrorId() + ": "
						+ e.getErrorMessage());
				LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
				throw new GenericCAException("Operation failed with " + e.getErrorId() + " and message "
						+ e.getErrorMessage());
			} catch (Exception e) { // Unknown exception e.g: Null pointer
				LOGGER.error(LOG_PREFIX + "Unknown error occurred while trying to obtain handle." + e.getMessage());
				LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
				throw new GenericCAException("Unknown error occurred: " + e.getMessage());
			}
			// State is reset only after termination succeeds; if vrtsAtTerminate throws, running
			// stays true and the fields keep their values.
			running = false;
			authenticator = null;
			handle = -1;
		} else {
			LOGGER.debug("VxAT handle is not acquired, No need to cleanup.");
		}
		return;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		cleanup();
		return;
	}

	/**
	 * It sets up the trust between broker and webservice. It returns the
	 * casCerts associated with the broker.
	 * 
	 * @param brokerName
	 * @param brokerPort
	 * @return Certificates of all CA associated with broker
	 * @throws GenericCAException
	 */
	public String[] setupTrust(String brokerName, String brokerPort) throws GenericCAException {
		LOGGER.entering("SetupTrust().");
		// Default port used when brokerPort does not parse. For example, "abc" or null both make
		// parseInt throw NumberFormatException, which leaves the port at 1556.
		int port = 1556;
		String[] caCerts = null;
		try {
			port = Integer.parseInt(brokerPort);
		} catch (NumberFormatException e) {
			LOGGER.warn("invalid port value [" + brokerPort + "] specified, setting to default :" + port);
		}

		LOGGER.debug("Broker Info : port - " + port + ", brokerName : " + brokerName);
		AtBrokerInfo brokerInfo = createBrokerInfo(brokerName, port);

		// Every trust setup from this class uses level 0 together with the same root-trust
		// handling info.
		int securityLevel = 0;
		LOGGER.debug("Setting security level to : " + securityLevel);

		AtRootTrustHandlingInfo trustInfo = createRootTrustHandlingInfo();

		try {
			LOGGER.debug("Calling vrtsAtSetupTrustEx, broker Name: " + brokerInfo.getBrokerName());
			// signCertificate() ignores the returned array and calls this method only to establish
			// trust before signing.
			caCerts = authenticator.vrtsAtSetupTrustEx(getHandle(), brokerInfo, securityLevel, trustInfo);
			LOGGER.debug("successfully done with vrtsAtSetupTrustEx.");
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Broker Info, name: " + brokerInfo.getBrokerName() + ", Port: "
					+ brokerInfo.getPort());
			LOGGER.error(LOG_PREFIX + "Error occurred while trying to setuptrust." + e.getErrorId() + ": "
					+ e.toString());
			// Maps the library's decimal code in the same way as initHandle(), so trust failures
			// keep a specific error constant.
			throw new GenericCAException(AtToNBErrorMapping.getErrorConstantsFromAtCode(e.getDecError()), e.getMessage());
		} catch (Exception e) { // Unknown exception e.g: Null pointer
			LOGGER.error(LOG_PREFIX + "Broker Info, name: " + brokerInfo.getBrokerName() + ", Port: "
					+ brokerInfo.getPort());
			LOGGER.error(LOG_PREFIX + "Unknown error occurred while trying to obtain handle." + e.toString());
			
			throw new GenericCAException("Unknown error occurred: " + e.getMessage());
		}

		return caCerts;
	}

	/**
	 * Returns root and intermediate certificate of user's domain.
	 * 
	 * @return Certificates of user's domain
	 * @throws GenericCAException
	 */

	@Override
	public String[] getRootCreds() throws GenericCAException {
		LOGGER.entering("Getting Root Credentials");
		String[] rootCreds;
		try {
			// Reads the root credentials through the open handle alone; no broker info or user
			// credential is involved.
			rootCreds = authenticator.vrtsAtGetTrustedRootCredentials(getHandle());
			LOGGER.debug("successfully done with vrtsAtGetTrustedRootCredentials. ");
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Getting root credentials failed with error " + e.getErrorId() + ": "
					+ e.getErrorMessage());
			LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
			throw new GenericCAException("Operation failed with " + e.getErrorId() + " and message "
					+ e.getErrorMessage());
		} catch (Exception e) { // Unknown exception e.g: Null pointer
			LOGGER.error(LOG_PREFIX + "Unknown error occurred while trying to obtain handle." + e.getMessage());
			LOGGER.error(LOG_PREFIX + "Error details : " + e.toString());
			throw new GenericCAException("Unknown error occurred: " + e.getMessage());
		}

		LOGGER.exiting("Credentials size: " + rootCreds.length + " creds: " + Arrays.toString(rootCreds));
		return rootCreds;
	}

	/**
	 * A null name or type is replaced by an empty string, so the domain info built here never
	 * holds null fields.
	 */
	private AtDomainInfo createDomainInfo(String domainName, String domainType) {
		domainName = domainName == null ? "" : domainName;
		domainType = domainType == null ? "" : domainType;
		LOGGER.debug("createDomainInfo, domainName: " + domainName + ", DomainType:" + domainType);
		return new AtDomainInfo(domainName, domainType);
	}

	/**
	 * A null user name becomes an empty string; a null password becomes an empty string, and any
	 * other char array is copied into a String. Every caller in this class passes an empty
	 * password.
	 */
	private AtUserInfo createUserInfo(AtDomainInfo domainInfo, String userName, char[] password) {
		userName = userName == null ? "" : userName;
		String pass = password == null ? "" : new String(password);
		LOGGER.debug("createUserInfo, UserName: " + userName + ", Domain Name: " + domainInfo.getDomainName());
		return new AtUserInfo(domainInfo, userName, pass);
	}

	/**
	 * Only the name is defaulted; the port is passed through without any range check.
	 */
	private AtBrokerInfo createBrokerInfo(String brokerName, int brokerPort) {
		brokerName = brokerName == null ? "" : brokerName;
		LOGGER.debug("createBrokerInfo, brokerName: " + brokerName + ", brokerPort: " + brokerPort);
		return new AtBrokerInfo(brokerName, brokerPort);
	}

	/**
	 * No root hashes, a count of 0 and trust type 3; a new instance is built for each setupTrust()
	 * call.
	 */
	private AtRootTrustHandlingInfo createRootTrustHandlingInfo() {
		byte[][] rootHash = null;
		int count = 0;
		int trustType = 3;
		return new AtRootTrustHandlingInfo(rootHash, count, trustType);
	}

	/**
	 * Generates a signed certificate from CA.
	 *
	 * @param userInfo        : object which contains userName, domainName and
	 *                        domainType in which user belongs.
	 * @param csr             : Certificate request (CSR+Domain info)
	 * @param subjectAltNames : Subject alternative names
	 * @return signed certificate
	 */
	@Override
	public String signCertificate(AtUserInfo userInfo, String csr, String subjectAltNames) throws GenericCAException {
		LOGGER.entering("signCertificate Generic");
		String certificate = null;
		// A null user info is rejected with GenericCAException, while a null CSR below raises
		// InvalidDataExeception with code 8961; both are thrown before any broker call.
		if (null == userInfo) {
			LOGGER.error(LOG_PREFIX + "AtUserInfo provided to sign certificate found null, subjectAltName: "
					+ subjectAltNames);
			throw new GenericCAException("AtUserInfo provided to sign certificate is null");
		}

		if (null == csr) {
			LOGGER.error(LOG_PREFIX + "CSR provided to sign certificate found null, subjectAltName: " + subjectAltNames);
			throw new InvalidDataExeception(8961,
					new LocalizableMessage("security.error.certificate.sign.EmptyCSR"));
		}

		try {
			// Broker info and trust setup both use the fixed local broker name; setupTrust()
			// receives the port as a string and parses it back to 1556.
			AtBrokerInfo brokerInfo = createBrokerInfo(getBrokerName(), 1556);
			LOGGER.debug("Setting up trust with VxAT for signing certificate, subjectAltName: " + subjectAltNames);
			// Trust is set up again on every signing request, before the credential is fetched and
			// the request is sent.
			setupTrust(getBrokerName(), String.valueOf(1556));

			// Bundles the caller's user info, SAN string and CSR with the CRL distribution points
			// from CertUtil.
			AtCertificateRequestData certificateData = new AtCertificateRequestData(userInfo, subjectAltNames, csr,
					certUtil.getCRLDistributionPoints());
			// The request is authorised with the web-service user's credential in the fixed host
			// domain, not with the identity of the user being signed.
			String webUserCred = getCertUserCredential(createDomainInfo("NBU_HOSTS", "vx"), brokerInfo);
			LOGGER.debug("calling vrtsAtSignCertificateRequest to sign certificate");
			certificate = authenticator.vrtsAtSignCertificateRequest(getHandle(), certificateData, brokerInfo,
					webUserCred);
			LOGGER.info("Successfully signed certificate");
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Failed to sign certificate, subject alt name: " + subjectAltNames, e);
			throw new GenericCAException(AtToNBErrorMapping.getErrorConstantsFromAtCode(e.getDecError()), e.getMessage());
		} catch (GenericCAException e) {
			LOGGER.error(LOG_PREFIX + "exception occurred while signing certificate, subject alt name: "
					+ subjectAltNames, e);
			throw new GenericCAException(e.getErrorCode(), e.getMessage());
		} catch (Exception e) { // Unknown exception e.g: Null pointer
			LOGGER.error(LOG_PREFIX + "Unknown exception occurred while signing certificate, subject alt name: "
					+ subjectAltNames, e);
			throw new GenericCAException(e.toString());
		}
		LOGGER.exiting("Success: sign certificate request Generic for " + subjectAltNames);
		// Returns null if the library returns null; the host overload turns that into an empty
		// string, and signUserCertificate() turns it into an exception.
		return certificate;
	}

	/**
	 * Signs a host CSR: the host ID becomes the user name in the fixed host domain, and
	 * CertUtil.getSubjectAltName formats the host alias into the SAN string before the
	 * three-argument signCertificate() is called.
	 */
	@Override
	public String signCertificate(CertificateSigningDTO certSignDto) throws GenericCAException {
		LOGGER.entering("signCertificate using hostInfo");
		// Checked here as well as in the delegate, but with the MismatchCSR message key, so a host
		// request with no CSR reports that message instead of EmptyCSR.
		if (certSignDto.getCsr() == null) {
			LOGGER.error(LOG_PREFIX + "NO CSR is specific in AuthenticateCsr, host: " + certSignDto);
			throw new InvalidDataExeception(8961,
					new LocalizableMessage("security.error.certificate.sign.MismatchCSR"));
		}

		String hostId = certSignDto.getHostId();
		LOGGER.debug("Creating AtDomainInfo object for host: " + certSignDto.getHostName());
		AtDomainInfo domainInfo = createDomainInfo("NBU_HOSTS", "vx");

		LOGGER.debug("Creating userInfo object for HostID: " + hostId);
		AtUserInfo userInfo = createUserInfo(domainInfo, hostId, "".toCharArray());

		String certificate = null;

		try {
			String subjectAltName = CertUtil.getSubjectAltName(certSignDto.getHostAlias());
			LOGGER.debug("Subject AltName after formating is : " + subjectAltName);
			certificate = signCertificate(userInfo, certSignDto.getCsr(), subjectAltName);

		} catch (GenericCAException e) {
			LOGGER.error(LOG_PREFIX + "Exception occurred while signing certificate for host, " + certSignDto
					+ ", Exception: " + e.toString());
			throw new GenericCAException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) { // Unknown exception e.g: Null pointer
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred while signing certificate, " + certSignDto + ", Exception: " + e.toString());
            throw new GenericCAException("Failed to sign certificate, " + e.toString());
        }
		LOGGER.info(LOG_PREFIX + "Successfuly signed Certificate for host: " + certSignDto);
        
		// Callers of this overload never receive null; a null certificate from the delegate comes
		// back as an empty string.
		return certificate == null ? "" : certificate;
	}

	/**
	 * Generates a CRL through the broker from the given revoked certificates, authorised by the
	 * web-service user's credential, and returns both the PEM and DER forms.
	 */
	@Override
	public CrlData getCRL(List<CertificateInfo> revokedCertificates) throws GenericCAException {
		AtDomainInfo domainInfo = createDomainInfo("NBU_HOSTS", "vx");
		AtBrokerInfo brokerInfo = createBrokerInfo(getBrokerName(), 1556);
		// Fetched outside the try, so a GenericCAException from the credential lookup propagates
		// without the logging below.
		String credential = getCertUserCredential(domainInfo, brokerInfo);
		try {
			AtCRL atCrl = authenticator.vrtsAtGenerateCrl(getHandle(),
					createCRLRequestData(domainInfo, revokedCertificates), brokerInfo, credential);
			// This GenericCAException is not a VRTSAtException, so it leaves the method without
			// the extra logging below. Other runtime exceptions, such as those raised while
			// building the request data, are not caught here either.
			if (atCrl == null) {
				throw new GenericCAException("AT returned a null CRL.");
			}
			return new CrlData(atCrl.getPemCRL(), atCrl.getDerCRL());
		} catch (VRTSAtException e) {
			LOGGER.error("Domain Name: " + domainInfo.getDomainName() + ", Domain Type: " + domainInfo.getDomainType());
			LOGGER.error("Broker Name: " + brokerInfo.getBrokerName() + ", Port: " + brokerInfo.getPort());
			LOGGER.error("Error occurred while trying to get CRL with " + e.getErrorId() + " and message "
					+ e.getErrorMessage());
			throw new GenericCAException("Get CRL operation failed with " + e.getErrorId() + " and message "
					+ e.getErrorMessage());
		}
	}

	/**
	 * Builds the CRL request for the web-service user; a null or empty list yields a zero-length
	 * revocation array. Each entry carries the serial number as a string, the getTimeInMillis()
	 * value of its update time, and its revocation reason.
	 */
	private AtCRLRequestData createCRLRequestData(AtDomainInfo domainInfo, List<CertificateInfo> revokedCertificates) {
		AtUserInfo userInfo = createUserInfo(domainInfo, "nbwebsvc", "".toCharArray());
		AtRevocation[] atRevocations = new AtRevocation[0];
		if (revokedCertificates != null && !revokedCertificates.isEmpty()) {
			atRevocations = revokedCertificates.stream()
					.map(certificateInfo -> new AtRevocation(certificateInfo.getSerialNumber().toString(),
							certificateInfo.getUpdatedOn().getTimeInMillis(),
							certificateInfo.getRevocationReason()))
					.toArray(AtRevocation[]::new);
		}
		return new AtCRLRequestData(userInfo, getCRLNextUpdate(), atRevocations);
	}

	/**
	 * Returns a duration, not a timestamp: 7 days is 7 × 24 × 3600 × 1000 = 604,800,000 ms, used
	 * as the next-update value of every CRL request.
	 */
	private long getCRLNextUpdate() {
		return Duration.ofDays(CRL_VALIDITY_TTL_IN_DAYS).toMillis();
	}

	// credential of webService AT user.
	private String getCertUserCredential(AtDomainInfo domainInfo, AtBrokerInfo bInfo) throws GenericCAException {
		LOGGER.entering("getCertUserCredential");
		AtUserInfo uInfo = createUserInfo(domainInfo, "nbwebsvc", "".toCharArray());

		String credString = null;
		LOGGER.debug("Loading certificate from cert store for AT user: " + "nbwebsvc");
		try {
			String[] str = authenticator.vrtsAtGetCredentials(getHandle(), uInfo, bInfo);

			if (str != null)
				credString = str[0];
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Domain Info, Domain Name: " + domainInfo.getDomainName() + ", Domain Type: "
					+ domainInfo.getDomainType());
			LOGGER.error(LOG_PREFIX + "Broker Info, name: " + bInfo.getBrokerName() + ", Port: " + bInfo.getPort());
			LOGGER.error(LOG_PREFIX + "Error occurred while trying to get credentials for AT user "
					+ "nbwebsvc" + ". " + e.toString());
			throw new GenericCAException("Get user credentials operation failed with " + e.getErrorId()
					+ " and message " + e.getErrorMessage());
		} catch (Exception e) { // Unknown exception e.g: Null pointer
			LOGGER.error(LOG_PREFIX + "Domain Info, Domain Name: " + domainInfo.getDomainName() + ", Domain Type: "
					+ domainInfo.getDomainType());
			LOGGER.error(LOG_PREFIX + "Broker Info, name: " + bInfo.getBrokerName() + ", Port: " + bInfo.getPort());
			LOGGER.error(
					LOG_PREFIX + "Unknown error occurred while trying to obtain At user credentials." + e.toString());
			throw new GenericCAException(
					"Unknown error occurred while trying to obtain At user credentials: " + e.getMessage());
		}
		if (credString == null) {
			LOGGER.error(LOG_PREFIX + "Domain Info, Domain Name: " + domainInfo.getDomainName() + ", Domain Type: "
					+ domainInfo.getDomainType());
			LOGGER.error(LOG_PREFIX + "Broker Info, name: " + bInfo.getBrokerName() + ", Port: " + bInfo.getPort());
			LOGGER.error(LOG_PREFIX + "CredString is null, Failed to get credentials for Certificate user.");
			throw new GenericCAException("Failed to get credentials for Certificate user.");
		}

		LOGGER.info(LOG_PREFIX + "AT webSeervice user credential obtained successfully, cred length: "
				+ credString.length());
		return credString;
	}

	/**
	 * @return local broker information.
	 *
	 */

	private String getBrokerName() {
		return AT_BROKER_NAME;
	}

	/**
	 * This method is used to get CyviRa Keysize from the nbatd
	 * 
	 * @return nbKeysize
	 */

	public int getNBKeysize() {
		// Asks the local broker for its key size without a user credential; failures become
		// GenericCAException rather than a sentinel value.
		LOGGER.entering("Getting CyviRa Keysize from VxAT");
		AtBrokerInfo brokerInfo = createBrokerInfo(getBrokerName(), 1556);
		int nbKeysize;
		try {
			nbKeysize = authenticator.vrtsAtGetBrokerKeySize(getHandle(), brokerInfo);
			LOGGER.debug("successfully done with vrtsAtGetBrokerKeySize. ");
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Getting CyviRa keysize failed with error " + e.getErrorId() + ": "
					+ e.getErrorMessage());
			LOGGER.error(LOG_PREFIX + "Error stack : ", e);
			throw new GenericCAException("Operation failed with " + e.getErrorId() + " and message "
					+ e.getErrorMessage());
		} catch (Exception ex) { // Unknown exception e.g: Null pointer
			LOGGER.error(LOG_PREFIX + "Unknown error occurred." + ex.getMessage());
			LOGGER.error(LOG_PREFIX + "Error details : ", ex);
			throw new GenericCAException("Unknown error occurred: " + ex.getMessage());
		}

		LOGGER.debug("CyviRa keysize fetched from nbatd : " + nbKeysize);
		return nbKeysize;
	}

	/**
	 * This method is initiating the CA migration
	 * 
	 * @param keySize This is to specify the keysize to be used while CA migration.
	 * @return CA Certificate
	 */
	public String initiateCAMigration(int keySize) {
		AtDomainInfo domainInfo = createDomainInfo("NBU_HOSTS", "vx");
		AtBrokerInfo brokerInfo = createBrokerInfo(getBrokerName(), 1556);
		// Fetched before the try, so a credential failure surfaces as the GenericCAException from
		// getCertUserCredential().
		String credential = getCertUserCredential(domainInfo, brokerInfo);
		String caCert;
		try {
			caCert = authenticator.vrtsAtInitiateCAMigration(getHandle(), brokerInfo, credential, keySize);
			// A null CA certificate counts as failure; the exception thrown here is caught by the
			// Exception handler below and rethrown as a GenericCAException that includes its
			// message.
			if (caCert == null) {
				throw new NbcaInitiateCAMigrationException(keySize);
			}
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Creating new CA failed with error" + e.getErrorId() + ": " + e.getErrorMessage());
			LOGGER.error(LOG_PREFIX + "Error stack", e);
			throw new GenericCAException("Operation failed with" + e.getErrorId() + ": " + e.getErrorMessage());
		} catch (Exception e1) {
			LOGGER.error(LOG_PREFIX + "Unknown error occured" + e1.getMessage());
			LOGGER.error(LOG_PREFIX + "Error details: ", e1);
			throw new GenericCAException("Unknown error occuured " + e1.getMessage());
		}
		LOGGER.debug(LOG_PREFIX + "CA certificate generated from AT " + caCert);
		return caCert;
	}

	/**
	 * This method will activate the CA migration in VxAT.
	 * 
	 * @return CA migration activation status
	 */
	public boolean activateCAMigration() {
		// Returns true only when the broker reports status 0. A non-zero status or any exception
		// from the library call is logged and yields false, but a credential failure, thrown
		// before the try, still propagates as GenericCAException.
		boolean status = false;
		LOGGER.entering("Activating CA migration in VxAT");
		AtDomainInfo domainInfo = createDomainInfo("NBU_HOSTS", "vx");
		AtBrokerInfo brokerInfo = createBrokerInfo(getBrokerName(), 1556);
		String credential = getCertUserCredential(domainInfo, brokerInfo);
		try {
			LOGGER.debug(LOG_PREFIX + "Calling vrtsAtActivateCAMigration.");
			int activateCAMigrationStatus = authenticator.vrtsAtActivateCAMigration(getHandle(), brokerInfo,
					credential);
			LOGGER.debug(LOG_PREFIX + "Done with vrtsAtActivateCAMigration.");
			if (activateCAMigrationStatus != 0) {
				LOGGER.error(LOG_PREFIX + "Failed to activate CA migration with return code : "
						+ activateCAMigrationStatus);
			} else {
				status = true;
			}
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Failed to activate CA migration with error " + e.getErrorId() + ": "
					+ e.getErrorMessage());
			LOGGER.error(LOG_PREFIX + "Error stack : ", e);
		} catch (Exception ex) {
			LOGGER.error(LOG_PREFIX + "Unknown error occurred." + ex.getMessage());
			LOGGER.error(LOG_PREFIX + "Error details : ", ex);
		}
		LOGGER.exiting("Exiting activate CA migration in VxAT");
		return status;
	}

	/**
	 * It completes the NBCA migration in VxAT.
	 * 
	 * @return CA migration completion status
	 */
	public boolean completeCAMigration() {
		// Uses the same status and error handling as activateCAMigration().
		boolean status = false;
		LOGGER.entering("Entering for completing CA migration in VxAT");
		AtDomainInfo domainInfo = createDomainInfo("NBU_HOSTS", "vx");
		AtBrokerInfo brokerInfo = createBrokerInfo(getBrokerName(), 1556);
		String credential = getCertUserCredential(domainInfo, brokerInfo);
		try {
			int completeCAMigrationStatus = authenticator.vrtsAtCompleteCAMigration(getHandle(), brokerInfo, credential);
			LOGGER.debug(LOG_PREFIX + "Successfully done with vrtsAtCompleteCAMigration.");
			if (completeCAMigrationStatus != 0) {
				LOGGER.error(LOG_PREFIX + "Failed to complete CA migration with return code : "
						+ completeCAMigrationStatus);
			} else {
				status = true;
			}
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Failed to complete CA migration with error " + e.getErrorId() + ": "
					+ e.getErrorMessage());
			LOGGER.error(LOG_PREFIX + "Error stack : ", e);
		} catch (Exception ex) {
			LOGGER.error(LOG_PREFIX + "Unknown error occurred." + ex.getMessage());
			LOGGER.error(LOG_PREFIX + "Error details : ", ex);
		}
		LOGGER.exiting("Exiting complete CA migration in VxAT");
		return status;
	}

	/**
	 * This method will decomission the CA whose CA certificate is provided by
	 * deregistering it in VxAT.
	 * 
	 * @param caCertificate CA certificate to be deregistered
	 * @return Decomission status
	 */
	public boolean decommissionCA(String caCertificate) {
		boolean status = false;
		LOGGER.entering("Entering decommission CA in VxAT");
		AtDomainInfo domainInfo = createDomainInfo("NBU_HOSTS", "vx");
		AtBrokerInfo brokerInfo = createBrokerInfo(getBrokerName(), 1556);
		String credential = getCertUserCredential(domainInfo, brokerInfo);
		try {
			// The given CA certificate goes to vrtsAtDeregisterCA as given; result handling
			// matches activateCAMigration().
			int deregisterCAStatus = authenticator.vrtsAtDeregisterCA(getHandle(), brokerInfo, credential, caCertificate);
			LOGGER.debug(LOG_PREFIX + "Successfully done with vrtsAtDeregisterCA.");
			if (deregisterCAStatus != 0) {
				LOGGER.error(LOG_PREFIX + "Failed to deregister CA with return code : " + deregisterCAStatus);
			} else {
				status = true;
			}
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Failed to complete CA migration with error " + e.getErrorId() + ": "
					+ e.getErrorMessage());
			LOGGER.error(LOG_PREFIX + "Error stack : ", e);
		} catch (Exception ex) {
			LOGGER.error(LOG_PREFIX + "Unknown error occurred." + ex.getMessage());
			LOGGER.error(LOG_PREFIX + "Error details : ", ex);
		}
		LOGGER.exiting("Exiting decommission CA in VxAT");
		return status;
	}

	/**
	 * It gives the migration status information of the CA migration.
	 * 
	 * @return AtMigrationStatus
	 */
	public AtMigrationStatus getNbcaMigrationSummary() {
		// Unlike the other migration calls, this one needs no credential and throws on failure
		// instead of returning a flag; the result is whatever status object the library returns.
		AtMigrationStatus atMigrationStatus = null;
		LOGGER.entering("Entering getNbcaMigrationSummary");
		AtBrokerInfo brokerInfo = createBrokerInfo(getBrokerName(), 1556);
		try {
			LOGGER.debug(LOG_PREFIX + "Calling vrtsAtMigrationStatus.");
			atMigrationStatus = authenticator.vrtsAtGetMigrationStatus(getHandle(), brokerInfo);
			LOGGER.debug(LOG_PREFIX + "Successfully done with vrtsAtMigrationStatus.");
		} catch (VRTSAtException e) {
			LOGGER.error(LOG_PREFIX + "Failed to fetch CA migration status with error " + e.getErrorId() + ": "
					+ e.getErrorMessage());
			LOGGER.error(LOG_PREFIX + "Error stack : ", e);
			throw new GenericCAException("Operation failed with " + e.getErrorId() + " and message "
					+ e.getErrorMessage());
		} catch (Exception ex) { // Unknown exception e.g: Null pointer
			LOGGER.error(LOG_PREFIX + "Unknown error occurred." + ex.getMessage());
			LOGGER.error(LOG_PREFIX + "Error details : ", ex);
			throw new GenericCAException("Unknown error occurred: " + ex.getMessage());
		}
		LOGGER.exiting("Exiting getNbcaMigrationSummary");
		return atMigrationStatus;
	}

	/**
	 * Signs an end-user CSR by building user info from the request's identity, with the domain
	 * type converted to its string value, then delegating with an empty SAN string and an empty
	 * password.
	 */
	@Override
	public String signUserCertificate(UserCertificateSigningDto userCertInfo) throws GenericCAException {
		LOGGER.entering("signUserCertificate using CSR");

		// These reads happen before the try, so an exception raised while reading the user
		// identity bypasses the handlers below.
		String userName = userCertInfo.getUserIdentity().getUserName();
		String domainName = userCertInfo.getUserIdentity().getDomainName();
		short domainType = userCertInfo.getUserIdentity().getDomainType();
		String domainTypeStr = userCertInfo.getUserIdentity().getDomainValueFromDomainType(domainType);
		try {
			AtDomainInfo domainInfo = createDomainInfo(domainName, domainTypeStr);

			AtUserInfo userInfo = createUserInfo(domainInfo, userName, "".toCharArray());
			String subjectAltName = "";
			String certificate = signCertificate(userInfo, userCertInfo.getCsr(), subjectAltName);
			// The GenericCAException thrown for a null certificate is caught by the first handler
			// below and rebuilt with the same code and message.
			if (Objects.isNull(certificate)) {
				LOGGER.debug(LOG_PREFIX + "Failed to sign Certificate for user: " + userName);
				throw new GenericCAException(new LocalizableMessage("security.user.cert.unknown.exp"));
			}
			LOGGER.debug(LOG_PREFIX + "Successfuly signed Certificate for user: " + userName);
			return certificate;
		} catch (GenericCAException e) {
			LOGGER.error(LOG_PREFIX + "Exception occurred while signing certificate for user: " + userName
					+ ", Exception: " + e.toString(), e);
			throw new GenericCAException(e.getErrorCode(), e.getMessage());
		} catch (Exception e) { // Unknown exception e.g: Null pointer
			LOGGER.error(LOG_PREFIX + "Unknown exception occurred while signing certificate, " + userName
					+ ", Exception: " + e.toString(), e);
			// The message is the LocalizableMessage's string form followed by the cause's message.
			throw new GenericCAException(new LocalizableMessage("security.user.cert.unknown.exp") + ": " + e.getMessage());
		}
	}
}
