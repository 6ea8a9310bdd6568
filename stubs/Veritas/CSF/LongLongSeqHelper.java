// Stand-in for the backup server's CORBA interface type Veritas.CSF.LongLongSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class LongLongSeqHelper {
    private LongLongSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/LongLongSeq:1.0";
    }

    public static long[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        long[] result = new long[in.read_ulong()];
        in.read_longlong_array(result, 0, result.length);
        return result;
    }
}
