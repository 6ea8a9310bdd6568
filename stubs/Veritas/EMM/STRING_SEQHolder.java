// Stand-in for the backup server's CORBA interface type Veritas.EMM.STRING_SEQHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

/**
 * Generated holders are Streamable and take an initial value; this is not.
 */
public final class STRING_SEQHolder implements org.omg.CORBA.portable.IDLEntity {
    public String[] value;
}
