// Stand-in for the backup server's CORBA interface type Veritas.EMM.INTERFACE_REF (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class INTERFACE_REF implements org.omg.CORBA.portable.IDLEntity {
    public org.omg.CORBA.Object ObjRef;

    public INTERFACE_REF() {
    }

    public INTERFACE_REF(org.omg.CORBA.Object ObjRef) {
        this.ObjRef = ObjRef;
    }
}
