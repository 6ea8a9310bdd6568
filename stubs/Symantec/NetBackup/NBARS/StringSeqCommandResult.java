// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.StringSeqCommandResult (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public abstract class StringSeqCommandResult extends AbstractCommandResult {
    public ApplicationMetadata[] metadata;
    public String[] strings;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/StringSeqCommandResult:1.0" };
    }
}
