/*
 * Checks DefaultRuleValidator against one fixed object type and in-memory DAO stubs: validateRule
 * for condition, action and object type errors, and validateDbFields for the length limits of
 * stored text. Before each test the stubs are set by reflection. They know the VMWARE/VM type with
 * seven attributes, only role id 7, and only the OPS/VIEW operation, looked up by its namespace
 * string. Condition and length failures are read from the message key of the first error detail.
 * Action and object type failures come from the attribute error map, keyed by a field path such as
 * ruleAction.accessDefinitions[1].roleId, and that map must hold exactly one key.
 */
package com.cyvira.accesscontrol.validation;

import com.cyvira.accesscontrol.dao.ObjectTypeDao;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrol.kernel.dao.RoleDao;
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
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The checks a rule passes before it is stored: its condition must type-check against the object
 * type's declared attributes and yield a boolean, every action must name a known role, a matching
 * attribute, known operations and a propagation, and the stored text must fit its columns.
 */
public class DefaultRuleValidatorTest {

    /**
     * The only object type the stub DAO finds; every rule built by the helper targets it.
     */
    private static final Namespace TYPE = new Namespace("VMWARE", "VM");
    /**
     * The only operation the operation stub finds; it is matched by its toString form.
     */
    private static final Namespace VIEW = new Namespace("OPS", "VIEW");

    private final DefaultRuleValidator validator = new DefaultRuleValidator();

    @Before
    public void wireDaos() {
        // The boolean argument marks owners and hosts as collections and owner as single. The
        // action tests rely on that split: an indirect role needs a ROLE collection and a host
        // action needs a single HOST_ID.
        ObjectTypeRegistrationData objectType = new ObjectTypeRegistrationData(TYPE, "n", "d", "h", Arrays.asList(
                new ObjectAttributeRegistrationData("name", "n", "d", ObjectAttributeDataType.STRING),
                new ObjectAttributeRegistrationData("size", "n", "d", ObjectAttributeDataType.INTEGER),
                new ObjectAttributeRegistrationData("enabled", "n", "d", ObjectAttributeDataType.BOOLEAN),
                new ObjectAttributeRegistrationData("owners", "n", "d", ObjectAttributeDataType.ROLE, true),
                new ObjectAttributeRegistrationData("owner", "n", "d", ObjectAttributeDataType.ROLE, false),
                new ObjectAttributeRegistrationData("parent", "n", "d", ObjectAttributeDataType.NAMESPACE),
                new ObjectAttributeRegistrationData("hosts", "n", "d", ObjectAttributeDataType.HOST_ID, true)));

        // Any namespace other than TYPE gives an empty result, which validateRule reports as
        // NotFound on objectType.id.
        ReflectionTestUtils.setField(validator, "objectTypeDao", new ObjectTypeDao() {
            public List<ObjectTypeRegistrationData> getObjectTypes() {
                return Collections.singletonList(objectType);
            }
            public Optional<ObjectTypeRegistrationData> getObjectTypeByNamespace(Namespace namespace) {
                return TYPE.equals(namespace) ? Optional.of(objectType) : Optional.empty();
            }
            public void addObjectTypes(List<ObjectTypeRegistrationData> objectTypes) {
            }
        });
        // Only role id 7 resolves, so a definition with role 8 fails as not found; lookup by name
        // always returns empty.
        ReflectionTestUtils.setField(validator, "roleDao", new RoleDao() {
            public Stream<Role> getRoles() {
                return Stream.of(new Role("Administrator"));
            }
            public Optional<Role> getRoleById(int roleId) {
                return roleId == 7 ? Optional.of(new Role("Administrator")) : Optional.empty();
            }
            public Optional<Role> getRoleByName(String roleName) {
                return Optional.empty();
            }
            public Role createRole(Role role) {
                return role;
            }
            public void updateRole(Role updatedRole) {
            }
            public Role updateRolePrincipalRelation(Role role) {
                return role;
            }
            public void deleteRole(Role role) {
            }
        });
        // Only the string equal to VIEW.toString() resolves, so OPS/NONE in an action gives
        // NotFound at its operations index.
        ReflectionTestUtils.setField(validator, "operationDao", new OperationDao() {
            public Optional<Operation> getOperationById(int operationId) {
                return Optional.empty();
            }
            public Optional<Operation> getOperationByNamespace(String namespace) {
                return VIEW.toString().equals(namespace) ? Optional.of(new Operation()) : Optional.empty();
            }
            public Stream<Operation> getOperations(Optional<String> namespacetypeToRetrieve) {
                return Stream.empty();
            }
            public Stream<Operation> getOperations() {
                return Stream.empty();
            }
            public Operation createOperation(Operation operation) {
                return operation;
            }
        });
    }

