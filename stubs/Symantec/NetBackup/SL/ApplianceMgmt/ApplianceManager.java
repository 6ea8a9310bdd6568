// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ApplianceMgmt.ApplianceManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ApplianceMgmt;

public interface ApplianceManager extends ApplianceManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
