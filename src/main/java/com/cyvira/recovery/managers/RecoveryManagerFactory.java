/*
 * Chooses the recovery handler for a request from its workload and scenario strings, and the
 * instant-recovery handler from the workload alone. Every handler is injected once through the
 * constructor and returned as is, so the same instances serve all callers. Several workloads are
 * reachable only while a feature toggle is on. The factory also keeps one mutable flag, set by the
 * two check methods from a request's JSON; getRecoveryManager reads it to divert agentless guest
 * file recovery to the generic manager, so a check must run before the lookup, and the flag lives
 * on this bean where every caller sees it.
 */
package com.cyvira.recovery.managers;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.managers.cloud.CloudAssetRecoveryManager;
import com.cyvira.recovery.managers.cloud.CloudGranularFilesFoldersRecoveryManager;
import com.cyvira.recovery.managers.generic.GenericFileRecoveryManager;
import com.cyvira.recovery.managers.kubernetes.KubernetesRecoveryManager;
import com.cyvira.recovery.managers.mssql.MssqlRecoveryManager;
import com.cyvira.recovery.managers.nutanix.NutanixFileRecoveryManager;
import com.cyvira.recovery.managers.nutanix.NutanixFullVmRecoveryManager;
import com.cyvira.recovery.managers.oracle.OracleRecoveryManager;
import com.cyvira.recovery.managers.physical.PhysicalServerRecoveryManager;
import com.cyvira.recovery.managers.rhv.RhvFullVmRecoveryManager;
import com.cyvira.recovery.managers.vmware.VmwareFileRecoveryManager;
import com.cyvira.recovery.managers.vmware.VmwareFullVmRecoveryManager;
import com.cyvira.recovery.managers.vmware.VmwareInstantRecoveryManager;
import com.cyvira.recovery.utils.Constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecoveryManagerFactory {

    /**
     * Gates the generic-file override and the cloud, MSSQL, AHV and agent-based Nutanix file paths
     * on toggle 1, and Oracle on toggle 0.
     */
    private FeatureToggle featureToggle;
    private VmwareFullVmRecoveryManager vmwareFullVmRecoveryManager;
    private KubernetesRecoveryManager kubernetesRecoveryManager;
    private VmwareFileRecoveryManager vmwareFileRecoveryManager;
    private VmwareInstantRecoveryManager vmwareInstantRecoveryManager;
    private MssqlRecoveryManager mssqlRecoveryManager;
    private OracleRecoveryManager oracleRecoveryManager;
    private CloudAssetRecoveryManager cloudManager;
    private RhvFullVmRecoveryManager rhvFullVmRecoveryManager;
    private NutanixFullVmRecoveryManager nutanixFullVmRecoveryManager;
    private NutanixFileRecoveryManager nutanixFileRecoveryManager;
    private CloudGranularFilesFoldersRecoveryManager cloudGrtManager;
    private PhysicalServerRecoveryManager physicalServerRecoveryManager;
    private GenericFileRecoveryManager genericFileRecoveryManager;
    /**
     * Starts false; overwritten by each check call or by the setter, and read by
     * getRecoveryManager.
     */
    private boolean isCommunicationTypePresent = false;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryManagerFactory.class);

    /**
     * The communication-type flag is not injected here and keeps its default.
     */
    @Autowired
    public RecoveryManagerFactory(FeatureToggle featureToggle,
                                  VmwareFullVmRecoveryManager vmwareFullVmRecoveryManager,
                                  VmwareFileRecoveryManager vmwareFileRecoveryManager,
                                  VmwareInstantRecoveryManager vmwareInstantRecoveryManager,
                                  MssqlRecoveryManager mssqlRecoveryManager,
                                  CloudAssetRecoveryManager cloudManager,
                                  RhvFullVmRecoveryManager rhvFullVmRecoveryManager,
                                  NutanixFullVmRecoveryManager nutanixFullVmRecoveryManager,
                                  NutanixFileRecoveryManager nutanixFileRecoveryManager,
                                  CloudGranularFilesFoldersRecoveryManager cloudGrtManager,
                                  OracleRecoveryManager oracleRecoveryManager,
                                  GenericFileRecoveryManager genericFileRecoveryManager,
                                  PhysicalServerRecoveryManager physicalServerRecoveryManager,
                                  KubernetesRecoveryManager kubernetesRecoveryManager) {
        this.featureToggle = featureToggle;
        this.vmwareFileRecoveryManager = vmwareFileRecoveryManager;
        this.vmwareFullVmRecoveryManager = vmwareFullVmRecoveryManager;
        this.vmwareInstantRecoveryManager = vmwareInstantRecoveryManager;
        this.mssqlRecoveryManager = mssqlRecoveryManager;
        this.cloudManager = cloudManager;
        this.rhvFullVmRecoveryManager = rhvFullVmRecoveryManager;
        this.nutanixFullVmRecoveryManager = nutanixFullVmRecoveryManager;
        this.nutanixFileRecoveryManager = nutanixFileRecoveryManager;
        this.cloudGrtManager = cloudGrtManager;
        this.oracleRecoveryManager = oracleRecoveryManager;
        this.genericFileRecoveryManager = genericFileRecoveryManager;
        this.kubernetesRecoveryManager = kubernetesRecoveryManager;
        this.physicalServerRecoveryManager = physicalServerRecoveryManager;
    }

    public boolean isCommunicationTypePresent() {
        return isCommunicationTypePresent;
    }

    /**
     * Lets callers set the flag directly, bypassing the JSON checks.
     */
    public void setCommunicationTypePresent(boolean communicationTypePresent) {
        isCommunicationTypePresent = communicationTypePresent;
    }

    /**
     * VM maps to the full-VM manager and agentless guest file system to the file manager; a null
     * scenario fails with 9930, and anything else with 9931.
     */
    private IRecoveryManager getVMwareManager(String scenarioType) throws InvalidInputException {
        if (scenarioType == null) {
            throw new InvalidInputException(9930);
        }

        if (scenarioType.equals(Constants.ScenarioType.VM.getValue())) {
            return vmwareFullVmRecoveryManager;
        } else if (scenarioType.equals(Constants.ScenarioType.GUESTFS_AGENTLESS.getValue())) {
            return vmwareFileRecoveryManager;
        } else {
            throw new InvalidInputException(9931);
        }
    }
    /**
     * CLOUD_ASSET and CLOUD_GRT_FILES_FOLDERS each have their own manager; same 9930 and 9931
     * failures.
     */
    private IRecoveryManager getCloudManager(String scenarioType) throws InvalidInputException {
        if (scenarioType == null) {
            throw new InvalidInputException(9930);
        }
        if (scenarioType.equals(Constants.ScenarioType.CLOUD_ASSET.getValue())) {
            return cloudManager;
        } else if (scenarioType.equals(Constants.ScenarioType.CLOUD_GRT_FILES_FOLDERS.getValue())) {
            return cloudGrtManager;
        } else {
            throw new InvalidInputException(9931);
        }
    }

    /**
     * Complete and specific database recovery share one MSSQL manager.
     */
    private IRecoveryManager getMssqlManager(String scenarioType) throws InvalidInputException {
        if (scenarioType == null) {
            throw new InvalidInputException(9930);
        }
        if (scenarioType.equals(Constants.ScenarioType.DB_COMPLETE_RECOVERY.getValue())||scenarioType.equals(Constants.ScenarioType.DB_SPECIFIC.getValue())) {
            return mssqlRecoveryManager;
        }  else {
            throw new InvalidInputException(9931);
        }
    }

    /**
     * Only complete clone is accepted for Oracle.
     */
    private IRecoveryManager getOracleManager(String scenarioType) throws InvalidInputException {
        if (scenarioType == null) {
            throw new InvalidInputException(9930);
        }
        if (scenarioType.equals(Constants.ScenarioType.DB_COMPLETE_CLONE.getValue())) {
            return oracleRecoveryManager;
        }  else {
            throw new InvalidInputException(9931);
        }
    }

    /**
     * RHV supports only full VM recovery here.
     */
    private IRecoveryManager getRhvManager(String scenarioType) throws InvalidInputException {
        if (scenarioType == null) {
            throw new InvalidInputException(9930);
        }

        if (scenarioType.equals(Constants.ScenarioType.VM.getValue())) {
            return rhvFullVmRecoveryManager;
        } else {
            throw new InvalidInputException(9931);
        }
    }

    /**
     * VM always resolves. Agent-based guest files resolve only with toggle 1; with it off they
     * fall through to 9931 like an unknown scenario.
     */
    private IRecoveryManager getNutanixManager(String scenarioType) throws InvalidInputException {
        if (scenarioType == null) {
            throw new InvalidInputException(9930);
        }

        if (scenarioType.equals(Constants.ScenarioType.VM.getValue())) {
            return nutanixFullVmRecoveryManager;
        }
        if (scenarioType.equals(Constants.ScenarioType.GUESTFS_AGENTBASED.getValue())
                && featureToggle.isFeatureEnabled(1)) {
            return nutanixFileRecoveryManager;
        }

        throw new InvalidInputException(9931);
    }

    /**
     * Namespace and persistent volume scenarios share one Kubernetes manager.
     */
    private IRecoveryManager getKubernetesManager(String scenarioType) throws InvalidInputException {
        if (scenarioType == null) {
            throw new InvalidInputException(9930);
        }

        if (scenarioType.equals(Constants.ScenarioType.NAMESPACE.getValue())
                || scenarioType.equals(Constants.ScenarioType.PERSISTENT_VOLUMES.getValue())) {
            return kubernetesRecoveryManager;
        } else {
            throw new InvalidInputException(9931);
        }
    }

    /**
     * Only VMware has an instant-recovery manager; a null workload fails with 9928, and any other
     * with 9929.
     */
    public IInstantRecoveryManager getInstantRecoveryManager(String workloadType) throws InvalidInputException {
        if (workloadType == null) {
            throw new InvalidInputException(9928);
        }
        if (workloadType.equals(Constants.Workload.VMWARE.getValue())) {
            return vmwareInstantRecoveryManager;
        } else {
            throw new InvalidInputException(9929);
        }
    }

   /**
    * Resolves in two stages: a generic-file override, then a workload chain whose matches delegate
    * to a per-workload helper for the scenario. A null workload fails with 9928; a workload that
    * matches no branch, or whose toggle is off, fails with 9929.
    */
   public IRecoveryManager getRecoveryManager(String workloadType, String scenarioType) throws InvalidInputException {
        if (workloadType == null) {
            throw new InvalidInputException(9928);
        }
       // Override: with the flag set and toggle 1 on, an agentless guest file request goes to the
       // generic manager for any workload, without consulting
       // isWorkloadSupportedForGenericRecovery. Example: workload VMware, scenario
       // GUESTFS_AGENTLESS and a request that carried communicationType yield the generic manager
       // instead of vmwareFileRecoveryManager.
       if (isCommunicationTypePresent && featureToggle.isFeatureEnabled(1)
               && scenarioType.equals(Constants.ScenarioType.GUESTFS_AGENTLESS.getValue())) {
           // The workload is stored on the single generic manager instance before it is returned,
           // so it holds the workload of the latest call.
           genericFileRecoveryManager.setWorkloadType(workloadType);
              return genericFileRecoveryManager;
       }
        if (workloadType.equals(Constants.Workload.VMWARE.getValue())) {
            return getVMwareManager(scenarioType);
        } else if (workloadType.equals(Constants.Workload.PHYSICAL.getValue())) {
            // Physical ignores the scenario; the helper receives the workload again and returns
            // the physical server manager for it.
            return getPhysicalServerManager(workloadType, scenarioType);
        } else if (workloadType.equals(Constants.Workload.CLOUD.getValue()) && featureToggle.isFeatureEnabled(1)) {
            return getCloudManager(scenarioType);
        } else if (workloadType.equals(Constants.Workload.MSSQL.getValue())&&(featureToggle.isFeatureEnabled(1))) {
            return getMssqlManager(scenarioType);
        } else if (workloadType.equals(Constants.Workload.RHV.getValue())) {
            return getRhvManager(scenarioType);
        } else if (workloadType.equals(Constants.Workload.AHV.getValue()) && featureToggle.isFeatureEnabled(1)) {
            return getNutanixManager(scenarioType);
        } else if (workloadType.equals(Constants.Workload.ORACLE.getValue())&&(featureToggle.isFeatureEnabled(0))) {
                return getOracleManager(scenarioType);
        } else if (workloadType.equals(Constants.Workload.KUBERNETES.getValue())) {
            return getKubernetesManager(scenarioType);
        }
        else {
            throw new InvalidInputException(9929);
        }
    }

    /**
     * Rechecks the workload rather than the scenario, so any scenario string reaches the physical
     * server manager.
     */
    private IRecoveryManager getPhysicalServerManager(String workloadType, String scenarioType) throws InvalidInputException {
        if (workloadType == null) {
            throw new InvalidInputException(9928);
        }

        if (workloadType.equals(Constants.Workload.PHYSICAL.getValue())) {
            return physicalServerRecoveryManager;
        } else {
            throw new InvalidInputException(9929);
        }
    }

    // Records whether the recovery destination in the request carries a communicationType
    public void checkIfCommunicationTypePresentInRecoveryAPI(JsonNode recoveryRequestNode){
        // path() yields a missing node instead of null for absent levels, so the chain cannot
        // throw on a partial request. The result comes down to has(): the flag is true only when
        // the destination node has a communicationType field, whatever its value.
        JsonNode destinationNode = recoveryRequestNode.path("data").path("attributes").path("recoveryObject").path("vmRecoveryDestination");
        if (destinationNode.isNull() && destinationNode.isEmpty() || !destinationNode.has("communicationType")) {
            isCommunicationTypePresent = false;
            LOGGER.info("Communication Type not present in vmRecoveryDestination");
        }
        else
            isCommunicationTypePresent = true;
    }

    // Records whether the pre-recovery check options carry a communicationType
    public void checkIfCommunicationTypePresentInPreRecoveryAPI(JsonNode preRecoveryCheckRequestNode){
        // Same rule as the recovery check, but read from data.attributes.recoveryOptions; each
        // call overwrites the flag left by the previous one.
        JsonNode destinationNode = preRecoveryCheckRequestNode.path("data").path("attributes").path("recoveryOptions");
        if (destinationNode.isNull() && destinationNode.isEmpty() || !destinationNode.has("communicationType")) {
            isCommunicationTypePresent = false;
            LOGGER.info("Communication Type not present in Pre Recovery API payload");
        }
        else
            isCommunicationTypePresent = true;
    }

    /**
     * Only the exact AHV workload string returns true; getRecoveryManager does not call this, so
     * callers decide when to use it.
     */
    public boolean isWorkloadSupportedForGenericRecovery(String workloadType){
        if(workloadType.equals(Constants.Workload.AHV.getValue()))
            return true;
        return false;
    }
}
