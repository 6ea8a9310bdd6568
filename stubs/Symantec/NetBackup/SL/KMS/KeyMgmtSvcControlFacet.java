// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.KMS.KeyMgmtSvcControlFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.KMS;

public interface KeyMgmtSvcControlFacet extends KeyMgmtSvcControlFacetOperations, Symantec.NetBackup.SL.ControlFacet, org.omg.CORBA.portable.IDLEntity {
}
