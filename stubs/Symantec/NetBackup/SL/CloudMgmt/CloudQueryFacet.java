// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.CloudMgmt.CloudQueryFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.CloudMgmt;

public interface CloudQueryFacet extends CloudQueryFacetOperations, Symantec.NetBackup.SL.QueryableFacet, org.omg.CORBA.portable.IDLEntity {
}
