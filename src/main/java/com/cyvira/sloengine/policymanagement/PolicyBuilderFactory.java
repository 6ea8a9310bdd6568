/*
 * Chooses, per workload type, which schedule, attribute, client and backup-selection builders a
 * PolicyBuilder receives and which policy type string it stamps on policies. Schedule builders are
 * injected, and the same instances are passed to every PolicyBuilder, while the other builders are
 * created new on each call. Template mode leaves client and backup selection null, which
 * buildTemplatePolicy does not use. Unsupported workloads and unsupported SQL asset subtypes are
 * logged and rejected with SloInternalServerErrorException.
 */
package com.cyvira.sloengine.policymanagement;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.policymanagement.cloud.CloudAttributeBuilder;
import com.cyvira.sloengine.policymanagement.cloud.CloudBackupSelectionBuilder;
import com.cyvira.sloengine.policymanagement.cloud.CloudClientBuilder;
import com.cyvira.sloengine.policymanagement.cloud.CloudPolicyClientBuilder;
import com.cyvira.sloengine.policymanagement.cloud.CloudScheduleBuilder;
import com.cyvira.sloengine.policymanagement.hypervisor.NutanixAttributeBuilder;
import com.cyvira.sloengine.policymanagement.hypervisor.NutanixBackupSelectionBuilder;
import com.cyvira.sloengine.policymanagement.hypervisor.RhvBackupSelectionBuilder;
import com.cyvira.sloengine.policymanagement.hypervisor.RhvScheduleBuilder;
import com.cyvira.sloengine.policymanagement.kubernetes.K8sAttributeBuilder;
import com.cyvira.sloengine.policymanagement.kubernetes.K8sBackupSelectionBuilder;
import com.cyvira.sloengine.policymanagement.kubernetes.K8sClientBuilder;
import com.cyvira.sloengine.policymanagement.kubernetes.K8sScheduleBuilder;
import com.cyvira.sloengine.policymanagement.mssql.SqlAttributeBuilder;
import com.cyvira.sloengine.policymanagement.mssql.SqlAvailabilityGroupAttributeBuilder;
import com.cyvira.sloengine.policymanagement.mssql.SqlAvailabilityGroupClientBuilder;
import com.cyvira.sloengine.policymanagement.mssql.SqlAvailabilityGroupDbClientBuilder;
import com.cyvira.sloengine.policymanagement.mssql.SqlBackupSelectionBuilder;
import com.cyvira.sloengine.policymanagement.mssql.SqlDatabaseClientBuilder;
import com.cyvira.sloengine.policymanagement.mssql.SqlInstanceClientBuilder;
import com.cyvira.sloengine.policymanagement.mssql.SqlScheduleBuilder;
import com.cyvira.sloengine.policymanagement.vmware.VMwareAttributeBuilder;
import com.cyvira.sloengine.policymanagement.vmware.VMwareBackupSelectionBuilder;
import com.cyvira.sloengine.policymanagement.vmware.VMwareClientBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Spring-managed implementation of BasePolicyBuilderFactory.createPolicyBuilder, plus a variant
 * that accepts only CLOUD.
 */
