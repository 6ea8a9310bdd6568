// Stand-in for the service layer's CORBA interface operations of StorageUnitQueryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt;

public interface StorageUnitQueryFacetOperations extends Symantec.NetBackup.SL.QueryableFacetOperations {
    StorageUnitGroupInfo[] getAllStorageGroupInfo() throws Symantec.NetBackup.SL.NBSLOpException;
    int isSTUsOnSameMediaServer(String[] storageUnits) throws Symantec.NetBackup.SL.NBSLOpException;
}
