// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.DARSMgmt (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public interface DARSMgmt extends DARSMgmtOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
