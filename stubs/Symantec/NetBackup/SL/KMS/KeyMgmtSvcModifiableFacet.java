// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.KMS.KeyMgmtSvcModifiableFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.KMS;

public interface KeyMgmtSvcModifiableFacet extends KeyMgmtSvcModifiableFacetOperations, Symantec.NetBackup.SL.ModifiableFacet, org.omg.CORBA.portable.IDLEntity {
}
