// Stand-in for the service layer's CORBA interface operations of InterDomainQueryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public interface InterDomainQueryFacetOperations extends Symantec.NetBackup.SL.QueryableFacetOperations {
    TargetInfo getImportSLPsForStuFromTargetMaster(String targetMaster, SourceProperties sourceProperties) throws Symantec.NetBackup.SL.NBSLOpException;
    ReplicationTargetInfo[] getReplicationTargetInfoFromTargetMaster(String targetMaster, STORAGE_SERVER_TYPE stsType) throws Symantec.NetBackup.SL.NBSLOpException;
}
