// Stand-in for the service layer's storage service manager (StorageServiceManager and its query facet): no
// server is built here. Answers from the data classifications it keeps in memory (no network).
package Symantec.NetBackup.SL.StorageServiceMgmt;

import java.util.ArrayList;
import java.util.List;

public final class StorageServiceManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject
    implements StorageServiceManager, StorageServiceQueryFacet {
    private static final long serialVersionUID = 1L;
    private static final StorageServiceManagerInMemory SHARED = new StorageServiceManagerInMemory();

    private final List<DataClassificationInfo> dataClassifications = new ArrayList<>();

    public static StorageServiceManagerInMemory shared() {
        return SHARED;
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public synchronized DataClassificationInfo[] getDataClassificationInfos() {
        return dataClassifications.toArray(new DataClassificationInfo[0]);
    }
}
