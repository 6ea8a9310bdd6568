// Stand-in for the service layer's query-framework manager (NCFManager, its discovery and URI
// facets): no server is built here. Keeps in memory the discovery requests, field details and
// field values it is given and answers from them (no network, no hypervisor is contacted): a field's possible
// values are the ones it holds for it, none at first.
package Symantec.NetBackup.SL.NCFMgmt;

import Symantec.NetBackup.SL.OpErrors;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NCFMgmtInMemory extends Symantec.NetBackup.SL.InMemoryObject implements NCFManager, DiscoveryFacet, URIFacet {
    private static final long serialVersionUID = 1L;
    private static final NCFMgmtInMemory SHARED = new NCFMgmtInMemory();

    private long nextRequestId = 1;
    private final Map<Long, DiscoveryInput> requests = new LinkedHashMap<>();
    private final Map<Long, List<DiscoveredData>> discovered = new HashMap<>();
    private final Map<String, List<Field>> fieldsByScheme = new HashMap<>();
    private final Map<String, List<String>> valuesByField = new HashMap<>();

    private static final class Reason extends FailedReason {
        private static final long serialVersionUID = 1L;
    }

    public static NCFMgmtInMemory shared() {
        return SHARED;
    }

    /** Records a field the query builder offers for a scheme. */
    public synchronized void addField(String schemeName, Field field) {
        fieldsByScheme.computeIfAbsent(schemeName, k -> new ArrayList<>()).add(field);
    }

    /** Records a possible value of a field of a scheme. */
    public synchronized void addFieldValue(String schemeName, String fieldName, String value) {
        valuesByField.computeIfAbsent(schemeName + '/' + fieldName, k -> new ArrayList<>()).add(value);
    }

    /** Records an entry found by a discovery request. */
    public synchronized void addDiscoveredData(long requestId, DiscoveredData data) {
        discovered.computeIfAbsent(requestId, k -> new ArrayList<>()).add(data);
    }

    @Override
    public DiscoveryFacet getDiscoveryFacet() {
        return this;
    }

    @Override
    public URIFacet getURIFacet() {
        return this;
    }

    @Override
    public synchronized long performDiscovery(DiscoveryInput input) throws Symantec.NetBackup.SL.NBSLOpException {
        if (input == null || input.uri == null || input.uri.isEmpty()) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "discovery query is empty");
        }
        long id = nextRequestId++;
        requests.put(id, input);
        return id;
    }

    @Override
    public synchronized boolean isDiscoveryDone(int requestId, DiscoveredDataSeqHolder discoveredData)
        throws Symantec.NetBackup.SL.NBSLOpException {
        if (!requests.containsKey((long) requestId)) {
            throw OpErrors.notFound("discovery request " + requestId);
        }
        discoveredData.value = discovered.getOrDefault((long) requestId, new ArrayList<>()).toArray(new DiscoveredData[0]);
        return true;
    }

    @Override
    public synchronized void cancelDiscovery(int requestId) throws Symantec.NetBackup.SL.NBSLOpException {
        if (requests.remove((long) requestId) == null) {
            throw OpErrors.notFound("discovery request " + requestId);
        }
        discovered.remove((long) requestId);
    }

    @Override
    public synchronized Field[] getFieldDetails(String schemeName) {
        return fieldsByScheme.getOrDefault(schemeName, new ArrayList<>()).toArray(new Field[0]);
    }

    @Override
    public synchronized boolean populateFieldPossibleValues(String schemeName, String fieldName, ValueSeqHolder valueSeq,
        org.omg.CORBA.BooleanHolder isRestricted) {
        List<String> values = valuesByField.getOrDefault(schemeName + '/' + fieldName, new ArrayList<>());
        valueSeq.value = values.toArray(new String[0]);
        isRestricted.value = false;
        return true;
    }

    @Override
    public boolean populateFieldPossibleValuesUsingUri(String schemeName, String fieldName, String[] uriSeq,
        ValueSeqHolder valueSeq, org.omg.CORBA.BooleanHolder isRestricted) {
        return populateFieldPossibleValues(schemeName, fieldName, valueSeq, isRestricted);
    }

    /** The callers send the URI percent-encoded (NCF's encoding): checked decoded, its scheme strictly, the rest quoted. */
    @Override
    public boolean validateSyntax(String uri, FailedReasonHolder failedReason) {
        try {
            String decoded = uri == null ? "" : URLDecoder.decode(uri.replace("+", "%2B"), StandardCharsets.UTF_8);
            if (decoded.indexOf(':') < 1) {
                throw new URISyntaxException(String.valueOf(uri), "no scheme");
            }
            new URI(decoded.substring(0, decoded.indexOf(':')), decoded.substring(decoded.indexOf(':') + 1), null);
            return true;
        } catch (URISyntaxException e) {
            Reason reason = new Reason();
            reason.errorCode = OpErrors.EC_INVALID_INPUT;
            reason.localizedMsg = e.getReason();
            reason.additionalMsg = "";
            reason.location = Math.max(e.getIndex(), 0);
            failedReason.value = reason;
            return false;
        }
    }
}
