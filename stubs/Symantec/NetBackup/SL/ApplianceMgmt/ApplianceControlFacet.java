// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ApplianceMgmt.ApplianceControlFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ApplianceMgmt;

public interface ApplianceControlFacet extends ApplianceControlFacetOperations, Symantec.NetBackup.SL.ControlFacet, org.omg.CORBA.portable.IDLEntity {
}
