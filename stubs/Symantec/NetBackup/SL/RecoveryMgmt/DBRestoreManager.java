// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.RecoveryMgmt;

public interface DBRestoreManager extends DBRestoreManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
