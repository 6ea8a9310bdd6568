// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.MSSQL.MssqlCommand (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS.MSSQL;

public abstract class MssqlCommand extends Symantec.NetBackup.NBARS.AbstractBaseCommand {
    public String uri;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/MSSQL/MssqlCommand:1.0" };
    }
}
