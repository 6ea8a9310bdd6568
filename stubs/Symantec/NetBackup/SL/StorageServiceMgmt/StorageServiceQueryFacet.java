// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceQueryFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.StorageServiceMgmt;

public interface StorageServiceQueryFacet extends StorageServiceQueryFacetOperations, Symantec.NetBackup.SL.QueryableFacet, org.omg.CORBA.portable.IDLEntity {
}
