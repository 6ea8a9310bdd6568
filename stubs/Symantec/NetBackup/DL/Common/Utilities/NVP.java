// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.Common.Utilities.NVP (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.Common.Utilities;

public abstract class NVP implements org.omg.CORBA.portable.ValueBase {
    public String name;
    public String value;
    public String objectIdentifier;
    public String nvps_id;
    public Symantec.NetBackup.TL.Framework.ExpansionAttribute[] expansion;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/Common/Utilities/NVP:1.0" };
    }
}
