// Stand-in for the backup server's CORBA interface type Veritas.EMM.ENTITY_ID (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class ENTITY_ID implements org.omg.CORBA.portable.IDLEntity {
    public byte[] id = new byte[0];

    public ENTITY_ID() {
    }

    public ENTITY_ID(byte[] id) {
        this.id = id;
    }
}
