/*
 * Builds filter expression strings that limit recovery queries to one client or asset, choosing
 * the attribute names by workload and, for VMware, cloud and RHV, by feature toggle 1. When the
 * toggle is on, the builders use AssetIdentifier attribute names; when it is off, they use the
 * older ClientIdentifier names. Every builder quotes its inputs through toLiteral. It then joins
 * attribute-value terms with the padded eq, or and and operator strings. Workloads with no builder
 * get the literal expression false.
 */
package com.cyvira.recovery.rbac;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.recovery.odata.OdataOperator;
import com.cyvira.recovery.utils.Constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecoveryRBACFilterQuery {

    /**
     * Each operator value has one space on each side, so terms can be concatenated directly
     * without adding spacing.
     */
    private final String eqOperation = " "
            .concat(OdataOperator.EQ.getValue()) .concat(" ");
    private final String orOperation = " "
            .concat(OdataOperator.OR.getValue()) .concat(" ");
    private final String andOperation = " "
            .concat(OdataOperator.AND.getValue()) .concat(" ");

    /**
     * Field injection happens after construction, so an instance made with the no-arg constructor
     * outside Spring has a null toggle and fails in any toggle-checking method.
     */
    @Autowired
    public FeatureToggle featureToggle;

    public RecoveryRBACFilterQuery() {
    }

    /**
     * Doubles each embedded single quote and then wraps the value in quotes, so O'Hara becomes
     * 'O''Hara' and cannot end the literal early; a null value throws NullPointerException.
     */
    private static String toLiteral(String value) {
        return "'".concat(value.replace("'", "''")).concat("'");
    }

    /**
     * MSSQL, AHV and KUBERNETES ignore the toggle and always use one builder; a null or unlisted
     * workload falls through to the false expression.
     */
    public String buildRBACQuery(Constants.Workload workload, String clientName) {
        if (workload == Constants.Workload.VMWARE) {
            if (featureToggle.isFeatureEnabled(1)) {
                return buildAssetServiceVMWareQuery(clientName);
            }
            return buildVMWareQuery(clientName);
        } else if (workload == Constants.Workload.CLOUD) {
            if (featureToggle.isFeatureEnabled(1)) {
                return buildAssetServiceCloudQuery(clientName);
            }
                return buildCloudQuery(clientName);
        } else if (workload == Constants.Workload.MSSQL) {
            return buildMssqlQuery(clientName);
        } else if (workload == Constants.Workload.RHV) {
            if (featureToggle.isFeatureEnabled(1)) {
                    return buildAssetServiceRhvQuery(clientName);
            }
            return buildRHVQuery(clientName);
        } else if (workload == Constants.Workload.AHV) {
            return buildAssetServiceNutanixAhvQuery(clientName);
        } else if (workload == Constants.Workload.KUBERNETES) {
            return buildAssetServiceKubernetesQuery(clientName);
        } else {
            // Returns the filter expression false, not a boolean, so callers still get a
            // syntactically valid filter that matches nothing.
            return "false";
        }
    }

    /**
     * With the toggle on, both instanceUuid and vmServer must match. With it off, vmServer is
     * ignored and instanceUuid is tried against all five legacy client attributes.
     */
    public String buildRBACQueryVMware(String instanceUuid, String vmServer){
        if(featureToggle.isFeatureEnabled(1)){
            return buildAssetServiceVMWareQuery(instanceUuid, vmServer);
        }
        return buildVMWareQuery(instanceUuid);
    }

    /**
     * Only codes 40, 45 and 47 map to the legacy VMware, cloud and RHV builders. This overload
     * never consults the toggle, and any other code yields false.
     */
    public String buildRBACQuery(int workloadType, String clientName) {
        if (workloadType == 40) {
            return buildVMWareQuery(clientName);
        } else if (workloadType == 45) {
            return buildCloudQuery(clientName);
        } else if (workloadType == 47) {
            return buildRHVQuery(clientName);
        } else {
            return "false";
        }
    }

    /**
     * ORs five attributes against the same literal, so for clientName vm1 a client matches if its
     * display name, BIOS UUID, instance UUID, DNS name or hostname equals 'vm1'.
     */
    public String buildVMWareQuery(String clientName) {
        String attributeValue = toLiteral(clientName);
        return Constants.ClientIdentifier.DISPLAY_NAME.getValue()
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.ClientIdentifier.BIOS_UUID.getValue())
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.ClientIdentifier.INSTANCE_UUID.getValue())
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.ClientIdentifier.DNS_NAME.getValue())
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.ClientIdentifier.HOSTNAME.getValue())
                .concat(eqOperation)
                .concat(attributeValue);
    }

    /**
     * Same five-way OR as buildVMWareQuery, but it uses asset attribute names, for example UUID
     * where the legacy query uses BIOS_UUID.
     */
    private String buildAssetServiceVMWareQuery(String clientName) {
        String attributeValue = toLiteral(clientName);
        return Constants.AssetIdentifier.DISPLAYNAME.getValue()
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.AssetIdentifier.UUID.getValue())
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.AssetIdentifier.INSTANCEUUID.getValue())
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.AssetIdentifier.DNSNAME.getValue())
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.AssetIdentifier.HOST_NAME.getValue())
                .concat(eqOperation)
                .concat(attributeValue);
    }

    /**
     * No parentheses are needed because the two terms are joined only by and. The nested concat
     * yields the same string as a flat chain.
     */
    private String buildAssetServiceVMWareQuery(String instanceUuid, String vmServer) {
        String instanceUuidAttributeValue = toLiteral(instanceUuid);
        String vmserverAttributeValue = toLiteral(vmServer);
        return Constants.AssetIdentifier.INSTANCEUUID.getValue()
                .concat(eqOperation)
                .concat(instanceUuidAttributeValue)
                .concat(andOperation)
                .concat(Constants.AssetIdentifier.VCENTER.getValue()
                        .concat(eqOperation)
                        .concat(vmserverAttributeValue));
    }

    /**
     * Legacy RHV matching checks only display name and BIOS UUID.
     */
    private String buildRHVQuery(String clientName) {
        String attributeValue = toLiteral(clientName);
        return Constants.ClientIdentifier.DISPLAY_NAME.getValue()
            .concat(eqOperation)
            .concat(attributeValue)
            .concat(orOperation)
            .concat(Constants.ClientIdentifier.BIOS_UUID.getValue())
            .concat(eqOperation)
            .concat(attributeValue);
    }

    /**
     * Uses the VMUUID attribute, which is a different constant from the VM_UUID used by the AHV
     * builder.
     */
    private String buildAssetServiceRhvQuery(String clientName) {
        String attributeValue = toLiteral(clientName);
        return Constants.AssetIdentifier.DISPLAYNAME.getValue()
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.AssetIdentifier.VMUUID.getValue())
                .concat(eqOperation)
                .concat(attributeValue);
    }

    /**
     * The name and UUID terms are grouped in parentheses, so this reads as name match or UUID
     * match, together with asset type 'vm'.
     */
    private String buildAssetServiceNutanixAhvQuery(String clientName) {
        String attributeValue = toLiteral(clientName);
        // The parentheses matter because and binds tighter than or in OData. Without them, the
        // 'vm' asset-type restriction would apply only to the UUID term. The 'vm' literal is fixed
        // text and is not passed through toLiteral.
        return "(".concat(Constants.AssetIdentifier.DISPLAYNAME.getValue())
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(orOperation)
                .concat(Constants.AssetIdentifier.VM_UUID.getValue())
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(")")
                .concat(andOperation)
                .concat(Constants.AssetIdentifier.ASSET_TYPE.getValue())
                .concat(eqOperation)
                .concat("'vm'");
    }

    public String buildAssetServiceKubernetesQuery(String clientName) {
        String attributeValue = toLiteral(clientName);
        // Matches on UID alone, with no asset-type restriction.
        return Constants.AssetIdentifier.UID.getValue()
                .concat(eqOperation)
                .concat(attributeValue);
    }

    private String buildCloudQuery(String clientName) {
        String attributeValue = toLiteral(clientName);
        // A cloud client matches on either its ID or its provider ID.
        return Constants.ClientIdentifier.ID.getValue()
            .concat(eqOperation)
            .concat(attributeValue)
            .concat(orOperation)
            .concat(Constants.ClientIdentifier.PROVIDER_ID.getValue())
            .concat(eqOperation)
            .concat(attributeValue);
    }

    public String buildAssetServiceCloudQuery(String clientName) {
        String attributeValue = toLiteral(clientName);
        // Under the toggle, only the provider ID is checked, unlike the legacy query that also
        // accepts ID.
        return Constants.AssetIdentifier.PROVIDER_ID.getValue()
                .concat(eqOperation)
                .concat(attributeValue);
    }

    private String buildMssqlQuery(String guid) {
        String attributeValue = toLiteral(guid);
        // The guid is compared only against the client ID attribute.
        return Constants.ClientIdentifier.ID.getValue()
                .concat(eqOperation)
                .concat(attributeValue);
    }

    public String buildRBACQueryWithContainerNameAndClusterName(String clusterName, String containerName) {
        String attributeValueOne = toLiteral(clusterName);
        String attributeValueTwo = toLiteral(containerName);
        // All three terms are joined by and, so an asset must match cluster, container and the
        // fixed 'container' asset type together.
        return Constants.AssetIdentifier.CLUSTER_NAME.getValue()
                .concat(eqOperation)
                .concat(attributeValueOne)
                .concat(andOperation)
                .concat(Constants.AssetIdentifier.CONTAINER_NAME.getValue())
                .concat(eqOperation)
                .concat(attributeValueTwo)
                .concat(andOperation)
                .concat(Constants.AssetIdentifier.ASSET_TYPE.getValue())
                .concat(eqOperation)
                .concat("'container'");
    }

    public String buildRBACQueryWithProviderGenID(String providerGeneratedId) {
        String attributeValue = toLiteral(providerGeneratedId);
        // Adds the 'vm' asset-type restriction, unlike buildAssetServiceCloudQuery, which matches
        // provider ID alone.
        return Constants.AssetIdentifier.PROVIDER_ID.getValue()
                .concat(eqOperation)
                .concat(attributeValue)
                .concat(andOperation)
                .concat(Constants.AssetIdentifier.ASSET_TYPE.getValue())
                .concat(eqOperation)
                .concat("'vm'");
    }
}