    @Test
    public void wellTypedConditionWithEveryActionKindPasses() throws InvalidInputException {
        // The three lists are direct, indirect role and derive definitions. They use role 7, the
        // ROLE collection owners and the NAMESPACE attribute parent, so every attribute type
        // matches.
        RuleAction action = new RuleAction(
                Collections.singletonList(new DirectAccessDefinitionAction(7, Collections.singletonList(VIEW), Propagation.OBJECT)),
                Collections.singletonList(new IndirectRoleAction("owners", Collections.singletonList(VIEW), Propagation.CHILDREN)),
                Collections.singletonList(new DeriveAccessAction("parent", Propagation.OBJECT_AND_CHILDREN)));
        // STARTS_WITH on a string, then NOT over an OR of an integer comparison and a bare boolean
        // attribute. Every operand type-checks and the root yields a boolean.
        Expression condition = binary(BinaryOperatorType.AND,
                method(MethodType.STARTS_WITH, attribute("name", ObjectAttributeDataType.STRING), string("prod")),
                new UnaryOperatorExpression(UnaryOperatorType.NOT,
                        binary(BinaryOperatorType.OR,
                                binary(BinaryOperatorType.GREATER_THAN_OR_EQUAL, attribute("size", ObjectAttributeDataType.INTEGER), integer(3)),
                                attribute("enabled", ObjectAttributeDataType.BOOLEAN))));

        // Passing means no InvalidInputException is thrown.
        validator.validateRule(rule(condition, action));
    }

    @Test
    public void conditionMustTypeCheckAgainstDeclaredAttributesAndBeBoolean() {
        // A valid boolean comparison. In the OR below it is the left operand, so only the integer
        // on the right can cause the failure.
        Expression nameIsX = binary(BinaryOperatorType.EQUAL, attribute("name", ObjectAttributeDataType.STRING), string("x"));

        // unknown name, and a declared name read as another type
        assertCondition(binary(BinaryOperatorType.EQUAL, attribute("colour", ObjectAttributeDataType.STRING), string("x")),
                "accesscontrol.error.rule.condition.InvalidAttribute");
        // size is declared INTEGER, so reading it as STRING is rejected with the same key as an
        // unknown name.
        assertCondition(binary(BinaryOperatorType.EQUAL, attribute("size", ObjectAttributeDataType.STRING), string("3")),
                "accesscontrol.error.rule.condition.InvalidAttribute");
        // and/or/not need boolean operands; comparisons need operands of one type
        assertCondition(binary(BinaryOperatorType.OR, nameIsX, attribute("size", ObjectAttributeDataType.INTEGER)),
                "accesscontrol.error.rule.condition.OperatorMustBeBoolean");
        // NOT applied to a string literal is refused like and/or with a non-boolean operand.
        assertCondition(new UnaryOperatorExpression(UnaryOperatorType.NOT, string("x")),
                "accesscontrol.error.rule.condition.OperatorMustBeBoolean");
        // Comparing an integer with a string fails as mismatched operands, not as a non-boolean
        // one.
        assertCondition(binary(BinaryOperatorType.LESS_THAN, attribute("size", ObjectAttributeDataType.INTEGER), string("3")),
                "accesscontrol.error.rule.condition.InvalidOperands");
        // string methods need exactly two strings
        assertCondition(method(MethodType.CONTAINS, attribute("name", ObjectAttributeDataType.STRING)),
                "accesscontrol.error.rule.condition.MethodRequiresTwoStrings");
        // A wrong argument type gets the same key as a missing argument, so the message does not
        // tell arity and type apart.
        assertCondition(method(MethodType.ENDS_WITH, attribute("name", ObjectAttributeDataType.STRING), integer(1)),
                "accesscontrol.error.rule.condition.MethodRequiresTwoStrings");
        // a well-typed condition that is not boolean
        assertCondition(attribute("name", ObjectAttributeDataType.STRING), "accesscontrol.error.rule.condition.NonBoolean");
    }

