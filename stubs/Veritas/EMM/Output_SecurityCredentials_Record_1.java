// Stand-in for the backup server's CORBA interface type Veritas.EMM.Output_SecurityCredentials_Record_1 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Output_SecurityCredentials_Record_1 implements org.omg.CORBA.portable.IDLEntity {
    public String CredName = "";
    public byte[] CredValueAsym = new byte[0];
    public byte[] EncryptedCredValue = new byte[0];
    public byte[] iv = new byte[0];

    public Output_SecurityCredentials_Record_1() {
    }

    public Output_SecurityCredentials_Record_1(String CredName, byte[] CredValueAsym, byte[] EncryptedCredValue, byte[] iv) {
        this.CredName = CredName;
        this.CredValueAsym = CredValueAsym;
        this.EncryptedCredValue = EncryptedCredValue;
        this.iv = iv;
    }
}
