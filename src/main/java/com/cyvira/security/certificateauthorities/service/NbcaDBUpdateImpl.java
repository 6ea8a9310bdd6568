/*
 * Keeps the CA table and the trust-version history in line with the CA trust that VxAT currently
 * holds. setupTrustDBUpdate fetches the trusted CA certificates from VxAT, marks matching rows
 * ACTIVE and dropped ones ABANDONED, and stores a new trust-version snapshot. decommissionDBUpdate
 * marks one CA DECOMMISSIONED and stores a snapshot of every CA that is not ABANDONED.
 * updateMigrationDB picks bootstrap, sync or no action, and calls the transactional methods
 * through the lazily injected self proxy. syncMigrationDB wraps that with exception mapping and an
 * audit record, and saveFingerprintSHA256 fills in missing SHA-256 fingerprints.
 */
package com.cyvira.security.certificateauthorities.service;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.caadapter.VxATPlugin;
import com.cyvira.security.certificate.dao.repository.NbcaDetailsRepository;
import com.cyvira.security.certificate.dao.repository.TrustVersionDetailsRepository;
import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificate.dao.table.TrustVersionDetails;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificate.util.CertCommonUtil;
import com.cyvira.security.certificate.util.CertUtil;
import com.cyvira.security.certificate.util.NbcaMigrationOperation;
import com.cyvira.security.certificate.util.NbcaState;
import com.cyvira.security.certificate.util.X509CertificateData;
import com.cyvira.security.certificateauthorities.audit.NbcaMigrationAudit;
import com.cyvira.security.certificateauthorities.exception.NbcaSyncMigrationDBException;
import com.cyvira.security.common.NBCertRenewService;
import com.cyvira.security.common.RenewOpsInitiatedType;
import com.cyvira.security.config.NBCertRenewByMigrationListener;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class NbcaDBUpdateImpl implements NbcaDBUpdate {

    private static final ILogger LOGGER =
        LoggerFactory.getLogger(NbcaDBUpdateImpl.class);
    private static final String LOG_PREFIX =
        NbcaDBUpdateImpl.class.getName() + " ";

    @Autowired
    private VxATPlugin vxATPlugin;

    @Autowired
    private NbcaDetailsRepository nbcaDetailsRepository;

    @Autowired
    private NbcaMigrationAudit nbcaMigrationAudit;

    @Autowired
    private AuthorizationSubjectManager shiroSubjectManager;

    @Autowired
    private TrustVersionDetailsRepository trustVersionDetailsRepository;

    @Autowired
    @Lazy
    private NbcaDBUpdate self;

    @Autowired
 	private NBCertRenewService nbCertRenewService;

    private String generateTrustVersion() {

        // 15 random alphanumeric characters, with no check against versions already stored.
        return RandomStringUtils.randomAlphanumeric(15);
    }

    /**
     * SERIALIZABLE isolation and rollback on any Exception, checked ones included, so a failure
     * after some saves leaves neither CA states nor a trust version half written.
     */
    @Override
    @Transactional(
        readOnly = false,
        isolation = Isolation.SERIALIZABLE,
        rollbackFor = Exception.class)
    public void setupTrustDBUpdate(NbcaMigrationOperation nbcaOperation) {

        LOGGER.entering(
            LOG_PREFIX + "Generating new trustversion caused by operation :"
                + nbcaOperation.toString());
        // BOOTSTRAP does nothing once the CA table has rows; every other operation always builds a
        // new trust version.
        if (nbcaDetailsRepository.count() != 0
            && nbcaOperation == NbcaMigrationOperation.BOOTSTRAP) {
            return;
        }

        String trustVersion = generateTrustVersion();
        TrustVersionDetails trustVersionDetails =
            new TrustVersionDetails(
                trustVersion,
                nbcaOperation.getId());

        // Asks VxAT for the CA certificates it currently trusts; isMigrationDBConsistent makes the
        // same call.
        String[] caCertString =
            vxATPlugin.setupTrust(
                "localhost!1556!nbatd",
                String.valueOf(1556));

        Set<NbcaDetails> newCAFromAT =
            CertCommonUtil.getnbcaDetailsSetFromCertArray(caCertString);

        Set<NbcaDetails> allCAFromDB =
            new HashSet<NbcaDetails>(nbcaDetailsRepository.findAll());

        // Keeps the DB-loaded instances equal to a CA from VxAT, so the state change applies to
        // stored rows. A DECOMMISSIONED row that VxAT still returns becomes ACTIVE again here.
        allCAFromDB.retainAll(newCAFromAT);
		for (NbcaDetails cert : allCAFromDB) {
			cert.setState(NbcaState.ACTIVE);
		}

		// The previously ACTIVE ones which are no more present in new list are to be
		// marked ABANDONED
		Set<NbcaDetails> abandonedCA = new HashSet<NbcaDetails>(
				nbcaDetailsRepository.findByState(NbcaState.ACTIVE));

		// Leaves the previously ACTIVE CAs that VxAT no longer returns.
		abandonedCA.removeAll(newCAFromAT);

		for (NbcaDetails prevActiveCert : abandonedCA) {
			prevActiveCert.setState(NbcaState.ABANDONED);
		}

		allCAFromDB.addAll(abandonedCA);
		// HashSet.addAll keeps an element that is already present, so only CAs new to the table
		// come from the VxAT set. Example: the DB holds A and B ACTIVE and C DECOMMISSIONED, and
		// VxAT returns A and D. A stays ACTIVE, B becomes ABANDONED, and A, B and D are saved.
		allCAFromDB.addAll(newCAFromAT);
		for (NbcaDetails cert : allCAFromDB) {
			nbcaDetailsRepository.save(cert);
		}

		// Drop the abandoned CAs and add all Decommissioned certificates
		allCAFromDB.removeAll(abandonedCA);
		// Continuing the example, B is dropped and C is added, so the snapshot holds A, D and C.
		allCAFromDB.addAll(nbcaDetailsRepository.findByState(NbcaState.DECOMMISSIONED));

        // The snapshot records the CAs VxAT trusts plus every decommissioned CA; abandoned CAs are
        // excluded.
        trustVersionDetails.setNbcaDetails(allCAFromDB);
        trustVersionDetailsRepository.save(trustVersionDetails);

        LOGGER.exiting(
            LOG_PREFIX + "Generated new trust version :" + trustVersion);
    }

    @Override
    @Transactional(
        readOnly = false,
        isolation = Isolation.SERIALIZABLE,
        rollbackFor = Exception.class)
    public void decommissionDBUpdate(NbcaDetails decommissionCA) {

        LOGGER.entering(LOG_PREFIX + "Decommission and updating DB");

        decommissionCA.setState(NbcaState.DECOMMISSIONED);
        // Saved before findAll so the snapshot below already sees the new state.
        nbcaDetailsRepository.save(decommissionCA);

        Set<NbcaDetails> nbcaDetailsSet =
            new HashSet<NbcaDetails>(nbcaDetailsRepository.findAll());
        // The snapshot is every CA except ABANDONED ones, so it includes the CA just
        // decommissioned.
        nbcaDetailsSet.removeAll(
            nbcaDetailsRepository.findByState(NbcaState.ABANDONED));

        String trustVersion = generateTrustVersion();
        TrustVersionDetails trustVersionDetails =
            new TrustVersionDetails(
                trustVersion,
                NbcaMigrationOperation.DECOMMISSION.getId());
        trustVersionDetails.setNbcaDetails(nbcaDetailsSet);
        trustVersionDetailsRepository.save(trustVersionDetails);

        LOGGER.debug(
            LOG_PREFIX + "Generated new trust version :" + trustVersion);
        LOGGER.exiting(
            LOG_PREFIX + "Decommissioned CA with given fingerprint :"
                + decommissionCA.getFingerprint());
    }

    @Override
    public void updateMigrationDB() {
    	LOGGER.entering(LOG_PREFIX + "Update Migration DB.");
        // An empty table means the first run, so the current VxAT trust is recorded as the
        // BOOTSTRAP version.
        if (nbcaDetailsRepository.count() == 0) {
            self.setupTrustDBUpdate(NbcaMigrationOperation.BOOTSTRAP);
            LOGGER.exiting(LOG_PREFIX + "Database updated.");
        } else if(!isMigrationDBConsistent()) {
        	// A SYNC version is written only when VxAT trusts a CA that is not ACTIVE in the
        	// table; the certificate renewal below runs only on this branch.
        	self.setupTrustDBUpdate(NbcaMigrationOperation.SYNC);
		    		    
		    //Renew certificate for nbwebsvc, nbca and tomcat
		    boolean renewStatus = nbCertRenewService.nbCertRenewTaskService(RenewOpsInitiatedType.INITIATED_BY_MIGRATION.getId());
		    LOGGER.debug(LOG_PREFIX + "renew certificate task status is: "+renewStatus);
		    
		    // When the renew task reports failure, the listener is created directly and
		    // contextInitialized is called to start the renewal scheduler, as the log message
		    // states.
		    if (renewStatus == false) {
				LOGGER.debug(LOG_PREFIX + "renew operation failed, start scheduler for certificate renew operation.");
				NBCertRenewByMigrationListener certRenewInvoker = new NBCertRenewByMigrationListener();
				LOGGER.debug(LOG_PREFIX + "starting the scheduler...");
				certRenewInvoker.contextInitialized();
			} else {
				LOGGER.debug(LOG_PREFIX + "successfully renewed nbwebsvc/nbca/tomcat certificate.");
			}
        	LOGGER.exiting(LOG_PREFIX + "Database back to consistent state.");
        } else  {        	
        	LOGGER.exiting(LOG_PREFIX + "Database is already updated.");
        }
    }

    @Override
    public void saveFingerprintSHA256(){
    	// method checks the CA count with null SHA256 fingerprint value
    	if (nbcaDetailsRepository.findCountOfCAsWithNullSHA256() > 0) {
    		// Loads every CA and filters in memory for the null fingerprints.
    		List<NbcaDetails> nbcaDetailsList = nbcaDetailsRepository.findAll();
    		List<NbcaDetails> tobeSaved = new ArrayList<>();
    		for (NbcaDetails nbcaDetails : nbcaDetailsList) {
    			if (nbcaDetails.getSha256Fingerprint() == null) {
    				LOGGER.debug(LOG_PREFIX + "updating SHA256 fingerprint for nbca:["
    						+ nbcaDetails + "]");
    				try {
    		            X509CertificateData x509CertData = new X509CertificateData();
    		            x509CertData.setDataFromCertificate(nbcaDetails.getCertificate());
    		        	// Computes the fingerprint from the stored certificate and saves it as a
    		        	// hex string.
    		        	nbcaDetails.setSha256Fingerprint(CertUtil.byteArrayToHexString(x509CertData.getSha256Fingerprint()));
    		        	tobeSaved.add(nbcaDetails);
    				}
    				catch (CertificateException | UnsupportedEncodingException e) {
    		            LOGGER.error(LOG_PREFIX + "Failed to parse CA certificate." + " Exception:"+e.getMessage(), e);
    		            // A certificate that cannot be parsed raises error 5958 before saveAll
    		            // runs, so none of the fingerprints computed in this call are saved.
    		            throw new GenericCAException(5958,
    		                    new LocalizableMessage("security.error.cacertificate.CAParseFailed",
    		                    		new String[] {String.valueOf(e.getMessage())}));
    				}

    			}
    		}
            // All updated CAs are written in one batch.
            nbcaDetailsRepository.saveAll(tobeSaved);
    	}
    }
    
    @Override
    @Transactional
    public boolean isMigrationDBConsistent(){
        String[] caCertString =
                vxATPlugin.setupTrust(
                    "localhost!1556!nbatd",
                    String.valueOf(1556));

        Set<NbcaDetails> nbcaDetailsSet =
            CertCommonUtil.getnbcaDetailsSetFromCertArray(caCertString);

        // Only one direction is checked. Example: VxAT returns A, and A and B are ACTIVE; the set
        // becomes empty, so the method returns true even though VxAT no longer trusts B.
        nbcaDetailsSet.removeAll(nbcaDetailsRepository.findByState(NbcaState.ACTIVE));

        if(!nbcaDetailsSet.isEmpty()) {
        	LOGGER.debug(LOG_PREFIX + " Inconsistency found between VxAT and DB.");
        	return false;
        }
    	LOGGER.debug(LOG_PREFIX + "Migration entries consistent.");
    	return true;

    }
    @Override
    public void syncMigrationDB(String auditReasonHeader)
        throws NbcaSyncMigrationDBException {
        LOGGER.entering(LOG_PREFIX + "Syncing up Migration DB.");
		try {
			// Any exception from the update, runtime ones included, is turned into
			// NbcaSyncMigrationDBException, and then no audit record is written.
			updateMigrationDB();
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Unable to sync migration database");
			throw new NbcaSyncMigrationDBException();
		}
        // The audit names the principal from the current subject manager together with the given
        // reason header.
        AuditUserIdentity userIdentity = new AuditUserIdentity();
        userIdentity.setAuditUserFromPrincipaleName(
            shiroSubjectManager.getPrincipal());
        nbcaMigrationAudit.auditNbcaSyncMigrationDB(
            userIdentity,
            auditReasonHeader);
    }
}
