// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.Oracle.EnableAutoRegistration (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS.Oracle;

public abstract class EnableAutoRegistration extends OracleCommand {

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/Oracle/EnableAutoRegistration:1.0" };
    }
}