    @Test
    public void actionErrorsNameTheOffendingField() {
        // A valid first entry, so the error path below must carry index 1 for the second entry.
        DirectAccessDefinitionAction good = new DirectAccessDefinitionAction(7, Collections.singletonList(VIEW), Propagation.OBJECT);

        // Role 8 is not found by the stub, and the path names the list index of the failing
        // definition.
        assertAction(direct(good, new DirectAccessDefinitionAction(8, Collections.singletonList(VIEW), Propagation.OBJECT)),
                "ruleAction.accessDefinitions[1].roleId", "common.error.NotFound");
        // A null role id is reported as IsNull, not as NotFound.
        assertAction(direct(new DirectAccessDefinitionAction(null, Collections.singletonList(VIEW), Propagation.OBJECT)),
                "ruleAction.accessDefinitions[0].roleId", "common.error.IsNull");
        // The second operation, OPS/NONE, is unknown, so the path also carries the index inside
        // the operations list.
        assertAction(direct(new DirectAccessDefinitionAction(7, Arrays.asList(VIEW, new Namespace("OPS", "NONE")), Propagation.OBJECT)),
                "ruleAction.accessDefinitions[0].operations[1]", "common.error.NotFound");
        // A missing propagation is reported on its own field.
        assertAction(direct(new DirectAccessDefinitionAction(7, Collections.singletonList(VIEW), null)),
                "ruleAction.accessDefinitions[0].propagation", "common.error.IsNull");

        // indirect roles need a ROLE collection, derive needs a single NAMESPACE, hosts need a single HOST_ID
        RuleAction indirect = new RuleAction();
        // owner is a single ROLE attribute, while an indirect role action needs a ROLE collection.
        indirect.setAccessDefinitionsIndirectRole(Collections.singletonList(
                new IndirectRoleAction("owner", Collections.singletonList(VIEW), Propagation.OBJECT)));
        assertAction(indirect, "ruleAction.accessDefinitionsIndirectRole[0].roleAttribute",
                "accesscontrol.error.rule.action.roleAttribute.BadType");
        RuleAction derive = new RuleAction();
        // name is a STRING attribute, while a derive action needs a single NAMESPACE.
        derive.setDeriveFromAttributes(Collections.singletonList(new DeriveAccessAction("name", Propagation.OBJECT)));
        assertAction(derive, "ruleAction.deriveFromAttributes[0].namespaceAttribute",
                "accesscontrol.error.rule.action.namespaceAttribute.BadType");
        RuleAction host = new RuleAction();
        // hosts is a HOST_ID collection, while a host action needs a single HOST_ID.
        host.setHostAccessActions(Collections.singletonList(
                new HostAccessAction("hosts", Collections.singletonList(VIEW), Propagation.OBJECT)));
        assertAction(host, "ruleAction.hostAccessActions[0].hostIdAttribute",
                "accesscontrol.error.rule.action.hostIdAttribute.BadType");
    }

    @Test
    public void unknownObjectTypeIsNotFound() {
        // A constant true condition and an empty action, so only the object type can fail.
        RuleDto dto = rule(new BooleanLiteralExpression(true), new RuleAction());
        // A namespace the stub does not know.
        dto.getObjectType().setNamespace(new Namespace("NOPE"));
        try {
            validator.validateRule(dto);
            Assert.fail("unknown object type accepted");
        } catch (InvalidInputException e) {
            // An unknown type is reported under objectType.id, and it is the only attribute error.
            Assert.assertEquals("common.error.NotFound", key(e.getAttributeErrors(), "objectType.id"));
        }
    }

