// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.KMS.KeyMgmtSvcModifiableFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.KMS;

public interface KeyMgmtSvcModifiableFacetOperations {
    void createEmptyNBKmsDB(Symantec.NetBackup.SL.Input_KmsSecurePassphrase_Record_1 passphrase, String hmkId, String kpkId) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecord getNewKeyGroup() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecord createKeyGroup(Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecord keyGroup) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord getNewKey() throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord createKey(String passPhrase, Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord key) throws Symantec.NetBackup.SL.NBSLOpException;
    void updateKey(Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord key) throws Symantec.NetBackup.SL.NBSLOpException;
}
