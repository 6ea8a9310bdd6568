/*
 * Declares a plugin asset's attribute schema as annotated fields only. Each of the four fields is
 * placed in the display view and in the asset group view, where it carries a case-sensitivity
 * property. Both classes throw from their constructors, so neither can be instantiated.
 */
package com.cyvira.assetdbclient.workloadfields.schema;

import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewable;
import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewables;
import com.cyvira.vmware.converter.AssetSchema;

public class AhvPluginAsset {
    public AhvPluginAsset() {
        throw new IllegalStateException("Constructor is not meant to be called");
    }

    public static class AhvAttributes implements AssetSchema {
        @Viewables({
                @Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.NOT_CASE_SENSITIVE)
        })
        private String       powerState;
        /**
         * An explicit filterFieldName points asset group filtering at a nested path; powerState
         * and vmUUID give none.
         */
        @Viewables({
                @Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, filterFieldName = "commonAssetAttributes/displayName")
        })
        private String       displayName;
        @Viewables({
                @Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.CASE_SENSITIVE, filterFieldName = "containers/containerName")
        })
        private String []    containerName;
        @Viewables({
                @Viewable(View.DISPLAY),
                @Viewable(value = View.ASSET_GROUP, properties = FieldProperties.NOT_CASE_SENSITIVE)
        })
        private String       vmUUID;

        /**
         * Throws so that not even code inside the class can create an instance.
         */
        private AhvAttributes() {
            throw new IllegalStateException("Constructor is not meant to be called");
        }
    }
}
