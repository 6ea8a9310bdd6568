/*
 * Describes the cloud asset schema for filtering and display. The outer class has two filterable
 * members, and the nested CloudExtendedAttributes declares the extended fields, each tagged for
 * filtering, for the display and asset group views, or for both. convertToCIPName translates a
 * member name into its CIP name through a read-only map built once in a static block, returning
 * empty for unknown names. Devices, state and hostId are filterable under one member each but
 * shown through per-vendor members that point back to it through fieldName. Neither class can be
 * constructed.
 */
package com.cyvira.assetdbclient.workloadfields.schema;

import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewable;
import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewables;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.vmware.converter.AssetSchema;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The navigation assigned to all NB Cloud assets has the following pattern:
 *
 *                              {Member Name}
 *     workloadSchemas            └ CyviRa.CloudExtendedAttributes
 *                                  └ {Member Name}
 */
public class NBCloudAsset implements AssetSchema {

    /**
     * Top-level filter member; the same name also exists inside CloudExtendedAttributes, where it
     * is viewable but carries no filter annotation.
     */
    @EnableNBFilter
    private String                    providerGeneratedId;

    /**
     * The type value ties filtering on the nested members to the extended attributes level drawn
     * in the class comment.
     */
    @EnableNBFilter(type = "CyviRa.CloudExtendedAttributes")
    private CloudExtendedAttributes   extendedAttributes;

    /**
     * Throws so no instance can be made, even from inside the class.
     */
    private NBCloudAsset() {
        throw new IllegalStateException("Constructor is not meant to be called");
    }

    /**
     * Converts a member name related to NB Cloud specification into the name given by CIP scan framework.
     *
     * @param member NB Cloud annotated member name
     * @return corresponding CIP name, if there is
     */
    public static Optional<String> convertToCIPName(String member) {
        // Lookup is exact: "region" gives an Optional holding "Region", while "Region", an
        // unmapped name or null gives empty.
        return Optional.ofNullable(CloudExtendedAttributes.CIP_NAME_BY_MEMBER_NAME.get(member));
    }

    /**
     * Holds the extended attributes; its static block builds the member-to-CIP map used by the
     * outer convertToCIPName.
     */
    public static class CloudExtendedAttributes implements AssetSchema {


        /**
         * Member names on the NB Cloud side; each matches a field declared below, and DEVICES,
         * STATE and HOST_ID also serve as fieldName targets for the vendor-specific members.
         */
        private static final String        DISPLAY_NAME                    = "displayName";
        private static final String        CP_HOST                         = "cpHost";
        private static final String        PROVIDER_GENERATED_ID           = "providerGeneratedId";
        private static final String        CONFIG_ID                       = "configId";
        private static final String        VENDOR                          = "vendor";
        private static final String        REGION                          = "region";
        private static final String        DEVICES                         = "devices";
        private static final String        STATE                           = "state";
        private static final String        KEY_NAME                        = "keyName";
        private static final String        SUBNET_ID                       = "subnetId";
        private static final String        HOST_ID                         = "hostId";
        private static final String        SUBNET                          = "subnet";
        private static final String        RESOURCE_GROUP                  = "resourceGroup";
        private static final String        SUBSCRIPTION_ID                 = "subscriptionId";
        private static final String        ZONE                            = "zone";

        /**
         * Each CIP name is the member name with its first letter capitalised, e.g. "subnetId"
         * becomes "SubnetId"; they also serve as display labels.
         */
        private static final String        CIP_CP_HOST                   = "CpHost";
        private static final String        CIP_DISPLAY_NAME              = "DisplayName";
        private static final String        CIP_PROVIDER_GENERATED_ID     = "ProviderGeneratedId";
        private static final String        CIP_CONFIG_ID                 = "ConfigId";
        private static final String        CIP_VENDOR                    = "Vendor";
        private static final String        CIP_REGION                    = "Region";
        private static final String        CIP_KEY_NAME                  = "KeyName";
        private static final String        CIP_DEVICES                   = "Devices";
        private static final String        CIP_SUBNET_ID                 = "SubnetId";
        private static final String        CIP_STATE                     = "State";
        private static final String        CIP_HOST_ID                   = "HostId";
        private static final String        CIP_RESOURCE_GROUP            = "ResourceGroup";
        private static final String        CIP_SUBSCRIPTION_ID           = "SubscriptionId";
        private static final String        CIP_SUBNET                    = "Subnet";
        private static final String        CIP_ZONE                      = "Zone";

