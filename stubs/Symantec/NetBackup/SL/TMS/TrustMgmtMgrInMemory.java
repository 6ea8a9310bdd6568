// Stand-in for the service layer's trust manager (TrustMgmtMgr with its query, modify and control facets):
// no server is built here. Keeps the trusts it is given, each trusted master server also as a master
// server machine of the media database (EmmDatabase), where the program lists them; remote master
// servers cannot be reached from here (no network), so questions about them fail.
package Symantec.NetBackup.SL.TMS;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;
import Symantec.NetBackup.TMS.TrustMgmtInfo;
import Veritas.EMM.EmmDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TrustMgmtMgrInMemory extends Symantec.NetBackup.SL.InMemoryObject
    implements TrustMgmtMgr, TrustMgmtQueryFacet, TrustMgmtModifiableFacet, TrustMgmtControlFacet {
    private static final long serialVersionUID = 1L;
    private static final TrustMgmtMgrInMemory SHARED = new TrustMgmtMgrInMemory();
    /** Error code the service layer reports when it cannot connect to a host. */
    private static final int EC_CANNOT_CONNECT = 25;
    /** Error code the service layer reports when the object to add already exists. */
    private static final int EC_ALREADY_EXISTS = 1225;

    /** The trusts kept, by trusted master server name in lower case. */
    private final Map<String, TrustMgmtInfo> trusts = new LinkedHashMap<>();

    public static TrustMgmtMgrInMemory shared() {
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

    private static String key(String masterServer) throws NBSLOpException {
        if (masterServer == null || masterServer.isEmpty()) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "no trusted master server name");
        }
        return masterServer.toLowerCase();
    }

    @Override
    public synchronized void addTrust(TrustMgmtInfo trustInfo) throws NBSLOpException {
        String key = key(trustInfo.trustedMasterServerName);
        if (trusts.containsKey(key)) {
            throw OpErrors.error(EC_ALREADY_EXISTS, "trust already exists: " + trustInfo.trustedMasterServerName);
        }
        trusts.put(key, trustInfo);
        EmmDatabase.addTrustedMaster(trustInfo.trustedMasterServerName);
    }

    @Override
    public synchronized void updateTrust(TrustMgmtInfo trustInfo) throws NBSLOpException {
        String key = key(trustInfo.trustedMasterServerName);
        if (!trusts.containsKey(key)) {
            throw OpErrors.notFound("trust " + trustInfo.trustedMasterServerName);
        }
        trusts.put(key, trustInfo);
    }

    @Override
    public synchronized void removeTrust(String trustedMasterServerName) throws NBSLOpException {
        if (trusts.remove(key(trustedMasterServerName)) == null) {
            throw OpErrors.notFound("trust " + trustedMasterServerName);
        }
        EmmDatabase.removeTrustedMaster(trustedMasterServerName);
    }

    @Override
    public boolean isRemoteMasterPostSecureComm(String remoteMaster) throws NBSLOpException {
        throw OpErrors.error(EC_CANNOT_CONNECT, "cannot connect to remote master server " + remoteMaster);
    }

    @Override
    public String getCACertAPIVersion(String remoteMaster) throws NBSLOpException {
        throw OpErrors.error(EC_CANNOT_CONNECT, "cannot connect to remote master server " + remoteMaster);
    }
}
