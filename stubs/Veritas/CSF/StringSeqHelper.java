// Stand-in for the backup server's CORBA interface type Veritas.CSF.StringSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class StringSeqHelper {
    private StringSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/StringSeq:1.0";
    }

    public static String[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        String[] result = new String[in.read_ulong()];
        for (int i = 0; i < result.length; i++) {
            result[i] = in.read_string();
        }
        return result;
    }
}
