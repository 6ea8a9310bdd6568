// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.CloudMgmt.CloudQueryFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.CloudMgmt;

public interface CloudQueryFacetOperations {
    boolean validateCipherList(String cipherList) throws Symantec.NetBackup.SL.NBSLOpException;
    String getCloudStoreVersion() throws Symantec.NetBackup.SL.NBSLOpException;
    SRKeyValuePair[] getAllSupportedRegions(String storageServerName, String stype) throws Symantec.NetBackup.SL.NBSLOpException;
}
