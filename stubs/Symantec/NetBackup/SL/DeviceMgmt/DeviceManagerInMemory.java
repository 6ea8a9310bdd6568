// Stand-in for the service layer's device manager (DeviceManager with its drive query and NDMP facets): no
// server is built here. Answers from the hosts it keeps in memory; an NDMP host cannot be reached from
// here (no network), so its verification fails.
package Symantec.NetBackup.SL.DeviceMgmt;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;

import java.util.ArrayList;
import java.util.List;

public final class DeviceManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject
    implements DeviceManager, DriveQueryFacet, NdmpModifiableFacet {
    private static final long serialVersionUID = 1L;
    private static final DeviceManagerInMemory SHARED = new DeviceManagerInMemory();
    /** Error code the service layer reports when it cannot connect to a host. */
    private static final int EC_CANNOT_CONNECT = 25;

    private final List<HostInfo> hosts = new ArrayList<>();

    public static DeviceManagerInMemory shared() {
        return SHARED;
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet(int facetType) {
        return this;
    }

    @Override
    public Symantec.NetBackup.SL.ModifiableFacet amodifyFacet(int facetType) {
        return this;
    }

    @Override
    public synchronized HostInfo[] getHostWithClusterInfoList() {
        return hosts.toArray(new HostInfo[0]);
    }

    @Override
    public void verifyNdmpHost(String mediaServerName, String ndmpHostName) throws NBSLOpException {
        throw OpErrors.error(EC_CANNOT_CONNECT,
            "cannot connect to NDMP host " + ndmpHostName + " from media server " + mediaServerName);
    }
}
