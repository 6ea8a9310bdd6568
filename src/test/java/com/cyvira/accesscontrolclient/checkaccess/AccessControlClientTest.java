/*
 * Tests the shared logic of AccessControlClient through an anonymous subclass. Its checker grants
 * only the namespaces in granted and records each question in asked. Query hints come from the
 * mutable hint field, and every role id resolves to a RoleDto built from it. The stub validator
 * throws on a null propagation and otherwise records the role id in validated, so tests can see
 * how far a list of definitions was processed.
 */
package com.cyvira.accesscontrolclient.checkaccess;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.service.ClientRoleService;
import com.cyvira.exception.service.InvalidInputException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.Assert;
import org.junit.Test;

/**
 * The client-side access rules every service relies on: single objects are only checked under the
 * client's base namespace, lists are filtered in order, assigning access needs the assign right on
 * every role (stopping at the first refusal), and a query hint becomes a parameterized WHERE clause.
 */
public class AccessControlClientTest {

    private static final Namespace VIEW = new Namespace("OPS", "VIEW");
    private static final Namespace BASE = AccessControlNamespaces.BASE;

    /** Namespaces the checker grants, and the (operation, namespace) checks it was asked. */
    private final Set<Namespace> granted = new HashSet<>();
    /**
     * Entries have the form "operation namespace" and follow call order.
     */
    private final List<String> asked = new ArrayList<>();
    /**
     * Role ids the stub validator accepted, in order.
     */
    private final List<Integer> validated = new ArrayList<>();

    /**
     * The client is built with BASE, so checks on single objects are limited to namespaces under
     * it.
     */
    private final AccessControlClient client = new AccessControlClient(BASE) {
        @Override
        public AuthorizationContext getAuthorizationContext() {
            // A null context; none of the stubs read it.
            return null;
        }

        @Override
        public AccessChecker createAccessChecker(Namespace operation, AuthorizationContext authContext, Set<AccessHint> hints) {
            return new AccessChecker() {
                public boolean checkAccess(Namespace namespace) {
                    asked.add(operation + " " + namespace);
                    return granted.contains(namespace);
                }
                public boolean checkAccess(Authorizable object) {
                    return checkAccess(object.getNamespace());
                }
            };
        }

        @Override
        public RbacQueryHint getQueryHint(Namespace operation, Namespace object, AuthorizationContext authContext) {
            return hint;
        }

        @Override
        public RbacQueryHint getQueryHint(Namespace operation, Namespace object, AuthorizationContext authContext, int sizeLimit) {
            return hint;
        }

        @Override
        ClientAccessDefinitionValidator getClientAccessDefinitionValidator() {
            // Throws before recording, so a definition with a null propagation never appears in
            // validated.
            return accessDefinition -> {
                if (accessDefinition.getPropagation() == null) {
                    throw new InvalidInputException();
                }
                validated.add(accessDefinition.getRoleId());
            };
        }

        @Override
        ClientRoleService getClientRoleService() {
            // Every id resolves; the role's namespace is what the assign checks ask about.
            return roleId -> Optional.of(role(roleId));
        }
    };

    /**
     * Each query hint test sets this before calling getQueryHintSQL.
     */
    private RbacQueryHint hint;

    @Test
    public void objectsOutsideTheBaseNamespaceAreDeniedWithoutAsking() {
        Namespace inside = new Namespace(BASE, "a");
        Namespace outside = new Namespace("OTHER", "a");
        // outside is granted too, so its denial below must come from the base namespace check and
        // not from the checker.
        granted.addAll(Arrays.asList(inside, outside));

        Assert.assertTrue(client.checkAccess(VIEW, inside));
        // Denied without a call to the checker, so nothing is added to asked.
        Assert.assertFalse(client.checkAccess(VIEW, outside));
        Assert.assertFalse(client.checkAccess(VIEW, new Namespace(BASE, "b")));
        // Only inside and BASE/b reached the checker.
        Assert.assertEquals(Arrays.asList(VIEW + " " + inside, VIEW + " " + new Namespace(BASE, "b")), asked);

        // The result keeps list order and both copies of BASE/c; BASE/d is not granted and drops
        // out.
        List<Namespace> objects = Arrays.asList(new Namespace(BASE, "c"), inside, new Namespace(BASE, "d"), new Namespace(BASE, "c"));
        granted.add(new Namespace(BASE, "c"));
        Assert.assertEquals(Arrays.asList(new Namespace(BASE, "c"), inside, new Namespace(BASE, "c")),
                client.filterAllowed(VIEW, objects, null));
    }

