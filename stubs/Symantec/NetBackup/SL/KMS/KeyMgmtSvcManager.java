// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.KMS.KeyMgmtSvcManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.KMS;

public interface KeyMgmtSvcManager extends KeyMgmtSvcManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
