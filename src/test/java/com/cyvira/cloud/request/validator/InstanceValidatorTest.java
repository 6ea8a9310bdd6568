/*
 * Exercises the InstanceValidator rules that gate adding or changing a cloud instance. Each rule
 * maps a CloudInstance to a ValidationResult, which is either valid or carries a reason, and rules
 * chain with and(). Rules that need stored data get in-memory DAOs built here. store() answers
 * lookups from a fixed list, and providers() returns a provider with a chosen custom-instance
 * flag. Both throw CloudManagementException when given null, so the tests can check that a failed
 * read rejects the instance. The other rules read only the instance itself: its name, API type,
 * URL style and region list.
 */
package com.cyvira.cloud.request.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.cloud.instance.dao.CloudInstanceDao;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.serviceprovider.dao.ServiceProviderDao;
import com.cyvira.cloudstore.dto.AuthUrls;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.Region;
import com.cyvira.cloudstore.dto.RegionList;
import com.cyvira.cloudstore.dto.ServiceEndpoint;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Checks run on a cloud instance before it is added or changed.
 */
public class InstanceValidatorTest {

    /**
     * Every instance gets the provider identifier "prov". A null serviceHost leaves the endpoint
     * unset, so getServiceEndpoint() is called only on instances built with a host.
     */
    private static CloudInstance instance(String name, String apiType, String serviceHost) {
        CloudInstance ci = new CloudInstance();
        ci.setName(name);
        ci.setApiType(apiType);
        ci.setProviderIdentifier("prov");
        if (serviceHost != null) {
            ServiceEndpoint ep = new ServiceEndpoint();
            ep.setServiceHost(serviceHost);
            ci.setServiceEndpoint(ep);
        }
        return ci;
    }

    /** Instance store holding the given instances; a null list makes every read fail. */
    private static CloudInstanceDao store(final List<CloudInstance> instances) {
        return new CloudInstanceDao() {
            // The three lookups that list instances all go through here, so a null list makes each
            // of them a failing read.
            private List<CloudInstance> all() throws CloudManagementException {
                if (instances == null) {
                    throw new CloudManagementException("read failed");
                }
                return instances;
            }
            public CloudInstance getCloudInstanceByName(String name, String version) throws CloudManagementException {
                for (CloudInstance ci : all()) {
                    // Names match exactly through equals, and when none matches the method returns
                    // null.
                    if (ci.getName().equals(name)) {
                        return ci;
                    }
                }
                return null;
            }
            public List<CloudInstance> getAllCloudInstances(String version) throws CloudManagementException {
                return all();
            }
            // Ignores the identifier and returns every stored instance, so instances of any
            // provider count as this provider's own.
            public List<CloudInstance> getCloudInstancesByProviderIdentifier(String id, String version)
                    throws CloudManagementException {
                return all();
            }
            public ServiceProvider getCloudProviderByInstanceName(String name, String version) {
                return null;
            }
            public CloudPlatformProvider getCloudPlatformByInstanceName(String name, String version) {
                return null;
            }
            public void updateInstanceByName(String name, CloudInstance ci, String version) {
            }
            public void deleteInstanceByName(String name, String version) {
            }
            public void addInstanceByProviderIdentifier(String id, CloudInstance ci, String version) {
            }
        };
    }

    /**
     * Any identifier yields a provider whose custom-instance flag is the given string. The asserts
     * use "true" to allow custom instances and "false" to forbid them, and null makes the read
     * fail.
     */
    private static ServiceProviderDao providers(final String customInstance) {
        return new ServiceProviderDao() {
            public ServiceProvider getProviderByIdentifier(String id, String version) throws CloudManagementException {
                if (customInstance == null) {
                    throw new CloudManagementException("read failed");
                }
                ServiceProvider sp = new ServiceProvider();
                sp.setCustomInstance(customInstance);
                return sp;
            }
            public CloudPlatformProvider getCloudPlatformByProviderIdentifier(String id) {
                return null;
            }
            public List<ServiceProvider> getProvidersByApiType(String apiType, String version) {
                return null;
            }
            public List<CloudPlatformProvider> getAllCloudPlatforms() {
                return null;
            }
            public List<AuthUrls> getProviderAuthUrls(String id, String version) {
                return null;
            }
        };
    }

    @Test
    public void chainStopsAtFirstFailureWithItsReason() {
        // and() runs the name check first. An empty name also mismatches inst1, yet it reports the
        // empty-name reason, which shows the chain stops at the first failure.
        InstanceValidator v = InstanceValidator.nameNotEmpty().and(InstanceValidator.nameMatchesRequestUrl("inst1"));
        assertTrue(v.apply(instance("inst1", "S3", null)).isValid());
        assertEquals("Instance name is empty.", v.apply(instance("", "S3", null)).getReason().get());
        ValidationResult mismatch = v.apply(instance("inst2", "S3", null));
        assertFalse(mismatch.isValid());
        // The mismatch reason names the name expected from the request URL, inst1.
        assertTrue(mismatch.getReason().get().contains("inst1"));
    }

