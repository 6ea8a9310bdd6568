// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.StringSeqCommandResultHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

/**
 * This stub has only id(); an IDL-generated helper also has read, write, insert, extract and type.
 */
public final class StringSeqCommandResultHelper {
    private StringSeqCommandResultHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/NBARS/StringSeqCommandResult:1.0";
    }
}
