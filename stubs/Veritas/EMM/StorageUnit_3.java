// Stand-in for the backup server's CORBA interface type Veritas.EMM.StorageUnit_3 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface StorageUnit_3 extends StorageUnit_3Operations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
