/*
 * Calls the engine's logical, comparison and string operations and the default attribute resolver
 * directly, with literal values and a parsed JSON tree. A null Boolean stands for unknown, and
 * each assertion fixes where null passes through and where it becomes a definite answer.
 */
package com.cyvira.accesscontrol.expression;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * How a rule condition is evaluated against an object's attributes: the OData 3 value logic of the
 * expression engine (null is "unknown") and the attribute resolver that reads typed values.
 */
public class OdataExpressionEngineTest {

    private final ExpressionEngine exp = new OdataExpressionEngine();
    private final AttributeResolver resolver = new DefaultAttributeResolver();

    @Test
    public void andOrNotUseThreeValuedLogic() {
        // A known false (for and) or true (for or) decides regardless of an unknown side.
        Assert.assertEquals(Boolean.FALSE, exp.and(null, false));
        Assert.assertEquals(Boolean.FALSE, exp.and(false, null));
        // Unknown survives when the known side cannot decide: true and null, like false or null,
        // stays null, and negating unknown stays unknown.
        Assert.assertNull(exp.and(true, null));
        Assert.assertEquals(Boolean.TRUE, exp.and(true, true));
        Assert.assertEquals(Boolean.TRUE, exp.or(null, true));
        Assert.assertNull(exp.or(false, null));
        Assert.assertEquals(Boolean.FALSE, exp.or(false, false));
        Assert.assertNull(exp.not(null));
        Assert.assertEquals(Boolean.FALSE, exp.not(true));
    }

    @Test
    public void comparisonsTreatTwoNullsAsEqualAndOneNullAsNoMatch() {
        // Unlike the logical operators, comparisons never return null: two nulls are equal, while
        // one null is unequal.
        Assert.assertEquals(Boolean.TRUE, exp.eq((String) null, null));
        Assert.assertEquals(Boolean.FALSE, exp.eq("a", null));
        Assert.assertEquals(Boolean.FALSE, exp.ne((Integer) null, null));
        Assert.assertEquals(Boolean.TRUE, exp.ne(null, 1));

        // Ordering follows the same rule: two nulls satisfy ge and le but not gt, and each
        // ordering tried against a single null is false.
        Assert.assertEquals(Boolean.FALSE, exp.gt((Integer) null, null));
        Assert.assertEquals(Boolean.TRUE, exp.ge((Integer) null, null));
        Assert.assertEquals(Boolean.TRUE, exp.le((String) null, null));
        Assert.assertEquals(Boolean.FALSE, exp.ge(null, 1));
        Assert.assertEquals(Boolean.FALSE, exp.lt(1, null));

        Assert.assertEquals(Boolean.TRUE, exp.gt(5, 3));
        Assert.assertEquals(Boolean.FALSE, exp.lt(3, 3));
        Assert.assertEquals(Boolean.TRUE, exp.le(3, 3));
        // Strings and booleans can be ordered too: "b" is above "a", and true is above false.
        Assert.assertEquals(Boolean.TRUE, exp.gt("b", "a"));
        Assert.assertEquals(Boolean.TRUE, exp.gt(true, false));
    }

    @Test
    public void stringMethodsAreFalseOnAnyNull() {
        Assert.assertEquals(Boolean.TRUE, exp.contains("prod-db-01", "db"));
        Assert.assertEquals(Boolean.TRUE, exp.startsWith("prod-db-01", "prod"));
        Assert.assertEquals(Boolean.TRUE, exp.endsWith("prod-db-01", "01"));
        Assert.assertEquals(Boolean.FALSE, exp.endsWith("prod-db-01", "prod"));
        // A null on either side, or on both, gives false rather than unknown.
        Assert.assertEquals(Boolean.FALSE, exp.contains(null, "db"));
        Assert.assertEquals(Boolean.FALSE, exp.startsWith("prod", null));
        Assert.assertEquals(Boolean.FALSE, exp.endsWith(null, null));
    }

    @Test
    public void resolverReadsOnlyExactJsonTypes() throws Exception {
        JsonNode attributes = new ObjectMapper().readTree(
                "{\"name\":\"vm1\",\"count\":5,\"countText\":\"5\",\"ratio\":5.0,\"big\":10000000000,"
                        + "\"on\":true,\"ns\":\"|A|B|\",\"badNs\":\"A|B\",\"tags\":[\"x\",1,\"y\"]}");

        Assert.assertEquals("vm1", resolver.asString(attributes, "name"));
        // No coercion between types: the number 5 is not read as a string, and the text "5" is not
        // read as an integer.
        Assert.assertNull(resolver.asString(attributes, "count"));
        Assert.assertEquals(Integer.valueOf(5), resolver.asInteger(attributes, "count"));
        Assert.assertNull(resolver.asInteger(attributes, "countText"));
        // 5.0 is a floating JSON number, so asInteger rejects it even though its value is whole.
        Assert.assertNull(resolver.asInteger(attributes, "ratio"));
        // 10000000000 is larger than Integer.MAX_VALUE (2147483647), so null comes back instead of
        // a truncated value.
        Assert.assertNull(resolver.asInteger(attributes, "big"));
        Assert.assertEquals(Boolean.TRUE, resolver.asBoolean(attributes, "on"));
        // A value of the wrong type and a missing key both give null.
        Assert.assertNull(resolver.asBoolean(attributes, "name"));
        Assert.assertNull(resolver.asBoolean(attributes, "missing"));
        // "|A|B|" reads as the namespace with segments A and B; "A|B", without the enclosing bars,
        // is rejected.
        Assert.assertEquals(new Namespace("A", "B"), resolver.asNamespace(attributes, "ns"));
        Assert.assertNull(resolver.asNamespace(attributes, "badNs"));
        // Non-string elements are dropped rather than failing the list, so ["x",1,"y"] becomes [x,
        // y].
        Assert.assertEquals(Arrays.asList("x", "y"), resolver.asStringList(attributes, "tags"));
        // A non-array value gives an empty list rather than null, and a null tree gives null
        // rather than an exception.
        Assert.assertTrue(resolver.asStringList(attributes, "name").isEmpty());
        Assert.assertNull(resolver.asString(null, "name"));
    }
}
