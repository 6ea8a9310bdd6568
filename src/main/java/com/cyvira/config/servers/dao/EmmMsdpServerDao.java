/*
 * Keeps per-host MSDP certificate records in EMM machine config (the CACERTHASH, HOSTID and
 * LASTUPDATEUTC keys) in step with a truststore of web server certificates whose aliases are the
 * certificate hashes. Save paths compare a hash with the certificate the host's web server
 * presents over HTTPS, write the config keys, and add the certificate under that hash. Read paths
 * also check that the stored hash is still present as an alias. Delete removes the keys and drops
 * the certificate only when no other host's record still uses it. Most EMM work runs while holding
 * one static reentrant lock, taken by getEMMLock before each try block and released in its
 * finally, so these calls are serialized across every instance. When the verification or
 * truststore step of a save fails with one of the caught exceptions, the host's config keys are
 * deleted again.
 */
package com.cyvira.config.servers.dao;

import Veritas.EMM.Ndmp_1;
import Veritas.EMM.Server;

import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.MSDPCertConflictException;
import com.cyvira.config.exception.MSDPCertInternalErrorException;
import com.cyvira.config.exception.MSDPCertNotFoundException;
import com.cyvira.config.exception.MSDPServerNotFound;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.exception.WSSUnsupportedException;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datataccess.HostAliasRepository;
import com.cyvira.config.hosts.datataccess.HostsRepository;
import com.cyvira.config.servers.domain.MSDPServerCredInfo;
import com.cyvira.config.servers.dto.MSDPServerDto;
import com.cyvira.config.servers.dto.MSDPServerDtoV6;
import com.cyvira.config.servers.dto.NbuMachineWithSomeFields;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.common.SpwsServerProperties;
import com.cyvira.spws.session.SpwsConnectionManager;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.utils.URIBuilder;
import org.omg.CORBA.StringHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class EmmMsdpServerDao implements MSDPServerDao {

    private final static ILogger LOGGER = LoggerFactory.getLogger(EmmMsdpServerDao.class);

    /**
     * Static, so it is shared by every instance in the JVM. Reentrant, so a thread that already
     * holds it can take it again; each acquisition raises the hold count that the log lines
     * report, and each unlock lowers it.
     */
    private static final ReentrantLock DB_OPERATIONS_LOCK = new ReentrantLock();

    /**
     * Scheme for every URL built by createUrlBuilder; certificates are fetched from the host's web
     * server over it.
     */
    private static final String MSDP_SCHEME = "https";

    /**
     * The three machine-config keys this class owns: getConfigFromEmm requests exactly these, and
     * deleteConfigFromEmm removes each of them.
     */
    public static final Set<String> EMM_MSDP_MACHINE_CONFIG_KEYS = new HashSet<String>(Arrays.asList(new String[] {
            "CACERTHASH",
            "HOSTID",
            "LASTUPDATEUTC"
    }));

    @Autowired
    private EmmObjectFactory emmObjectFactory;

    @Autowired
    private EmmHelperFactory emmHelperFactory;

    /**
     * Truststore operations (alias lookup, fetch, hash, store, delete) for what the log messages
     * call the MSDP truststore; certificate hashes serve as its aliases throughout this class.
     */
    @Autowired
    @Qualifier("MSDP")
    private ManageCertificate manageCertificate;

    /**
     * Supplies the port and path prefix used by createUrlBuilder.
     */
    @Autowired
    private SpwsServerProperties spwsServerProperties;

    /**
     * Used only by findHostByUuid.
     */
    @Autowired
    private HostsRepository hostRepository;

    /**
     * Used only by findHostAliasByHostIdandIsApproved.
     */
    @Autowired
    private HostAliasRepository hostAliasRepository;

    /**
     * Returns the stored record only after three checks, in this order: the stored HOSTID must
     * equal hostId, CACERTHASH must be non-empty, and the truststore must hold an alias equal to
     * that hash. An absent or empty HOSTID gives 8630 and a different one gives 8631, so a record
     * saved without a host ID cannot be read through this method.
     */
    @Override
    public MSDPServerDto getByHostName(String hostName, String hostId) throws NBException {
        final String who = ":getByHostName() - ";
        MSDPServerDto serverInfo = new MSDPServerDto(hostName, hostId);

        // Must come before the try. If the lock is not obtained, getEMMLock throws, and the
        // finally block, which unlocks, is never entered.
        getEMMLock();

        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
            Map<String, String> machineConfigMap = getConfigFromEmm(hostName);
            // getOrDefault maps an absent key to an empty string; a key present with a null value
            // still yields null, which the check below also covers.
            String storedHostId = machineConfigMap.getOrDefault("HOSTID", "");
            // Example: hostId "h1" with stored "" takes the not-found branch (8630); with stored
            // "h2" it takes the conflict branch (8631).
            if (!hostId.equals(storedHostId)) {
                if (storedHostId == null || storedHostId.isEmpty()) {
                    LOGGER.info(who + "no config value " + "HOSTID"
                        + " was found in EMM machine config for the MSDP host " + hostName + ".");
                    throw new MSDPCertNotFoundException(8630,
                            "The CyviRa deduplication web server's SSL certificate record was not found in the CyviRa configuration database.",
                            "hostName", hostName,
                            "hostId", hostId);
                }
                LOGGER.error(who + "mismatch between provided hostId " + hostId + " and the hostId in EMM"
                        + " machine config " + machineConfigMap.get("HOSTID") + ".");
                throw new MSDPCertConflictException(8631,
                        "The current host Id-to-host name mapping conflicts with the CyviRa deduplication" +
                        " web server's host name in the CyviRa configuration database." +
                        " Please update the CyviRa deduplication web server's SSL certificate record.",
                        "givenHostId", hostId,
                        "savedHostId", storedHostId);
            }

            serverInfo.setCaCertHash(machineConfigMap.get("CACERTHASH"));
            if (serverInfo.getCaCertHash() == null || serverInfo.getCaCertHash().isEmpty()) {
                LOGGER.info(who + "no config value " + "CACERTHASH"
                        + " was found in EMM machine config for the MSDP host " + hostName + ".");
                throw new MSDPCertNotFoundException(8629,
                        "The CyviRa deduplication web server's SSL certificate hash entry was not found in the CyviRa configuration database.",
                        "hostName", hostName,
                        "hostId", hostId);
            }
            // LASTUPDATEUTC is copied as stored, without validation.
            serverInfo.setLastUpdateTimeUTC(machineConfigMap.get("LASTUPDATEUTC"));
            // The hash doubles as the truststore alias, so a record whose certificate is gone from
            // the truststore is reported as not found even though EMM still holds it.
            if (false == manageCertificate.containsAlias(serverInfo.getCaCertHash())) {
                LOGGER.error(who + " the MSDP truststore does not contain the CA cert alias stored in EMM");
                throw new MSDPCertNotFoundException(8632,
                        "The CyviRa deduplication web server's SSL certificate was not found in the truststore for CyviRa deduplication servers.",
                        "hostName", hostName,
                        "hostId", hostId,
                        "certificateAlias", serverInfo.getCaCertHash());
            }

            return serverInfo;
        }
        catch (KeyStoreException e) {
            // Failures of the truststore alias lookup are reported as 8606, without the host name.
            LOGGER.error(who + " error loading or querying the MSDP truststore.", e);
            throw new CertificateManagementException(8606);
        }
        finally {
            // Runs on every exit from the try, including the not-found and conflict throws, so
            // each successful getEMMLock is matched by one unlock.
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }
    }

    /**
     * Same lookup as getByHostName without the HOSTID comparison. It therefore also serves records
     * saved through persistEntryV6, which writes no host ID. It checks CACERTHASH first, then the
     * truststore alias.
     */
    @Override
    public MSDPServerDtoV6 getByHostNameV6(String hostName) throws NBException {
        final String who = ":getByHostNameV6() - ";
        MSDPServerDtoV6 serverInfo = new MSDPServerDtoV6(hostName);

        getEMMLock();

        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
            Map<String, String> machineConfigMap = getConfigFromEmm(hostName);
            serverInfo.setCertHash(machineConfigMap.get("CACERTHASH"));
            if (serverInfo.getCertHash() == null || serverInfo.getCertHash().isEmpty()) {
                LOGGER.info(who + "no config value " + "CACERTHASH"
                    + " was found in EMM machine config for the MSDP host " + hostName + ".");
                throw new MSDPCertNotFoundException(8629,
                        "The CyviRa deduplication web server's SSL certificate hash entry was not found in the CyviRa configuration database.",
                        "hostName", hostName);
            }
            serverInfo.setLastUpdateTimeUTC(machineConfigMap.get("LASTUPDATEUTC"));
            if (false == manageCertificate.containsAlias(serverInfo.getCertHash())) {
                LOGGER.error(who + " the MSDP truststore does not contain the SSL cert alias stored in EMM");
                throw new MSDPCertNotFoundException(8632,
                    "The CyviRa deduplication web server's SSL certificate was not found in the truststore for CyviRa deduplication servers.",
                    "hostName", hostName,
                    "certificateAlias", serverInfo.getCertHash());
            }

            return serverInfo;
        }
        catch (KeyStoreException e) {
            LOGGER.error(who + " error loading or querying the MSDP truststore.", e);
            throw new CertificateManagementException(8606);
        }
        finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }
    }
    
    /**
     * Reads the host's NDMP credentials from EMM, passing the supplied public key along. Unlike
     * the other EMM reads, it does not take DB_OPERATIONS_LOCK. A return code of 0 fills the user
     * name and password from the two out-parameters; any other code becomes an
     * EntityNotFoundException for MSDPServerCredInfo.
     */
    @Override
    public MSDPServerCredInfo getCredentialByHostName(String hostName, String publicKey) throws NBException {
    	
    	MSDPServerCredInfo serverInfo = new MSDPServerCredInfo(hostName);
    	
    	try {
			Server serverRef = getEmmServerRef();
			
			// StringHolder is the CORBA out-parameter type; the call writes its results into their
			// value fields.
			StringHolder strUserName = new StringHolder();
			StringHolder strPassword = new StringHolder();
			Ndmp_1 ndmpRef = emmObjectFactory.getNdmpRef(serverRef);			
			int ret = ndmpRef.queryNdmpCredentialsEncrypted("Config_Webapp_Sig", 5, hostName, publicKey, strUserName, strPassword);
			if( 0 == ret)
			{
				serverInfo.setUsername(strUserName.value);
				serverInfo.setPassword(strPassword.value);
				return serverInfo;
			}
			throw EntityNotFoundException.throwFor(MSDPServerCredInfo.class, hostName);
			
		} catch (Exception e) {
			// Every exception, including the not-found one thrown just above, is logged and
			// rethrown unchanged.
			LOGGER.error(e, e);
			throw e;
		}    	
    }

    /**
     * Verifies and records a host's certificate under the lock, in a fixed order. First it writes
     * the three config keys. Next it fetches the certificate the host's web server presents at its
     * ping path and compares its hash with providedCaCertHash. Last it stores that certificate
     * under the hash unless the alias already exists. Config is written before verification, so
     * each caught failure below deletes the host's keys again before throwing.
     */
    @Override
    public MSDPServerDto saveEntry(String hostName, String hostId, String providedCaCertHash) throws NBException {
        final String who = ":saveEntry() - ";
        getEMMLock();
        // Stays empty unless saveConfigToEmm returns; it becomes the LASTUPDATEUTC value of the
        // returned DTO.
        String nowInUtcString = "";

        try {            
            try {
                nowInUtcString = saveConfigToEmm(hostName, hostId, providedCaCertHash);
                LOGGER.debug(who + "set time for saved entry to be " + nowInUtcString);
            }
            catch (NBException e) {
                LOGGER.error(who + " could not save MSDP info to the machine config for " + hostName, e);
                // A partial write, for example CACERTHASH written but not HOSTID, is undone by
                // removing all three keys. If this deletion throws too, its exception replaces the
                // 8800 error.
                deleteConfigFromEmm(hostName);
                throw new MSDPCertInternalErrorException(8800,
                        "Communication with EMM failed",
                        "hostId", hostId,
                        "hostName", hostName);
            }
            try {
                URIBuilder urlBuilder = createUrlBuilder(hostName, "ping");
                // Only the first certificate of the fetched array is hashed and stored.
                Certificate caCert = manageCertificate.fetchCertificates(urlBuilder.build().toURL())[0];
                String caCertHash = manageCertificate.computeCertHash(hostName, caCert);
                // providedCaCertHash must not be null, since equals is called on it.
                if (!providedCaCertHash.equals(caCertHash)) {
                    LOGGER.error(who + "hash for CA Cert from " + urlBuilder.build() + " did not match provided previously provided hash");
                    LOGGER.error(    "\t saved hash:    " + providedCaCertHash);
                    LOGGER.error(    "\t computed hash: " + caCertHash);
                    deleteConfigFromEmm(hostName);
                    throw new MSDPCertInternalErrorException(8633,
                            "The provided SSL certificate hash did not match the SSL certificate presented by the CyviRa deduplication web server.",
                            "hostName", hostName,
                            "fetchedCertHash", caCertHash);
                }
                // An existing alias means a certificate under this hash was stored before, by this
                // or another host; it is left as it is.
                if (manageCertificate.containsAlias(caCertHash)) {
                    LOGGER.info(who + " the CA cert for " + hostName + " already exists in the truststore.");
                } else {
                    LOGGER.debug(who + "adding CA cert to keystore");
                    manageCertificate.storeCertificate(caCert, caCertHash);
                }
            }
            catch (URISyntaxException | MalformedURLException e) {
                // A host name that URIBuilder cannot turn into a URL ends here as 8611, after the
                // keys are removed.
                LOGGER.error(who + "Caught exception while trying to construct URL for " + hostName, e);
                deleteConfigFromEmm(hostName);
                throw new CertificateManagementException(8611);
            }
            catch (KeyStoreException e) {
                LOGGER.error(who + "caught exception while trying to query the truststore.");
                deleteConfigFromEmm(hostName);
                throw new CertificateManagementException(8606);
            }
            catch (NBException e) {
                LOGGER.error(who + "caught exception while trying to verify the SSL cert for " + hostName, e);
                deleteConfigFromEmm(hostName);
                throw e;
            }
        }
        finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }
        // Built after the lock is released. It echoes the provided hash, which the check above
        // found equal to the fetched one.
        return new MSDPServerDto(hostName, hostId, providedCaCertHash, nowInUtcString);
    }

    /**
     * Compares the payload certificate with the one the host's web server presents at
     * msdp/version, then hands off to persistEntryV6. This step runs outside DB_OPERATIONS_LOCK
     * and writes nothing to EMM, so a failure here needs no rollback.
     */
    @Override
    public MSDPServerDtoV6 saveEntryV6(String hostname, String certsString) throws NBException {
        final String who = ":saveEntryV6() - ";

        // Parsing and hashing happen first, so the payload hash is known before the host is
        // contacted.
        Certificate inputCert = manageCertificate.stringToCert(certsString);
        String inputCertHash = manageCertificate.computeCertHash(hostname, inputCert);
        try {
            URIBuilder urlBuilder = createUrlBuilder(hostname, "msdp/version");
            // Unlike saveEntry, this passes the payload certificate string to the fetch as well.
            // Only the first returned certificate is compared.
            Certificate webServerCert = manageCertificate.fetchCertificate(urlBuilder.build().toURL(), certsString)[0];
            String webServerCertHash = manageCertificate.computeCertHash(hostname, webServerCert);
            if (!inputCertHash.equals(webServerCertHash)) {
                LOGGER.error(who + "hash of SSL certificate from " + urlBuilder.build()
                        + " did not match the hash of the SSL certificate in API payload:");
                LOGGER.error(    "\t payload's SSL certificate hash:           " + inputCertHash);
                LOGGER.error(    "\t remote web server's SSL certificate hash: " + webServerCertHash);
                throw new MSDPCertInternalErrorException(8633,
                        "The provided SSL certificate hash did not match the SSL certificate presented by the CyviRa deduplication web server.",
                        "hostName", hostname,
                        "webServerCertHash", webServerCertHash);
            }
        }
        catch (URISyntaxException | MalformedURLException e) {
            LOGGER.error(who + "Caught exception while trying to construct URL for " + hostname, e);
            throw new CertificateManagementException(8611);
        }
        // The payload hash, equal to the web server's by the check above, becomes both the
        // truststore alias and the CACERTHASH value.
        return this.persistEntryV6(hostname, inputCert, inputCertHash);
    }

    /**
     * Public and callable directly, which skips saveEntryV6's verification. Under the lock it
     * writes CACERTHASH and LASTUPDATEUTC, then stores the certificate under certAlias unless that
     * alias already exists.
     */
    public MSDPServerDtoV6 persistEntryV6(String hostName, Certificate cert, String certAlias) throws NBException {
        final String who = ":persistEntryV6() - ";
        String nowInUtcString = "";
        getEMMLock();
        try {
            // The two-argument overload passes a null host ID, so HOSTID is not written and any
            // earlier value is left untouched.
            nowInUtcString = saveConfigToEmm(hostName, certAlias);
            if (manageCertificate.containsAlias(certAlias)) {
                LOGGER.info(who + " the SSL cert for " + hostName + " already exists in the truststore.");
            } else {
                LOGGER.debug(who + "adding SSL cert for " + hostName + " to the MSDP specific truststore.");
                manageCertificate.storeCertificate(cert, certAlias);
            }
        } catch (KeyStoreException e) {
            // Only KeyStoreException is caught here; when it occurs, the config keys just written
            // are removed and 8606 is thrown.
            LOGGER.error(who + "caught exception .");
            deleteConfigFromEmm(hostName);
            throw new CertificateManagementException(8606);
        } finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }
        return new MSDPServerDtoV6(hostName, certAlias, nowInUtcString);
    }

    /**
     * Removes a host's config keys, then deletes its certificate from the truststore unless
     * another MSDP host's record still holds the same hash. The hash must be read before the keys
     * are deleted. The shared-use scan must run after the deletion, so this host's own record no
     * longer appears in it.
     */
    @Override
    public void deleteEntry(String hostName) throws NBException {
        final String who = ":deleteEntry() - ";
        LOGGER.debug(who + "Attempting to delete CA cert for " + hostName);

        getEMMLock();

        try {
            String caCertHash = null;
            try {
                // A failure to read or delete the keys is only logged. If the read failed, the
                // hash stays null and the check below throws 8629; if only the delete failed, the
                // method goes on to the certificate.
                Map<String, String> configValuesMap = getConfigFromEmm(hostName);
                caCertHash = configValuesMap.get("CACERTHASH");
                deleteConfigFromEmm(hostName);
            }
            catch (NBException e) {
                LOGGER.error(who + "failed to MSDP machine config values for " + hostName, e);
            }

            if (caCertHash == null || caCertHash.isEmpty()) {
                LOGGER.error(who + "cannot remove SSL cert for MSDP storage server " + hostName + " from MSDP truststore."
                        + "  There is no SSL cert hash saved in the machine config for host " + hostName + ".");
                // No host ID is known on this path, so an empty one is reported.
                throw new MSDPCertNotFoundException(8629,
                        "The CyviRa deduplication web server's SSL certificate hash entry was not found in the CyviRa configuration database.",
                        "hostName", hostName,
                        "hostId", "");
            }

            try {
                // Example: hosts A and B both store hash H. Deleting A finds H on B and keeps the
                // certificate; deleting B afterwards finds no other holder and removes H from the
                // truststore.
                List<MSDPServerDto> myServerList = getAllConfigFromEmm();

                // Keep the certificate if another server still uses the same hash
                Boolean found = false;
                for (MSDPServerDto server : myServerList) {
                    String otherCaCertHash = server.getCaCertHash();
                    if (otherCaCertHash != null && otherCaCertHash.equals(caCertHash)) {
                        LOGGER.info(who +  "not deleting the SSL cert for " + hostName + " as it is in use by "
                                + server.getHostname() + ".");
                        found = true;
                        break;
                    }
                }

                if (false == found) {
                    LOGGER.info(who + "deleting the SSL cert with hash (" + caCertHash + ") from the MSDP truststore.");
                    manageCertificate.deleteCertificate(caCertHash);
                }
            }
            catch (NBException e) {
                // The config keys are already gone at this point; only the truststore step failed.
                LOGGER.error(who + " error mananging SSL cert with hash " + caCertHash + " in the MSDP truststore.", e);
                throw e;
            }
        }
        finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }
    }

    /**
     * Returns one record per PUREDISK machine. Every exception raised while reading, including an
     * NBException from EMM, is logged and replaced by WSSUnsupportedException 5904.
     */
    @Override
    public List<MSDPServerDto> fetchAll() throws NBException {
        List<MSDPServerDto> myServerList = null;
        final String who = ":fetchAll() - ";

        getEMMLock();

        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
            myServerList = getAllConfigFromEmm();
        }
        catch (Exception ex) {
            LOGGER.error(who + "An unknown error error occured while fetching list of endpoints", ex);
            throw new WSSUnsupportedException(5904);
        }
        finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }

        return myServerList;
    }

    /**
     * Same as fetchAll, but builds V6 records, which carry no host ID.
     */
    @Override
    public List<MSDPServerDtoV6> fetchAllV6() throws NBException {
        List<MSDPServerDtoV6> myServerList = null;
        final String who = ":fetchAllV6() - ";

        getEMMLock();

        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
            myServerList = getAllConfigFromEmmV6();
        } catch (Exception ex) {
            LOGGER.error(who + "An unknown error error occured while fetching list of endpoints", ex);
            throw new WSSUnsupportedException(5904);
        }
        finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }

        return myServerList;
    }
    
    /**
     * Builds an https URL to the host's web server. The port comes from SpwsServerProperties for
     * the host's server type, and the path is the host's configured prefix plus the API path.
     * Example: prefix P and apiPath "ping" give path P/ping; a null or empty apiPath leaves the
     * path as P.
     */
    @Override
    public URIBuilder createUrlBuilder(String hostName, String apiPath) {
        URIBuilder urlBuilder = new URIBuilder();
        urlBuilder.setScheme(MSDP_SCHEME);
        urlBuilder.setHost(hostName);
        urlBuilder.setPort(spwsServerProperties.getPort(hostName, SpwsConnectionManager.getServerType(hostName)));

        String myPath = spwsServerProperties.getSpwsPrefix(hostName);
        if (apiPath != null && !apiPath.isEmpty()) {
            myPath = myPath + "/" + apiPath;
        }
        urlBuilder.setPath(myPath);
        return urlBuilder;
    }

    /**
     * ISO-8601 UTC text from Instant.toString, ending in Z; it is stored as LASTUPDATEUTC.
     */
    public String getNowInUtcString() {
        return Instant.now().toString();
    }

    /**
     * Resolves the host's primary machine name from EMM under the lock. No exception is caught, so
     * an NBException from EMM reaches the caller as it is.
     */
    @Override
    public String getMachinePrimaryName(String hostName) throws NBException {
        String machineName = "";
        final String who = ":getMachinePrimaryName() - ";

        getEMMLock();

        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
            machineName = getMachineNameFromEmm(hostName);
        }
        finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }

        return machineName;
    }

    /**
     * Same locking as getMachinePrimaryName; returns the alias array the EMM helper yields.
     */
    @Override
    public String[] getMachineAliases(String hostName) throws NBException {
        String aliases[] = null;
        final String who = ":getMachineAliases() - ";

        getEMMLock();

        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
            aliases = getMachineAliasesFromEmm(hostName);
        }
        finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: " + DB_OPERATIONS_LOCK.getHoldCount());
        }

        return aliases;
    }

    /**
     * Reads the host repository directly, without taking DB_OPERATIONS_LOCK.
     */
    @Override
    public EMMHost findHostByUuid(String uuid) {
        return hostRepository.findByUuid(uuid);
    }

    /**
     * Passes the fixed value 1 as the approval argument; no lock is taken.
     */
    @Override
    public List<EMMHostAlias> findHostAliasByHostIdandIsApproved(String uuid) {
        return hostAliasRepository.findByHostIdandIsApproved(uuid, 1);
    }

    private Server getEmmServerRef() throws NBException {
        return emmObjectFactory.getServer();
    }

    /**
     * Waits up to 30 seconds. The boolean from tryLock is not kept, so success is judged by
     * isHeldByCurrentThread instead. A thread that already holds the lock passes at once and
     * raises the hold count, so every call must be matched by one unlock, as each caller's finally
     * does. A timeout gives NBConnectionException and an interruption gives NBException, with the
     * lock not taken in either case.
     */
    private void getEMMLock() throws NBException {
        try {
            DB_OPERATIONS_LOCK.tryLock(30, TimeUnit.SECONDS);
            if (!DB_OPERATIONS_LOCK.isHeldByCurrentThread()) {
                LOGGER.error("ERROR - Unable to get lock for communication to EMM Database");
                throw new NBConnectionException("EMM");
            }
        }  catch (InterruptedException e) {
            LOGGER.error(e.getMessage());
            throw new NBException(e);
        }
    }

    /**
     * Saves CACERTHASH and LASTUPDATEUTC only; the null host ID makes the three-argument version
     * skip HOSTID.
     */
    private String saveConfigToEmm(String hostName, String certHash) throws NBException {
        return saveConfigToEmm(hostName, null, certHash);
    }

    /**
     * getMachineName is read from the same EmmMachine after fetchMachineName has been called on
     * it, so the two calls must stay in this order.
     */
    private String getMachineNameFromEmm(String hostName) throws NBException {
        Server serverRef  = getEmmServerRef();
        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();

        emmMachine.fetchMachineName(serverRef, emmObjectFactory, hostName, 2);

        return emmMachine.getMachineName();
    }

    private String[] getMachineAliasesFromEmm(String hostName) throws NBException {
        Server serverRef  = getEmmServerRef();
        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();

        return emmMachine.getMachineAliasList(serverRef, emmObjectFactory, hostName, 2);
    }

    /**
     * Upserts CACERTHASH, then HOSTID when it is non-null, then LASTUPDATEUTC with the current
     * time, and returns that timestamp. The writes are separate calls, so a failure part way
     * through leaves the earlier keys in place; this is why callers delete all keys on failure.
     */
    private String saveConfigToEmm(String hostName, String hostId, String caCertHash) throws NBException {
        Server serverRef  = getEmmServerRef();
        EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();

        emmMachineConfig.upsertMachineConfig(serverRef, emmObjectFactory, hostName, 2,
                "CACERTHASH", caCertHash);

        if (hostId != null) {
            emmMachineConfig.upsertMachineConfig(serverRef, emmObjectFactory, hostName, 2,
                "HOSTID", hostId);
        }

        String nowInUtcString = getNowInUtcString();
        emmMachineConfig.upsertMachineConfig(serverRef, emmObjectFactory, hostName, 2,
                "LASTUPDATEUTC", nowInUtcString);

        return nowInUtcString;
    }

    /**
     * Checks first that the host exists in the EMM machine table, so an unknown host is reported
     * as MSDPServerNotFound 8701 before any config read. It then reads the keys in
     * EMM_MSDP_MACHINE_CONFIG_KEYS. Callers treat a missing or empty value as absent.
     */
    private Map<String, String> getConfigFromEmm(String hostName) throws NBException {
        Server serverRef  = getEmmServerRef();
        try {
            EmmMachine machine = emmHelperFactory.getEmmMachine();
            machine.fetchMachineName(serverRef, emmObjectFactory, hostName, 2);
        }
        catch (EntityNotFoundException e) {
            LOGGER.info("The MSDP storage server hostname " + hostName + " was not found in the EMM machine table.", e);
            throw new MSDPServerNotFound(8701,
                "The host does not exist.");
        }
        EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();
        return emmMachineConfig.getMachineConfigMap(
                serverRef, emmObjectFactory, hostName, 2, EMM_MSDP_MACHINE_CONFIG_KEYS);
    }

    /**
     * Lists machines from EMM and keeps those whose description contains PUREDISK. It then reads
     * each kept machine's config through getConfigFromEmm, one EMM round trip per machine. A
     * missing HOSTID or CACERTHASH becomes an empty string, and a missing LASTUPDATEUTC becomes
     * the string of the epoch instant.
     */
    private List<MSDPServerDto> getAllConfigFromEmm() throws NBException {
        List<MSDPServerDto> myServerList = new ArrayList<MSDPServerDto>();

        Server serverRef  = getEmmServerRef();
        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();

        List<NbuMachineWithSomeFields> machineList =
                emmMachine.fetchMachinesWithSomeFieldsWithQuery(serverRef, emmObjectFactory, -1, 2);

        for (NbuMachineWithSomeFields tempMachine : machineList) {
            // toUpperCase makes the match ignore letter case; for example, "PureDisk" and
            // "puredisk" both match.
            if (tempMachine.getMachineDescription().toUpperCase().contains("PUREDISK")) {
                Map<String, String> machineConfigMap = getConfigFromEmm(tempMachine.getMachineName());
                MSDPServerDto record = new MSDPServerDto(tempMachine.getMachineName(),
                        machineConfigMap.getOrDefault("HOSTID", ""),
                        machineConfigMap.getOrDefault("CACERTHASH", ""),
                        machineConfigMap.getOrDefault("LASTUPDATEUTC", Instant.ofEpochSecond(0).toString()));
                myServerList.add(record);
            }
        }

        return myServerList;
    }

    /**
     * Same filter and per-machine read as getAllConfigFromEmm; the V6 records leave out HOSTID.
     */
    private List<MSDPServerDtoV6> getAllConfigFromEmmV6() throws NBException {
        List<MSDPServerDtoV6> myServerList = new ArrayList<>();

        Server serverRef  = getEmmServerRef();
        EmmMachine emmMachine = emmHelperFactory.getEmmMachine();

        List<NbuMachineWithSomeFields> machineList =
                emmMachine.fetchMachinesWithSomeFieldsWithQuery(serverRef, emmObjectFactory, -1, 2);

        for (NbuMachineWithSomeFields tempMachine : machineList) {
            if (tempMachine.getMachineDescription().toUpperCase().contains("PUREDISK")) {
                Map<String, String> machineConfigMap = getConfigFromEmm(tempMachine.getMachineName());
                MSDPServerDtoV6 record = new MSDPServerDtoV6(tempMachine.getMachineName(),
                        machineConfigMap.getOrDefault("CACERTHASH", ""),
                        machineConfigMap.getOrDefault("LASTUPDATEUTC", Instant.ofEpochSecond(0).toString()));
                myServerList.add(record);
            }
        }

        return myServerList;
    }

    /**
     * Delete all EMM config values stored for a MSDP server.
     * @param hostName the MSDP server's host name for which to delete the EMM config
     * @throws NBException on errors
     */
    private void deleteConfigFromEmm(String hostName) throws NBException {
        String who = "deleteConfigFromEmm() - ";
        Server serverRef = getEmmServerRef();
        EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();
        // Each key is deleted separately, and a missing key is only logged. A host that has only
        // CACERTHASH and LASTUPDATEUTC, as persistEntryV6 writes, still has both removed. Any
        // other exception stops the loop, and because HashSet order is not defined, which keys
        // remain after such a stop is not fixed.
        for (String configKeyString : EMM_MSDP_MACHINE_CONFIG_KEYS) {
            try {
                emmMachineConfig.deleteMachineConfig(serverRef, emmObjectFactory, hostName,
                        2, configKeyString);
            }
            catch (EntityNotFoundException e) {
                LOGGER.debug(who + "did not find " + configKeyString + " in machine config.");
            }
        }
    }

}
