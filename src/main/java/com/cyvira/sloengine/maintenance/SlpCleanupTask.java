package com.cyvira.sloengine.maintenance;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.clients.SlpClient;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.dao.SloSlpRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Removes storage lifecycle policies that the SLO engine made (their names start with SLO_UUID_)
 * but that no SLO or subscription refers to any more. Like the policy cleanup it runs at most once
 * per cleanup interval unless the next run is forced.
 */
@Component
public class SlpCleanupTask {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SlpCleanupTask.class);

    static final String SLO_MANAGED_SLP_PREFIX = "SLO_UUID_";

    @Autowired
    private SlpClient slpClient;

    @Autowired
    private SloSlpRepository sloSlpRepository;

    /**
     * Starts at the present moment, so the first call after startup runs the cleanup.
     */
    private Date cleanupOrphanedSlpsStartTime = minutesFromNow(0);

    /**
     * Cleared when a run starts, so one force covers one run only.
     */
    private boolean triggerNextCleanup = false;

    /**
     * Makes the next cleanup attempt run regardless of the interval.
     */
    public void forceNextCleanup() {
        LOGGER.error("SLP cleanup will be triggered early to handle orphaned subscription SLP artifacts");
        this.triggerNextCleanup = true;
    }

    /**
     * Deletes every SLO-managed SLP that has no SLO SLP mapping.
     */
    public void cleanupOrphanedSlps() {
        // Runs when the set start time is less than one minute ahead. The window is reset before
        // the list is fetched, so a failed fetch still waits a full interval.
        if (minutesFromNow(1).after(cleanupOrphanedSlpsStartTime) || this.triggerNextCleanup) {
            cleanupOrphanedSlpsStartTime = minutesFromNow(SloConstants.CLEANUP_ORPHANED_POLICIES_TIME_MINUTES);
            this.triggerNextCleanup = false;
        } else {
            return;
        }

        List<SLP> slps;
        try {
            slps = slpClient.getSlpList();
        } catch (Exception e) {
            LOGGER.error("Failed to get the SLP list for the orphaned SLP cleanup", e);
            return;
        }
        // With no list there is nothing to delete; the next try comes after the interval.
        if (null == slps) {
            return;
        }
        for (SLP slp : slps) {
            String slpName = slp.getSlpName();
            // Only SLPs with the engine prefix are touched, and any mapping row, at plan or
            // subscription level, keeps the SLP.
            if (null == slpName || !slpName.startsWith(SLO_MANAGED_SLP_PREFIX)
                    || null != sloSlpRepository.findBySlpName(slpName)) {
                continue;
            }
            // A failed delete is logged and the loop goes on; the SLP is tried again on a later
            // run.
            try {
                slpClient.deleteSlp(slpName);
                LOGGER.debug("Deleted orphaned SLP : " + slpName);
            } catch (Exception e) {
                LOGGER.error("Failed to delete orphaned SLP : " + slpName, e);
            }
        }
    }

    private static Date minutesFromNow(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }
}
