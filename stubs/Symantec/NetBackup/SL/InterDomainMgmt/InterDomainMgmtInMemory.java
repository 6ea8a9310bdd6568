// Stand-in for the service layer's inter-domain manager (InterDomainManager and its query facet):
// no server is built here. Keeps in memory the replication targets and import lifecycle policies
// of target master servers it is given and answers from them (no network).
package Symantec.NetBackup.SL.InterDomainMgmt;

import Symantec.NetBackup.SL.OpErrors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InterDomainMgmtInMemory extends Symantec.NetBackup.SL.InMemoryObject implements InterDomainManager, InterDomainQueryFacet {
    private static final long serialVersionUID = 1L;
    private static final InterDomainMgmtInMemory SHARED = new InterDomainMgmtInMemory();

    private final Map<String, List<ReplicationTargetInfo>> targetsByMaster = new HashMap<>();
    private final Map<String, List<String>> importSlpsByMaster = new HashMap<>();

    private static final class Target extends TargetInfo {
        private static final long serialVersionUID = 1L;
    }

    public static InterDomainMgmtInMemory shared() {
        return SHARED;
    }

    /** Records a replication target offered by a target master server. */
    public synchronized void addReplicationTarget(String targetMaster, ReplicationTargetInfo target) {
        targetsByMaster.computeIfAbsent(targetMaster.toLowerCase(), k -> new ArrayList<>()).add(target);
    }

    /** Records an import lifecycle policy defined on a target master server. */
    public synchronized void addImportSlp(String targetMaster, String slpName) {
        importSlpsByMaster.computeIfAbsent(targetMaster.toLowerCase(), k -> new ArrayList<>()).add(slpName);
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public synchronized TargetInfo getImportSLPsForStuFromTargetMaster(String targetMaster, SourceProperties sourceProperties)
        throws Symantec.NetBackup.SL.NBSLOpException {
        List<String> slps = importSlpsByMaster.get(targetMaster.toLowerCase());
        if (slps == null) {
            throw OpErrors.notFound("target master server " + targetMaster);
        }
        Target info = new Target();
        info.slpSeq = slps.toArray(new String[0]);
        return info;
    }

    @Override
    public synchronized ReplicationTargetInfo[] getReplicationTargetInfoFromTargetMaster(String targetMaster,
        STORAGE_SERVER_TYPE stsType) {
        return targetsByMaster.getOrDefault(targetMaster.toLowerCase(), new ArrayList<>())
            .toArray(new ReplicationTargetInfo[0]);
    }
}
