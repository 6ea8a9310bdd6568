// Stand-in for the backup server's CORBA interface type Veritas.EMM.INTERFACE_REQ (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class INTERFACE_REQ implements org.omg.CORBA.portable.IDLEntity {
    public String InterfaceName = "";
    public int Version;

    public INTERFACE_REQ() {
    }

    public INTERFACE_REQ(String InterfaceName, int Version) {
        this.InterfaceName = InterfaceName;
        this.Version = Version;
    }
}
