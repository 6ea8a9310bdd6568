// Stand-in for the backup server's CORBA interface type Veritas.EMM.ServerGroup_1 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface ServerGroup_1 extends ServerGroup_1Operations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
