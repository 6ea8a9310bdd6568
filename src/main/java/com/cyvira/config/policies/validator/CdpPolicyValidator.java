package com.cyvira.config.policies.validator;

import com.cyvira.config.policies.dto.ScheduleDto;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Cdp Policy Validator
 */
public interface CdpPolicyValidator extends PolicyValidator {
    /**
     * Compared by exact, case-sensitive equality against each schedule's backup type.
     */
    String FULL_BACKUP = "Full Backup";

    /**
     * Returns the validator which validates that accelerator should be enabled for CDP policy.
     *
     * @return returns the validator which validates that accelerator should be enabled for CDP policy.
     */
    static PolicyValidator isAcceleratorEnabled() {
        // Fails with code 2374 unless the accelerator flag on the policy attributes is set.
        return PolicyValidator.holds(policyToValidate -> {
                    return policyToValidate.getAttributes().getUseAccelerator();
                },
                policyToValidate -> {
                    return "Accelerator should be enabled for CDP policy.";
                }, 2374
        );
    }

    /**
     * Returns the validator which validates that intelligent policy is not allowed for CDP policy.
     *
     * @return returns the validator which validates that intelligent policy is not allowed for CDP policy.
     **/
    static PolicyValidator isNotIntelligentPolicy() {

       // Fails with code 2375. A null or empty selection list passes.
       return PolicyValidator.holds(
                       (policyToValidate) -> {
                            boolean result = true;
                            if(policyToValidate.getBackupSelections() != null &&
                                    policyToValidate.getBackupSelections().getBackupSelections() != null){
                                List<String> backupSelections =
                                        policyToValidate.getBackupSelections().getBackupSelections();
                                // Fails if any selection equals "AssetGroup" ignoring case, or if
                                // any selection does not contain "Equal". For example, ["vm1"]
                                // fails because it lacks "Equal".
                                if ((CollectionUtils.isNotEmpty(backupSelections) && backupSelections.stream()
                                        .anyMatch(backupSelection -> backupSelection.compareToIgnoreCase("AssetGroup") == 0))
                                        || backupSelections.stream().anyMatch(backupSelection -> !backupSelection.contains("Equal"))){
                                    result = false;
                                }
                            }
                           return result;
                        },
                        policyToValidate -> {
                            return "Intelligent policy is not supported for CDP policy.";
                        },2375);
    }

    /**
     * Returns the validator which validates that single virtual machine is selected for backup.
     *
     * @return returns the validator which validates that single virtual machine is selected for backup.
     */

    static PolicyValidator isSingleVMSelectedForBackup() {

        // Fails with code 2376. A null or empty selection list passes, so only a list with two or
        // more entries fails.
        return PolicyValidator.holds(
                (policyToValidate) -> {
                    boolean result = true;
                    if(policyToValidate.getBackupSelections() != null &&
                            policyToValidate.getBackupSelections().getBackupSelections() != null) {
                        List<String> backupSelections =
                                policyToValidate.getBackupSelections().getBackupSelections();
                        if(CollectionUtils.isNotEmpty(backupSelections)) {
                            if(policyToValidate.getBackupSelections().getBackupSelections().size() != 1){
                                result = false;
                            }
                        }
                    }
                    return result;
                },
                policyToValidate -> {
                    return "Multiple VMs are not allowed in Backup selection for CDP policy";
                },2376);
    }

    /**
     * Returns the validator which is validates that only full backup schedule is allowed for CDP policy.
     *
     * @return returns the validator which is validates that only full backup schedule is allowed for CDP policy.
     */
    static PolicyValidator isOnlyFullBackupSchedule() {
        // Fails with code 2381. Null or empty schedules pass.
        return PolicyValidator.holds(
                (policyToValidate) -> {
                    boolean result = true;
                    if(policyToValidate.getSchedules() != null) {
                        List<ScheduleDto> schedules = policyToValidate.getSchedules();
                        if (CollectionUtils.isNotEmpty(schedules)) {
                            // Stops at the first schedule whose backup type is not exactly
                            // FULL_BACKUP.
                            for (ScheduleDto schedulesList : schedules) {
                                if (!schedulesList.getBackupType().equals(FULL_BACKUP)){
                                    result = false;
                                    break;
                                }
                            }
                        }
                    }
                    return result;
                },
                policyToValidate -> {
                    return "Only Full Back Schedule is allowed for CDP policy";
                },2381);
    }

    /**
     * Returns the validator which validates that single forced rescan schedule is allowed for CDP policy.
     *
     * @return returns the validator which validates that single forced rescan schedule is allowed for CDP policy.
     */
    static PolicyValidator isSingleForcedRescanAndAtleastOneFullBackup() {

        // Fails with code 2389. The schedules list is read without a null check.
        return PolicyValidator.holds(
                (policyToValidate) -> {
                    boolean result = true;
                    int forcedRescanScheduleCount = 0;
                    boolean noForceRescanScheduleFound = false;
                    final List<ScheduleDto> schedules = policyToValidate.getSchedules();
                    for (ScheduleDto schedule : schedules) {
                        if (schedule.getAcceleratorForcedRescan()) {
                            forcedRescanScheduleCount++;
                        }
                        if (!schedule.getAcceleratorForcedRescan()) {
                            noForceRescanScheduleFound = true;
                        }
                    }
                    // Fails on more than one forced-rescan schedule or on no schedule without
                    // forced rescan. An empty list therefore fails, and so does a list whose only
                    // schedule is a forced rescan.
                    if(forcedRescanScheduleCount > 1 || !noForceRescanScheduleFound) {
                        result=false;
                    }
                    return result;
                },
                policyToValidate -> {
                    return "Only one accelerator forced rescan enabled schedule is allowed .";
                },2389);
    }

}
