// Stand-in for the backup server's CORBA interface type Veritas.CSF.FloatSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class FloatSeqHelper {
    private FloatSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/FloatSeq:1.0";
    }

    public static float[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        float[] result = new float[in.read_ulong()];
        in.read_float_array(result, 0, result.length);
        return result;
    }
}
