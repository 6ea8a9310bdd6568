// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.NVTSeqHolder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class NVTSeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public NVT[] value;

    public NVTSeqHolder() {
    }

    public NVTSeqHolder(NVT[] initial) {
        value = initial;
    }

    /** Marshals the sequence as the IDL sequence of NVT (name, displayString_name, oldv, newv). */
    public void _write(org.omg.CORBA.portable.OutputStream out) {
        out.write_ulong(value.length);
        for (NVT nvt : value) {
            out.write_string(nvt.name);
            out.write_string(nvt.displayString_name);
            ValueSeqHolder.write(out, nvt.oldv);
            ValueSeqHolder.write(out, nvt.newv);
        }
    }
}
