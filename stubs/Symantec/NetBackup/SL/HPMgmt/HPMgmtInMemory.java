// Stand-in for the service layer's host-properties manager (HPManager and its query facet): no
// server is built here. Keeps in memory the trusted master servers and parameter settings it is
// given and answers from them (no network).
package Symantec.NetBackup.SL.HPMgmt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class HPMgmtInMemory extends Symantec.NetBackup.SL.InMemoryObject implements HPManager, HPQueryFacet {
    private static final long serialVersionUID = 1L;
    private static final HPMgmtInMemory SHARED = new HPMgmtInMemory();

    private final Set<String> targetMasterServers = new LinkedHashSet<>();
    private final List<FimNode> fimNodes = new ArrayList<>();

    public static HPMgmtInMemory shared() {
        return SHARED;
    }

    /** Records a master server this domain trusts as a replication target. */
    public synchronized void addTargetMasterServer(String name) {
        targetMasterServers.add(name);
    }

    /** Records a parameter configuration node. */
    public synchronized void addFimNode(FimNode node) {
        fimNodes.add(node);
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public synchronized String[] getAllTargetMasterServers() {
        return targetMasterServers.toArray(new String[0]);
    }

    @Override
    public synchronized FimNode[] getAllFimParamConfigInfos() {
        return fimNodes.toArray(new FimNode[0]);
    }
}
