/*
 * Keeps an in-memory map from certificate common name to host id next to the external certificate
 * repository, and uses it to reject writes that would give one common name to two hosts. Reads by
 * host id, by subject name or of all records go straight to the repository. Turning the cache on
 * rebuilds the map from every stored record under the write lock. After that, each write takes the
 * read lock plus a monitor for the record's common name, checks the map, writes the repository and
 * only then updates the map. getHostIdForCommonName throws while the cache is off, and
 * findExternalCertByCommonName then returns an empty list.
 */
package com.cyvira.security.certificate.dao.repositorycache;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.beans.CommonNameToHostIdMapping;
import com.cyvira.security.certificate.dao.repository.ExternalCertRepository;
import com.cyvira.security.certificate.dao.table.ExternalCertInfo;
import com.cyvira.security.certificate.exception.SubjectNameFormatException;
import com.cyvira.security.certificate.util.CertCommonUtil;
import com.cyvira.security.certificate.util.CertUtil;
import com.cyvira.security.exception.GenericException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.naming.InvalidNameException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Cache layer over the external certificate repository, keyed by common name.
 *
 */
@Service
public class ExternalCertRepositoryCacheLayer implements IExternalCertRepositoryCacheLayer {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ExternalCertRepositoryCacheLayer.class);

    private static final String LOG_PREFIX = ExternalCertRepositoryCacheLayer.class.getName() + " ";

    @Autowired
    private ExternalCertRepository externalCertRepository;

    @Autowired
    private CertCommonUtil certCommonUtil;

    @Autowired
    private CertUtil certUtil;

    /**
     * Guarded by readWriteLock: it is written only under the write lock and read only under the
     * read lock, so no reader sees the flag change partway through a rebuild or a disable.
     */
    boolean isCacheEnabled = false;

    /**
     * Only enableCommonNameCache takes the write lock. Every method that reads the flag or the map
     * takes the read lock, so these methods run in parallel with each other but never during a
     * rebuild or disable. The per-name monitors from certCommonUtil then serialize writers on the
     * same common name.
     */
    ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * Maps a common name to a host id. The rebuild's duplicate check and the consistency checks
     * before each write keep each name tied to a single host.
     */
    CommonNameToHostIdMapping commonNameToHostIdMapping = new CommonNameToHostIdMapping();

    /**
     * Enabling while already enabled leaves the map as it is. Enabling from off clears the map and
     * reloads it from all records. It throws GenericException, with an empty map and the flag
     * still false, if any record has an empty common name or two records share one. For example,
     * records h1 with CN a and h2 with CN a stop the load at the second record. Disabling clears
     * the map.
     */
    @Override
    public void enableCommonNameCache(boolean enableCommonName) throws InvalidNameException {

        LOGGER.debug(LOG_PREFIX + "enableCommonNameCache: request to set to value : " + enableCommonName);
        readWriteLock.writeLock().lock();
        try {
            if (enableCommonName) {
                if (!isCacheEnabled) {
                    commonNameToHostIdMapping.clear();
                    LOGGER.debug(LOG_PREFIX +
                            "Common name (CN) is set as an unique attribute for certificate. " +
                            "Populating cache from database.");
                    // No save, update or delete through this class can interleave with this load,
                    // because each of them needs the read lock, which the held write lock
                    // excludes.
                    List<ExternalCertInfo> externalCertRecords = findAllExternalCertsRecords();
                    for (ExternalCertInfo certInfo : externalCertRecords) {
                        String commonName = certUtil.getCommonNamefromSubjectName(certInfo.getSubjectName());
                        if (commonName.isEmpty()) {
                            LOGGER.error(LOG_PREFIX +
                                    "Common Name for HostId [" + certInfo.getHostId() +
                                    "] with subject [" + certInfo.getSubjectName() + "] is empty.");
                            // Clearing before the throw keeps a partly loaded map from lingering
                            // while the flag is still false.
                            commonNameToHostIdMapping.clear();
                            throw new GenericException("Common Name is empty for some host");
                        }
                        if (commonNameToHostIdMapping.containsKey(commonName)) {
                            LOGGER.error(LOG_PREFIX + "Multiple records with same common name [" + commonName + "]" +
                                    "exist in database. hostid 1 [" + certInfo.getHostId() +
                                    "] and hostid 2 [" + commonNameToHostIdMapping.get(commonName) + "]");
                            commonNameToHostIdMapping.clear();
                            throw new GenericException("Multiple records with same common name exist in database.");
                        }

                        commonNameToHostIdMapping.put(commonName, certInfo.getHostId());
                    }
                    // Set only after every record has loaded without conflict, so readers never
                    // see the flag on with a partial map.
                    isCacheEnabled = true;
                    LOGGER.debug(LOG_PREFIX + "Common name cache is enabled(1)");
                }
            } else {
                isCacheEnabled = false;
                commonNameToHostIdMapping.clear();
                LOGGER.debug(LOG_PREFIX + "Common name cache is disabled(0)");
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * This and the next two finders are plain pass-throughs that take no lock and ignore the
     * cache.
     */
    @Override
    public List<ExternalCertInfo> findByHostId(String hostId) {
        return externalCertRepository.findByHostId(hostId);
    }

    @Override
    public List<ExternalCertInfo> findBySubjectName(String subjectName) {
        return externalCertRepository.findBySubjectName(subjectName);
    }

    @Override
    public List<ExternalCertInfo> findAll() {
        return externalCertRepository.findAll();
    }

    /**
     * Deletes by the record's subject name, then drops its common name from the map, so a later
     * save can claim that name for any host. The per-name monitor keeps a concurrent save of the
     * same name from running between the repository delete and the map removal.
     */
    @Override
    public void delete(ExternalCertInfo tpcaCertInfo) throws InvalidNameException {

        // The read lock keeps the cache from being enabled or disabled while this runs.
        readWriteLock.readLock().lock();

        try {
            String commonName = certUtil.getCommonNamefromSubjectName(tpcaCertInfo.getSubjectName());
            synchronized (certCommonUtil.getLockCommonName(commonName)) {
                externalCertRepository.deleteBySubjectName(tpcaCertInfo.getSubjectName());

                if (isCacheEnabled) {
                    commonNameToHostIdMapping.remove(commonName);
                }
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Called only while the cache is on, because a record with no common name cannot be keyed in
     * the map.
     */
    private void throwIfCommonNameIsEmpty(String commonName) {
        if (commonName == null || commonName.isEmpty()) {
            LOGGER.error(LOG_PREFIX + "CommonName can not be empty for this operation");
            throw new GenericException("CommonName can not be empty for this operation");
        }
    }

    /**
     * Passes new issuer, serial, fingerprint, validity and key data to the repository for an
     * existing subject. With the cache on, the common name must already map to hostId. Example: if
     * the map holds a→h1, a call for h1 proceeds, while a call for h2 or for an unmapped name
     * throws before the repository is touched. The map is left unchanged because the common name
     * stays the same.
     */
    @Override
    public void refreshECADataForHost(String hostId, String subjectName, String issuerName, String serialNumber,
            String fingerprint, Date notBefore, Date notAfter, Long certificateKey) throws InvalidNameException {

        // The read lock keeps the cache from being enabled or disabled while this runs.
        readWriteLock.readLock().lock();

        try {
            String commonName = certUtil.getCommonNamefromSubjectName(subjectName);
            synchronized (certCommonUtil.getLockCommonName(commonName)) {
                if (isCacheEnabled) {
                    // Old records with an empty common name might be present in database.
                    throwIfCommonNameIsEmpty(commonName);
                    // This re-enters the read lock the thread already holds, which
                    // ReentrantReadWriteLock allows. The flag was just checked under that lock, so
                    // the disabled-cache error cannot occur here.
                    String existingHostId = getHostIdForCommonName(commonName);
                    if (existingHostId == null) {
                        LOGGER.error(LOG_PREFIX +
                                "Incorrect function usage, no records exists for common name [" + commonName + "]");
                        throw new GenericException(
                                "Incorrect function usage, no records exists for common name [" + commonName + "]");
                    } else {
                        if (!existingHostId.equals(hostId)) {
                            LOGGER.error(LOG_PREFIX +
                                    "Incorrect function usage, common name belongs to some other " +
                                    "host [" + commonName + "] old hostid [" + existingHostId + "] new " +
                                    "hostid [" + hostId + "].");
                            throw new GenericException(
                                    "Incorrect function usage, common name belongs to some other " +
                                    "host [" + commonName + "] old hostid [" + existingHostId + "] new " +
                                    "hostid [" + hostId + "].");
                        }
                    }
                }

                externalCertRepository.updateECAData(subjectName, issuerName, serialNumber, fingerprint, notBefore, notAfter,
                        certificateKey);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Accepts a common name that is unmapped or already mapped to hostId, and throws only when the
     * name belongs to another host. Callers invoke it only with the cache on, because
     * getHostIdForCommonName throws otherwise.
     */
    private void checkCommonNameConsistency(String commonName, String hostId) throws GenericException {
        String existingHostId = getHostIdForCommonName(commonName);
        if (existingHostId != null) {
            if (!existingHostId.equals(hostId)) {
                LOGGER.error(LOG_PREFIX + "Records exists for hostid [" + existingHostId + "] for" +
                        " CN [" + commonName + "] and new hostid  [" + hostId + "] .");
                throw new GenericException("Records exists for hostid [" + existingHostId + "] for" +
                        " CN [" + commonName + "] and new hostid  [" + hostId + "] .");
            }
        }
    }

    // Fixme: Move this to commonNameToHostIdMapping
    private void refreshCacheForHost(String newCommonName, String hostId, String oldCommonName) {


        // Runs only after the repository write succeeds. If newCommonName already maps to hostId
        // there is nothing to do, and if it maps to another host the caller has broken the
        // contract. Otherwise the host's previous name is removed and the new one is put. Example:
        // with the map holding a→h1, a call with (b, h1, null) finds b unmapped, the reverse
        // lookup finds a, a is removed and b→h1 is put.
        String existingHostId = commonNameToHostIdMapping.get(newCommonName);
        if (existingHostId != null) {
            if (existingHostId.equals(hostId)) {
                LOGGER.debug(LOG_PREFIX + "Host id and common name are matching no cache update needed");
                return;
            } else {
                LOGGER.error(LOG_PREFIX + "Incorrect function usage, common name belongs to some other" +
                        " host [" + newCommonName + "]  hostid [" + existingHostId + "], we should not be here.");
                throw new GenericException("Incorrect function usage, common name belongs to some other" +
                        " host [" + newCommonName + "] hostid [" + existingHostId + "], we should not be here.");
            }
        }

        // If not provided get old common name.
        // This should only be done if we know that our DB update is successful.
        if (oldCommonName == null) {
            // Reverse lookup by host id. save relies on it so that a host's earlier name is
            // replaced rather than kept alongside the new one.
            oldCommonName = commonNameToHostIdMapping.getCommonNameForHostId(hostId);
        }

        if (oldCommonName != null) {
            // A missing old entry is only logged; the new mapping is still added below.
            if (commonNameToHostIdMapping.remove(oldCommonName) == null) {
                LOGGER.error(LOG_PREFIX + "Cache record not found for common name :" + oldCommonName);
            }
        }

        commonNameToHostIdMapping.put(newCommonName, hostId);

    }

    /** There is a possibility of parallel entry in below function. For example if 2 threads want to create new
     *  records for same CN at the same time in db and cache.
     *  There for we need to synchronize it.
     */
    @Override
    public ExternalCertInfo save(ExternalCertInfo extCert)
            throws InvalidNameException, GenericException {
        // The read lock keeps the cache from being enabled or disabled while this runs.
        readWriteLock.readLock().lock();
        // The check, the repository save and the map update all happen inside the per-name
        // monitor. When two saves of one new common name for different hosts get the same monitor,
        // the second sees the first's mapping and throws.
        try {
            String commonName = certUtil.getCommonNamefromSubjectName(extCert.getSubjectName());
            synchronized (certCommonUtil.getLockCommonName(commonName)) {
                if (isCacheEnabled) {
                    // Old records with an empty common name might be present in database.
                    throwIfCommonNameIsEmpty(commonName);
                    checkCommonNameConsistency(commonName, extCert.getHostId());
                }
                // If the repository save throws, the map is never touched, so it stays in step
                // with stored data.
                ExternalCertInfo certInfo = externalCertRepository.save(extCert);
                if (isCacheEnabled) {
                    refreshCacheForHost(commonName, extCert.getHostId(), null);
                }
                return certInfo;
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Get list of ExternalCertInfo for a particular host using common name
     */
    @Override
    public List<ExternalCertInfo> findExternalCertByCommonName(String commonName) {

        // The read lock keeps the cache from being enabled or disabled while this runs.
        readWriteLock.readLock().lock();

        // Returns an empty list when the cache is off or the name is unmapped. Otherwise it
        // returns the repository records for the mapped host id.
        try {
            List<ExternalCertInfo> externalCertInfo = new ArrayList<>();

            if (isCacheEnabled) {

                String hostId = commonNameToHostIdMapping.get(commonName);
                if (null != hostId) {
                    externalCertInfo = findExternalCertByHostId(hostId);
                }
            }
            return externalCertInfo;
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Maps repository failures to other exceptions. Spring data-integrity, transaction-creation
     * and timeout exceptions are rethrown as the same type with a prefixed message.
     * IllegalArgumentException becomes SubjectNameFormatException, and anything else becomes
     * GenericException.
     */
    private List<ExternalCertInfo> findExternalCertByHostId(String hostId) {
        List<ExternalCertInfo> externalCertInfo;
        try {
            LOGGER.info(LOG_PREFIX + "Querying for host information with hostId = " + hostId);
            externalCertInfo = externalCertRepository.findByHostId(hostId);
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (IllegalArgumentException e) {
            LOGGER.error(LOG_PREFIX + "Subject name is not in proper format." + e);
            throw new SubjectNameFormatException();
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        return externalCertInfo;
    }

    /**
     * Feeds the cache rebuild in enableCommonNameCache. It uses the same exception mapping as
     * findExternalCertByHostId, except that an IllegalArgumentException here falls through to
     * GenericException.
     */
    @Override
    @Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public List<ExternalCertInfo> findAllExternalCertsRecords() {
        List<ExternalCertInfo> externalCertInfo;
        LOGGER.info(LOG_PREFIX + "Querying for all external certificate records.");
        try {
            externalCertInfo = externalCertRepository.findAll();
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        return externalCertInfo;
    }

    /**
     * A null result means the name is unmapped. Callers treat that either as a name free to claim
     * or as a missing record, depending on the operation.
     */
    @Override
    public String getHostIdForCommonName(String commonName) {
        // The read lock keeps the cache from being enabled or disabled while this runs.
        readWriteLock.readLock().lock();

        try {
            if (!isCacheEnabled) {
                LOGGER.error(LOG_PREFIX + "Operation is not supported when cache is disabled");
                throw new GenericException("Operation is not supported when cache is disabled");
            }
            return commonNameToHostIdMapping.get(commonName);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Saves a record whose subject may have changed. With the cache on, the new common name must
     * be free or owned by this host, and the old name must map to this host. Example: with a→h1,
     * changing h1's subject from CN a to CN b passes both checks; the record is saved, then a is
     * removed and b→h1 is put. If the name is unchanged, the refresh finds a→h1 and returns.
     */
    @Override
    public void updateECACertData(ExternalCertInfo updatedExternalCert, String oldSubjectName) throws InvalidNameException {

        // The read lock keeps the cache from being enabled or disabled while this runs.
        readWriteLock.readLock().lock();

        try {
            String commonName = certUtil.getCommonNamefromSubjectName(updatedExternalCert.getSubjectName());
            String oldCommonName = certUtil.getCommonNamefromSubjectName(oldSubjectName);
            // Only the new name's monitor is held, which serializes this update with saves that
            // claim the same name.
            synchronized (certCommonUtil.getLockCommonName(commonName)) {
                if (isCacheEnabled) {
                    // Old records with an empty common name might be present in database.
                    throwIfCommonNameIsEmpty(commonName);

                    checkCommonNameConsistency(commonName, updatedExternalCert.getHostId());

                    String existingHostId = getHostIdForCommonName(oldCommonName);
                    if (existingHostId == null) {
                        LOGGER.error(LOG_PREFIX +
                                "Incorrect function usage, no records exists for common name [" + oldCommonName + "]");
                        throw new GenericException(
                                "Incorrect function usage, no records exists for common name [" + oldCommonName + "]");
                    } else {
                        if (!existingHostId.equals(updatedExternalCert.getHostId())) {
                            LOGGER.error(LOG_PREFIX +
                                    "Incorrect function usage, common name [" + oldCommonName + "] belongs to some other" +
                                    " host [" + existingHostId + "]");
                            throw new GenericException(
                                    "Incorrect function usage, common name [" + oldCommonName + "] belongs to some other" +
                                    " host [" + existingHostId + "]");
                        }
                    }
                }
                externalCertRepository.save(updatedExternalCert);
                // Passing oldCommonName spares refreshCacheForHost the reverse lookup by host id.
                if (isCacheEnabled) {
                    // TODO: below call may be optimised to avoid additional hash map loop.
                    refreshCacheForHost(commonName, updatedExternalCert.getHostId(), oldCommonName);
                }
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }
}
