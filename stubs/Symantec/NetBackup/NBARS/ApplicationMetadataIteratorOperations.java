// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.ApplicationMetadataIteratorOperations (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

import Veritas.NetBackup.ActionFailedException;

public interface ApplicationMetadataIteratorOperations {
    /** The next page of the query's rows; an empty page once all rows were handed out. */
    ApplicationMetadata[] getNextPage() throws ActionFailedException;
}
