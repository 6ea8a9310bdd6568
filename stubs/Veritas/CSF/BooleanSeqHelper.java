// Stand-in for the backup server's CORBA interface type Veritas.CSF.BooleanSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class BooleanSeqHelper {
    private BooleanSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/BooleanSeq:1.0";
    }

    public static boolean[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        boolean[] result = new boolean[in.read_ulong()];
        in.read_boolean_array(result, 0, result.length);
        return result;
    }
}
