// Stand-in for the backup server's CORBA interface type Veritas.CSF.WCharSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class WCharSeqHelper {
    private WCharSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/WCharSeq:1.0";
    }

    public static char[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        char[] result = new char[in.read_ulong()];
        in.read_wchar_array(result, 0, result.length);
        return result;
    }
}
