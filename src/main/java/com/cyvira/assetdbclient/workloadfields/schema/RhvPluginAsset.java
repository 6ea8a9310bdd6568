/*
 * Declares the RHV plugin asset's attributes as annotated metadata for the schema views; neither
 * class can be constructed since both constructors throw. Each of the seven fields is in the
 * DISPLAY view and in ASSET_GROUP with a case-sensitivity property. View.viewOfField copies these
 * annotation values into a FieldDescription.
 */
package com.cyvira.assetdbclient.workloadfields.schema;

import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewable;
import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewables;
import com.cyvira.vmware.converter.AssetSchema;

/**
 * Model for the RHV adapter's plugin asset.
 */
public class RhvPluginAsset {

    public RhvPluginAsset() {
        throw new IllegalStateException("Constructor is not meant to be called");
    }

    public static class RhvAttributes implements AssetSchema {

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String cluster;

        /**
         * The ASSET_GROUP entry sets the filter name to a path into a nested collection,
         * storageDomains/storageDomainName; fields without filterFieldName take the annotation's
         * default.
         */
        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive",
                          filterFieldName = "storageDomains/storageDomainName")})
        private String[] storageDomainName;

        /**
         * Filtered through commonAssetAttributes/displayName rather than a member of these
         * attributes.
         */
        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive",
                                      filterFieldName = "commonAssetAttributes/displayName")})
        private String displayName;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String datacenter;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive",
                          filterFieldName = "tags/tagName")})
        private String[] tagName;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
        private String vmUuid;

        @Viewables({@Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
        private String templateName;

        private RhvAttributes() {
            throw new IllegalStateException("Constructor is not meant to be called");
        }
    }
}
