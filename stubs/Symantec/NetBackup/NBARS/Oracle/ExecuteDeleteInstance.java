// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.Oracle.ExecuteDeleteInstance (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS.Oracle;

public abstract class ExecuteDeleteInstance extends OracleCommand {

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/Oracle/ExecuteDeleteInstance:1.0" };
    }
}
