// Stand-in for the backup server's CORBA value type helper Veritas.NetBackup.NBU_7_1.HostSessionInfoHelper (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup.NBU_7_1;

public final class HostSessionInfoHelper {
    private HostSessionInfoHelper() {
    }

    public static String id() {
        return "IDL:Veritas/NetBackup/NBU_7_1/HostSessionInfo:1.0";
    }
}
