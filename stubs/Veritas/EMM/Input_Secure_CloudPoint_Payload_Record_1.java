// Stand-in for the backup server's CORBA interface type Veritas.EMM.Input_Secure_CloudPoint_Payload_Record_1 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Input_Secure_CloudPoint_Payload_Record_1 implements org.omg.CORBA.portable.IDLEntity {
    public boolean GenerateDerivedKey;
    public byte[] iv = new byte[0];
    public byte[] CredValueSym = new byte[0];
    public byte[] CredValueAsym = new byte[0];

    public Input_Secure_CloudPoint_Payload_Record_1() {
    }
}
