// Stand-in for the media and device database server's StorageUnit interface: answers from the storage
// units kept in EmmDatabase and changes the fields an update marks as set.
package Veritas.EMM;

import java.util.ArrayList;
import java.util.List;

final class StorageUnit_3InMemory extends Symantec.NetBackup.SL.InMemoryObject implements StorageUnit_3 {
    public int ListStorageUnits_3(String signature, String masterServer, StorageUnit_Record_3_SeqHolder records) {
        synchronized (EmmDatabase.class) {
            List<StorageUnit_Record_3> found = new ArrayList<>();
            for (StorageUnit_Record_3 stu : EmmDatabase.STORAGE_UNITS.values()) {
                if (masterServer.isEmpty() || EmmDatabase.same(EmmDatabase.text(stu.MasterServer), masterServer)) {
                    found.add(stu);
                }
            }
            records.value = found.toArray(new StorageUnit_Record_3[0]);
            return EmmDatabase.OK;
        }
    }

    public int QueryStorageUnit_3(String signature, String masterServer, String stuName, StorageUnit_Record_3Holder record) {
        synchronized (EmmDatabase.class) {
            StorageUnit_Record_3 stu = EmmDatabase.STORAGE_UNITS.get(stuName.trim().toLowerCase());
            if (stu == null) {
                return EmmDatabase.STU_NOT_FOUND;
            }
            // The stored record itself is handed out, so a caller's change alters the database
            // here; across CORBA the caller would get a copy.
            record.value = stu;
            return EmmDatabase.OK;
        }
    }

    public int UpdateStorageUnits_3(String signature, StorageUnitExt_Record_3[] records, String reason) {
        synchronized (EmmDatabase.class) {
            for (StorageUnitExt_Record_3 update : records) {
                if (!EmmDatabase.STORAGE_UNITS.containsKey(EmmDatabase.text(update.STUName).toLowerCase())) {
                    return EmmDatabase.STU_NOT_FOUND;
                }
            }
            for (StorageUnitExt_Record_3 update : records) {
                StorageUnit_Record_3 stu = EmmDatabase.STORAGE_UNITS.get(EmmDatabase.text(update.STUName).toLowerCase());
                if (update.b_ConcurrentJobs) {
                    stu.ConcurrentJobs = update.ConcurrentJobs;
                }
                if (update.b_MaxFragmentSize) {
                    stu.MaxFragmentSize = update.MaxFragmentSize;
                }
                if (update.b_OnDemandOnly) {
                    stu.OnDemandOnly = update.OnDemandOnly;
                }
                if (update.b_StuFlags) {
                    stu.StuFlags = update.StuFlags;
                }
                if (update.b_DiskGroupName) {
                    stu.DiskGroupName = update.DiskGroupName.clone();
                }
                if (update.b_MediaServerSeq) {
                    stu.MediaServerSeq = update.MediaServerSeq.clone();
                }
                stu.LastModifiedDateTime = System.currentTimeMillis() / 1000;
            }
            return EmmDatabase.OK;
        }
    }
}
