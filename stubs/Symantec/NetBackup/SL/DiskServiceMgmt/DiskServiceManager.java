// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DiskServiceMgmt;

public interface DiskServiceManager extends DiskServiceManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
