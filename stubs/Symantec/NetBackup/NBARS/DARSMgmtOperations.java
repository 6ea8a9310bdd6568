// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.DARSMgmtOperations (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

import Veritas.NetBackup.ActionFailedException;

public interface DARSMgmtOperations {
    AbstractCommandResult executeCommand(AbstractBaseCommand command) throws ActionFailedException;

    ApplicationMetadataIterator queryApplicationMetadata(SelectionCriteriaEx criteria, SortOrder sortOrder)
            throws ActionFailedException;

    byte[] getPublicKey();

    String[] translateStatusMsgObj(StatusMsgObj statusMsg, String locale);
}
