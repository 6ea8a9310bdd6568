/*
 * Maps an image-share scenario string to the Spring-injected handler that serves it. Callers pass
 * the scenario type from the request and then run execute on the returned IImageshareManager. The
 * factory holds no state beyond the injected handlers, so repeated lookups for the same string
 * return the same instance.
 */
package com.cyvira.recovery.managers;

import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.managers.imageshare.AmiListManager;
import com.cyvira.recovery.managers.imageshare.CheckDRInCloudManager;
import com.cyvira.recovery.managers.imageshare.CloudVmIdsListManager;
import com.cyvira.recovery.managers.imageshare.ImageListManager;
import com.cyvira.recovery.managers.imageshare.ImportManager;
import com.cyvira.recovery.managers.imageshare.RecoverVmManager;
import com.cyvira.recovery.managers.imageshare.ReloadManager;
import com.cyvira.recovery.utils.Constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImageshareManagerFactory {

    @Autowired
    private ImageListManager imagelistManager;

    @Autowired
    private AmiListManager amilistManager;

    @Autowired
    private CloudVmIdsListManager cloudVmIdsListManager;

    @Autowired
    private ImportManager importManager;

    @Autowired
    private RecoverVmManager recoverVmManager;

    @Autowired
    private ReloadManager reloadManager;

    @Autowired
    private CheckDRInCloudManager checkDRInCloudManager;

    /**
     * Compares the string with exact, case-sensitive equals against each ScenarioType value in
     * turn. A null type fails with InvalidInputException 9930, and any unmatched type fails with
     * 9931. RECOVERVM_AWS and RECOVERVM_AZURE both resolve to the same recoverVmManager, so
     * nothing here tells the two clouds apart.
     */
    public IImageshareManager getImageshareManager(String scenarioType) throws InvalidInputException {
        // Checked first so that equals is never called on null.
        if (scenarioType == null) {
            throw new InvalidInputException(9930);
        }

        if (scenarioType.equals(Constants.ScenarioType.LISTIMAGES.getValue())) {
            return imagelistManager;
        } else if (scenarioType.equals(Constants.ScenarioType.LISTAMIS.getValue())) {
            return amilistManager;
        } else if (scenarioType.equals(Constants.ScenarioType.LIST_CLOUD_VM_IDS.getValue())) {
            return cloudVmIdsListManager;
        } else if (scenarioType.equals(Constants.ScenarioType.IMPORT.getValue())) {
            return importManager;
        } else if (scenarioType.equals(Constants.ScenarioType.RELOAD.getValue())) {
            return reloadManager;
        } else if (scenarioType.equals(Constants.ScenarioType.RECOVERVM_AWS.getValue())) {
            return recoverVmManager;
        } else if (scenarioType.equals(Constants.ScenarioType.RECOVERVM_AZURE.getValue())) {
            return recoverVmManager;
        } else if (scenarioType.equals(Constants.ScenarioType.CHECK_DR_IN_CLOUD.getValue())) {
            return checkDRInCloudManager;
        } else {
            throw new InvalidInputException(9931);
        }

    }

}
