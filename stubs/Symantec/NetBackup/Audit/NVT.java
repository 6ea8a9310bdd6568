// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.NVT (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class NVT implements org.omg.CORBA.portable.IDLEntity {
    public String name;
    public String displayString_name;
    public Value oldv;
    public Value newv;

    public NVT() {
    }

    public NVT(String name, String displayString_name, Value oldv, Value newv) {
        this.name = name;
        this.displayString_name = displayString_name;
        this.oldv = oldv;
        this.newv = newv;
    }
}
