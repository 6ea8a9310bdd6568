/*
 * Gives callers a single entry point to the NetBackup key management service, with every remote
 * facet and the service manager reached through the injected NBSLUtil. It starts the local nbkms
 * service, reports whether a host master key exists, reads the HMK and KPK ids, creates an empty
 * key database, and creates or reactivates keys inside named key groups. Service and CORBA
 * failures are mostly rethrown as NBSLException with a numeric code (25, 130, 133 or 1231). The
 * group and key lookups in createKeyBygroup are the exception: their failures are only logged.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecord;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord;
import Symantec.NetBackup.SL.Input_KmsSecurePassphrase_Record_1;
import Symantec.NetBackup.SL.KMS.KeyMgmtSvcControlFacet;
import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.ServiceProcessInfov1;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.utilities.HostnameValidator;
import com.cyvira.nbsl.valuetypes.KmsConfigDetailInfo;

import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KmsKeyManager {

    /**
     * Source of the control, query and modifiable KMS facets, the service manager, the cluster or
     * host name and the public key; every remote call in this class goes through it.
     */
    @Autowired
    private NBSLUtil        nbslUtil;

    private static final ILogger LOGGER = LoggerFactory.getLogger(KmsKeyManager.class);

    /**
     * Process names compared case-insensitively in startKMSService, so both the Unix and the
     * Windows executable names of the KMS service match.
     */
    private static final String  NBKMS      = "nbkms";
    private static final String  NBKMS_WIN  = "nbkms.exe";
    // AES_256_CBC = 3
    private static final int AES_256_CBC = 3;
    // ACTIVE = 1
    private static final int ACTIVE      = 1;
    // KPK_LOCAL = 1
    private static final int KPK_LOCAL   = 1;

    /**
     * Starts the KMS service before querying the HMK id, so any NBSLException from startKMSService
     * reaches the caller. After that, a null HMK id, a SystemException or an NBSLOpException all
     * yield false.
     */
    public boolean isKmsConfigured() {
        // Ensure KMS service is running.
        startKMSService();
        String hmkId = null;
        try {
            KeyMgmtSvcControlFacet keyMgmtSvcControlFacet = nbslUtil.getKeyMgmtSvcControlFacet();
            hmkId = keyMgmtSvcControlFacet.getHMKId();
            if (hmkId == null) {
                return false;
            }
            return true;
        } catch (SystemException systemExcepton) {
            LOGGER.error("Exception occured: ", systemExcepton);
            return false;
        } catch (NBSLOpException e) {
            LOGGER.error("KMS not configured, caught NBSLOpException, returning isKmsConfigured as false");
            return false;
        }
    }

    /**
     * Unlike isKmsConfigured, this does not start the service first. Any failure while reading the
     * two ids, including an NBSLException raised on the way, is rewrapped as an NBSLException with
     * code 25.
     */
    public KmsConfigDetailInfo getKmsConfigIds() {
        KmsConfigDetailInfo kmsConfigDetailInfo = new KmsConfigDetailInfo();
        try {
            KeyMgmtSvcControlFacet keyMgmtSvcControlFacet = nbslUtil.getKeyMgmtSvcControlFacet();
            kmsConfigDetailInfo.setHmkId(keyMgmtSvcControlFacet.getHMKId());
            kmsConfigDetailInfo.setKpkId(keyMgmtSvcControlFacet.getKPKId());
        } catch (SystemException | NBSLOpException | NBSLException e) {
            throw new NBSLException(25, "Unable to get services info.", e);
        }
        return kmsConfigDetailInfo;
    }

    /**
     * Scans all services known to the service manager and starts only the first nbkms or nbkms.exe
     * entry whose host matches the cluster or host name. If nothing matches, it returns without
     * doing anything. A failure to list services maps to code 25, a start failure to 130, and a
     * CORBA SystemException to 25.
     */
    public void startKMSService() {
        ServiceProcessInfov1[] serviceInfo = null;
        try {
            serviceInfo = nbslUtil.getServiceManagerEx().getAllServicesInfo();
        } catch (ActionFailedException e) {
            LOGGER.error("Exception occurred in getAllServicesInfo: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(25, "Unable to get services info.", e);
        }
        try {
            for (int i = 0; i < serviceInfo.length; i++) {
                if ((NBKMS.equalsIgnoreCase(serviceInfo[i].aBaseServiceInfo.aServiceInfo.processName)
                                || NBKMS_WIN.equalsIgnoreCase(serviceInfo[i].aBaseServiceInfo.aServiceInfo.processName))
                                && HostnameValidator.isSameHost(serviceInfo[i].aBaseServiceInfo.aServiceInfo.hostName,
                                                nbslUtil.getClusterOrHostName())) {
                    LOGGER.error("startKMSService() : Starting "
                                    + serviceInfo[i].aBaseServiceInfo.aServiceInfo.processName + " on host "
                                    + serviceInfo[i].aBaseServiceInfo.aServiceInfo.hostName);

                    nbslUtil.getServiceManagerEx().startServices(
                                    new String[] { serviceInfo[i].aBaseServiceInfo.aServiceInfo.serviceId });
                    // Stops at the first match, so at most one start request is sent.
                    break;
                }
            }
        } catch (ActionFailedException e) {
            LOGGER.error("Exception occurred in startKMSService: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(130, "Unable to start KMS service.", e);
        } catch (SystemException e) {
            LOGGER.error("Exception occurred in startKMSService: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(25, "Unable to start KMS service.", e);

        }
    }

    /**
     * Both ids are checked for null before any remote call, and either one missing gives code 133.
     * After the database is created, the service is started through startKMSService.
     */
    public void createEmptyDB(Input_KmsSecurePassphrase_Record_1 rec, String hmkId, String kpkId) throws NBSLException {

        if (hmkId == null || kpkId == null) {
            throw new NBSLException(133, "Invalid input Id parameters.");
        }

        try {
            nbslUtil.getKeyMgmtSvcModifiableFacet().createEmptyNBKmsDB(rec, hmkId, kpkId);
            // wait 1 second after DB creation before starting the service
            Thread.sleep(1000);
        } catch (SystemException e) {
            throw new NBSLException(25, "Unable to configure KMS database.", e);
        } catch (NBSLOpException e) {
            LOGGER.error("Failed to configure key manager database", e);
            throw new NBSLException(25, "Unable to configure KMS database.", e);
        } catch (InterruptedException e) {
            LOGGER.warn("received exception at time of sleeping for 1 second. ", e);
            Thread.currentThread().interrupt();
        }
        startKMSService();
    }

    /**
     * Returns the key exactly as NBSLUtil supplies it, with no further handling.
     */
    public byte[] getNBSLPublicKey() {
        return nbslUtil.getEncryptionPublicKey();
    }

    /**
     * Builds the group name as storageServerName:keyName, so "ss1" and "k1" give group "ss1:k1"
     * holding key "k1". The algorithm is AES_256_CBC (3), the state is ACTIVE (1), the key name
     * doubles as the description, and an existing key with that name is reactivated rather than
     * rejected.
     */
    public void createKey(String storageServerName, String keyName, String passPhrase) throws NBSLException {
        LOGGER.debug("createKey: storageServerName " + storageServerName + ", keyName = " + keyName);
        createKeyBygroup(storageServerName + ":" + keyName, keyName, passPhrase, AES_256_CBC, keyName, true, ACTIVE);
    }

    /**
     * Has three paths. It creates both the group and the key when the group is missing, creates
     * only the key when the group exists, or reuses an existing key and activates it if needed.
     * Each path returns the tag of the resulting key record. A null comment becomes an empty
     * description.
     */
    public String createKeyBygroup(String groupName, String keyName, String passPhrase, Integer encryptAlgo,
                    String comment, boolean allowKeyUpdate, Integer state) {
        LOGGER.debug("createKey: groupName " + groupName + ", keyName = " + keyName);
        KeyGroupRecord kgr = null;
        KeyRecord kr = null;

        if (null == comment) {
            comment = "";
        }

        // Lookup errors are only logged, so a failed lookup is handled like a missing group and
        // leads to creating a new group with this name.
        try {
            // Check if group exists
            kgr = nbslUtil.getKeyMgmtSvcQueryFacet().getKeyGroupRecordByName(groupName);
        } catch (SystemException e) {
            LOGGER.error("Failed to get getKeyGroupRecordByName", e);
        } catch (NBSLOpException e) {
            LOGGER.error("Failed to get getKeyGroupRecordByName", e);
        }

        if (kgr == null) {
            try {
                // The new group uses groupName as both its name and its description, and
                // encryptAlgo as its type.
                KeyGroupRecord newKeyGroup = nbslUtil.getKeyMgmtSvcModifiableFacet().getNewKeyGroup();
                newKeyGroup.name = groupName;
                newKeyGroup.type = encryptAlgo;
                newKeyGroup.description = groupName;

                kgr = nbslUtil.getKeyMgmtSvcModifiableFacet().createKeyGroup(newKeyGroup);

                KeyRecord newKey = nbslUtil.getKeyMgmtSvcModifiableFacet().getNewKey();

                newKey.name = keyName;
                newKey.description = comment;
                // The key is attached to the group through the tag returned by createKeyGroup, not
                // through the group name.
                newKey.keyGroup = kgr.tag;
                newKey.state = state;
                newKey.kpkType = KPK_LOCAL;
                newKey.kpkTag = ""; // not used with local wrapping KPKType

                kr = nbslUtil.getKeyMgmtSvcModifiableFacet().createKey(passPhrase, newKey);
            } catch (NO_PERMISSION e) {
                LOGGER.error("createKey :  NO_PERMISSION" + e.getMessage());
                throw new NBSLException(25,
                                "Unable to create KMS key/group.", e);
            } catch (SystemException e) {
                LOGGER.error("Exception occurred in createKey: " + e.getClass().getName() + ": ", e);
                throw new NBSLException(25,
                                "Unable to create KMS key/group.", e);
            } catch (NBSLOpException e) {
                LOGGER.error("Exception occurred in createKey" + e.getMessage());
                throw new NBSLException(e);
            }
        } else {

            // An existing group must have the requested cipher type, or the call fails with code
            // 133 before any key lookup.
            if (kgr.type != encryptAlgo) {
                LOGGER.error("Cipher type of existing key group doesn't match with requested encryption algorithm.");
                throw new NBSLException(133,
                                "Cipher type of existing key group doesn't match with requested encryption algorithm.");
            }

            // As with the group lookup, a failure here only leaves kr null, so the branch below
            // tries to create the key.
            try {
                kr = nbslUtil.getKeyMgmtSvcQueryFacet().getKeyRecordByName(kgr.tag, keyName);
            } catch (NBSLOpException e) {
                LOGGER.error("Failed to get RecordByName, still moving forward" + e.getClass().getName(), e);
            } catch (SystemException e) {
                LOGGER.error("Failed to get RecordByName, still moving forward" + e.getClass().getName(), e);

            }
            if (kr == null) {
                try {
                    KeyRecord newKey = nbslUtil.getKeyMgmtSvcModifiableFacet().getNewKey();

                    newKey.name = keyName;
                    newKey.description = comment;
                    newKey.keyGroup = kgr.tag;
                    newKey.state = state;
                    newKey.kpkType = KPK_LOCAL;
                    newKey.kpkTag = ""; // not used with local wrapping KPKType

                    kr = nbslUtil.getKeyMgmtSvcModifiableFacet().createKey(passPhrase, newKey);
                } catch (NO_PERMISSION e) {
                    LOGGER.error("createKey :  NO_PERMISSION" + e.getMessage());
                    throw new NBSLException(25,
                                    "Failed to create KMS key.", e);
                } catch (SystemException e) {
                    LOGGER.error("Exception occurred in createKey: " + e.getClass().getName() + ": ", e);
                    throw new NBSLException(25, "Unable to connect to NBSL.", e);
                } catch (NBSLOpException e) {
                    LOGGER.error("Exception occurred in createKey" + e.getMessage());
                    throw new NBSLException(e);
                }
            } else {

                // With allowKeyUpdate false, an existing key name is an error (code 1231) rather
                // than being reused.
                if (!allowKeyUpdate) {
                    LOGGER.error("Key [" + kr.name + "] already exists.");
                    throw new NBSLException(1231,
                                    "A key record with specified name already exists in the key group");
                }

                try {
                    // The update is sent only for a key that is not already ACTIVE. An active key
                    // is returned unchanged with no remote call.
                    if (kr.state != ACTIVE) {
                        kr.state = ACTIVE;
                        nbslUtil.getKeyMgmtSvcModifiableFacet().updateKey(kr);
                    }
                } catch (NO_PERMISSION e) {
                    LOGGER.error("updateKey :  NO_PERMISSION" + e.getMessage());
                    throw new NBSLException(25,
                                    "Failed to update KMS key to active.", e);
                } catch (SystemException e) {
                    LOGGER.error("Exception occurred in updateKey: " + e.getClass().getName() + ": ", e);
                    throw new NBSLException(25,
                                    "Failed to update KMS key to active.", e);
                } catch (NBSLOpException e) {
                    LOGGER.error("Failed in updateKey" + e.getMessage());
                    throw new NBSLException(e);
                }
            }
        }
        return kr.tag;
    }
}
