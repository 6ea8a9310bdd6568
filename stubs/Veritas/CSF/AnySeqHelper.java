// Stand-in for the backup server's CORBA interface type Veritas.CSF.AnySeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class AnySeqHelper {
    private AnySeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/AnySeq:1.0";
    }

    public static org.omg.CORBA.Any[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        org.omg.CORBA.Any[] result = new org.omg.CORBA.Any[in.read_ulong()];
        for (int i = 0; i < result.length; i++) {
            result[i] = in.read_any();
        }
        return result;
    }
}
