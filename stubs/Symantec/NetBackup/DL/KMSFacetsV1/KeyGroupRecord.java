// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecord (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMSFacetsV1;

public final class KeyGroupRecord implements org.omg.CORBA.portable.IDLEntity {
    public String tag;
    public String name;
    public String description;
    public int type;

    public KeyGroupRecord() {
    }
}
