// Stand-in for the backup server's CORBA interface type Veritas.EMM.INDX_VALUE_PAIR (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class INDX_VALUE_PAIR implements org.omg.CORBA.portable.IDLEntity {
    public int Indx;
    public org.omg.CORBA.Any Value;

    public INDX_VALUE_PAIR() {
    }

    public INDX_VALUE_PAIR(int Indx, org.omg.CORBA.Any Value) {
        this.Indx = Indx;
        this.Value = Value;
    }
}
