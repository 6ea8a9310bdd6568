/*
 * Tests K8sHelperService with hand-written fakes for its two collaborators: an access helper that
 * grants only the namespaces passed to service(), and a discovery service that records each call.
 * Both fakes append to the shared lists discoveryCalls and accessChecks. A test can therefore
 * assert which permissions were checked, in order, and whether discovery was reached. Setting
 * discoveryFailure makes the fake discovery throw after recording its call.
 */
package com.cyvira.k8sclientservice.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.common.exception.NBException;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.k8sclientservice.util.K8sAccessControlHelper;
import com.cyvira.nbenums.domain.enums.VmServerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.shiro.authz.UnauthorizedException;
import org.junit.Assert;
import org.junit.Test;

/**
 * Registering a Kubernetes cluster with discovery needs ADD or UPDATE on it, unregistering needs DELETE;
 * discovery failures other than bad input or permission come back as NBException.
 */
public class K8sHelperServiceTest {

    /**
     * These are instance fields, and JUnit 4 creates a new instance for each test method, so both
     * lists start empty in every test.
     */
    private final List<String> discoveryCalls = new ArrayList<>();
    private final List<Namespace> accessChecks = new ArrayList<>();
    /**
     * While null, the fake discovery returns normally.
     */
    private Exception discoveryFailure;

    private K8sHelperService service(Namespace... granted) {
        Set<Namespace> allowed = new HashSet<>(Arrays.asList(granted));
        // Answers from the granted set only, and records every namespace asked about, whether
        // allowed or not.
        K8sAccessControlHelper access = new K8sAccessControlHelper(null) {
            @Override
            public boolean checkK8sClusterAccess(String clusterName, Namespace operationNamespace) {
                accessChecks.add(operationNamespace);
                return allowed.contains(operationNamespace);
            }
        };
        DiscoveryService discovery = new DiscoveryService() {
            @Override
            public void createDiscoveryEvent(String serverName) throws NBException, InvalidInputException {
                discoveryCalls.add("create " + serverName);
                // The call is recorded before fail() runs, so a failing call still shows in
                // discoveryCalls.
                fail();
            }

            @Override
            public void createDiscoveryEvent(String psserverId, String discoveryType) {
                // The two-argument overload is not expected for clusters; reaching it fails the
                // test.
                throw new AssertionError("not used for clusters");
            }

            @Override
            public void cleanupDiscoveryEvent(String serverName, VmServerType vmServerType) throws NBException, InvalidInputException {
                discoveryCalls.add("cleanup " + serverName + " " + vmServerType);
                fail();
            }

            // Rethrows only an InvalidInputException or an unchecked exception; for null or any
            // other type, this returns normally.
            private void fail() throws NBException, InvalidInputException {
                if (discoveryFailure instanceof InvalidInputException) {
                    throw (InvalidInputException) discoveryFailure;
                }
                if (discoveryFailure instanceof RuntimeException) {
                    throw (RuntimeException) discoveryFailure;
                }
            }
        };
        return new K8sHelperService(discovery, access);
    }

    @Test
    public void registerAcceptsUpdateWhenAddIsDeniedAndUnregisterNeedsDelete() throws Exception {
        // With only UPDATE granted, registering asks for ADD, is denied, then asks for UPDATE and
        // goes on. That gives ADD, UPDATE, then DELETE from the unregister below in accessChecks.
        service(RootNamespaces.UPDATE).registerWithDiscoveryService("c1");
        service(RootNamespaces.DELETE).unregisterWithDiscoveryService("c2");

        // Unregistering passes KUBERNETES_CLUSTER as the server type to the cleanup call.
        Assert.assertEquals(Arrays.asList("create c1", "cleanup c2 " + VmServerType.KUBERNETES_CLUSTER), discoveryCalls);
        Assert.assertEquals(Arrays.asList(RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE), accessChecks);
    }

    @Test
    public void missingAccessIsRefusedBeforeDiscoveryIsCalled() throws Exception {
        try {
            service(RootNamespaces.DELETE).registerWithDiscoveryService("c1");
            Assert.fail("register without ADD or UPDATE");
        } catch (UnauthorizedException expected) {
            // refused
        }
        try {
            service(RootNamespaces.ADD, RootNamespaces.UPDATE).unregisterWithDiscoveryService("c1");
            Assert.fail("unregister without DELETE");
        } catch (UnauthorizedException expected) {
            // refused
        }
        // Neither refusal recorded a discovery call, which shows the access check comes before
        // discovery.
        Assert.assertEquals(Collections.emptyList(), discoveryCalls);
    }

    @Test
    public void discoveryFailuresKeepBadInputAndWrapTheRest() throws Exception {
        InvalidInputException badInput = new InvalidInputException();
        discoveryFailure = badInput;
        try {
            service(RootNamespaces.ADD).registerWithDiscoveryService("c1");
            Assert.fail("bad input passes through");
        } catch (InvalidInputException e) {
            // The very same InvalidInputException instance comes out, not a wrapper.
            Assert.assertSame(badInput, e);
        }
        // An unchecked failure from cleanup must surface as NBException carrying the original
        // message.
        discoveryFailure = new IllegalStateException("operator down");
        try {
            service(RootNamespaces.DELETE).unregisterWithDiscoveryService("c1");
            Assert.fail("other failures are wrapped");
        } catch (NBException e) {
            Assert.assertEquals("operator down", e.getMessage());
        }
    }
}
