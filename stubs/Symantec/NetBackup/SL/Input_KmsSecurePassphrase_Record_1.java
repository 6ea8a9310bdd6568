// Stand-in for the service layer's CORBA struct Input_KmsSecurePassphrase_Record_1: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class Input_KmsSecurePassphrase_Record_1 implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public byte[] encSymKey;
    public byte[] enchmkpass;
    public byte[] enckpkpass;
    public byte[] iv;

    public Input_KmsSecurePassphrase_Record_1() {
    }

    public Input_KmsSecurePassphrase_Record_1(byte[] encSymKey, byte[] enchmkpass, byte[] enckpkpass, byte[] iv) {
        this.encSymKey = encSymKey;
        this.enchmkpass = enchmkpass;
        this.enckpkpass = enckpkpass;
        this.iv = iv;
    }
}
