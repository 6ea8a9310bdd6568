// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.Oracle.OracleCommand (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS.Oracle;

public abstract class OracleCommand extends Symantec.NetBackup.NBARS.AbstractBaseCommand {
    public String uri;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/Oracle/OracleCommand:1.0" };
    }
}
