// Stand-in for the backup server's CORBA interface type Veritas.CSF.OctetSeqHelper (IDL-generated code not available); members as the callers use them.
package Veritas.CSF;

public final class OctetSeqHelper {
    private OctetSeqHelper() {
    }

    public static String id() {
        return "IDL:Veritas/CSF/OctetSeq:1.0";
    }

    public static byte[] extract(org.omg.CORBA.Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        byte[] result = new byte[in.read_ulong()];
        in.read_octet_array(result, 0, result.length);
        return result;
    }
}
