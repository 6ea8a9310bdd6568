// Stand-in for the service layer's cloud manager (CloudManager and its query facet): no server is built
// here. Keeps in memory the cloud settings it holds (store version, supported regions per storage server
// type) and answers from them (no network).
package Symantec.NetBackup.SL.CloudMgmt;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class CloudManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements CloudManager, CloudQueryFacet {
    private static final long serialVersionUID = 1L;
    private static final CloudManagerInMemory SHARED = new CloudManagerInMemory();

    /** One cipher suite name of a colon separated list, optionally prefixed by !, - or +. */
    private static final Pattern CIPHER = Pattern.compile("[!+-]?[A-Za-z0-9_=@.+-]+");

    private String cloudStoreVersion;
    private final Map<String, List<SRKeyValuePair>> regionsByType = new LinkedHashMap<>();

    public static CloudManagerInMemory shared() {
        return SHARED;
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public boolean validateCipherList(String cipherList) {
        if (cipherList == null || cipherList.isEmpty()) {
            return false;
        }
        for (String cipher : cipherList.split(":", -1)) {
            if (!CIPHER.matcher(cipher).matches()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized String getCloudStoreVersion() throws NBSLOpException {
        if (cloudStoreVersion == null) {
            throw OpErrors.notFound("cloud store version");
        }
        return cloudStoreVersion;
    }

    @Override
    public synchronized SRKeyValuePair[] getAllSupportedRegions(String storageServerName, String stype) {
        List<SRKeyValuePair> regions = regionsByType.get(stype);
        return regions == null ? new SRKeyValuePair[0] : new ArrayList<>(regions).toArray(new SRKeyValuePair[0]);
    }
}
