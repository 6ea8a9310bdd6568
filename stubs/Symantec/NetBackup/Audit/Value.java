// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.Value (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class Value implements org.omg.CORBA.portable.IDLEntity {
    public short tc;
    public org.omg.CORBA.Any cav;
    public String displayString_cav;

    public Value() {
    }

    public Value(short tc, org.omg.CORBA.Any cav, String displayString_cav) {
        this.tc = tc;
        this.cav = cav;
        this.displayString_cav = displayString_cav;
    }
}
