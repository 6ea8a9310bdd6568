/*
 * Checks that RuleGenerator turns a RuleDto into DRL text by comparing its output with exact
 * expected strings. Each test builds a rule through the static helpers, which always use the
 * VMWARE/VM object type, and then calls generateDRLFromDomain. The generator is created directly,
 * so its expression walker must be injected by reflection before every test. The first test covers
 * the when part of the output, the second only the text after "then\n", and the third checks that
 * a NAMESPACE attribute in a condition throws.
 */
package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrol.expression.DrlWriterExpressionWalker;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.DeriveAccessAction;
import com.cyvira.accesscontrolclient.dto.DirectAccessDefinitionAction;
import com.cyvira.accesscontrolclient.dto.HostAccessAction;
import com.cyvira.accesscontrolclient.dto.IndirectRoleAction;
import com.cyvira.accesscontrolclient.dto.RuleAction;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.accesscontrolclient.dto.expression.AttributeExpression;
import com.cyvira.accesscontrolclient.dto.expression.BinaryOperatorExpression;
import com.cyvira.accesscontrolclient.dto.expression.BinaryOperatorType;
import com.cyvira.accesscontrolclient.dto.expression.BooleanLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.Expression;
import com.cyvira.accesscontrolclient.dto.expression.IntegerLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.MethodExpression;
import com.cyvira.accesscontrolclient.dto.expression.MethodType;
import com.cyvira.accesscontrolclient.dto.expression.StringLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.UnaryOperatorExpression;
import com.cyvira.accesscontrolclient.dto.expression.UnaryOperatorType;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The translation of a stored rule (condition tree and actions) into the DRL text the rule engine
 * compiles: operator and method calls on the expression engine, typed attribute reads, escaping of
 * user text, and one action statement per action.
 */
public class RuleGeneratorTest {

    /**
     * JUnit creates a new test class instance for each test method, so every test gets its own
     * generator.
     */
    private final RuleGenerator generator = new RuleGenerator();

    @Before
    public void wireWalker() {
        // The private field is set by its name, so renaming drlWriterExpressionWalker in
        // RuleGenerator makes this fail at run time, not at compile time.
        ReflectionTestUtils.setField(generator, "drlWriterExpressionWalker", new DrlWriterExpressionWalker());
    }

    @Test
    public void conditionBecomesEngineCallsGuardedByObjectType() throws Exception {
        // The literal holds a double quote, so the expected output can show how a quote is escaped
        // inside a generated DRL string.
        Expression nameHasQuote = method(MethodType.CONTAINS,
                attribute("name", ObjectAttributeDataType.STRING), string("a\"b"));
        Expression notLarge = new UnaryOperatorExpression(UnaryOperatorType.NOT,
                new BinaryOperatorExpression(BinaryOperatorType.GREATER_THAN,
                        attribute("size", ObjectAttributeDataType.INTEGER), integer(3)));
        // A boolean literal whose value is null; the expected text writes it as a bare null
        // argument to exp.eq.
        Expression enabledIsUnknown = new BinaryOperatorExpression(BinaryOperatorType.EQUAL,
                attribute("enabled", ObjectAttributeDataType.BOOLEAN), new BooleanLiteralExpression(null));
        // Builds (nameHasQuote AND notLarge) OR enabledIsUnknown. The expected output nests
        // exp.or(exp.and(...), exp.eq(...)) in the same shape, so the tree decides the grouping,
        // not operator precedence.
        Expression condition = new BinaryOperatorExpression(BinaryOperatorType.OR,
                new BinaryOperatorExpression(BinaryOperatorType.AND, nameHasQuote, notLarge), enabledIsUnknown);

        // Quotes in the rule name check that the rule header is escaped too.
        String drl = generator.generateDRLFromDomain(rule("vm \"gold\"", condition, new RuleAction()));

        // Every generated text must begin with the shared declaration block from
        // RuleDeclaration.get().
        Assert.assertTrue(drl.startsWith(RuleDeclaration.get()));
        // The name vm "gold" must appear with each quote written as a backslash and a quote, which
        // gives rule "vm \"gold\"".
        Assert.assertTrue(drl, drl.contains("rule \"vm \\\"gold\\\"\"\nwhen\n"));
        // The whole condition is wrapped in Boolean.TRUE.equals(...), so a null result counts as
        // no match. Each attribute is read through attResolver with the method for its declared
        // type (asString, asInteger, asBoolean), and 3 is written bare. The expression is joined
        // with && to a check that getObjectType() equals "|VMWARE|VM|". An empty RuleAction leaves
        // nothing between then and end.
        Assert.assertTrue(drl, drl.contains("\t$rd: RuleEngineObjectRegistration(Boolean.TRUE.equals("
                + "exp.or(exp.and(exp.contains(attResolver.asString(getAccessControlAttributes(), \"name\"), \"a\\\"b\"), "
                + "exp.not(exp.gt(attResolver.asInteger(getAccessControlAttributes(), \"size\"), 3))), "
                + "exp.eq(attResolver.asBoolean(getAccessControlAttributes(), \"enabled\"), null))) "
                + "&& \"|VMWARE|VM|\" == getObjectType());\nthen\nend\n"));
    }