@Component
public class PolicyBuilderFactory extends BasePolicyBuilderFactory {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyBuilderFactory.class);

    /**
     * Consulted only for CLOUD, to choose between two pairs of client and backup-selection
     * builders.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * These serve CLOUD, KUBERNETES, SQL_SERVER and RHV respectively.
     */
    @Autowired
    private CloudScheduleBuilder cloudScheduleBuilder;
    @Autowired
    private K8sScheduleBuilder k8sScheduleBuilder;
    @Autowired
    private SqlScheduleBuilder sqlScheduleBuilder;
    @Autowired
    private RhvScheduleBuilder rhvScheduleBuilder;

    /**
     * Selected by qualifier and used for both VMWARE and AHV.
     */
    @Autowired
    @Qualifier("DefaultPolicyScheduleBuilder")
    private DefaultPolicyScheduleBuilder defaultScheduleBuilder;

    /**
     * The policy type starts as the workload display name and is overwritten for SQL_SERVER, RHV,
     * AHV and KUBERNETES, so only VMWARE and CLOUD keep it. assetSubType is read only for
     * SQL_SERVER when isTemplate is false; the other workloads ignore it.
     */
    @Override
    public PolicyBuilder createPolicyBuilder(WorkloadType workloadType, BaseAsset.SqlAssetSubType assetSubType, boolean isTemplate) {
        PolicyAttributeBuilder attributeBuilder = null;
        PolicyClientBuilder clientBuilder = null;
        PolicyBackupSelectionBuilder backupSelectionBuilder = null;
        PolicyScheduleBuilder scheduleBuilder;
        try {
            String policyType = workloadType.getDisplayName();

            switch (workloadType) {
                case VMWARE:
                    LOGGER.debug("Creating VMware specific policy objects");
                    scheduleBuilder = defaultScheduleBuilder;
                    attributeBuilder = new VMwareAttributeBuilder();
                    if (!isTemplate) {
                        backupSelectionBuilder = new VMwareBackupSelectionBuilder();
                        clientBuilder = new VMwareClientBuilder();
                    }
                    break;

                case CLOUD:
                    LOGGER.debug("Creating Cloud specific policy objects");
                    scheduleBuilder = cloudScheduleBuilder;
                    attributeBuilder = new CloudAttributeBuilder();
                    if (!isTemplate) {
                        // With feature 1 on, CLOUD uses CloudClientBuilder and
                        // CloudBackupSelectionBuilder; with it off, it uses
                        // CloudPolicyClientBuilder and DefaultPolicyBackupSelectionBuilder.
                        if(featureToggle.isFeatureEnabled(1)) {
                            clientBuilder = new CloudClientBuilder();
                            backupSelectionBuilder = new CloudBackupSelectionBuilder();
                        } else {
                            clientBuilder = new CloudPolicyClientBuilder();
                            backupSelectionBuilder = new DefaultPolicyBackupSelectionBuilder();
                        }
                    }
                    break;

                case SQL_SERVER:
                    LOGGER.debug("Creating SQL Server specific policy objects");
                    scheduleBuilder = sqlScheduleBuilder;
                    attributeBuilder = new SqlAttributeBuilder();
                    if (!isTemplate) {
                        // The subtype picks the client builder. INSTANCE and DATABASE keep
                        // SqlAttributeBuilder, while AVAILABILITYGROUP and AVAILABILITYGROUPDB
                        // replace it with SqlAvailabilityGroupAttributeBuilder. Any other subtype
                        // throws before a selection builder is made.
                        switch (assetSubType) {
                            case INSTANCE:
                                clientBuilder = new SqlInstanceClientBuilder();
                                break;

                            case DATABASE:
                                clientBuilder = new SqlDatabaseClientBuilder();
                                break;

                            case AVAILABILITYGROUP:
                                attributeBuilder = new SqlAvailabilityGroupAttributeBuilder();
                                clientBuilder = new SqlAvailabilityGroupClientBuilder();
                                break;

                            case AVAILABILITYGROUPDB:
                                attributeBuilder = new SqlAvailabilityGroupAttributeBuilder();
                                clientBuilder = new SqlAvailabilityGroupDbClientBuilder();
                                break;
                            default:
                                LOGGER.error("Failed to create SQL policy. Invalid asset type:" + assetSubType.getValue());
                                throw new SloInternalServerErrorException(9712);
                        }
                        // Every accepted SQL subtype shares the same backup-selection builder.
                        backupSelectionBuilder = new SqlBackupSelectionBuilder();
                    }
                    // The policy type differs from the workload display name, so it is fixed here.
                    policyType = "MS-SQL-Server";
                    break;
                case RHV:
                    LOGGER.debug("Creating hypervisor RHV specific policy objects");
                    scheduleBuilder = rhvScheduleBuilder;
                    attributeBuilder = new DefaultPolicyAttributeBuilder();
                    // RHV gets no client builder even outside template mode, so
                    // PolicyBuilder.build skips the policy client for it.
                    if (!isTemplate)
                        backupSelectionBuilder = new RhvBackupSelectionBuilder();
                    policyType = "Hypervisor";
                    break;
                case AHV:
                    LOGGER.debug("Creating AHV specific policy objects");
                    // AHV shares the default schedule builder with VMware and, like RHV, has no
                    // client builder and uses the Hypervisor policy type.
                    scheduleBuilder = defaultScheduleBuilder;
                    attributeBuilder = new NutanixAttributeBuilder();
                    if (!isTemplate) {
                        backupSelectionBuilder = new NutanixBackupSelectionBuilder();
                    }
                    policyType = "Hypervisor";
                    break;
                case KUBERNETES:
                    LOGGER.debug("Creating K8S specific policy objects");
                    scheduleBuilder = k8sScheduleBuilder;
                    attributeBuilder = new K8sAttributeBuilder();
                    if (!isTemplate){
                        clientBuilder = new K8sClientBuilder();
                        backupSelectionBuilder = new K8sBackupSelectionBuilder();
                    }
                    policyType = "Kubernetes";

                    break;

                // Reached for any workload type without its own case above.
                default:
                    LOGGER.error("Failed to create policy. Invalid workload type:" + workloadType);
                    throw new SloInternalServerErrorException(9712);
            }
            PolicyBuilder policyBuilder = new PolicyBuilder(scheduleBuilder, attributeBuilder, clientBuilder,
                                                            backupSelectionBuilder, policyType);

            return policyBuilder;
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw e;
        }
    }

    /**
     * Accepts only CLOUD; any other workload type is logged and rejected. Unlike
     * createPolicyBuilder, the CloudClientBuilder and CloudBackupSelectionBuilder pair needs both
     * feature 1 and isSloMigratedToCip. When isSloMigratedToCip is false, CloudPolicyClientBuilder
     * and DefaultPolicyBackupSelectionBuilder are used even with the feature on.
     */
    public PolicyBuilder createCloudPolicyBuilder(WorkloadType workloadType, boolean isTemplate, boolean isSloMigratedToCip) {
        PolicyAttributeBuilder attributeBuilder = null;
        PolicyClientBuilder clientBuilder = null;
        PolicyBackupSelectionBuilder backupSelectionBuilder = null;
        PolicyScheduleBuilder scheduleBuilder;
        PolicyBuilder policyBuilder;
        try {
            String policyType = workloadType.getDisplayName();

            switch (workloadType) {
                case CLOUD:
                    LOGGER.debug("Creating Cloud specific policy objects");
                    scheduleBuilder = cloudScheduleBuilder;
                    attributeBuilder = new CloudAttributeBuilder();
                    if (!isTemplate) {
                        if(featureToggle.isFeatureEnabled(1) && isSloMigratedToCip) {
                            clientBuilder = new CloudClientBuilder();
                            backupSelectionBuilder = new CloudBackupSelectionBuilder();
                        } else {
                            clientBuilder = new CloudPolicyClientBuilder();
                            backupSelectionBuilder = new DefaultPolicyBackupSelectionBuilder();
                        }
                    }
                    // Created inside the case, so the default branch never assigns policyBuilder
                    // and has to throw.
                    policyBuilder = new PolicyBuilder(scheduleBuilder, attributeBuilder, clientBuilder,
                            backupSelectionBuilder, policyType);
                    break;
                default:
                    LOGGER.error("Failed to create policy. Invalid workload type:" + workloadType);
                    throw new SloInternalServerErrorException(9712);
            }
            return policyBuilder;
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw e;
        }
    }

}
