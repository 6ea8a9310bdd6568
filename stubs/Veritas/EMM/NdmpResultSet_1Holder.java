// Stand-in for the backup server's CORBA interface type Veritas.EMM.NdmpResultSet_1Holder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

/**
 * Generated holders are Streamable and take an initial value; this is not.
 */
public final class NdmpResultSet_1Holder implements org.omg.CORBA.portable.IDLEntity {
    public NdmpResultSet_1 value;
}
