// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.MSSQL.MssqlCommandHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS.MSSQL;

/**
 * This stub has only id(); an IDL-generated helper also has read, write, insert, extract and type.
 */
public final class MssqlCommandHelper {
    private MssqlCommandHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/NBARS/MSSQL/MssqlCommand:1.0";
    }
}
