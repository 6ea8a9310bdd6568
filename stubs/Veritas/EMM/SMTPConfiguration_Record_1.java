// Stand-in for the backup server's CORBA interface type Veritas.EMM.SMTPConfiguration_Record_1 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class SMTPConfiguration_Record_1 implements org.omg.CORBA.portable.IDLEntity {
    public short ConfigId;
    public String ServerName = "";
    public int ServerPort;
    public String UserName = "";
    public byte[] Password = new byte[0];
    public String SenderEmailId = "";
    public String SenderDisplayName = "";
    public String RecipientEmailIds = "";
    public short IsEnabled;

    public SMTPConfiguration_Record_1() {
    }

    public SMTPConfiguration_Record_1(short ConfigId, String ServerName, int ServerPort, String UserName, byte[] Password, String SenderEmailId, String SenderDisplayName, String RecipientEmailIds, short IsEnabled) {
        this.ConfigId = ConfigId;
        this.ServerName = ServerName;
        this.ServerPort = ServerPort;
        this.UserName = UserName;
        this.Password = Password;
        this.SenderEmailId = SenderEmailId;
        this.SenderDisplayName = SenderDisplayName;
        this.RecipientEmailIds = RecipientEmailIds;
        this.IsEnabled = IsEnabled;
    }
}