    @Test
    public void newInstanceMustNotExistAndLookupFailureRejects() {
        List<CloudInstance> stored = new ArrayList<>(Arrays.asList(instance("a", "S3", null), instance("b", "S3", null)));
        // The version "3.0" is passed to the DAO, which ignores it here.
        InstanceValidator v = InstanceValidator.doesntAlreadyExists(store(stored), "3.0");
        assertTrue(v.apply(instance("c", "S3", null)).isValid());
        // A name that is already stored is rejected, with a reason that names it.
        assertEquals("Instance b already exists.", v.apply(instance("b", "S3", null)).getReason().get());
        // When the lookup throws, the rule rejects the instance instead of letting it through.
        assertFalse(InstanceValidator.doesntAlreadyExists(store(null), "3.0").apply(instance("c", "S3", null)).isValid());
    }

    @Test
    public void serviceHostIsUniqueAmongOtherInstancesOfTheSameApiType() throws Exception {
        List<CloudInstance> stored = Arrays.asList(instance("a", "S3", "s3.example.test"),
                instance("z", "AZURE", "blob.example.test"));
        InstanceValidator v = InstanceValidator.serviceEndpointNotPresent(store(stored), "prov", "3.0");
        assertFalse(v.apply(instance("b", "S3", "s3.example.test")).isValid());
        // Instance "a" keeping its own host passes, so an update does not clash with itself.
        assertTrue("same instance updated", v.apply(instance("a", "S3", "s3.example.test")).isValid());
        // The host is already used by "z", but "z" is AZURE and the candidate is S3, so the
        // candidate passes.
        assertTrue("other API type", v.apply(instance("b", "S3", "blob.example.test")).isValid());
        assertTrue(v.apply(instance("b", "S3", "other.example.test")).isValid());
    }

    @Test
    public void customInstancesOnlyWhereTheProviderAllowsThemExceptSwift() {
        // When the provider forbids custom instances, an S3 instance is refused.
        assertFalse(InstanceValidator.providerSupportCustomInstance(providers("false"), "3.0")
                .apply(instance("c", "S3", null)).isValid());
        // SWIFT passes even though the provider forbids custom instances.
        assertTrue(InstanceValidator.providerSupportCustomInstance(providers("false"), "3.0")
                .apply(instance("c", "SWIFT", null)).isValid());
        assertTrue(InstanceValidator.providerSupportCustomInstance(providers("true"), "3.0")
                .apply(instance("c", "AZURE", null)).isValid());
        // A failed provider read refuses even SWIFT, so the read failure outranks the SWIFT
        // exemption.
        assertFalse(InstanceValidator.providerSupportCustomInstance(providers(null), "3.0")
                .apply(instance("c", "SWIFT", null)).isValid());
    }

    @Test
    public void apiTypeAndS3UrlStyleMustBeKnown() {
        // The API type is matched without regard to case, so "s3" passes; an unknown type or null
        // is refused.
        assertTrue(InstanceValidator.isValidAPIType().apply(instance("c", "s3", null)).isValid());
        assertFalse(InstanceValidator.isValidAPIType().apply(instance("c", "GCS", null)).isValid());
        assertFalse(InstanceValidator.isValidAPIType().apply(instance("c", null, null)).isValid());

        CloudInstance s3 = instance("c", "S3", "h");
        // For S3, URL style "2" is accepted and "3" is refused; the same "3" passes for AZURE, so
        // the limit applies to S3.
        s3.getServiceEndpoint().setUrlStyle("2");
        assertTrue(InstanceValidator.validateUrlStyle().apply(s3).isValid());
        s3.getServiceEndpoint().setUrlStyle("3");
        assertEquals("Invalid URL style (Not supported).", InstanceValidator.validateUrlStyle().apply(s3).getReason().get());
        CloudInstance azure = instance("c", "AZURE", "h");
        azure.getServiceEndpoint().setUrlStyle("3");
        assertTrue(InstanceValidator.validateUrlStyle().apply(azure).isValid());
    }

    /**
     * Sets the two region fields whose uniqueness the rule checks.
     */
    private static Region region(String name, String id) {
        Region r = new Region();
        r.setName(name);
        r.setIdentifier(id);
        return r;
    }

    @Test
    public void regionNamesAndIdentifiersAreUnique() {
        CloudInstance ci = instance("c", "S3", null);
        RegionList regions = new RegionList();
        // The list object is attached once and only its contents are replaced for each case, so
        // each check below sees the latest setRegion.
        ci.setRegionList(regions);
        regions.setRegion(Arrays.asList(region("east", "us-east-1"), region("west", "us-west-1")));
        assertTrue(InstanceValidator.isRegionListUnique().apply(ci).isValid());

        // An identifier repeated under two different names is reported by the identifier, as a
        // location constraint.
        regions.setRegion(Arrays.asList(region("east", "us-east-1"), region("east2", "us-east-1")));
        assertEquals("Duplicate Region Location Constraint us-east-1 (Not Supported)",
                InstanceValidator.isRegionListUnique().apply(ci).getReason().get());
        // A name repeated with two different identifiers is reported by the name.
        regions.setRegion(Arrays.asList(region("east", "us-east-1"), region("east", "us-east-2")));
        assertEquals("Duplicate Region Name east (Not Supported)",
                InstanceValidator.isRegionListUnique().apply(ci).getReason().get());
    }
}
