// Stand-in for the service layer's key management service manager (with its query, modify and control
// facets): no server is built here. Keeps the KMS database ids it is given; key groups and keys go to
// the in-memory key management service stand-in (DL.KMS.KMSMgrInMemory), whose store they share.
package Symantec.NetBackup.SL.KMS;

import Symantec.NetBackup.DL.KMS.KMSMgrInMemory;
import Symantec.NetBackup.DL.KMSFacetsV1.KMSQueryableFacet;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecord;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord;
import Symantec.NetBackup.SL.Input_KmsSecurePassphrase_Record_1;
import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;
import Symantec.NetBackup.TL.Framework.ServiceException;

public final class KeyMgmtSvcManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements KeyMgmtSvcManager,
    KeyMgmtSvcQueryFacet, KeyMgmtSvcModifiableFacet, KeyMgmtSvcControlFacet {
    private static final long serialVersionUID = 1L;
    private static final KeyMgmtSvcManagerInMemory SHARED = new KeyMgmtSvcManagerInMemory();
    /** Error code the service layer reports when the object to add already exists. */
    private static final int EC_ALREADY_EXISTS = 1225;

    private String hmkId;
    private String kpkId;

    public static KeyMgmtSvcManagerInMemory shared() {
        return SHARED;
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public Symantec.NetBackup.SL.ModifiableFacet amodifyFacet() {
        return this;
    }

    @Override
    public Symantec.NetBackup.SL.ControlFacet acontrolFacet() {
        return this;
    }

    private static KMSQueryableFacet keys() {
        return (KMSQueryableFacet) KMSMgrInMemory.shared().getQueryableFacet();
    }

    @Override
    public synchronized String getHMKId() {
        return hmkId;
    }

    @Override
    public synchronized String getKPKId() {
        return kpkId;
    }

    @Override
    public synchronized void createEmptyNBKmsDB(Input_KmsSecurePassphrase_Record_1 passphrase, String hmkId,
        String kpkId) throws NBSLOpException {
        if (this.hmkId != null) {
            throw OpErrors.error(EC_ALREADY_EXISTS, "the KMS database already exists");
        }
        this.hmkId = hmkId;
        this.kpkId = kpkId;
    }

    @Override
    public KeyGroupRecord getKeyGroupRecordByName(String groupName) throws NBSLOpException {
        try {
            return keys().getKeyGroupRecordByName(groupName);
        } catch (ServiceException e) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, e.getMessage());
        }
    }

    @Override
    public KeyRecord getKeyRecordByName(String keyGroupTag, String keyName) throws NBSLOpException {
        try {
            return keys().getKeyRecordByName(keyGroupTag, keyName);
        } catch (ServiceException e) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, e.getMessage());
        }
    }

    @Override
    public KeyGroupRecord getNewKeyGroup() {
        return new KeyGroupRecord();
    }

    @Override
    public KeyGroupRecord createKeyGroup(KeyGroupRecord keyGroup) throws NBSLOpException {
        if (getKeyGroupRecordByName(keyGroup.name) != null) {
            throw OpErrors.error(EC_ALREADY_EXISTS, "key group already exists: " + keyGroup.name);
        }
        return KMSMgrInMemory.shared().createKeyGroup(keyGroup);
    }

    @Override
    public KeyRecord getNewKey() {
        return new KeyRecord();
    }

    @Override
    public KeyRecord createKey(String passPhrase, KeyRecord key) throws NBSLOpException {
        if (getKeyRecordByName(key.keyGroup, key.name) != null) {
            throw OpErrors.error(EC_ALREADY_EXISTS, "key already exists: " + key.name);
        }
        return KMSMgrInMemory.shared().createKey(passPhrase, key);
    }

    @Override
    public void updateKey(KeyRecord key) throws NBSLOpException {
        if (keyRecord(key.tag) == null) {
            throw OpErrors.notFound("key " + key.tag);
        }
        KMSMgrInMemory.shared().updateKey(key);
    }

    private static KeyRecord keyRecord(String tag) throws NBSLOpException {
        try {
            return keys().getKeyRecord(tag);
        } catch (ServiceException e) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, e.getMessage());
        }
    }
}