        /**
         * Vendor prefixes for display labels, e.g. AWS_FIELD + CIP_KEY_NAME gives "AWS: KeyName".
         */
        private static final String        AWS_FIELD   = "AWS: ";
        private static final String        AZURE_FIELD = "AZURE: ";
        private static final String        GCP_FIELD   = "GCP: ";

        /**
         * Read-only once the static block finishes; a put on it would throw
         * UnsupportedOperationException.
         */
        private static final Map<String, String> CIP_NAME_BY_MEMBER_NAME;

        static {
            // All fifteen member constants are mapped one to one, so each entry has a distinct CIP
            // name.
            Map<String, String> mapping = new HashMap<>();
            mapping.put(DISPLAY_NAME,          CIP_DISPLAY_NAME);
            mapping.put(CP_HOST,               CIP_CP_HOST);
            mapping.put(PROVIDER_GENERATED_ID, CIP_PROVIDER_GENERATED_ID);
            mapping.put(CONFIG_ID,             CIP_CONFIG_ID);
            mapping.put(VENDOR,                CIP_VENDOR);
            mapping.put(REGION,                CIP_REGION);
            mapping.put(KEY_NAME,              CIP_KEY_NAME);
            mapping.put(SUBNET_ID,             CIP_SUBNET_ID);
            mapping.put(DEVICES,               CIP_DEVICES);
            mapping.put(HOST_ID,               CIP_HOST_ID);
            mapping.put(STATE,                 CIP_STATE);
            mapping.put(RESOURCE_GROUP,        CIP_RESOURCE_GROUP);
            mapping.put(SUBSCRIPTION_ID,       CIP_SUBSCRIPTION_ID);
            mapping.put(SUBNET,                CIP_SUBNET);
            mapping.put(ZONE,                  CIP_ZONE);

            // Wrapping after the map is filled fixes its contents, since the local HashMap is not
            // reachable anywhere else.
            CIP_NAME_BY_MEMBER_NAME = Collections.unmodifiableMap(mapping);
        }

        /**
         * Shown only in the display view and filterable; it has no asset group entry and no
         * displayName override.
         */
        @Viewable(View.DISPLAY)
        @EnableNBFilter
        private String                    cpHost;

