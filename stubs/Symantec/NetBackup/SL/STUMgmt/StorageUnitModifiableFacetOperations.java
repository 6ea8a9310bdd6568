// Stand-in for the service layer's CORBA interface operations of StorageUnitModifiableFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt;

public interface StorageUnitModifiableFacetOperations extends Symantec.NetBackup.SL.ModifiableFacetOperations {
    boolean addStorageUnitInfo(StorageUnitInfo info) throws Symantec.NetBackup.SL.NBSLOpException;
    boolean deleteStorageUnitInfo(String[] storageUnitNames) throws Symantec.NetBackup.SL.NBSLOpException;
}
