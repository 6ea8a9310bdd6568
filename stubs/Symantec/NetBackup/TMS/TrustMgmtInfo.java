// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.TMS.TrustMgmtInfo (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.TMS;

public abstract class TrustMgmtInfo implements org.omg.CORBA.portable.ValueBase {
    public String trustedMasterServerName;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/TMS/TrustMgmtInfo:1.0" };
    }
}
