// Stand-in for the backup server's CORBA interface type Veritas.EMM.MediaServer_NdmpFiler_Record_Secure (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class MediaServer_NdmpFiler_Record_Secure implements org.omg.CORBA.portable.IDLEntity {
    public char[] NdmpFilerName = new char[0];
    public char[] MediaServerName = new char[0];
    public char[] UserName = new char[0];
    public int CredentialType;
    public long LastModifiedDateTime;
    public Output_SecurityCredentials_Record_1 securityCred;

    public MediaServer_NdmpFiler_Record_Secure() {
    }

    public MediaServer_NdmpFiler_Record_Secure(char[] NdmpFilerName, char[] MediaServerName, char[] UserName, int CredentialType, long LastModifiedDateTime, Output_SecurityCredentials_Record_1 securityCred) {
        this.NdmpFilerName = NdmpFilerName;
        this.MediaServerName = MediaServerName;
        this.UserName = UserName;
        this.CredentialType = CredentialType;
        this.LastModifiedDateTime = LastModifiedDateTime;
        this.securityCred = securityCred;
    }
}
