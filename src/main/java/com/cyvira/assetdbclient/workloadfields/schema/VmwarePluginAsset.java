/*
 * Declares the VMware plugin asset's attributes as annotated metadata for the schema views, with
 * string constants naming each member. Both constructors throw, so nothing is instantiated;
 * reflection over the nested class reads the Viewable annotations. View skips the constants
 * because they carry none. All twenty fields are in both the DISPLAY and ASSET_GROUP views, and
 * each ASSET_GROUP entry gives caseSensitive or caseInsensitive.
 */
package com.cyvira.assetdbclient.workloadfields.schema;

import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewable;
import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewables;
import com.cyvira.vmware.converter.AssetSchema;

/**
 * Model for the VMware adapter's plugin asset.
 */
public class VmwarePluginAsset {

    /**
     * Public yet throws, so any new VmwarePluginAsset() fails at run time rather than at compile
     * time.
     */
    public VmwarePluginAsset() {
        throw new IllegalStateException("Constructor is not meant to be called");
    }

    public static class VmwareAttributes implements AssetSchema {

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String connectionState;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
        private String datacenterPath;

        /**
         * An array field whose filter path goes through the nested network collection to
         * networkName.
         */
        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive",
                        filterFieldName = "network/networkName")})
        private String[] networkName;

        /**
         * Same pattern as networkName but case-sensitive, through datastore/datastoreName.
         */
        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive",
                        filterFieldName = "datastore/datastoreName")})
        private String[] datastoreName;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String cluster;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String datacenter;

        @Viewables({@Viewable(value = View.DISPLAY), @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
        private String vmxDatastore;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String host;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
        private String annotation;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String instanceUuid;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String dnsName;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String vmFolder;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
        private String version;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String vmxDatastoreType;

        /**
         * The filter path is tag/tagName, singular, whereas the RHV plugin model uses
         * tags/tagName.
         */
        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive",
                        filterFieldName = "tag/tagName")})
        private String[] tagName;

        /**
         * Kept as a plain String here and matched case-insensitively for grouping.
         */
        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String powerState;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String hostName;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String template;

        /**
         * Filtered through commonAssetAttributes/displayName, the same path the RHV plugin model
         * uses.
         */
        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive",
                                filterFieldName = "commonAssetAttributes/displayName")})
        private String displayName;

        /**
         * The only field with a displayName override: it is stored as guestId but shown as
         * guestOS, which is why both GUEST_ID and GUEST_OS constants exist below.
         */
        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive",
                            displayName = "guestOS")})
        private String guestId;

        /**
         * Each constant matches a field name except GUEST_OS, which matches the display name of
         * guestId; there are twenty-one constants for twenty fields. These are static fields, so
         * getDeclaredFields returns them, but with no Viewable they never reach a view.
         */
        public static final String ANNOTATION = "annotation";
        public static final String CLUSTER = "cluster";
        public static final String CONNECTION_STATE = "connectionState";
        public static final String DATACENTER = "datacenter";
        public static final String DATACENTER_PATH = "datacenterPath";
        public static final String DATASTORE_NAME = "datastoreName";
        public static final String DISPLAY_NAME = "displayName";
        public static final String DNS_NAME = "dnsName";
        public static final String GUEST_ID = "guestId";
        public static final String GUEST_OS = "guestOS";
        public static final String HOST = "host";
        public static final String HOST_NAME = "hostName";
        public static final String INSTANCE_UUID = "instanceUuid";
        public static final String NETWORK_NAME = "networkName";
        public static final String POWER_STATE = "powerState";
        public static final String TAG_NAME = "tagName";
        public static final String TEMPLATE = "template";
        public static final String VERSION = "version";
        public static final String VM_FOLDER = "vmFolder";
        public static final String VMX_DATASTORE = "vmxDatastore";
        public static final String VMX_DATASTORE_TYPE = "vmxDatastoreType";

        /**
         * Private, and it throws anyway, so even reflective construction fails.
         */
        private VmwareAttributes() {
            throw new IllegalStateException("Constructor is not meant to be called");
        }

    }
}
