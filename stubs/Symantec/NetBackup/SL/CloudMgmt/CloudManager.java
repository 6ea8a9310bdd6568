// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.CloudMgmt.CloudManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.CloudMgmt;

public interface CloudManager extends CloudManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
