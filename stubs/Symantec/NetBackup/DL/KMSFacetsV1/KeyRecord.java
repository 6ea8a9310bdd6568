// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMSFacetsV1;

public final class KeyRecord implements org.omg.CORBA.portable.IDLEntity {
    public String tag;
    public String name;
    public String description;
    public String keyGroup;
    public int state;
    public int kpkType;
    public String kpkTag;
    public byte[] encKey;
    public long createTime;
    public long updateTime;
    public int rev;
    public Symantec.NetBackup.DL.Common.Utilities.NVP[] attributeList;

    public KeyRecord() {
    }
}
