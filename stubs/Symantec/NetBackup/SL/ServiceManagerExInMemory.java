// Stand-in for the service layer's service manager (ServiceManagerEx): no server is built here.
// Keeps in memory the services and media servers it is given and answers from them (no network).
package Symantec.NetBackup.SL;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServiceManagerExInMemory extends Symantec.NetBackup.SL.InMemoryObject implements ServiceManagerEx {
    private static final long serialVersionUID = 1L;
    private static final ServiceManagerExInMemory SHARED = new ServiceManagerExInMemory();

    private final List<ServiceProcessInfov1> services = new ArrayList<>();
    private final Set<String> running = new LinkedHashSet<>();
    private final Map<String, Integer> mediaServerVersions = new LinkedHashMap<>();
    private final Set<String> cloudMediaServers = new LinkedHashSet<>();

    public static ServiceManagerExInMemory shared() {
        return SHARED;
    }

    /** Records a service the host runs, so that it is listed and can be started. */
    public synchronized void addService(ServiceProcessInfov1 service) {
        services.add(service);
    }

    /** Records a media server with its version; cloud-capable ones are also listed as such. */
    public synchronized void addMediaServer(String name, int version, boolean cloud) {
        mediaServerVersions.put(name.toLowerCase(), version);
        if (cloud) {
            cloudMediaServers.add(name);
        }
    }

    public synchronized boolean isRunning(String serviceId) {
        return running.contains(serviceId);
    }

    @Override
    public synchronized ServiceProcessInfov1[] getAllServicesInfo() {
        return services.toArray(new ServiceProcessInfov1[0]);
    }

    @Override
    public synchronized void startServices(String[] serviceIds) throws Veritas.NetBackup.ActionFailedException {
        for (String id : serviceIds) {
            boolean known = services.stream().anyMatch(s -> s.aBaseServiceInfo != null
                && s.aBaseServiceInfo.aServiceInfo != null && id.equals(s.aBaseServiceInfo.aServiceInfo.serviceId));
            if (!known) {
                throw new Veritas.NetBackup.ActionFailedException(new Veritas.NetBackup.Event[] {
                    new Veritas.NetBackup.Event(new Veritas.NetBackup.EventId(OpErrors.EC_NONE_WERE_FOUND),
                        new Veritas.NetBackup.LocalizedMessage("none were found: service " + id)) });
            }
            running.add(id);
        }
    }

    @Override
    public synchronized void getMediaServerVersion(String mediaServerName, org.omg.CORBA.LongHolder version)
        throws NBSLOpException {
        Integer v = mediaServerVersions.get(mediaServerName.toLowerCase());
        if (v == null) {
            throw OpErrors.notFound("media server " + mediaServerName);
        }
        version.value = v;
    }

    @Override
    public synchronized String[] getMediaServersAtVersion(ComparisionOperatorType opType, int version) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Integer> e : mediaServerVersions.entrySet()) {
            int c = Integer.compare(e.getValue(), version);
            boolean match;
            switch (opType.value()) {
            case ComparisionOperatorType._LESS_THEN: match = c < 0; break;
            case ComparisionOperatorType._LESS_THEN_EQUAL_TO: match = c <= 0; break;
            case ComparisionOperatorType._EQUAL_TO: match = c == 0; break;
            case ComparisionOperatorType._GREATER_THEN_EQUAL_TO: match = c >= 0; break;
            default: match = c > 0; break;
            }
            if (match) {
                result.add(e.getKey());
            }
        }
        return result.toArray(new String[0]);
    }

    @Override
    public synchronized String[] getCloudMediaServers() {
        return cloudMediaServers.toArray(new String[0]);
    }
}
