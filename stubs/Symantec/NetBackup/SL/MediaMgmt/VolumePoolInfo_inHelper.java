// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.MediaMgmt.VolumePoolInfo_inHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.MediaMgmt;

public abstract class VolumePoolInfo_inHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/MediaMgmt/VolumePoolInfo_in:1.0";
    }
}
