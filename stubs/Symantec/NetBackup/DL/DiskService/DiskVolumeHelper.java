// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.DiskVolumeHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class DiskVolumeHelper {
    private DiskVolumeHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/DiskVolume:1.0";
    }
}
