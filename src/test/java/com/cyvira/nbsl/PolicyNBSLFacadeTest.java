/*
 * Tests the policy facade against a live NBSLUtil whose policies sit in the shared
 * PolicyMgmtInMemory store. onServer fills that store directly, so a policy can exist without
 * going through the facade. The store is shared by every test in the class and nothing here clears
 * it, so each test uses its own policy names and checks membership rather than exact lists. The
 * last test swaps in a proxy session whose snapshot method query always fails and expects error
 * code 25 after one retry.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyManager;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyMgmtInMemory;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyQueryFacet;

import Veritas.NetBackup.HostSession;

import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.PolicyAttributesImpl;
import com.cyvira.nbsl.valuetypes.PolicyInfoImpl;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.OBJECT_NOT_EXIST;

public class PolicyNBSLFacadeTest {

    /**
     * One facade on one live NBSLUtil serves all tests of the class.
     */
    private static PolicyNBSLFacade facade;

    @BeforeClass
    public static void connect() throws Exception {
        if (System.getProperty("VAR_GLOBAL") == null) {
            System.setProperty("VAR_GLOBAL", Files.createTempDirectory("varglobal").toString());
        }
        facade = new PolicyNBSLFacade(new NBSLUtil());
    }

    /** A policy the master server already holds (configured outside the web service). */
    private static void onServer(String name, int autoManagedType) {
        // Only the name, residence and autoManagedType are set before the policy is added to the
        // store.
        PolicyInfo policy = new PolicyInfoImpl();
        policy.name = name;
        PolicyAttributesImpl attributes = new PolicyAttributesImpl();
        attributes.residence = "stu1";
        // The tests pass 0 for policies getPoliciesList must show and 1 for one it must leave out.
        attributes.autoManagedType = autoManagedType;
        policy.attributes = attributes;
        PolicyMgmtInMemory.shared().addPolicy(policy);
    }

    private static List<String> names() {
        // Reduces the listed policies to their names so tests can check membership.
        return facade.getPoliciesList().stream().map(p -> p.name).collect(Collectors.toList());
    }

    @Test
    public void copiedPoliciesAreReadBackAndListed() {
        onServer("gold", 0);
        // Both copies take gold as their source; the first argument is the new name.
        facade.copyPolicy("silver", "gold");
        facade.copyPolicy("bronze", "gold");

        PolicyInfo silver = facade.getPolicyInfo("silver");
        Assert.assertEquals("silver", silver.name);
        // The copy carries the source's attributes, so the residence stu1 set on gold shows up on
        // silver.
        Assert.assertEquals("stu1", silver.attributes.residence);
        // containsAll is used because the list also holds policies added by other tests.
        Assert.assertTrue(names().containsAll(List.of("gold", "silver", "bronze")));
    }

    @Test
    public void theListLeavesOutAutoManagedPolicies() {
        onServer("managedByPlan", 1);
        onServer("plain", 0);
        List<String> names = names();
        Assert.assertTrue(names.contains("plain"));
        Assert.assertFalse(names.contains("managedByPlan"));
    }

    @Test
    public void unknownPolicyAndCopyOntoAnExistingNameAreRefused() {
        // Reading a policy the store does not hold throws with error code 230.
        NBSLException unknown = Assert.assertThrows(NBSLException.class, () -> facade.getPolicyInfo("noSuchPolicy"));
        Assert.assertEquals(230, unknown.getErrorCode());
        onServer("weekly", 0);
        onServer("daily", 0);
        // Copying onto the existing name daily is refused even though the source weekly exists.
        Assert.assertThrows(NBSLException.class, () -> facade.copyPolicy("daily", "weekly"));
    }

    /** A policy query whose object never exists, while the session stays alive, is retried once and then fails. */
    @Test
    public void aPolicyQueryWhoseObjectNeverExistsFailsAfterOneRetry() {
        Object manager = Proxy.newProxyInstance(PolicyManager.class.getClassLoader(),
                new Class<?>[] {PolicyManager.class, PolicyQueryFacet.class}, (proxy, method, args) -> {
                    // getAllSnapShotMethods always throws OBJECT_NOT_EXIST, so the retry fails as
                    // well.
                    if (method.getName().equals("getAllSnapShotMethods")) {
                        throw new OBJECT_NOT_EXIST();
                    }
                    return method.getName().equals("aqueryFacet") ? proxy : null;
                });
        HostSession session = (HostSession) Proxy.newProxyInstance(HostSession.class.getClassLoader(),
                new Class<?>[] {HostSession.class}, (proxy, method, args) -> manager);
        NBSLException gone = Assert.assertThrows(NBSLException.class, () -> new PolicyNBSLFacade(new NBSLUtil() {
            @Override
            public synchronized HostSession getHostSession() {
                return session;
            }
        }).getAllSnapshotMethods());
        Assert.assertEquals(25, gone.getErrorCode());
    }
}
