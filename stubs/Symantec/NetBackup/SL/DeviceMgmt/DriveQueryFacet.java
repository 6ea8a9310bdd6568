// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.DriveQueryFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public interface DriveQueryFacet extends DriveQueryFacetOperations, Symantec.NetBackup.SL.QueryableFacet, org.omg.CORBA.portable.IDLEntity {
}
