// Stand-in for the backup server's CORBA interface type Veritas.CSF.CharSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class CharSeqHelper {
    private CharSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/CharSeq:1.0";
    }

    public static char[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        char[] result = new char[in.read_ulong()];
        in.read_char_array(result, 0, result.length);
        return result;
    }
}
