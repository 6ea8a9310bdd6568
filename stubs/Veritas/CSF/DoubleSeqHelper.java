// Stand-in for the backup server's CORBA interface type Veritas.CSF.DoubleSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class DoubleSeqHelper {
    private DoubleSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/DoubleSeq:1.0";
    }

    public static double[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        double[] result = new double[in.read_ulong()];
        in.read_double_array(result, 0, result.length);
        return result;
    }
}
