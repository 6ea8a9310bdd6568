// Stand-in for the service layer's storage unit manager (StorageUnitManager and its query and
// modifiable facets): no server is built here. Keeps in memory the storage units and storage unit
// groups it is given and answers from them (no network); the storage units it adds or deletes are
// added to or dropped from the media database stand-in too, which lists them.
package Symantec.NetBackup.SL.STUMgmt;

import Symantec.NetBackup.SL.OpErrors;
import Veritas.EMM.EmmDatabase;
import Veritas.EMM.StorageUnit_Record_3;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class STUMgmtInMemory extends Symantec.NetBackup.SL.InMemoryObject
    implements StorageUnitManager, StorageUnitQueryFacet, StorageUnitModifiableFacet {
    private static final long serialVersionUID = 1L;
    private static final STUMgmtInMemory SHARED = new STUMgmtInMemory();

    private final Map<String, StorageUnitInfo> units = new LinkedHashMap<>();
    private final Map<String, StorageUnitGroupInfo> groups = new LinkedHashMap<>();

    public static STUMgmtInMemory shared() {
        return SHARED;
    }

    /** Records a storage unit group. */
    public synchronized void addStorageUnitGroup(StorageUnitGroupInfo group) {
        groups.put(group.group_name.trim().toLowerCase(), group);
    }

    /** The storage unit of that name, or null. */
    public synchronized StorageUnitInfo getStorageUnit(String label) {
        return units.get(label.toLowerCase());
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public Symantec.NetBackup.SL.ModifiableFacet amodifyFacet() {
        return this;
    }

    @Override
    public synchronized StorageUnitGroupInfo[] getAllStorageGroupInfo() {
        return groups.values().toArray(new StorageUnitGroupInfo[0]);
    }

    /** 0 when all the named storage units are known and use the same media server, else 1. */
    @Override
    public synchronized int isSTUsOnSameMediaServer(String[] storageUnits) throws Symantec.NetBackup.SL.NBSLOpException {
        String host = null;
        for (String name : storageUnits) {
            StorageUnitInfo stu = units.get(name.toLowerCase());
            if (stu == null) {
                throw OpErrors.notFound("storage unit " + name);
            }
            if (host != null && !Objects.equals(host, stu.host)) {
                return 1;
            }
            host = stu.host;
        }
        return 0;
    }

    @Override
    public synchronized boolean addStorageUnitInfo(StorageUnitInfo info) throws Symantec.NetBackup.SL.NBSLOpException {
        if (info == null || info.label == null || info.label.isEmpty()) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "storage unit label is empty");
        }
        if (units.containsKey(info.label.toLowerCase())) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "storage unit " + info.label + " already exists");
        }
        units.put(info.label.toLowerCase(), info);
        EmmDatabase.addStorageUnit(record(info));
        return true;
    }

    @Override
    public synchronized boolean deleteStorageUnitInfo(String[] storageUnitNames) throws Symantec.NetBackup.SL.NBSLOpException {
        for (String name : storageUnitNames) {
            if (!units.containsKey(name.toLowerCase())) {
                throw OpErrors.notFound("storage unit " + name);
            }
        }
        for (String name : storageUnitNames) {
            units.remove(name.toLowerCase());
            EmmDatabase.removeStorageUnit(name);
        }
        return true;
    }

    /** The media database's record of a storage unit the service layer is given. */
    private static StorageUnit_Record_3 record(StorageUnitInfo info) {
        StorageUnit_Record_3 stu = new StorageUnit_Record_3();
        stu.STUName = info.label.toCharArray();
        stu.STUType = info.media_type;
        stu.StuSubtype = info.media_subtype;
        stu.StuFlags = (int) info.flags;
        stu.ConcurrentJobs = info.concurrent_jobs;
        stu.OnDemandOnly = info.on_demand_only ? 1 : 0;
        stu.MaxFragmentSize = info.maxfrag_size;
        stu.HighWaterMark = info.high_water_mark;
        stu.LowWaterMark = info.low_water_mark;
        if (info.disk_group_name != null) {
            stu.DiskGroupName = info.disk_group_name.toCharArray();
        }
        if (info.host != null) {
            stu.MediaServer = info.host.toCharArray();
        }
        if (info.host_list != null) {
            stu.MediaServerSeq = info.host_list.clone();
        }
        return stu;
    }
}
