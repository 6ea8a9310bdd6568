// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.DeviceManagerOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public interface DeviceManagerOperations {
    Symantec.NetBackup.SL.QueryableFacet aqueryFacet(int facetType) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.ModifiableFacet amodifyFacet(int facetType) throws Symantec.NetBackup.SL.NBSLOpException;
}
