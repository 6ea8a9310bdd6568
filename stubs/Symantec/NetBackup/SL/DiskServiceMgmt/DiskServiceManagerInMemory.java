// Stand-in for the service layer's disk service manager (DiskServiceManager with its query, modify and
// control facets): no server is built here. Keeps in memory the storage servers, their configuration,
// credentials' media servers, disk volumes, replication targets and disk groups it is given, and answers
// from them (no network).
package Symantec.NetBackup.SL.DiskServiceMgmt;

import Symantec.NetBackup.DL.DiskService.DataMover;
import Symantec.NetBackup.DL.DiskService.DbMode;
import Symantec.NetBackup.DL.DiskService.DiskGroup;
import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;
import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;
import Symantec.NetBackup.DL.DiskService.StorageServerInfo;
import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every facet getter hands back this one object, so queries, changes and disk pool up and down
 * calls all read and write the same maps inside this process, and those maps are lost when the
 * process ends. A real service layer instead returns CORBA references to facets held on the
 * server.
 */
public final class DiskServiceManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements DiskServiceManager,
    DiskServiceQueryFacet, DiskServiceModifiableFacet, DiskServiceControlFacet {
    private static final long serialVersionUID = 1L;
    private static final DiskServiceManagerInMemory SHARED = new DiskServiceManagerInMemory();
    /** Error code the service layer reports when the object to add already exists. */
    private static final int EC_ALREADY_EXISTS = 1225;

    private static final String DSM_STATE = "DSM::state";
    private static final String DSM_SERVERTYPE = "DSM::servertype";
    /** Disk group states as the callers decode DSM::state. */
    private static final String DG_STATE_UP = "2";
    private static final String DG_STATE_DOWN = "3";
    /** Names of the replication configuration items the callers send. */
    private static final String REP_HOST_NAME = "rephostname";
    private static final String REP_SOURCE_VOLUME = "repsourcevolume";
    private static final String REP_TARGET_VOLUME = "reptargetvolume";

    /** One storage server and what is kept with it. */
    private static final class Sts {
        StorageServer server;
        final Map<String, StorageServerConfigItem> config = new LinkedHashMap<>();
        final Set<String> mediaServers = new LinkedHashSet<>();
        final Map<String, DiskVolume> volumes = new LinkedHashMap<>();
        /** Replication targets: source volume, target host, target volume. */
        final List<String[]> replications = new ArrayList<>();
    }

    /** One disk group with its storage servers and volumes. */
    private static final class Group {
        DiskGroup group;
        String servertype;
        /** Keys of the storage servers, so that an updated server shows in the group. */
        final List<String> hosts = new ArrayList<>();
        final List<DiskVolume> volumes = new ArrayList<>();
    }

    private final Map<String, Sts> servers = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();

    public static DiskServiceManagerInMemory shared() {
        return SHARED;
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
    public Symantec.NetBackup.SL.ControlFacet acontrolFacet() {
        return this;
    }

    /** Long-running calls set a timeout on the facet; in memory there is nothing to time out. */
    @Override
    public org.omg.CORBA.Object _set_policy_override(org.omg.CORBA.Policy[] policies, org.omg.CORBA.SetOverrideType type) {
        // The policies and override type are ignored and this same object comes back. A standard
        // CORBA object reference instead answers with a new reference that carries the given
        // policies.
        return this;
    }

    // ---- keys and look-ups ----

    private static String key(String name, String servertype) {
        return String.valueOf(name).toLowerCase() + "|" + String.valueOf(servertype).toLowerCase();
    }

    private Sts sts(StorageServer server) throws NBSLOpException {
        return sts(server.name, server.servertype);
    }

    private Sts sts(String name, String servertype) throws NBSLOpException {
        Sts sts = servers.get(key(name, servertype));
        if (sts == null) {
            throw OpErrors.notFound("storage server " + name + " of type " + servertype);
        }
        return sts;
    }

    private static String property(Property[] properties, String name) {
        if (properties != null) {
            for (Property p : properties) {
                if (p != null && name.equals(p.name)) {
                    return p.value;
                }
            }
        }
        return null;
    }

    private static Property[] withProperty(Property[] properties, String name, String value) {
        List<Property> list = new ArrayList<>(properties == null ? List.of() : Arrays.asList(properties));
        for (Property p : list) {
            if (name.equals(p.name)) {
                p.value = value;
                return list.toArray(new Property[0]);
            }
        }
        Property p = new Property() {
            private static final long serialVersionUID = 1L;
        };
        p.name = name;
        p.value = value;
        p.expansion = new ExpansionAttribute[0];
        list.add(p);
        return list.toArray(new Property[0]);
    }

    private Group group(DiskGroup diskGroup) throws NBSLOpException {
        Group group = groups.get(String.valueOf(diskGroup.name).toLowerCase());
        String servertype = property(diskGroup.properties, DSM_SERVERTYPE);
        if (group == null || (servertype != null && !servertype.isEmpty() && !servertype.equalsIgnoreCase(group.servertype))) {
            throw OpErrors.notFound("disk pool " + diskGroup.name);
        }
        return group;
    }

    private static String localHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    private DiskGroupInfo info(Group group) {
        DiskGroupInfo info = new DiskGroupInfo() {
            private static final long serialVersionUID = 1L;
        };
        info.name = group.group.name;
        info.servertype = group.servertype;
        info.master_server = localHostName();
        info.group = group.group;
        List<StorageServer> hosts = new ArrayList<>();
        for (String key : group.hosts) {
            Sts sts = servers.get(key);
            if (sts != null) {
                hosts.add(sts.server);
            }
        }
        info.hosts = hosts.toArray(new StorageServer[0]);
        info.volumes = group.volumes.toArray(new DiskVolume[0]);
        return info;
    }

    private Group newGroup(DiskGroup diskGroup, StorageServer[] hosts) throws NBSLOpException {
        String name = String.valueOf(diskGroup.name).toLowerCase();
        if (groups.containsKey(name)) {
            throw OpErrors.error(EC_ALREADY_EXISTS, "disk pool already exists: " + diskGroup.name);
        }
        if (hosts.length == 0) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "no storage server for disk pool " + diskGroup.name);
        }
        Group group = new Group();
        group.group = diskGroup;
        group.servertype = hosts[0].servertype;
        for (StorageServer host : hosts) {
            sts(host);
            group.hosts.add(key(host.name, host.servertype));
        }
        if (property(diskGroup.properties, DSM_STATE) == null) {
            diskGroup.properties = withProperty(diskGroup.properties, DSM_STATE, DG_STATE_UP);
        }
        return group;
    }

    // ---- storage servers ----

    @Override
    public synchronized StorageServer createStorageServer(StorageServer storageServer) throws NBSLOpException {
        String key = key(storageServer.name, storageServer.servertype);
        if (servers.containsKey(key)) {
            throw OpErrors.error(EC_ALREADY_EXISTS, "storage server already exists: " + storageServer.name);
        }
        Sts sts = new Sts();
        sts.server = storageServer;
        servers.put(key, sts);
        return storageServer;
    }

    @Override
    public synchronized StorageServer updateStorageServerDBOnly(StorageServer storageServer) throws NBSLOpException {
        sts(storageServer).server = storageServer;
        return storageServer;
    }

    @Override
    public synchronized void removeStorageServer(StorageServer storageServer) throws NBSLOpException {
        sts(storageServer);
        servers.remove(key(storageServer.name, storageServer.servertype));
    }

    @Override
    public synchronized void addSTSCredential(StorageServer storageServer, String userID, String encryptedPassword,
        String key, String connectedMediaServer) throws NBSLOpException {
        sts(storageServer).mediaServers.add(connectedMediaServer);
    }

    @Override
    public synchronized StorageServerInfo[] getOpenStorageServersList() {
        List<StorageServerInfo> list = new ArrayList<>();
        for (Sts sts : servers.values()) {
            StorageServerInfo info = new StorageServerInfo() {
                private static final long serialVersionUID = 1L;
            };
            info.name = sts.server.name;
            info.host = sts.server;
            List<DataMover> movers = new ArrayList<>();
            for (String mediaServer : sts.mediaServers) {
                DataMover mover = new DataMover() {
                    private static final long serialVersionUID = 1L;
                };
                mover.name = mediaServer;
                movers.add(mover);
            }
            info.datamovers = movers.toArray(new DataMover[0]);
            list.add(info);
        }
        return list.toArray(new StorageServerInfo[0]);
    }

    @Override
    public synchronized StorageServerConfigItem[] getStorageServerConfig(StorageServer storageServer)
        throws NBSLOpException {
        return sts(storageServer).config.values().toArray(new StorageServerConfigItem[0]);
    }

    @Override
    public synchronized StorageServerConfigItem[] setStorageServerConfig(StorageServer storageServer,
        StorageServerConfigItem[] configItems) throws NBSLOpException {
        Sts sts = sts(storageServer);
        for (StorageServerConfigItem item : configItems) {
            sts.config.put(item.name, item);
        }
        return sts.config.values().toArray(new StorageServerConfigItem[0]);
    }

    @Override
    public synchronized StorageServerConfigItem[] addReplicationTarget(StorageServer storageServer,
        StorageServerConfigItem[] configItems) throws NBSLOpException {
        Sts sts = sts(storageServer);
        String[] replication = new String[3];
        for (StorageServerConfigItem item : configItems) {
            if (REP_SOURCE_VOLUME.equals(item.name)) {
                replication[0] = item.value;
            } else if (REP_HOST_NAME.equals(item.name)) {
                replication[1] = item.value;
            } else if (REP_TARGET_VOLUME.equals(item.name)) {
                replication[2] = item.value;
            }
        }
        if (replication[1] == null) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "no replication host given");
        }
        sts.replications.add(replication);
        return configItems;
    }

    @Override
    public synchronized void deleteReplicationTarget(StorageServer storageServer, StorageServerConfigItem[] configItems)
        throws NBSLOpException {
        Sts sts = sts(storageServer);
        for (StorageServerConfigItem item : configItems) {
            if (REP_HOST_NAME.equals(item.name)) {
                if (!sts.replications.removeIf(r -> item.value.equalsIgnoreCase(r[1]))) {
                    throw OpErrors.notFound("replication target " + item.value);
                }
            }
        }
    }

    @Override
    public synchronized String[] getReplicationTargetInfoForSpecificDiskVolumeFromDB(DiskVolume diskVolume,
        DiskGroup diskGroup) throws NBSLOpException {
        List<String> targets = new ArrayList<>();
        for (String host : group(diskGroup).hosts) {
            Sts sts = servers.get(host);
            for (String[] r : sts == null ? List.<String[]>of() : sts.replications) {
                if (r[0] == null || r[0].equals(diskVolume.name)) {
                    targets.add(r[1] + ":" + r[2]);
                }
            }
        }
        return targets.toArray(new String[0]);
    }

    // ---- disk volumes ----

    @Override
    public synchronized DiskVolume createDiskVolumeEx(DiskVolumeCreationInfo createInfo, DiskVolume diskVolume)
        throws NBSLOpException {
        Sts sts = sts(createInfo.storageServer, createInfo.serverType);
        String name = createInfo.diskVolume != null ? createInfo.diskVolume : diskVolume.name;
        if (sts.volumes.containsKey(name)) {
            throw OpErrors.error(EC_ALREADY_EXISTS, "disk volume already exists: " + name);
        }
        diskVolume.name = name;
        sts.volumes.put(name, diskVolume);
        return diskVolume;
    }

    @Override
    public synchronized DiskVolume createCloudBucketForSTS(String cloudBucketName, StorageServer[] storageServers)
        throws NBSLOpException {
        DiskVolume bucket = new DiskVolume() {
            private static final long serialVersionUID = 1L;
        };
        bucket.name = cloudBucketName;
        bucket.properties = new Property[0];
        bucket.expansion = new ExpansionAttribute[0];
        for (StorageServer server : storageServers) {
            Sts sts = sts(server);
            if (sts.volumes.containsKey(cloudBucketName)) {
                throw OpErrors.error(EC_ALREADY_EXISTS, "cloud bucket already exists: " + cloudBucketName);
            }
            sts.volumes.put(cloudBucketName, bucket);
        }
        return bucket;
    }

    @Override
    public synchronized DiskVolume[] getDiskVolumeListBySTServers(StorageServer[] storageServers)
        throws NBSLOpException {
        Map<String, DiskVolume> volumes = new LinkedHashMap<>();
        for (StorageServer server : storageServers) {
            volumes.putAll(sts(server).volumes);
        }
        return volumes.values().toArray(new DiskVolume[0]);
    }

    // ---- disk groups ----

    @Override
    public synchronized DiskGroupInfo createDiskGroupWithFullDiskVolume(DiskGroup diskGroup,
        StorageServer storageServer, DiskVolume[] diskVolumes) throws NBSLOpException {
        Group group = newGroup(diskGroup, new StorageServer[] { storageServer });
        Sts sts = sts(storageServer);
        for (DiskVolume volume : diskVolumes) {
            sts.volumes.putIfAbsent(volume.name, volume);
            group.volumes.add(sts.volumes.get(volume.name));
        }
        groups.put(String.valueOf(diskGroup.name).toLowerCase(), group);
        return info(group);
    }

    @Override
    public synchronized DiskGroupInfo createDiskGroupBySTServers(DiskGroup diskGroup, StorageServer[] storageServers,
        String[] diskVolumeNames) throws NBSLOpException {
        Group group = newGroup(diskGroup, storageServers);
        for (String name : diskVolumeNames) {
            DiskVolume volume = null;
            for (StorageServer server : storageServers) {
                volume = volume != null ? volume : sts(server).volumes.get(name);
            }
            if (volume == null) {
                throw OpErrors.notFound("disk volume " + name);
            }
            group.volumes.add(volume);
        }
        groups.put(String.valueOf(diskGroup.name).toLowerCase(), group);
        return info(group);
    }

    @Override
    public synchronized DiskGroupInfo[] getAllNBDiskGroupInfoList() {
        List<DiskGroupInfo> list = new ArrayList<>();
        for (Group group : groups.values()) {
            list.add(info(group));
        }
        return list.toArray(new DiskGroupInfo[0]);
    }

    @Override
    public synchronized DiskGroupInfo getNBDiskGroupInfo(DiskGroup diskGroup) throws NBSLOpException {
        return info(group(diskGroup));
    }

    @Override
    public synchronized DiskGroupInfo updateNBDiskGroup(DiskGroup diskGroup, boolean refresh) throws NBSLOpException {
        Group group = group(diskGroup);
        if (diskGroup.properties != null) {
            for (Property p : diskGroup.properties) {
                if (p != null && p.name != null && !p.name.equals(DSM_SERVERTYPE)) {
                    group.group.properties = withProperty(group.group.properties, p.name, p.value);
                }
            }
        }
        return info(group);
    }

    @Override
    public synchronized void addStorageServer(DiskGroup diskGroup, StorageServer storageServer) throws NBSLOpException {
        Group group = group(diskGroup);
        sts(storageServer);
        String key = key(storageServer.name, storageServer.servertype);
        if (!group.hosts.contains(key)) {
            group.hosts.add(key);
        }
    }

    @Override
    public synchronized void deleteStorageServer(DiskGroup diskGroup, StorageServer storageServer) throws NBSLOpException {
        Group group = group(diskGroup);
        if (!group.hosts.remove(key(storageServer.name, storageServer.servertype))) {
            throw OpErrors.notFound("storage server " + storageServer.name + " in disk pool " + diskGroup.name);
        }
    }

    @Override
    public synchronized void deleteDiskGroup(DiskGroup diskGroup, DbMode mode) throws NBSLOpException {
        group(diskGroup);
        groups.remove(String.valueOf(diskGroup.name).toLowerCase());
    }

    @Override
    public synchronized void upDiskGroup(DiskGroup diskGroup) throws NBSLOpException {
        Group group = group(diskGroup);
        group.group.properties = withProperty(group.group.properties, DSM_STATE, DG_STATE_UP);
    }

    @Override
    public synchronized void downDiskGroup(DiskGroup diskGroup) throws NBSLOpException {
        Group group = group(diskGroup);
        group.group.properties = withProperty(group.group.properties, DSM_STATE, DG_STATE_DOWN);
    }
}
