package com.cyvira.sloengine.service;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The protection plans' filter parser: binary and method conditions, join words, bracket depth, escaped quotes.
 */
public class FilterQueryParserTest {

    /**
     * The level is boxed so it is compared as an object with the parser's Integer level.
     */
    private static void assertTerm(FilterData term, String join, String lExpression, String operation, String rValue,
            int level) {
        Assert.assertEquals(join, term.getJoinOperation());
        Assert.assertEquals(lExpression, term.getLExpression());
        Assert.assertEquals(operation, term.getOperation());
        Assert.assertEquals(rValue, term.getRValue());
        Assert.assertEquals(Integer.valueOf(level), term.getCurrentLevel());
    }

    /** The parser loops on text it cannot read, so a broken pattern shows as a time-out. */
    @Test(timeout = 10000)
    public void bracketedMethodAndBinaryConditionsAreSplitWithTheirDepth() {
        // Worked split of the first criterion: "name eq 'gold'" at level 1, "and (" as a SUB_QUERY
        // term at level 1, then the two bracketed terms at level 2, the first with an empty join.
        List<List<FilterData>> criteria = new FilterQueryParser().filterExpressionParser(Arrays.asList(
            "name eq 'gold' and (contains(description, 'x') or policyType eq 'VMware')",
            "status ne 'it''s'"));

        Assert.assertEquals(2, criteria.size());
        List<FilterData> first = criteria.get(0);
        // the closing bracket only lowers the depth and is not listed
        Assert.assertEquals(4, first.size());
        assertTerm(first.get(0), "", "name", "eq", "gold", 1);
        assertTerm(first.get(1), "and", null, "SUB_QUERY", "(", 1);
        assertTerm(first.get(2), "", "description", "contains", "x", 2);
        assertTerm(first.get(3), "or", "policyType", "eq", "VMware", 2);

        // a second criterion starts again at the top level; a doubled quote stays inside the value
        List<FilterData> second = criteria.get(1);
        Assert.assertEquals(1, second.size());
        assertTerm(second.get(0), "", "status", "ne", "it''s", 1);
    }

    /** Text no extractor reads (the version clause of the v1 list) ends the criterion; the terms before it stay. */
    @Test(timeout = 10000)
    public void unreadTextEndsTheCriterion() {
        List<FilterData> terms = new FilterQueryParser().filterExpressionParser(Arrays.asList(
            "(contains(capabilities, 'CloudProvider:aws')) and (sloVersion le 1)")).get(0);

        // Index 1 is the condition inside the first bracket, at level 2; index 0 is that bracket's
        // own term.
        Assert.assertEquals(3, terms.size());
        assertTerm(terms.get(1), "", "capabilities", "contains", "CloudProvider:aws", 2);
    }

    @Test
    public void closeBracketMarksOneLevelUpAndLeavesTheRest() {
        StringBuilder rest = new StringBuilder(") and name eq 'a'");
        // The bracket is taken off REST itself, which keeps the text after it, leading space
        // included.
        FilterData close = new FilterQueryParser().extractCloseBracketKind(rest, false, 3);

        Assert.assertEquals(")", close.getRValue());
        Assert.assertEquals(Integer.valueOf(-1), close.getNextLevel());
        Assert.assertEquals(" and name eq 'a'", rest.toString());
    }
}
