// Stand-in for the backup server's CORBA interface type Veritas.EMM.MediaPool_Record_2 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class MediaPool_Record_2 implements org.omg.CORBA.portable.IDLEntity {
    public char[] MediaPoolName = new char[0];
    public char[] MediaPoolDescription = new char[0];
    public int MediaPoolNumber;
    public int PoolType;
    public int MaxPartiallyFullMedia;

    /**
     * Generated IDL structs also have an all-fields constructor; this has none.
     */
    public MediaPool_Record_2() {
    }
}