    @Test
    public void eachActionKindBecomesOneAccessDefinitionStatement() throws Exception {
        // One action of each of the four kinds, so every statement form shows up in a single
        // output.
        RuleAction action = new RuleAction();
        // Role id 7 with two operations; the output lists them as namespace strings in the given
        // order.
        action.setAccessDefinitions(Collections.singletonList(new DirectAccessDefinitionAction(7,
                Arrays.asList(new Namespace("OPS", "VIEW"), new Namespace("OPS", "RESTORE")),
                Propagation.OBJECT_AND_CHILDREN)));
        // An indirect role action with an empty operations list, which is written as
        // Arrays.asList().
        action.setAccessDefinitionsIndirectRole(Collections.singletonList(
                new IndirectRoleAction("owners", Collections.emptyList(), Propagation.CHILDREN)));
        action.setDeriveFromAttributes(Collections.singletonList(new DeriveAccessAction("parent", Propagation.OBJECT)));
        action.setHostAccessActions(Collections.singletonList(new HostAccessAction("host",
                Collections.singletonList(new Namespace("OPS", "VIEW")), Propagation.OBJECT)));

        // A constant true condition, so only the action part of the output matters.
        String drl = generator.generateDRLFromDomain(rule("r", new BooleanLiteralExpression(true), action));

        // Keeps only the text after the first "then\n", so the assertion covers the action
        // statements and the closing end.
        String then = drl.substring(drl.indexOf("then\n") + "then\n".length());
        // The statements come out as direct, derive, indirect role, host, which is not the order
        // the setters were called in. Each is a tab-prefixed $rd.addAccessDefinitions(...) with no
        // newline after it. Actions based on an attribute read it from $rd through the resolver
        // method for their kind: asNamespace, asStringList or asString.
        Assert.assertEquals(
                "\t$rd.addAccessDefinitions(ruleAccessDefinitionFactory.getAccessDefinitions(7, "
                        + "Arrays.asList(\"|OPS|VIEW|\", \"|OPS|RESTORE|\"), Propagation.OBJECT_AND_CHILDREN));"
                + "\t$rd.addAccessDefinitions(ruleAccessDefinitionFactory.getDeriveAccessDefinitions("
                        + "attResolver.asNamespace($rd.getAccessControlAttributes(), \"parent\"), Propagation.OBJECT));"
                + "\t$rd.addAccessDefinitions(ruleAccessDefinitionFactory.getIndirectRoleAccessDefinitions("
                        + "attResolver.asStringList($rd.getAccessControlAttributes(), \"owners\"), Arrays.asList(), "
                        + "Propagation.CHILDREN));"
                + "\t$rd.addAccessDefinitions(ruleAccessDefinitionFactory.getHostAccessDefinitions("
                        + "attResolver.asString($rd.getAccessControlAttributes(), \"host\"), "
                        + "Arrays.asList(\"|OPS|VIEW|\"), Propagation.OBJECT));"
                + "end\n", then);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void conditionOnNonScalarAttributeIsRejected() throws Exception {
        // An equality on a NAMESPACE attribute is refused with UnsupportedOperationException
        // instead of being written out as DRL.
        generator.generateDRLFromDomain(rule("r", new BinaryOperatorExpression(BinaryOperatorType.EQUAL,
                attribute("parent", ObjectAttributeDataType.NAMESPACE), string("|A|")), new RuleAction()));
    }

    /**
     * Builds a rule with id 1 and the given name, condition and action; its object type namespace
     * is rendered as "|VMWARE|VM|" in the output.
     */
    private static RuleDto rule(String name, Expression condition, RuleAction action) {
        ManagedObjectTypeDto objectType = new ManagedObjectTypeDto();
        objectType.setNamespace(new Namespace("VMWARE", "VM"));
        return new RuleDto(1, name, "", condition, action, objectType);
    }

    /**
     * The declared type set here decides which attResolver read method the generated text calls.
     */
    private static AttributeExpression attribute(String name, ObjectAttributeDataType type) {
        AttributeExpression attribute = new AttributeExpression();
        attribute.setAttributeName(name);
        attribute.setAttributeType(type);
        return attribute;
    }

    private static StringLiteralExpression string(String value) {
        StringLiteralExpression literal = new StringLiteralExpression();
        literal.setValue(value);
        return literal;
    }

    private static IntegerLiteralExpression integer(int value) {
        IntegerLiteralExpression literal = new IntegerLiteralExpression();
        literal.setValue(value);
        return literal;
    }

    /**
     * The arguments stay in the order given, and that order appears in the generated call.
     */
    private static MethodExpression method(MethodType type, Expression... arguments) {
        MethodExpression method = new MethodExpression();
        method.setMethodType(type);
        method.setArguments(Arrays.asList(arguments));
        return method;
    }
}
