// Stand-in for the service layer's client manager (ClientManager and its query facet): no server is
// built here. It knows the hosts it keeps in memory (this machine, as the server, from the start) and
// answers from them; other hosts are unknown to it (no network).
package Symantec.NetBackup.SL.ClientMgmt;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.StringHolder;
import org.omg.CORBA.StringSeqHolder;

public final class ClientManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements ClientManager, ClientQueryFacet {
    private static final long serialVersionUID = 1L;
    private static final ClientManagerInMemory SHARED = new ClientManagerInMemory();

    /** A host the stand-in knows: its type, version, hardware, OS and all its names. */
    private static final class Host {
        final HostType type;
        final long version;
        final String hardware;
        final String os;
        final Set<String> names = new LinkedHashSet<>();

        Host(HostType type, long version, String hardware, String os) {
            this.type = type;
            this.version = version;
            this.hardware = hardware;
            this.os = os;
        }
    }

    /** Every known host under each of its names, lower case. */
    private final Map<String, Host> hosts = new LinkedHashMap<>();
    private final String localName;
    private long certificateRenewals;

    private ClientManagerInMemory() {
        String name = "localhost";
        String canonical = "localhost";
        try {
            InetAddress local = InetAddress.getLocalHost();
            name = local.getHostName();
            canonical = local.getCanonicalHostName();
        } catch (UnknownHostException e) {
            // no name for this machine: it stays known as localhost
        }
        // this host under the name the callers use for it, as the media database's stand-in (EmmDatabase) knows it
        localName = System.getProperty("NB_HOSTNAME", "").trim().isEmpty() ? name : System.getProperty("NB_HOSTNAME").trim();
        Host self = new Host(HostType.HT_SERVER, 0, System.getProperty("os.arch"), System.getProperty("os.name"));
        for (String n : new String[] { localName, name, canonical, "localhost" }) {
            self.names.add(n);
            hosts.put(n.toLowerCase(), self);
        }
    }

    public static ClientManagerInMemory shared() {
        return SHARED;
    }

    private Host find(String hostName) {
        return hostName == null ? null : hosts.get(hostName.toLowerCase());
    }

    private Host known(String hostName) throws NBSLOpException {
        Host host = find(hostName);
        if (host == null) {
            throw OpErrors.notFound("host " + hostName);
        }
        return host;
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public synchronized long renewHostCertificates() {
        certificateRenewals++;
        return 0;
    }

    @Override
    public synchronized HostType checkHostType(String hostName) {
        Host host = find(hostName);
        return host == null ? HostType.HT_UNKNOWN : host.type;
    }

    @Override
    public synchronized long checkHostVersion(String hostName) throws NBSLOpException {
        return known(hostName).version;
    }

    @Override
    public synchronized HostType checkServerHostType(String hostName) {
        Host host = find(hostName);
        if (host == null) {
            return HostType.HT_UNKNOWN;
        }
        return host.type == HostType.HT_SERVER ? HostType.HT_SERVER : HostType.HT_NONSERVER;
    }

    @Override
    public synchronized boolean isHostBelongsToHostList(String hostName, String[] hostList) {
        Host host = find(hostName);
        for (String listed : hostList) {
            if (listed == null) {
                continue;
            }
            if (listed.equalsIgnoreCase(hostName) || (host != null && host == find(listed))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getClusterOrClientName(StringHolder hostName) {
        hostName.value = localName;
    }

    @Override
    public synchronized void getHostNameAliases(String hostName, StringSeqHolder aliases) {
        Host host = find(hostName);
        aliases.value = host == null ? new String[] { hostName } : host.names.toArray(new String[0]);
    }

    @Override
    public synchronized ClientPingStatus isClientPingable(String clientName) {
        return find(clientName) == null ? ClientPingStatus.UNABLE_TO_RESOLVE : ClientPingStatus.PINGABLE;
    }

    @Override
    public synchronized void getClientHWOS(String clientName, StringHolder hardware, StringHolder os)
        throws NBSLOpException {
        Host host = known(clientName);
        hardware.value = host.hardware;
        os.value = host.os;
    }
}
