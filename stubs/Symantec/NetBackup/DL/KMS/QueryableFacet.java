// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMS.QueryableFacet (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMS;

public interface QueryableFacet extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
