// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.LicMgmt.LicenseManagerOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.LicMgmt;

public interface LicenseManagerOperations {
    Symantec.NetBackup.SL.QueryableFacet aqueryFacet() throws Symantec.NetBackup.SL.NBSLOpException;
}
