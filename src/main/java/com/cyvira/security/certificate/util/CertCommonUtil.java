/*
 * Supports certificate request handling with shared helpers: per-key lock objects, master server
 * identity, host name checks, serialization of certificate DTOs and parsing of CA certificates.
 * The master server name is fetched lazily from NBSLUtil. The master host id is looked up in
 * HostDB by that name. Both are cached in one MasterServerInfo, which validateIfMasterRequest may
 * also overwrite. Host checks narrow HostDB prefix mappings to candidate names and leave the final
 * match to NBSLUtil. The static helpers build JSON:API strings for external certificate DTOs and
 * turn PEM CA certificates into NbcaDetails marked ACTIVE.
 */
package com.cyvira.security.certificate.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.github.jasminb.jsonapi.DeserializationFeature;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.certificate.audit.CertificateAudit;
import com.cyvira.security.certificate.beans.ExternalCertDto;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryRequest;
import com.cyvira.security.certificate.beans.HostDbInfo;
import com.cyvira.security.certificate.beans.MappedHostNameSearchDTO;
import com.cyvira.security.certificate.beans.MasterServerInfo;
import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificate.exception.CertificateSecurityException;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificate.hostdbclient.HostDB;
import com.cyvira.security.certificate.hostdbclient.HostDBFactory;
import com.cyvira.security.certificate.service.CertificateRequestContext;
import com.cyvira.security.exception.EntityDoesnotExistException;

