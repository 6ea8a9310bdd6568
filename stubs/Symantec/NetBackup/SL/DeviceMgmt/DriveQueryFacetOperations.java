// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.DriveQueryFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public interface DriveQueryFacetOperations {
    HostInfo[] getHostWithClusterInfoList() throws Symantec.NetBackup.SL.NBSLOpException;
}
