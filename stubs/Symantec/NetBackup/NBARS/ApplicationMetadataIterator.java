// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.ApplicationMetadataIterator (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public interface ApplicationMetadataIterator
        extends ApplicationMetadataIteratorOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