import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CertCommonUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CertCommonUtil.class);

    private static final String LOG_PREFIX = CertCommonUtil.class.getName() + " ";

    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * Domain context value that validateIfMasterRequest treats as a master-domain request; it is
     * compared with equals, so a null context never matches.
     */
    private static final Integer MASTER_DOMAIN_CONTEXT = 3;

    /**
     * Cache of master server name and host id shared by all callers of this instance; the null
     * checks below treat a null name or id as not yet fetched.
     */
    private volatile MasterServerInfo masterServer = new MasterServerInfo();
    // Maps to store locks per hostId/subjectName
    private static final Map<String, Object> HOST_UUID_MAP = new ConcurrentHashMap<>();
    /**
     * Each key type has its own map, so one string used as both a host id and a subject name gets
     * two different lock objects. No code here removes entries, so a key keeps the same lock
     * object for the life of the class.
     */
    private static final Map<String, Object> HOST_ID_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Object> SUBJECT_NAME_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Object> COMMON_NAME_MAP = new ConcurrentHashMap<>();


    public CertCommonUtil() {}

    /**
     * Lets callers supply the NBSLUtil directly instead of relying on field injection.
     */
    public CertCommonUtil(NBSLUtil nbslUtil) {
        this.nbslUtil = nbslUtil;
    }

    /**
     * putIfAbsent is atomic, so concurrent callers for one key all receive whichever object was
     * stored first. If two threads ask for "h1" together, the loser's new object is discarded and
     * it gets the winner's. A null key fails, because ConcurrentHashMap rejects null keys.
     */
    private Object getLock(Map<String, Object> map,final String key) {
        Object newLock = new Object();
        Object oldLock = map.putIfAbsent(key, newLock);
        return (oldLock == null) ? newLock : oldLock;
    }

    public Object getLockHostID(final String key) {
        return getLock(HOST_ID_MAP, key);
    }

    public Object getLockHostUUID(final String key) {
        return getLock(HOST_UUID_MAP, key);
    }

    public Object getLockSubjectName(final String key) {
        return getLock(SUBJECT_NAME_MAP, key);
    }

    public Object getLockCommonName(final String key) {
        return getLock(COMMON_NAME_MAP, key);
    }

    public Boolean isValidHostInHostList(final String hostName, String[] hostList) {
        LOGGER.debug("Invoking securityNbslUtil isValidHostInHostList with hostName: " + hostName
                + " and Host name list : [" + Arrays.toString(hostList) + "]");
        return nbslUtil.isValidHostInHostList(hostName, hostList);
    }

    /**
     * Synchronized on this instance, the same monitor that getMasterServerName and
     * getMasterServerId use. If HostDB has no entry or an empty uuid for the master name,
     * EntityDoesnotExistException(5987) is thrown and the id stays null, so a later call retries.
     */
    public synchronized void fetchMasterHostId(HostDB client) {
        if (masterServer.getMasterHostId() == null) {
            HostDbInfo hostDbInfo = client.getHostsByHostName(getMasterServerName());
            if (hostDbInfo == null || hostDbInfo.getUuid() == null || hostDbInfo.getUuid().isEmpty()) {
                throw new EntityDoesnotExistException(5987);
            }
            masterServer.setMasterHostId(hostDbInfo.getUuid());
        }
    }

    /**
     * Only requests whose domain context equals MASTER_DOMAIN_CONTEXT are checked. With a token
     * specified and token type 3, the request's host name becomes the master server name without
     * comparison. Otherwise the host name must equal the master name ignoring case, so "MASTER1"
     * passes against "master1". A mismatch is audited, with code 1055 and the host name for
     * enrollment or 1036 and the placeholder list otherwise, and then
     * CertificateSecurityException(5986) is thrown.
     */
    public void validateIfMasterRequest(final CertificateRequestContext requestContext, CertificateAudit certificateAudit) {
        if (requestContext.getDomainContext() != null && requestContext.getDomainContext().equals(MASTER_DOMAIN_CONTEXT)) {
            if (requestContext.getIsTokenSpecified() && requestContext.getTokenType() == 3) {
                masterServer.setServerName(requestContext.getHostName());
                requestContext.setIsMasterRequest(true);
            } else {
                if (!requestContext.getHostName().equalsIgnoreCase(getMasterServerName())) {
                    if (requestContext.isEnrollmentReq()) {
                        LOGGER.error(LOG_PREFIX + "Certificate enrollment for host " + requestContext.getHostName()+
                                " was rejected as the host could not be validated as a master server");
                        // Audit the rejected master server request
                        certificateAudit.auditCertificateFailOperation(1055, requestContext.getHostName(), null, requestContext.getUserIdentity());
                        throw new CertificateSecurityException(5986);
                    } else {
                        LOGGER.error(LOG_PREFIX + "Certificate request for host " + requestContext.getHostName() +
                                " was rejected as the host could not be validated as a master server");
                        // Audit the rejected master server request
                        certificateAudit.auditCertificateFailOperation(1036, requestContext.getPlaceHolderList(), requestContext.getUserIdentity());
                        throw new CertificateSecurityException(5986);
                    }
                }
                requestContext.setIsMasterRequest(true);
            }
        }
        // Runs for any request already flagged as master, not only those flagged above, so a
        // master request carrying a host id replaces the cached master host id.
        if (requestContext.getIsMasterRequest() && requestContext.getHostId() != null) {
            masterServer.setMasterHostId(requestContext.getHostId());
        }
    }

    /**
     * The name is fetched from NBSLUtil only while it is null. On NBSLException the error is
     * logged and rethrown and the name stays null, so the next call tries again.
     */
    public synchronized String getMasterServerName() {
        try {
            if (masterServer.getServerName() == null) {
                LOGGER.debug("getMasterServerName:: Fetching from nbsl.");
                masterServer.setServerName(nbslUtil.getClusterOrClientName());
            }
            LOGGER.debug("getMasterServerName:: MasterServer Name : [" + masterServer.getServerName() + "].");
            return masterServer.getServerName();
        } catch (NBSLException e) {
            LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil getClusterOrClientName" + 
                    ", Exception: " + e);
            throw e;
        }
    }

    /**
     * The outer null test skips locking once the id is known. The inner test, made under the lock,
     * stops a thread that waited from querying HostDB again after another thread filled the id. A
     * HostDB client is created only when a lookup is needed.
     */
    public String getMasterServerId(HostDBFactory hostDBFactory) {
        if (masterServer.getMasterHostId() == null) {
            synchronized(this) {
                if (masterServer.getMasterHostId() == null) {
                    HostDB client = hostDBFactory.create();
                    HostDbInfo hostDbInfo = client.getHostsByHostName(getMasterServerName());
                    if (hostDbInfo == null || hostDbInfo.getUuid() == null || hostDbInfo.getUuid().isEmpty()) {
                        throw new EntityDoesnotExistException(5987);
                    }
                    masterServer.setMasterHostId(hostDbInfo.getUuid());
                }
            }
        }
        
        return masterServer.getMasterHostId();
    }

    /**
     * Replaces the cached id without taking the lock; later getMasterServerId calls return it
     * without querying HostDB.
     */
    public void setMasterHostId(String hostId) {
        masterServer.setMasterHostId(hostId);
    }

    public String getMasterHostId() {
        return masterServer.getMasterHostId();
    }

    /**
     * The prefix is the text before the first dot, so "web01.example.com" gives "web01". A failed
     * HostDB lookup is logged and treated as having no mappings, so the method returns false
     * instead of throwing.
     */
    public Boolean isHostWithPrefixExist(final String hostName, HostDB client) {
        MappedHostNameSearchDTO mappedHostNames = null;
        String prefixName = hostName.split("\\.")[0];
        try {
            mappedHostNames = client.getMappingsWithPrefix(prefixName);
        } catch (Exception ex) {
            LOGGER.error(LOG_PREFIX + "Failed to get host details for " + hostName, ex);
        }
        if (mappedHostNames == null || mappedHostNames.getHostMappings() == null || mappedHostNames.getHostMappings().isEmpty()) {
            return false;
        }
        // Keeps mapped names that equal the prefix or start with the prefix plus a dot, ignoring
        // case: "WEB01.corp" and "web01" stay, while "web010.corp" is dropped.
        Stream<String> hostStrm = mappedHostNames.getMappedHostName().stream().filter(host ->
                host.toLowerCase().startsWith(prefixName.toLowerCase() + ".") ||
                host.equalsIgnoreCase(prefixName));
        String[] hostList = hostStrm.toArray(String[]::new);
        return isValidHostInHostList(hostName, hostList);
    }
    
    /**
     * A new ObjectMapper and ResourceConverter are built on each call. Turning off
     * fail-on-unknown-id lets classes that name an unregistered Jackson filter still serialize. On
     * a serialization error only a message is logged and null is returned, so callers must handle
     * null.
     */
    public static String generateEcaDtoJson(ExternalCertDto externalCert) {

        ObjectMapper mapper = new ObjectMapper().setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));
        ResourceConverter converter = new ResourceConverter(mapper, ExternalCertDto.class);
        converter.disableDeserializationOption(DeserializationFeature.REQUIRE_RESOURCE_ID);

        try {
            byte[] bytes = converter.writeDocument(new JSONAPIDocument<>(externalCert));
            return new String(bytes, "UTF-8");
        } catch (DocumentSerializationException | UnsupportedEncodingException e) {
            LOGGER.error("Unable to serialize document.");
        }
        return null;
    }
    
    /**
     * Same steps as generateEcaDtoJson, applied to ExternalCertificateEntryRequest; it also
     * returns null on failure.
     */
    public static String generateCreateEcaEntryDtoJson(ExternalCertificateEntryRequest externalCert) {

        ObjectMapper mapper = new ObjectMapper().setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));
        ResourceConverter converter = new ResourceConverter(mapper, ExternalCertificateEntryRequest.class);
        converter.disableDeserializationOption(DeserializationFeature.REQUIRE_RESOURCE_ID);

        try {
            byte[] bytes = converter.writeDocument(new JSONAPIDocument<>(externalCert));
            return new String(bytes, "UTF-8");
        } catch (DocumentSerializationException | UnsupportedEncodingException e) {
            LOGGER.error("Unable to serialize document.");
        }
        return null;
    }
    
    /**
     * This method return processed NBCA details from array of Certificate in PEM string.
     * 
     * @param caCertString - in form of array of PEM encoded X509 certificate of CA Certificate.
     * @return NBCA Details
     */
    public static Set<NbcaDetails> getnbcaDetailsSetFromCertArray(final String[] caCertString){
        Set<NbcaDetails> nbcaDetailsSet= new HashSet<>();
        // Copying into a HashSet drops identical PEM strings, so each distinct certificate is
        // parsed once, in set order rather than array order.
        final HashSet<String> caCerts = new HashSet<>();
        
        for (int i=0; i < caCertString.length; i++) {
            caCerts.add(caCertString[i]);
        }
        
        for (Iterator<String> it = caCerts.iterator(); it.hasNext();) {
            String cert = it.next();
            NbcaDetails nbcaDetails = new NbcaDetails();
            try{
                nbcaDetails.setNBCADetailsFromPEMCertificate(cert);
                nbcaDetails.setState(NbcaState.ACTIVE);
                nbcaDetailsSet.add(nbcaDetails);
                LOGGER.debug(LOG_PREFIX +"Certificate returned in setuptrust: " + nbcaDetails.toString());
            } catch (UnsupportedEncodingException | CertificateException e) {
                LOGGER.error(LOG_PREFIX +"Failed to parse CA certificate. Exception:"+e.getMessage(),e);
                // The first certificate that fails to parse aborts the whole call, so no partial
                // set is returned. String.valueOf turns a null exception message into "null" for
                // the localized text.
                throw new GenericCAException(5958,
                        new LocalizableMessage("security.error.cacertificate.CAParseFailed",
                            new String[]{String.valueOf(e.getMessage())}));
            }
        }
        
        return nbcaDetailsSet;
    }
}
