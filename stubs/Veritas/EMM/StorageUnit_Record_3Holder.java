// Stand-in for the backup server's CORBA interface type Veritas.EMM.StorageUnit_Record_3Holder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class StorageUnit_Record_3Holder implements org.omg.CORBA.portable.IDLEntity {
    /**
     * Unlike an IDL-generated holder, this one is no Streamable: it has no _read, _write or _type
     * and no constructor taking the value.
     */
    public StorageUnit_Record_3 value;
}
