/*
 * Translates OData filters over the Job class into SqlExpression objects and checks the WHERE text
 * and the bound parameters. Property names map to the column in each field's annotation, string
 * literals become ? placeholders with their values listed in order, and numbers stay inline in the
 * text.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

/**
 * The OData $filter to SQL WHERE translation that the list endpoints build their queries from.
 */
public class SqlQueryFilterTest {

    /** An entity whose filterable properties map to differently named columns. */
    public static class Job {
        @EnableNBFilter(column = "JOB_NAME")
        private String jobName;
        @EnableNBFilter(column = "KB_COUNT")
        private Long kbCount;
    }

    private final SqlQueryFilter filter = new SqlQueryFilter(Job.class);

    @Test
    public void comparisonBecomesColumnPredicateWithStringAsParameter() throws NBExpressionVisitException {
        SqlExpression expression = filter.getFilterFor("jobName eq 'O''Brien'");

        Assert.assertEquals("JOB_NAME = ?", expression.getWhereClause());
        // The doubled quote in the literal is unescaped, so the parameter is O'Brien with a single
        // quote.
        Assert.assertEquals(Collections.singletonList("O'Brien"), expression.getParameters());
    }

    @Test
    public void logicalOperatorsKeepEachSideParenthesized() throws NBExpressionVisitException {
        SqlExpression expression = filter.getFilterFor("kbCount gt 5 and (jobName ne 'x' or not (kbCount le 3))");

        Assert.assertEquals("(KB_COUNT > 5) AND ((JOB_NAME != ?) OR (NOT (KB_COUNT <= 3)))", expression.getWhereClause());
        Assert.assertEquals(Arrays.asList("x"), expression.getParameters());
    }

    @Test
    public void groupedOrComparedWithTrueStaysOneOperand() throws NBExpressionVisitException {
        SqlExpression expression = filter.getFilterFor("(kbCount gt 5 or kbCount lt 2) eq true");

        // A boolean expression compared with true is written out as (A AND 1 = 1) OR (NOT A AND
        // NOT 1 = 1), with the grouped or kept whole as A in both places.
        Assert.assertEquals("(((KB_COUNT > 5) OR (KB_COUNT < 2)) AND (1 = 1)) OR (NOT ((KB_COUNT > 5) OR (KB_COUNT < 2)) AND NOT (1 = 1))",
                expression.getWhereClause());
    }

    @Test
    public void lenientFilterQuotesEachNumberOfAnUnknownPropertyWhole() throws NBExpressionVisitException {
        // both numbers are quoted whole, so the filter parses and the unknown property is pruned
        SqlExpression expression = new LenientSqlQueryFilter(Job.class).getFilterFor("bogus eq 5 or bogus eq 55");

        // Each comparison on the unknown property becomes the never-true 1 != 1 rather than an
        // error, unlike the strict filter in unknownPropertyIsRejected.
        Assert.assertEquals("(1 != 1) OR (1 != 1)", expression.getWhereClause());
    }

    @Test
    public void containsBecomesLikeWithWildcardsInTheValueEscaped() throws NBExpressionVisitException {
        SqlExpression expression = filter.getFilterFor("contains(jobName,'a%b')");

        Assert.assertEquals("JOB_NAME LIKE ?", expression.getWhereClause());
        // The value is wrapped in % for contains, and the % inside it is put in square brackets so
        // it matches only a literal percent sign.
        Assert.assertEquals(Collections.singletonList("%a[%]b%"), expression.getParameters());
    }

    @Test(expected = InvalidODataFilterException.class)
    public void unknownPropertyIsRejected() throws NBExpressionVisitException {
        filter.getFilterFor("bogus eq 1");
    }
}
