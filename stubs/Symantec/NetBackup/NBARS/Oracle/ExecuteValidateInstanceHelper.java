// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.Oracle.ExecuteValidateInstanceHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS.Oracle;

/**
 * This stub has only id(); an IDL-generated helper also has read, write, insert, extract and type.
 */
public final class ExecuteValidateInstanceHelper {
    private ExecuteValidateInstanceHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/NBARS/Oracle/ExecuteValidateInstance:1.0";
    }
}
