// Stand-in for the service layer's CORBA interface StorageUnitQueryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt;

public interface StorageUnitQueryFacet extends StorageUnitQueryFacetOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, Symantec.NetBackup.SL.QueryableFacet {
}
