// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.KMS.KeyMgmtSvcQueryFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.KMS;

public interface KeyMgmtSvcQueryFacetOperations {
    Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecord getKeyGroupRecordByName(String groupName) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord getKeyRecordByName(String keyGroupTag, String keyName) throws Symantec.NetBackup.SL.NBSLOpException;
}
