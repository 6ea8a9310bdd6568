/*
 * Supplies the four workload-to-schema pairings that AnnotationParsedFieldsService turns into its
 * description table. VMware and RHV each choose between two schema classes according to a feature
 * toggle, while CLOUD and AHV always use one schema. The toggle is read on every call, but the
 * consuming service calls streamSchemas once when constructed, so a later toggle change does not
 * alter the served descriptions.
 */
package com.cyvira.assetdb.workloadfields.service;

import com.cyvira.assetdbclient.workloadfields.schema.AhvPluginAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBCloudAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBRhvAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBVmwareAsset;
import com.cyvira.assetdbclient.workloadfields.schema.RhvPluginAsset;
import com.cyvira.assetdbclient.workloadfields.schema.VmwarePluginAsset;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultSchemaSupplier implements SchemaSupplier {

    /**
     * Field-injected, so it stays null on an instance created with new, and streamSchemas would
     * then throw.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * A fresh stream is built per call, which matters because a Stream can be consumed only once;
     * each toggled entry reads the toggle separately.
     */
    @Override
    public Stream<WorkloadToSchemaMapping> streamSchemas() {
        // Feature 1 selects the plugin asset schemas for VMware and RHV
        return Stream.of(
                new WorkloadToSchemaMapping(WorkloadType.VMWARE,
                        featureToggle.isFeatureEnabled(1) ?
                                VmwarePluginAsset.VmwareAttributes.class :
                                NBVmwareAsset.VmwareExtendedAttributes.class),
                new WorkloadToSchemaMapping(WorkloadType.RHV,
                        featureToggle.isFeatureEnabled(1) ?
                                RhvPluginAsset.RhvAttributes.class :
                                NBRhvAsset.RhvExtendedAttributes.class),
                new WorkloadToSchemaMapping(WorkloadType.CLOUD, NBCloudAsset.CloudExtendedAttributes.class),
                new WorkloadToSchemaMapping(WorkloadType.AHV, AhvPluginAsset.AhvAttributes.class)
        );
    }
}
