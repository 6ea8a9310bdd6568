/*
 * Maps the filterable field names of a schema to the names used on the RHVIP side. Fields carrying
 * @EnableNBFilter, including fields typed by three nested classes, mark which members can be
 * filtered, and each filterable leaf has a SCHEMA_ constant paired with an RHVIP_ constant. A
 * static block builds a fixed lookup from those pairs once at class load, and convertToRhvipName
 * answers from it.
 */
package com.cyvira.assetservice.providers.rhv.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class RhvipQuerySchema
{
    /**
     * Instances are never created; the instance fields are never assigned here and only carry the
     * filter annotation.
     */
    private RhvipQuerySchema() {}

    public static final String SCHEMA_CLUSTER = "cluster";
    public static final String SCHEMA_DATACENTER = "datacenter";
    public static final String SCHEMA_UUID = "vmUuid";
    public static final String SCHEMA_TEMPLATE_NAME = "templateName";

    public static final String RHVIP_CLUSTER = "Cluster";
    public static final String RHVIP_DATACENTER = "Datacenter";
    public static final String RHVIP_VMUUID = "uuid";
    public static final String RHVIP_TEMPLATE_NAME = "templateName";




    @EnableNBFilter
    private String vmUuid;
    @EnableNBFilter
    private String cluster;
    @EnableNBFilter
    private String datacenter;
    /**
     * rhvManager has no constant pair and no lookup entry, so converting "rhvManager" yields an
     * empty result.
     */
    @EnableNBFilter
    private String rhvManager;
    @EnableNBFilter
    private String templateName;

    public static class CommonAssetAttributes {
        public static final String SCHEMA_DISPLAY_NAME = "displayName";
        public static final String RHVIP_DISPLAY_NAME = "DisplayName";
        @EnableNBFilter private String displayName;
    }

    public static class RhvStorageDomain {
        public static final String SCHEMA_STORAGE_DOMAIN = "storageDomainName";
        public static final String RHVIP_STORAGE_DOMAIN = "StorageDomain";
        @EnableNBFilter private String storageDomainName;
    }

    public static class RhvTag {
        public static final String SCHEMA_TAG = "tagName";
        public static final String RHVIP_TAG = "Tag";
        @EnableNBFilter private String tagName;
    }

    @EnableNBFilter(type = "CyviRa.CommonAssetAttributes")
    private CommonAssetAttributes commonAssetAttributes;


    @EnableNBFilter(type = "CyviRa.RhvStorageDomain")
    private RhvStorageDomain storageDomains;
    
    @EnableNBFilter(type = "CyviRa.RhvTag")
    private RhvTag tags;

    private static final Map<String, String> RHVIP_NAME_BY_MEMBER_NAME;
    static
    {
        Map<String, String> mapping = new HashMap<>();
        mapping.put(SCHEMA_CLUSTER, RHVIP_CLUSTER);
        mapping.put(CommonAssetAttributes.SCHEMA_DISPLAY_NAME, CommonAssetAttributes.RHVIP_DISPLAY_NAME);
        mapping.put(SCHEMA_DATACENTER, RHVIP_DATACENTER);
        mapping.put(SCHEMA_TEMPLATE_NAME, RHVIP_TEMPLATE_NAME);
        mapping.put(SCHEMA_UUID, RHVIP_VMUUID);
        mapping.put(RhvStorageDomain.SCHEMA_STORAGE_DOMAIN, RhvStorageDomain.RHVIP_STORAGE_DOMAIN);
        mapping.put(RhvTag.SCHEMA_TAG, RhvTag.RHVIP_TAG);
        // Wrapped read-only so the shared static map cannot be altered after class load.
        RHVIP_NAME_BY_MEMBER_NAME = Collections.unmodifiableMap(mapping);
    }

    /**
     * Lookup is exact and case-sensitive: "vmUuid" gives "uuid" and "displayName" gives
     * "DisplayName", while "VMUUID" or null gives empty, since no null key is stored.
     */
    public static Optional<String> convertToRhvipName(String member)
    {
        return Optional.ofNullable(RHVIP_NAME_BY_MEMBER_NAME.get(member));
    }
}
