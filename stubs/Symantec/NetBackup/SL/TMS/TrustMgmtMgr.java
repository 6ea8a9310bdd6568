// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.TMS.TrustMgmtMgr: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.TMS;

public interface TrustMgmtMgr extends TrustMgmtMgrOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
