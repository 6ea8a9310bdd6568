// Stand-in for the backup server's CORBA interface type Veritas.EMM.AppCredentials_CommRecord_2 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class AppCredentials_CommRecord_2 implements org.omg.CORBA.portable.IDLEntity {
    public INDX_VALUE_PAIR[] nvpSeq = new INDX_VALUE_PAIR[0];

    public AppCredentials_CommRecord_2() {
    }

    public AppCredentials_CommRecord_2(INDX_VALUE_PAIR[] nvpSeq) {
        this.nvpSeq = nvpSeq;
    }
}