    @Test
    public void assigningAccessNeedsTheAssignRightOnEveryRole() throws InvalidInputException {
        // Only roles 1 and 3 are granted, so a definition for role 2 is refused.
        granted.add(role(1).getNamespace());
        granted.add(role(3).getNamespace());

        Assert.assertTrue(client.checkAccess(Arrays.asList(definition(1, Propagation.OBJECT), definition(3, Propagation.CHILDREN))));
        // Checks for assigning access ask about the ASSIGN_ACCESS_TO_ROLE operation.
        Assert.assertTrue(asked.get(0).startsWith(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE + " "));

        // the first refused role ends the check: later definitions are not even validated
        validated.clear();
        // Role 2 is refused, so the result is false and definition 3, with its null propagation,
        // never throws.
        Assert.assertFalse(client.checkAccess(Arrays.asList(definition(1, Propagation.OBJECT),
                definition(2, Propagation.OBJECT), definition(3, null))));
        // Definition 2 was validated although its role was refused; definition 3 was not reached.
        Assert.assertEquals(Arrays.asList(1, 2), validated);
        // An empty list has no role to refuse, so it passes.
        Assert.assertTrue(client.checkAccess(Collections.emptyList()));
    }

    @Test(expected = InvalidInputException.class)
    public void invalidAccessDefinitionIsRejected() throws InvalidInputException {
        granted.add(role(1).getNamespace());
        // With the role granted, a null propagation raises the exception instead of returning
        // false.
        client.checkAccess(Collections.singletonList(definition(1, null)));
    }

    @Test
    public void queryHintBecomesParameterizedWhereClause() throws Exception {
        Namespace a = new Namespace(BASE, "a");
        Namespace b = new Namespace(BASE, "b");
        Namespace c = new Namespace(BASE, "c");

        // Two exact namespaces and one prefix. The exact ones go into one IN list, and the prefix
        // becomes a LEFT/LENGTH comparison that binds its value twice, which is why c appears
        // twice in the parameters.
        hint = new RbacQueryHint(new LinkedHashSet<>(Arrays.asList(a, b)), Collections.singleton(c));
        ParameterizedSql sql = client.getQueryHintSQL(VIEW, BASE, null, "ns");
        Assert.assertEquals("ns IN (?, ?) OR function('LEFT', ns, LENGTH(?)) = ?", sql.getWhereClause());
        Assert.assertEquals(Arrays.asList(a.toString(), b.toString(), c.toString(), c.toString()), sql.getParameters());

        // With no exact namespaces, each prefix gets its own comparison and they are joined with
        // OR; the overload with a size limit gives the same shape.
        hint = new RbacQueryHint(Collections.emptySet(), new LinkedHashSet<>(Arrays.asList(a, b)));
        Assert.assertEquals("function('LEFT', ns, LENGTH(?)) = ? OR function('LEFT', ns, LENGTH(?)) = ?",
                client.getQueryHintSQL(VIEW, BASE, null, "ns", 10).getWhereClause());

        // An empty hint yields a clause that matches no rows.
        hint = new RbacQueryHint(Collections.emptySet(), Collections.emptySet());
        Assert.assertEquals("0 = 1", client.getQueryHintSQL(VIEW, BASE, null, "ns").getWhereClause());

        // The third argument set to true yields a clause that matches every row, with no
        // parameters, even though a is listed.
        hint = new RbacQueryHint(Collections.singleton(a), Collections.emptySet(), true);
        sql = client.getQueryHintSQL(VIEW, BASE, null, "ns");
        Assert.assertEquals("1 = 1", sql.getWhereClause());
        Assert.assertTrue(sql.getParameters().isEmpty());
    }

    private static RoleDto role(int id) {
        RoleDto role = new RoleDto(id, "role" + id);
        // A UUID derived from the id keeps the roles distinct from one another.
        role.setUuid(new UUID(0, id));
        return role;
    }

    /**
     * A definition with no operations; only the role and the propagation matter in these tests.
     */
    private static AccessDefinitionDto definition(int roleId, Propagation propagation) {
        return new AccessDefinitionDto(role(roleId), propagation, Collections.emptyList());
    }
}
