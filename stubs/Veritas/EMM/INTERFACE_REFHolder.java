// Stand-in for the backup server's CORBA interface type Veritas.EMM.INTERFACE_REFHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class INTERFACE_REFHolder implements org.omg.CORBA.portable.IDLEntity {
    public INTERFACE_REF value;
}
