// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.PwdEncMgmt.PwdEncManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.PwdEncMgmt;

public interface PwdEncManager extends PwdEncManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
