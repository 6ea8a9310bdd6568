/*
 * Converts a filter string into the VIP query string for one workload. Each branch first calls
 * init with an EDM provider built from that workload's asset class and its extended attributes
 * class. It then parses the filter against the asset class and walks the result with a
 * VipExpressionVisitor for the same workload. init is called again on every call, just before the
 * parse it serves.
 */
package com.cyvira.assetdb.assetgroup.vip;

import com.cyvira.assetdbclient.workloadfields.schema.NBCloudAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBRhvAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBVmwareAsset;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.util.Collections;

import org.springframework.stereotype.Component;

/**
 * Filter converter that passes the WorkloadType to {@link VipExpressionVisitor}.
 */
@Component
public class VipQueryFilterConverter extends FilterConverter {

    /**
     * @param filter - A string to be converted
     * @param workloadType - Workload type VMware/RHV/Cloud
     * @return the converted filter, or {@code null} for any other workload type
     * @throws NBExpressionVisitException throws this exception when the filter is invalid.
     */
    public String getFilterFor(String filter, WorkloadType workloadType) throws NBExpressionVisitException {
        if (workloadType == WorkloadType.VMWARE) {
            init(new DefaultEdmProvider(
                            Collections.singletonList(NBVmwareAsset.class),
                            Collections.singletonList(NBVmwareAsset.VmwareExtendedAttributes.class))
            );

            // The visitor's workload must match the schema set up above, since it picks which
            // converter resolves member names.
            return convertFilterToExpression(filter, NBVmwareAsset.class).accept(new VipExpressionVisitor(WorkloadType.VMWARE));
        } else if (workloadType == WorkloadType.RHV) {
            init(new DefaultEdmProvider(
                    Collections.singletonList(NBRhvAsset.class),
                    Collections.singletonList(NBRhvAsset.RhvExtendedAttributes.class))
            );

            return convertFilterToExpression(filter, NBRhvAsset.class).accept(new VipExpressionVisitor(WorkloadType.RHV));
        } else if (workloadType == WorkloadType.CLOUD) {
            init(new DefaultEdmProvider(
                            Collections.singletonList(NBCloudAsset.class),
                            Collections.singletonList(NBCloudAsset.CloudExtendedAttributes.class))
            );

            return convertFilterToExpression(filter, NBCloudAsset.class).accept(new VipExpressionVisitor(WorkloadType.CLOUD));
        }

        // Any other workload, including null, skips parsing entirely and returns null instead of
        // throwing.
        return null;
    }
}
