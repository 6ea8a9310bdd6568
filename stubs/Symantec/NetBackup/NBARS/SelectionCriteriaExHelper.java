// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.SelectionCriteriaExHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

/**
 * This stub has only id(); an IDL-generated helper also has read, write, insert, extract and type.
 */
public final class SelectionCriteriaExHelper {
    private SelectionCriteriaExHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/NBARS/SelectionCriteriaEx:1.0";
    }
}
