// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.TL.Framework.ExpansionAttribute (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.TL.Framework;

public final class ExpansionAttribute implements org.omg.CORBA.portable.IDLEntity {

    public ExpansionAttribute() {
    }
}
