// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.TMS.TrustMgmtControlFacet: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.TMS;

public interface TrustMgmtControlFacet extends TrustMgmtControlFacetOperations, Symantec.NetBackup.SL.ControlFacet, org.omg.CORBA.portable.IDLEntity {
}
