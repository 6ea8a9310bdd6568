// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.DeviceManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public interface DeviceManager extends DeviceManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
