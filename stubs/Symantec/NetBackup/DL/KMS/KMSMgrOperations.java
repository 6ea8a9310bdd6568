// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMS.KMSMgrOperations (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMS;

public interface KMSMgrOperations {
    QueryableFacet getQueryableFacet();
}
