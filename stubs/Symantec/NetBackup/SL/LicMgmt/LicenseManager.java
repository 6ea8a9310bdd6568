// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.LicMgmt.LicenseManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.LicMgmt;

public interface LicenseManager extends LicenseManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
