// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.StorageServiceMgmt;

public interface StorageServiceManager extends StorageServiceManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
