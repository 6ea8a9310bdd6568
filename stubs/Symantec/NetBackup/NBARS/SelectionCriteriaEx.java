// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.SelectionCriteriaEx (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public abstract class SelectionCriteriaEx implements org.omg.CORBA.portable.ValueBase {
    public String uri;
    public String criteria;
    public String[] columnNames;
    public byte[] authToken;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/SelectionCriteriaEx:1.0" };
    }
}