    @Test
    public void storedTextLimitsCountUtf8Bytes() throws InvalidInputException {
        // 2048 two-byte characters are 4096 bytes: at the limit. One more byte is too long.
        String atLimit = StringUtils.repeat("\u00e9", 2048);
        // Each é is two bytes in UTF-8, so 2048 of them put the condition at exactly the 4096-byte
        // limit, and it passes.
        validator.validateDbFields(new Rule(1, "r", "", atLimit, "{}", "|A|"));
        // Appending one ASCII character makes 4097 bytes, one over the condition limit.
        assertDbFields(new Rule(1, "r", "", atLimit + "x", "{}", "|A|"), "accesscontrol.error.rule.condition.TooLong");
        // 32768 single-byte characters in the action text exceed the action limit.
        assertDbFields(new Rule(1, "r", "", "c", StringUtils.repeat("a", 32768), "|A|"), "accesscontrol.error.rule.action.TooLong");
        // 129 two-byte characters are 258 bytes, too long for the object type column.
        assertDbFields(new Rule(1, "r", "", "c", "{}", StringUtils.repeat("\u00e9", 129)), "accesscontrol.error.rule.objectType.TooLong");
    }

    /**
     * An empty action means only the condition can fail; only the key of the first error detail is
     * checked.
     */
    private void assertCondition(Expression condition, String expectedKey) {
        try {
            validator.validateRule(rule(condition, new RuleAction()));
            Assert.fail("condition accepted, expected " + expectedKey);
        } catch (InvalidInputException e) {
            Assert.assertEquals(expectedKey, ((LocalizableMessage) e.getErrorDetails().get(0)).getKey());
        }
    }

    /**
     * A constant true condition means only the action can fail; key requires this field to be the
     * only attribute error.
     */
    private void assertAction(RuleAction action, String field, String expectedKey) {
        try {
            validator.validateRule(rule(new BooleanLiteralExpression(true), action));
            Assert.fail("action accepted, expected " + field);
        } catch (InvalidInputException e) {
            Assert.assertEquals(expectedKey, key(e.getAttributeErrors(), field));
        }
    }

    /**
     * Calls validateDbFields directly on the stored Rule, with no condition or action parsing.
     */
    private void assertDbFields(Rule rule, String expectedKey) {
        try {
            validator.validateDbFields(rule);
            Assert.fail("rule accepted, expected " + expectedKey);
        } catch (InvalidInputException e) {
            Assert.assertEquals(expectedKey, ((LocalizableMessage) e.getErrorDetails().get(0)).getKey());
        }
    }

    /**
     * Asserts the map holds exactly the given field, so any extra error fails the test, then
     * returns that field's message key.
     */
    private static String key(Map<String, ?> attributeErrors, String field) {
        Assert.assertEquals(Collections.singleton(field), attributeErrors.keySet());
        return ((LocalizableMessage) attributeErrors.get(field)).getKey();
    }

    /**
     * The definitions keep their order, which sets the indexes in error paths such as
     * accessDefinitions[1].
     */
    private static RuleAction direct(DirectAccessDefinitionAction... actions) {
        RuleAction action = new RuleAction();
        action.setAccessDefinitions(Arrays.asList(actions));
        return action;
    }

    /**
     * Every rule targets TYPE, so the stub object type is always found unless a test changes the
     * namespace.
     */
    private static RuleDto rule(Expression condition, RuleAction action) {
        ManagedObjectTypeDto objectType = new ManagedObjectTypeDto();
        objectType.setNamespace(TYPE);
        return new RuleDto(1, "r", "", condition, action, objectType);
    }

    private static BinaryOperatorExpression binary(BinaryOperatorType type, Expression lhs, Expression rhs) {
        return new BinaryOperatorExpression(type, lhs, rhs);
    }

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

    private static MethodExpression method(MethodType type, Expression... arguments) {
        MethodExpression method = new MethodExpression();
        method.setMethodType(type);
        method.setArguments(Arrays.asList(arguments));
        return method;
    }
}
