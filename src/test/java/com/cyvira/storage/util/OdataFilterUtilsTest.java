/*
 * Checks two layers of OData filter handling. The first is odataToMap, which turns a filter string
 * into a map from field name to value and rejects malformed input with FilterFormatException code
 * 9401. The second is each listing's static classifier, which maps the set of keys in that map to
 * one of its operation constants. Parsing is run with the disk pool parser, whose allowed fields
 * and operators decide what is refused. The replication target classifier also takes the API
 * version, because its field names differ between 3.0 and 4.0.
 */
package com.cyvira.storage.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.storage.diskpool.util.ODFilterDiskPool;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.storageserver.util.ODFilterStorageServer;
import com.cyvira.storage.storageunit.util.ODFilterRepTargets;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * OData filter parsing for storage listings, and how each listing classifies the parsed filter.
 */
public class OdataFilterUtilsTest {

    /**
     * Runs the parser and expects a FilterFormatException; code 9401 and the key of the first
     * error detail identify the rule that was broken. Arguments are compared only when the caller
     * passes some, so a call without them checks the key alone.
     */
    private static void assertFilterError(OdataFilterUtils parser, String filter, String key, String... args) {
        try {
            parser.odataToMap(filter);
            fail("expected FilterFormatException for: " + filter);
        } catch (FilterFormatException e) {
            assertEquals(9401, e.getErrorCode());
            LocalizableMessage msg = (LocalizableMessage) e.getErrorDetails().get(0);
            assertEquals(key, msg.getKey());
            if (args.length > 0) {
                assertArrayEquals(args, msg.getArgs());
            }
        }
    }

    @Test
    public void parsesAndJoinedCriteriaIntoNameValuePairs() throws Exception {
        ODFilterDiskPool parser = new ODFilterDiskPool();
        // Parentheses and doubled spaces are accepted, quotes are removed from a quoted value, and
        // the unquoted vol1 is taken as it stands. The two criteria joined by and become two
        // entries.
        Map<String, String> map = parser.odataToMap("(stype eq 'PureDisk')  and diskmediaid eq vol1");
        assertEquals(2, map.size());
        assertEquals("PureDisk", map.get("stype"));
        assertEquals("vol1", map.get("diskmediaid"));
        // A null filter gives an empty map, not an error.
        assertTrue(parser.odataToMap(null).isEmpty());
    }

    @Test
    public void rejectsUnknownFieldOperatorJoinerAndIncompleteCriterion() {
        ODFilterDiskPool parser = new ODFilterDiskPool();
        // Each refusal carries its arguments: the unknown field name; the operator followed by the
        // field it was used with; and the rejected joiner. The last case stops after the operator,
        // which makes the criterion incomplete.
        assertFilterError(parser, "nosuchfield eq 'x'", "storage.error.filter.InvalidField", "nosuchfield");
        assertFilterError(parser, "stype ne 'x'", "storage.error.filter.InvalidComparisonOperator", "ne", "stype");
        assertFilterError(parser, "stype eq 'a' or diskmediaid eq 'b'",
                "storage.error.filter.InvalidLogicalOperator", "or");
        assertFilterError(parser, "stype eq", "storage.error.filter.InvalidCriteria");
    }

    @Test
    public void diskPoolAndStorageServerFiltersAreClassifiedByTheirKeys() throws Exception {
        Map<String, String> both = new HashMap<>();
        both.put("stype", "PureDisk");
        both.put("diskmediaid", "v");
        // An empty map means no filter, both keys together select FILTER_ALL, and each key alone
        // selects its own constant. Only the keys are classified, so the values here are
        // arbitrary.
        assertEquals(ODFilterDiskPool.FILTER_EMPTY, ODFilterDiskPool.getImportOperation(new HashMap<>()));
        assertEquals(ODFilterDiskPool.FILTER_ALL, ODFilterDiskPool.getImportOperation(both));
        assertEquals(ODFilterDiskPool.FILTER_STYPE,
                ODFilterDiskPool.getImportOperation(Collections.singletonMap("stype", "x")));
        assertEquals(ODFilterDiskPool.FILTER_MEDIA_ID,
                ODFilterDiskPool.getImportOperation(Collections.singletonMap("diskmediaid", "x")));
        assertEquals(ODFilterStorageServer.FILTER_STORAGE_CATEGORY,
                ODFilterStorageServer.getStsPropertiesOperation(Collections.singletonMap("storagecategory", "MSDP")));
        // A null map is an error, unlike an empty one.
        try {
            ODFilterDiskPool.getImportOperation(null);
            fail("null filter map");
        } catch (FilterFormatException expected) {
            // missing criteria
        }
        try {
            // A key that is valid for disk pools is refused by the storage server classifier, so
            // each listing accepts only its own field names.
            ODFilterStorageServer.getStsPropertiesOperation(Collections.singletonMap("diskmediaid", "x"));
            fail("field of another listing");
        } catch (FilterFormatException expected) {
            assertEquals("storage.error.filter.InvalidCriteria",
                    ((LocalizableMessage) expected.getErrorDetails().get(0)).getKey());
        }
    }

    @Test
    public void replicationTargetFilterNameDependsOnApiVersion() throws Exception {
        // Version 3.0 uses hyphenated field names and 4.0 uses camel case; both spellings of the
        // target server field map to FILTER_TM.
        assertEquals(ODFilterRepTargets.FILTER_TM, ODFilterRepTargets.getImportOperation(
                Collections.singletonMap("target-master-server", "m"), "3.0"));
        assertEquals(ODFilterRepTargets.FILTER_TM, ODFilterRepTargets.getImportOperation(
                Collections.singletonMap("targetMasterServerName", "m"), "4.0"));
        assertEquals(ODFilterRepTargets.FILTER_DC, ODFilterRepTargets.getImportOperation(
                Collections.singletonMap("data-classification", "0"), "3.0"));
        // The version string decides which spelling is accepted, so a name from the other version
        // is refused in both directions.
        try {
            ODFilterRepTargets.getImportOperation(Collections.singletonMap("targetMasterServerName", "m"), "3.0");
            fail("V4 name with a V3 request");
        } catch (FilterFormatException expected) {
            // wrong name for the version
        }
        try {
            ODFilterRepTargets.getImportOperation(Collections.singletonMap("data-classification", "0"), "4.0");
            fail("V3 name with a V4 request");
        } catch (FilterFormatException expected) {
            // wrong name for the version
        }
    }
}