        /**
         * Viewable in both views under the label "ProviderGeneratedId", but with no filter
         * annotation here; that annotation sits on the outer member of the same name.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = CIP_PROVIDER_GENERATED_ID),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = CIP_PROVIDER_GENERATED_ID)})
        private String                    providerGeneratedId;

        /**
         * The usual pattern from here on: the label comes from a CIP constant, asset group
         * matching is case-sensitive, and filtering is enabled on the same member.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = CIP_DISPLAY_NAME ),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = CIP_DISPLAY_NAME)})
        @EnableNBFilter
        private String                    displayName;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = CIP_CONFIG_ID),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = CIP_CONFIG_ID)})
        @EnableNBFilter
        private String                    configId;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = CIP_VENDOR),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = CIP_VENDOR)})
        @EnableNBFilter
        private String                    vendor;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = CIP_REGION),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = CIP_REGION)})
        @EnableNBFilter
        private String                    region;

        /**
         * Marked as AWS-specific only through the label prefix; the member itself is filterable
         * under keyName.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AWS_FIELD + CIP_KEY_NAME),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AWS_FIELD + CIP_KEY_NAME)})
        @EnableNBFilter
        private String                    keyName;

        // Filterable only; shown through the vendor-specific fields below
        @EnableNBFilter
        private String                    devices;

        /**
         * Three vendor members share fieldName DEVICES, so an asset group rule on any of them
         * targets the one devices field; only the labels "AWS: Devices", "AZURE: Devices" and
         * "GCP: Devices" differ.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AWS_FIELD + CIP_DEVICES),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AWS_FIELD + CIP_DEVICES, fieldName = DEVICES)})
        private String                    awsDevices;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AZURE_FIELD + CIP_DEVICES),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AZURE_FIELD + CIP_DEVICES, fieldName = DEVICES)})
        private String                    azureDevices;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = GCP_FIELD + CIP_DEVICES),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = GCP_FIELD + CIP_DEVICES, fieldName = DEVICES)})
        private String                    gcpDevices;

        /**
         * No fieldName override is given, because this member is itself the filterable subnetId.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AWS_FIELD + CIP_SUBNET_ID),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AWS_FIELD + CIP_SUBNET_ID)})
        @EnableNBFilter
        // only AWS field
        private String                    subnetId;

        /**
         * Filterable but not viewable; display goes through awsState and gcpState, both pointing
         * back here with fieldName STATE. No Azure state member is declared.
         */
        @EnableNBFilter
        private String                    state;

        /**
         * Label "AWS: State"; asset group matching targets the shared state field.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AWS_FIELD + CIP_STATE),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AWS_FIELD + CIP_STATE, fieldName = STATE)})
        private String                    awsState;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = GCP_FIELD + CIP_STATE),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = GCP_FIELD + CIP_STATE, fieldName = STATE)})
        private String                    gcpState;

        /**
         * Filterable only, like devices; the three vendor host id members below point back to it
         * through fieldName HOST_ID.
         */
        @EnableNBFilter
        private String                    hostId;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AWS_FIELD + CIP_HOST_ID),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AWS_FIELD + CIP_HOST_ID, fieldName = HOST_ID)})
        private String                    awsHostId;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AZURE_FIELD + CIP_HOST_ID),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AZURE_FIELD + CIP_HOST_ID, fieldName = HOST_ID)})
        private String                    azureHostId;

        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = GCP_FIELD + CIP_HOST_ID),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = GCP_FIELD + CIP_HOST_ID, fieldName = HOST_ID)})
        private String                    gcpHostId;

        /**
         * Azure-specific by label, and unlike the shared members it is both viewable and
         * filterable under its own name.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AZURE_FIELD + CIP_RESOURCE_GROUP),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AZURE_FIELD + CIP_RESOURCE_GROUP)})
        @EnableNBFilter
        private String                    resourceGroup;

        /**
         * Labelled "AZURE: SubscriptionId"; the member name is also a key in the CIP map.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AZURE_FIELD + CIP_SUBSCRIPTION_ID),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AZURE_FIELD + CIP_SUBSCRIPTION_ID)})
        @EnableNBFilter
        private String                    subscriptionId;

        /**
         * The Azure counterpart, labelled "AZURE: Subnet", kept separate from the AWS subnetId
         * above.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = AZURE_FIELD + CIP_SUBNET),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = AZURE_FIELD + CIP_SUBNET)})
        @EnableNBFilter
        private String                    subnet;

        /**
         * GCP-specific by label, "GCP: Zone", and both viewable and filterable under its own name.
         */
        @Viewables(value = {
                @Viewable(value = View.DISPLAY, displayName = GCP_FIELD + CIP_ZONE),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, displayName = GCP_FIELD + CIP_ZONE)})
        @EnableNBFilter
        private String                    zone;

        /**
         * Throws so the nested schema class cannot be instantiated either.
         */
        private CloudExtendedAttributes() {
            throw new IllegalStateException("Constructor is not meant to be called");
        }
    }
}
