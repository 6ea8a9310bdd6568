// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceQueryFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DiskServiceMgmt;

public interface DiskServiceQueryFacet extends DiskServiceQueryFacetOperations, Symantec.NetBackup.SL.QueryableFacet, org.omg.CORBA.portable.IDLEntity {
}
