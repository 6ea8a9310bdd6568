// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.ValueSeqHolder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class ValueSeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public Value[] value;

    public ValueSeqHolder() {
    }

    public ValueSeqHolder(Value[] initial) {
        value = initial;
    }

    /** Marshals the sequence as the IDL sequence of Value (tc, cav, displayString_cav). */
    public void _write(org.omg.CORBA.portable.OutputStream out) {
        out.write_ulong(value.length);
        for (Value v : value) {
            write(out, v);
        }
    }

    static void write(org.omg.CORBA.portable.OutputStream out, Value v) {
        out.write_short(v.tc);
        out.write_any(v.cav);
        out.write_string(v.displayString_cav);
    }
}
