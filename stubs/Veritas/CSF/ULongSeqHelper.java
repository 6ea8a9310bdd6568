// Stand-in for the backup server's CORBA interface type Veritas.CSF.ULongSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class ULongSeqHelper {
    private ULongSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/ULongSeq:1.0";
    }

    public static int[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        int[] result = new int[in.read_ulong()];
        in.read_ulong_array(result, 0, result.length);
        return result;
    }
}
