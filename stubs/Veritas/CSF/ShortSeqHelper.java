// Stand-in for the backup server's CORBA interface type Veritas.CSF.ShortSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class ShortSeqHelper {
    private ShortSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/ShortSeq:1.0";
    }

    public static short[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        short[] result = new short[in.read_ulong()];
        in.read_short_array(result, 0, result.length);
        return result;
    }
}
