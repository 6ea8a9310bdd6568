package com.cyvira.nbsl;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyMgmtInMemory;

import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.PolicyAttributesImpl;
import com.cyvira.nbsl.valuetypes.PolicyInfoImpl;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class PolicyNBSLFacadeTest {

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
        PolicyInfo policy = new PolicyInfoImpl();
        policy.name = name;
        PolicyAttributesImpl attributes = new PolicyAttributesImpl();
        attributes.residence = "stu1";
        attributes.autoManagedType = autoManagedType;
        policy.attributes = attributes;
        PolicyMgmtInMemory.shared().addPolicy(policy);
    }

    private static List<String> names() {
        return facade.getPoliciesList().stream().map(p -> p.name).collect(Collectors.toList());
    }

    @Test
    public void copiedPoliciesAreReadBackAndListed() {
        onServer("gold", 0);
        facade.copyPolicy("silver", "gold");
        facade.copyPolicy("bronze", "gold");

        PolicyInfo silver = facade.getPolicyInfo("silver");
        Assert.assertEquals("silver", silver.name);
        Assert.assertEquals("stu1", silver.attributes.residence);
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
        NBSLException unknown = Assert.assertThrows(NBSLException.class, () -> facade.getPolicyInfo("noSuchPolicy"));
        Assert.assertEquals(230, unknown.getErrorCode());
        onServer("weekly", 0);
        onServer("daily", 0);
        Assert.assertThrows(NBSLException.class, () -> facade.copyPolicy("daily", "weekly"));
    }
}
