/*
 * Restore specification of type Agentless_File_Folder_Restore. The constructor only stores the
 * identifiers, datastore, staging location and VM name. build() must be called afterwards to turn
 * these into the restore parameters held through the superclass.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class VmAgentlessRestoreSpec extends VmRestoreSpec {

    private String instanceUuid;
    private String restoreGuid;
    private String datastore;
    private String stagingLocation;
    private String vmName;


    /**
     * Constructor for VmAgentlessRestoreSpec
     *
     * @param instanceUuid, GUID , Datastore name
     *
     */
    public VmAgentlessRestoreSpec(String instanceUuid, String restoreGuid, String datastore, String Location, String vmdisplayname, Boolean restrictedRestoreMode) {
        // Set values and objects
        super("Agentless_File_Folder_Restore", restrictedRestoreMode);
        this.instanceUuid = instanceUuid;
        this.restoreGuid = restoreGuid;
        this.vmName=vmdisplayname;
        this.datastore = datastore;
        this.stagingLocation = Location;

    }

    /**
     *
     * Builds the restore parameters for the staging datastore.
     *
     */
    public void build() {

        // The single datastore becomes a one-element destination list, the form
        // VmRestoreParamsSpec takes.
        List<VmDiskDestinationSpec> destination = new ArrayList<>();

        destination.add(new VmDiskDestinationSpec(datastore));
    
        // Each call builds a new parameters object from the current fields and hands it to
        // setRestoreParams.
        VmRestoreParamsSpec restoreParams = new VmRestoreParamsSpec(stagingLocation, restoreGuid, instanceUuid, vmName, destination);
        setRestoreParams(restoreParams);

    }
}
