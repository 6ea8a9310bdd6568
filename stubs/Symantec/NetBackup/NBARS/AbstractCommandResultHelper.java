// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.AbstractCommandResultHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public final class AbstractCommandResultHelper {
    private AbstractCommandResultHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/NBARS/AbstractCommandResult:1.0";
    }
}
