/*
 * Declares storage work on SLPs tied to SLOs: persisting and deleting SLO-SLP rows, updating
 * storage across SLP families, validating storage units from schedules or protection data, and
 * setting SLPs on schedules. updateStorageForSlpFamilies returns an SLP-to-SLP map, which is the
 * type revertSlps takes as oldSlps.
 */
package com.cyvira.sloengine.service;

import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.NBUSchedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.beans.storage.StorageUnit;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.SloSlp;
import com.cyvira.sloengine.model.Subscription;

import java.util.List;
import java.util.Map;

public interface StorageService {
    void deleteSlpsForSubscription(List<String> subscriptionSpecificSlps, String clientId, String sloId);

    List<SloSlp> persistSloSlp(SLO slo, List<SLP> slps, Subscription subscription);
    Map<SLP, SLP> updateStorageForSlpFamilies(SLO slo, List<PolicySchedule> schedules);
    boolean revertSlps(Map<SLP, SLP> oldSlps);

    Map<String, StorageUnit> validateStorageFromSchedules(List<Schedule> schedules, String cloudProvider);

    Map<String, StorageUnit> validateStorages(Map<String, String> protectionData);

    void setSlpOnSchedules(SLO slo, List<NBUSchedule> schedules, List<SLP> slps, boolean forcePropagate);

    List<SloSlp> deleteSlpsForSlo(String sloId);

    /**
     * forceDelete is passed by the caller together with the SLO-SLP rows and the SLO id.
     */
    void deleteSlpAndSloSlp(List<SloSlp> sloSlps, String sloId, boolean forceDelete);

    void forceDeleteSlps(List<SLP> slpList);

    List<SloSlp> updateSlpVersionInSloSlp(List<SLP> cachedSlps);

    List<SLP> getSlpsForPolicy(List<PolicySchedule> policySchedules);
}
