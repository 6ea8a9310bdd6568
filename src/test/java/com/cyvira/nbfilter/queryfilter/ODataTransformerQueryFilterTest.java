/*
 * Parses a filter against an entity model built from the annotated fields of Attributes, renames
 * the backupType member through a transform map, and compares the printed result. The printed form
 * puts every operand of and and of not in brackets and keeps the doubled quote inside the string
 * literal.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.transform.ODataTransformer;
import com.cyvira.nbfilter.queryfilter.transform.SimpleMemberTransformer;

import java.util.Collections;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * A filter rewritten member by member and printed back as an OData filter, the way the recovery
 * point services hand a caller's filter on to another service.
 */
public class ODataTransformerQueryFilterTest {

    public static class Attributes {
        @EnableNBFilter
        private String backupType;
        @EnableNBFilter
        private Long copyNumber;
    }

    @Test
    public void transformedMemberIsRenamedAndFilterPrintsBackAsOData() throws NBExpressionVisitException {
        ODataTransformerQueryFilter transformerQueryFilter = new ODataTransformerQueryFilter(new DefaultEdmProvider(Attributes.class));
        // Keys are member names as written in the caller's filter; a member with no entry, here
        // copyNumber, prints under its own name.
        Map<String, ODataTransformer> transformMap = Collections.singletonMap("backupType", new SimpleMemberTransformer("scheduleType"));

        String filter = transformerQueryFilter.getFilterFor(Attributes.class,
                "backupType eq 'O''Full' and not (copyNumber gt 2)", transformMap).toString();

        Assert.assertEquals("(scheduleType eq 'O''Full') and (not (copyNumber gt 2))", filter);
    }
}
