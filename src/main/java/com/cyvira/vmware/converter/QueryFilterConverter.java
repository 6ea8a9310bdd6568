/*
 * Turns an OData filter string into a VIP filter string. It maps extendedAttributes paths onto the
 * query model's entity paths, registers VipVMwareAsset and its nested attribute types with the
 * inherited converter, then parses the filter against VipVMwareAsset and lets VipExpressionVisitor
 * build the result. A null or empty filter returns an empty string without parsing, and parse or
 * visit failures surface as NBExpressionVisitException.
 */
package com.cyvira.vmware.converter;

import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.util.Arrays;
import java.util.Collections;

import org.springframework.stereotype.Component;

@Component
public class QueryFilterConverter extends FilterConverter {

    public String getFilterFor(String filter) throws NBExpressionVisitException {

        String vipFilter = "";

        if ( filter == null || filter.isEmpty() ) {
            return vipFilter;
        }
        //  Extended attribute paths are mapped onto the entity paths of the query model.

        filter = filter.replace("extendedAttributes/displayName", "commonAssetAttributes/displayName");
        // These specific mappings must run before the generic prefix removal below, otherwise
        // extendedAttributes/tag would turn into tag instead of tag/tagName.
        filter = filter.replace("extendedAttributes/tag", "tag/tagName");
        filter = filter.replace("extendedAttributes/datastore", "datastore/datastoreName");

        // Finally, the extended attributes are replaced with simple attribute name
        filter = filter.replace("extendedAttributes/", "");

        // The entity model is built again on every call, before the filter is parsed.
        init(new DefaultEdmProvider(Collections.singletonList(VipVMwareAsset.class),
            Arrays.asList(
                VipVMwareAsset.CommonAssetAttributes.class,
                VipVMwareAsset.VmTag.class,
                VipVMwareAsset.VmDatastore.class,
                VipVMwareAsset.VmNetwork.class)));


        vipFilter= convertFilterToExpression(filter, VipVMwareAsset.class).accept( new VipExpressionVisitor());

        return vipFilter;
    }

}
