// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ClientMgmt.ClientManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ClientMgmt;

public interface ClientManager extends ClientManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
