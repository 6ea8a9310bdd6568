// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.PropertyHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class PropertyHelper {
    private PropertyHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/Property:1.0";
    }
}
