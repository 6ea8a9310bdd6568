/*
 * Turns an SLO's schedule list into policy schedules, each with a backup type, a name, storage
 * copies, frequency or calendar settings and seven start windows. buildSchedule picks one of three
 * modes from the first schedule's type: given types are kept, missing types trigger auto
 * scheduling, and SNAPSHOT_FOR_INSTANT_RECOVERY turns every schedule into a full snapshot. The
 * schedules are wrapped in NBUSchedule objects, given SLPs by the storage service, and then
 * converted one by one. In the auto and snapshot modes the caller's schedule list is cleared and
 * refilled with the schedules that were actually used. Auto scheduling may add a weekly full
 * schedule, and its retention is matched against the existing retention levels; snapshot-free
 * backups may also get an extra forced rescan schedule.
 */
package com.cyvira.sloengine.policymanagement;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.util.Pair;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.BackupCopies;
import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.policy.Copy;
import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.policy.StartWindow;
import com.cyvira.sloengine.beans.schedule.CloudReplication;
import com.cyvira.sloengine.beans.schedule.Duplication;
import com.cyvira.sloengine.beans.schedule.Replication;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.CompareNBUScheduleByFrequency;
import com.cyvira.sloengine.beans.storage.NBUSchedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.clients.RetentionClient;
import com.cyvira.sloengine.constants.TimeConstants;
import com.cyvira.sloengine.converter.Converter;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.dto.TimePeriodUnit;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.Frequency;
import com.cyvira.sloengine.model.Retention;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.service.StorageService;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under an explicit bean name, so it can be injected by qualifier alongside other
 * PolicyScheduleBuilder implementations.
 */
@Component("DefaultPolicyScheduleBuilder")
public class DefaultPolicyScheduleBuilder implements PolicyScheduleBuilder {
    /**
     * Read only by matchRetentionPeriod, to fetch the retention periods that already exist.
     */
    @Autowired
    private RetentionClient retentionClient;

    /**
     * Used to turn backup windows and replication or duplication settings into new objects for the
     * auto-created weekly full schedule.
     */
    @Autowired
    public Converter converter;
    /**
     * Called once per build, before any policy schedule is made, so that each NBUSchedule's SLP is
     * in place when addBackupCopies reads it.
     */
    @Autowired
    private StorageService storageService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultPolicyScheduleBuilder.class);
    /**
     * Time constants in hours, minutes and seconds; frequencies are compared in minutes and
     * retentions are worked out in seconds.
     */
    protected static final int ONE_WEEK_IN_HOURS = 24 * 7;
    protected static final int ONE_WEEK_IN_MINUTES = 60 * 24 * 7;
    protected static final int ONE_MINUTE_IN_SECONDS = 60;
    protected static final int ONE_HOUR_IN_SECONDS = 3600;
    protected static final int ONE_DAY_IN_SECONDS = ONE_HOUR_IN_SECONDS * 24;
    protected static final int ONE_WEEK_IN_SECONDS = ONE_DAY_IN_SECONDS * 7;

    /**
     * A month is counted as 31 days (2678400 s), so six months is 16070400 s; a year is 365 days
     * (31536000 s). These are compile-time constants, which lets getStringUnit use them as switch
     * cases.
     */
    private static final int ONE_MONTH_IN_SECONDS = ONE_DAY_IN_SECONDS * 31;
    private static final int SIX_MONTHS_IN_SECONDS = ONE_MONTH_IN_SECONDS * 6;
    private static final int ONE_YEAR_IN_SECONDS = ONE_DAY_IN_SECONDS * 365;
    private static final int TWO_YEARS_IN_SECONDS = 2 * ONE_YEAR_IN_SECONDS;
    private static final int THIRTY_YEARS_IN_SECONDS = 30 * ONE_YEAR_IN_SECONDS;
    /**
     * 372 days in seconds (372 × 86400), which is exactly twelve 31-day months; roundupRetention
     * checks for this value.
     */
    private static final int THREEHUNDREDSEVENTYTWO_DAYS_IN_SECONDS = 32140800;

    /**
     * The schedule list must not be empty. The caller's list is cleared and refilled in the auto
     * and snapshot modes, so after the call it holds the schedules the policy was built from,
     * including any auto-created weekly full.
     */
    @Override
    public List<PolicySchedule> buildSchedule(SLO slo, List<Schedule> schedules, List<SLP> slpList,
            boolean isSubscription) {
        // An empty list is rejected up front; createWeeklyFull and the mode check both read the
        // first element.
        if (schedules.isEmpty()) {
            String message = "scheduleList object is empty";
            LOGGER.error(message);
            throw new SloInternalServerErrorException(9713);
        }
        List<PolicySchedule> policyScheduleList = new ArrayList<>();
        boolean autoScheduling = false;
        boolean isSnapshotInstantRecovery = false;
        // if schedule type is given when living SLO, we do normal flow
        // else we do auto scheduling
        if (schedules.get(0).getScheduleType() == null) {
            // Only the first schedule decides the mode, so a list whose first entry has no type is
            // auto-scheduled as a whole.
            autoScheduling = true;
        } else {
            // if schedule type is given as SNAPSHOT_FOR_INSTANT_RECOVERY for SLO
            // all schedules become full backup snapshot schedules
            isSnapshotInstantRecovery = schedules.get(0).getScheduleType().equals(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY);
        }

        // Collect all the schedules in NBUSchedule in order to
        // have all data of schedule and the retentionLevels associated in a single
        // object
        List<NBUSchedule> nbuSchedules = new ArrayList<>();
        // Each wrapper holds its schedule and the backup type and SLP assigned below.
        schedules.forEach(s -> nbuSchedules.add(new NBUSchedule(s)));

        // Snapshot mode wins if it is chosen; auto scheduling runs only when the first schedule
        // has no type at all.
        if (isSnapshotInstantRecovery) {
            applySnapshotForIRScheduling(nbuSchedules);
            // the given schedules are replaced by the snapshot schedules added below
            schedules.clear();
        } else if (autoScheduling) {
            applyAutoScheduling(nbuSchedules);
            // if auto scheduling we add given schedules by one and build startWindows for
            // it, so empty the given
            // schedules here and when adding schedules back we will create start windows
            // for it
            schedules.clear();
        }
        // Assigns SLPs before the loop; every schedule added by applyAutoScheduling is already in
        // nbuSchedules at this point.
        storageService.setSlpOnSchedules(slo, nbuSchedules, slpList, isSubscription);
        for (NBUSchedule nbuSchedule : nbuSchedules) {
            PolicySchedule policySchedule = new PolicySchedule();
            // Must come before addStartWindowForAutoScheduling, which reads the backup type string
            // set here to choose between the full window and the everyday windows.
            addBackupType(policySchedule, nbuSchedule);
            setScheduleAttributes(policySchedule, nbuSchedule);
            policyScheduleList.add(policySchedule);

            // Auto-scheduled policies take their start windows from
            // addStartWindowForAutoScheduling, so the continue skips the everyday windows below.
            if (autoScheduling) {
                addStartWindowForAutoScheduling(policySchedule, nbuSchedule);
                // add auto generated schedule for SLO creation response
                schedules.add(nbuSchedule.getSchedule());
                continue;
            }
            // Snapshot schedules are added back for the response but still get everyday start
            // windows, the same as in the normal mode.
            if (isSnapshotInstantRecovery) {
                // add snapshot generated schedule for SLO creation response
                schedules.add(nbuSchedule.getSchedule());
            }
            // Normal and snapshot modes copy the schedule's backup windows and fill in every other
            // day of the week.
            policySchedule.setStartWindow(getEverydayStartWindows(nbuSchedule));
        }
        // Add an extra accelerator forced rescan schedule for snapshot-free backups
        // when none of the schedules is already a forced rescan schedule
        if (!policyScheduleList.isEmpty() && PolicyJsonUtil.isSnapshotFreeBackUp(slo.getPolicyJson())
                && !forcedRescanScheduleFound(policyScheduleList, slo.getPolicyJson())) {
            // The extra schedule copies the first policy schedule. Because the && short-circuits,
            // forcedRescanScheduleFound, which also resets each schedule's forced rescan flag,
            // runs only when the list is non-empty and the backup is snapshot-free.
            policyScheduleList.add(generateForcedRescanSchedule(policyScheduleList.get(0)));
        }

        return policyScheduleList;
    }

    /**
     * Checking if old policy json has an AcceleratorForcedRescan schedule.
     * Also copies the accelerator forced rescan flag to all the new policySchedules
     * from the old policyJson schedule with the same name
     *
     * @param policySchedules
     * @return
     */
    private boolean forcedRescanScheduleFound(List<PolicySchedule> policySchedules, JsonNode policyJson) {
        // Stays false unless at least one new schedule picks up a true flag from the old JSON.
        boolean isAnyAcceleratorForcedRescanScheduleFound = false;
        JsonNode schedules = PolicyJsonUtil.getSchedules(policyJson);
        HashMap<String, Boolean> scheduleNameToForcedRescan = new HashMap<>();
        // When the old policy JSON has no schedules, the map stays empty and every new schedule
        // ends up with the flag set to false.
        if (null != schedules) {
            for (JsonNode schedule : schedules) {
                scheduleNameToForcedRescan.put(schedule.path("scheduleName").asText(),
                        schedule.path("acceleratorForcedRescan").asBoolean(false));
            }
        }
        // Names are matched exactly; if two old schedules share a name, the later one in the JSON
        // decides the flag.
        for (PolicySchedule schedule : policySchedules) {
            schedule.setAcceleratorForcedRescan(scheduleNameToForcedRescan.getOrDefault(
                    schedule.getScheduleName(), false));
            if (schedule.isAcceleratorForcedRescan()) {
                isAnyAcceleratorForcedRescanScheduleFound = true;
            }
        }
        return isAnyAcceleratorForcedRescanScheduleFound;
    }

    /**
     * BeanUtils.copyProperties copies property references, so nested objects such as the backup
     * copies are shared with the source schedule. The copy differs only in its name, the forced
     * rescan flag and its seven zero-length start windows.
     */
    private PolicySchedule generateForcedRescanSchedule(PolicySchedule policySchedule) {
        PolicySchedule forcedRescanPolicySchedule = new PolicySchedule();
        BeanUtils.copyProperties(policySchedule, forcedRescanPolicySchedule);
        forcedRescanPolicySchedule.setAcceleratorForcedRescan(true);
        forcedRescanPolicySchedule.setScheduleName("ForcedRescan");
        forcedRescanPolicySchedule.setStartWindow(getEmptyStartWindows());

        return forcedRescanPolicySchedule;
    }

    /**
     * If auto schedule is chosen add weekly full if not present Add full or
     * differential incremental based on frequencies.
     *
     * @param nbuSchedules - List of NBU schedules
     */
    @Override
    public void applyAutoScheduling(List<NBUSchedule> nbuSchedules) {
        // Must run first: it may append a weekly schedule and sorts the list, so the loop below
        // also assigns a type to the added schedule.
        createWeeklyFull(nbuSchedules);
        for (NBUSchedule schedule : nbuSchedules) {
            if (Frequency.secondsToMinutes(schedule.getSchedule().getFrequencySeconds()) >= ONE_WEEK_IN_MINUTES) {
                schedule.setType(BackupType.FULL_BP);
                schedule.getSchedule().setScheduleType(ScheduleType.FULL);
            } else {
                schedule.setType(BackupType.DIFF_INC_BP);
                schedule.getSchedule().setScheduleType(ScheduleType.DIFFERENTIAL_INCREMENTAL);
            }
        }
    }

    /**
     * Mark every schedule as a full backup snapshot for instant recovery.
     *
     * @param nbuSchedules - List of NBU schedules
     */
    public void applySnapshotForIRScheduling(List<NBUSchedule> nbuSchedules) {
        // Overwrites any type the schedules already had; every schedule becomes FULL_BP and is
        // flagged for instant recovery.
        for (NBUSchedule schedule : nbuSchedules) {
            schedule.setSnapshotInstantRecovery(true);
            schedule.setType(BackupType.FULL_BP);
            schedule.getSchedule().setScheduleType(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY);
        }
    }

    /**
     * Thresholds in order, and the first one the value exceeds wins: above two years the value is
     * counted in years, above six months in months, and above zero in weeks.
     */
    private static ArrayList<AbstractMap.SimpleEntry<Integer, Integer>> periodList = new ArrayList<>();
    static {
        periodList.add(new java.util.AbstractMap.SimpleEntry<>(TWO_YEARS_IN_SECONDS, ONE_YEAR_IN_SECONDS));
        periodList.add(new java.util.AbstractMap.SimpleEntry<>(SIX_MONTHS_IN_SECONDS, ONE_MONTH_IN_SECONDS));
        periodList.add(new java.util.AbstractMap.SimpleEntry<>(0, ONE_WEEK_IN_SECONDS));
    }

    /**
     * Always starts at false; buildSchedule may later set it from the old policy JSON.
     */
    private void addAcceleratorForcedRescan(PolicySchedule policySchedule) {
        policySchedule.setAcceleratorForcedRescan(false);
    }

    private void addMediaMultiplexing(PolicySchedule policySchedule) {
        policySchedule.setMediaMultiplexing(1);
    }

    private void addSnapshotOnly(PolicySchedule policySchedule) {
        policySchedule.setSnapshotOnly(false);
    }

    /**
     * set storage as SLP
     *
     * @param policySchedule
     */
    private void addStorageIsSLP(PolicySchedule policySchedule) {
        policySchedule.setStorageIsSLP(true);
    }

    /**
     * Returns one window per given backup window and a zero-length window for each day of the week
     * that has none. Days must be between 1 and 7, or the array index fails.
     */
    protected List<StartWindow> getEverydayStartWindows(NBUSchedule schedule) {
        List<StartWindow> startWindows = new ArrayList<>();
        List<StartWindow> backupWindows = schedule.getSchedule().getBackupWindows();
        // one flag per day of week, days numbered 1 to 7
        boolean[] dayOfWeekCheck = new boolean[7];
        // Several windows on the same day are all copied; the day is marked only once.
        for (StartWindow backupWindow : backupWindows) {
            dayOfWeekCheck[backupWindow.getDayOfWeek() - 1] = true;
            StartWindow startWindow = new StartWindow();
            startWindow.setDayOfWeek(backupWindow.getDayOfWeek());
            startWindow.setStartSeconds(backupWindow.getStartSeconds());
            startWindow.setDurationSeconds(backupWindow.getDurationSeconds());
            startWindows.add(startWindow);
        }
        // Example: with backup windows only on days 2 and 5, days 1, 3, 4, 6 and 7 each get a
        // window starting at 0 with a duration of 0.
        for (int index = 0; index < dayOfWeekCheck.length; index++) {
            if (!dayOfWeekCheck[index]) {
                StartWindow startWindow = new StartWindow();
                startWindow.setDayOfWeek(index + 1);
                startWindow.setStartSeconds(0);
                startWindow.setDurationSeconds(0);
                startWindows.add(startWindow);
            }
        }
        return startWindows;
    }

    /**
     * Returns exactly seven zero-length windows, for days 1 to 7 in order. Every flag starts as
     * FALSE, so no day is skipped.
     */
    protected List<StartWindow> getEmptyStartWindows() {
        List<StartWindow> startWindows = new ArrayList<>();
        // one flag per day of week, days numbered 1 to 7
        Boolean[] dayOfWeekCheck = new Boolean[7];
        // Initialize array to FALSE
        Arrays.fill(dayOfWeekCheck, Boolean.FALSE);
        for (int index = 0; index < dayOfWeekCheck.length; index++) {
            if (!dayOfWeekCheck[index]) {
                StartWindow startWindow = new StartWindow();
                startWindow.setDayOfWeek(index + 1);
                startWindow.setStartSeconds(0);
                startWindow.setDurationSeconds(0);
                startWindows.add(startWindow);
            }
        }
        return startWindows;
    }

    /**
     * Full backups get only the longest merged backup window, or two windows in a tie involving
     * day 1 (see findStartWindowForFull), and zero-length windows on every other day.
     */
    private List<StartWindow> getFullBpStartWindows(NBUSchedule schedule) {
        List<StartWindow> startWindows = new ArrayList<>();
        boolean[] dayOfWeekCheck = new boolean[7];
        // mergeAdjacentWindows changes durations on the schedule's own backup window objects, so
        // these windows can already be merged when the schedule is returned in the response.
        List<StartWindow> fullBpWindows = findStartWindowForFull(
                mergeAdjacentWindows(schedule.getSchedule().getBackupWindows()));
        for (StartWindow window : fullBpWindows) {
            dayOfWeekCheck[window.getDayOfWeek() - 1] = true;
            StartWindow startWindow = new StartWindow();
            startWindow.setDayOfWeek(window.getDayOfWeek());
            startWindow.setDurationSeconds(window.getDurationSeconds());
            startWindow.setStartSeconds(window.getStartSeconds());
            startWindows.add(startWindow);
        }
        // Fills the remaining days so that the policy always lists seven days.
        for (int index = 0; index < dayOfWeekCheck.length; index++) {
            if (!dayOfWeekCheck[index]) {
                StartWindow emptyWindow = new StartWindow();
                emptyWindow.setDayOfWeek(index + 1);
                emptyWindow.setStartSeconds(0);
                emptyWindow.setDurationSeconds(0);
                startWindows.add(emptyWindow);
            }
        }
        return startWindows;
    }

    /**
     * Returns at most two windows, and an empty list for empty input.
     */
    private List<StartWindow> findStartWindowForFull(List<StartWindow> combinedBackupWindows) {
        List<StartWindow> windows = new ArrayList<>();
        if (!combinedBackupWindows.isEmpty()) {
            // longest windows first; for equal durations the day of week is compared
            // modulo 7 so that day 7 comes before day 1
            combinedBackupWindows.sort((window1, window2) -> {
                // Longer windows sort first. Durations are boxed values, unboxed by the
                // subtraction.
                int durationDiff = window2.getDurationSeconds() - window1.getDurationSeconds();
                if (durationDiff != 0) {
                    return durationDiff;
                }
                return window1.getDayOfWeek() % 7 - window2.getDayOfWeek() % 7;
            });

            // Example: a 6-hour window on day 3 and an 8-hour window on day 5 give only the day 5
            // window.
            StartWindow firstElement = combinedBackupWindows.get(0);
            if (combinedBackupWindows.size() > 1) {
                StartWindow secondElement = combinedBackupWindows.get(1);
                // Example: 8-hour windows on day 7 and day 1 sort as day 7 and then day 1, so the
                // result is day 1 followed by day 7.
                if (secondElement.getDayOfWeek() == 1 && secondElement.getDurationSeconds().equals(firstElement.getDurationSeconds())) {
                    windows.add(secondElement);
                }
            }
            windows.add(firstElement);
        }
        return windows;
    }

    /**
     * Offset from the start of day 1; for example, day 3 at 3600 s is 2 × 86400 + 3600 = 176400.
     */
    private int getStartOffsetInSeconds(StartWindow window) {
        return window.getStartSeconds() + TimeConstants.ONE_DAY_IN_SECONDS * (window.getDayOfWeek() - 1);
    }

    private int getEndOffsetInSeconds(StartWindow window) {
        return getStartOffsetInSeconds(window) + window.getDurationSeconds();
    }

    /**
     * Joins windows where one ends exactly where the next begins, including a window that runs
     * past the end of the week into the first one. Durations are added to the passed window
     * objects in place.
     */
    public List<StartWindow> mergeAdjacentWindows(List<StartWindow> backupWindowList) {
        List<Pair<Integer, StartWindow>> overlapList = new ArrayList<>();
        // Each window is listed twice, at its offset and again one week later. The second copy is
        // used only to detect the end of the first week.
        for (StartWindow window : backupWindowList) {
            overlapList.add(new Pair<>(getStartOffsetInSeconds(window), window));
            overlapList.add(new Pair<>(getStartOffsetInSeconds(window) + TimeConstants.ONE_WEEK_IN_SECONDS, window));
        }
        // Sorted by offset, so touching windows are next to each other. An empty input gives an
        // empty result.
        overlapList.sort((wind1, wind2) -> wind1.getName() - wind2.getName());

        Pair<Integer, StartWindow> prev = null;
        List<StartWindow> windowList = new ArrayList<>();
        for (Pair<Integer, StartWindow> next : overlapList) {
            // Only first-week offsets are merged; the first second-week entry triggers the
            // wrap-around check and then stops the loop.
            if (next.getName() < TimeConstants.ONE_WEEK_IN_SECONDS) {
                // Example: day 2 from 0 for 3600 s ends at 90000, and day 2 from 3600 starts at
                // 90000, so they become one 7200 s window.
                if (!Objects.isNull(prev) && getEndOffsetInSeconds(prev.getValue()) == next.getName()) {
                    prev.getValue()
                            .setDurationSeconds(prev.getValue().getDurationSeconds() + next.getValue()
                                    .getDurationSeconds());
                } else {
                    prev = next;
                    windowList.add(next.getValue());
                }
            } else {
                // the last window may run over the end of the week into the first window
                StartWindow firstWindow = windowList.get(0);
                // Example: day 7 from 79200 for 7200 s ends at 604800, which is 0 modulo one week,
                // the start of day 1 from 0. The day 7 window absorbs the day 1 duration.
                if (!Objects.isNull(prev) && !prev.getValue().equals(firstWindow) &&
                        (getEndOffsetInSeconds(prev.getValue()) % TimeConstants.ONE_WEEK_IN_SECONDS) == getStartOffsetInSeconds(
                                firstWindow)) {
                    prev.getValue()
                            .setDurationSeconds(prev.getValue().getDurationSeconds() + firstWindow
                                    .getDurationSeconds());
                    // The merged window replaces the first entry. It is also the last entry, so
                    // that duplicate is removed when the list has more than one element.
                    windowList.set(0, prev.getValue());
                    if (windowList.size() > 1) {
                        windowList.remove(windowList.size() - 1);
                    }
                }
                // Entries after this are all second-week copies, so nothing more can be merged.
                break;
            }
        }
        return windowList;
    }

    /**
     * Protected hooks like this one let a subclass change a single policy default.
     */
    protected void addSyntheticBackup(PolicySchedule policySchedule) {
        policySchedule.setSyntheticBackup(false);
    }

    /**
     * A frequency makes the schedule a "Frequency" schedule; without one it becomes a "Calendar"
     * schedule using include dates. Exclude dates are copied in both cases.
     */
    protected void addScheduleAttributes(PolicySchedule policySchedule, NBUSchedule schedule) {
        if (schedule.getSchedule().getFrequencySeconds() != null) {
            int frequencyInSeconds = 0;
            // The int result is multiplied back by 60, so the policy frequency is always a whole
            // number of minutes expressed in seconds.
            int frequencyInMinutes = Frequency.secondsToMinutes(schedule.getSchedule().getFrequencySeconds());
            frequencyInSeconds = frequencyInMinutes * ONE_MINUTE_IN_SECONDS;
            policySchedule.setFrequencySeconds(frequencyInSeconds);
            policySchedule.setScheduleType("Frequency");
        } else {
            // Include dates are copied only when present; a Calendar schedule without them is
            // still typed "Calendar".
            if (null != schedule.getSchedule().getIncludeDates()) {
                policySchedule.setIncludeDates(schedule.getSchedule().getIncludeDates());
            }
            policySchedule.setScheduleType("Calendar");
            policySchedule.setRetriesAllowedAfterRunDay(false);
        }
        // Applies to both frequency-based and calendar-based schedules.
        if (null != schedule.getSchedule().getExcludeDates()) {
            policySchedule.setExcludeDates(schedule.getSchedule().getExcludeDates());
        }
    }

    /**
     * The policy gets a single copy whose storage is the SLP name. With no SLP the backup copies
     * are left unset and only a debug message is logged.
     */
    protected void addBackupCopies(PolicySchedule policySchedule, NBUSchedule schedule) {
        BackupCopies backupCopies = new BackupCopies();
        Copy copy = new Copy();
        SLP slp = schedule.getSlp();
        // The SLP comes from storageService.setSlpOnSchedules, which buildSchedule calls before
        // any policy schedule is built.
        if (slp != null) {
            copy.setStorage(slp.getSlpName());
            backupCopies.setCopies(Collections.singletonList(copy));
            policySchedule.setBackupCopies(backupCopies);
        } else {
            LOGGER.debug("No SLP defined for this NBUSchedule.");
        }
    }

    /**
     * Needs the policy schedule's backup type to be set already, and reads it as the string that
     * addBackupType stored.
     */
    @Override
    public void addStartWindowForAutoScheduling(PolicySchedule policySchedule, NBUSchedule schedule) {
        // Full schedules run in one chosen window each week; every other type gets windows on
        // every day.
        if (policySchedule.getBackupType().equals(BackupType.FULL_BP.getBackupType())) {
            policySchedule.setStartWindow(getFullBpStartWindows(schedule));
        } else {
            policySchedule.setStartWindow(getEverydayStartWindows(schedule));
        }
    }

    /**
     * Sets the backup type string and a name. The given name is kept; a missing or empty one
     * becomes a type prefix plus a random UUID, such as "FULL_" followed by the UUID.
     */
    protected void addBackupType(PolicySchedule policySchedule, NBUSchedule schedule) {
        policySchedule.setBackupType(schedule.getType().getBackupType());
        // use schedule name if provided, else generate a name from the backup type
        String scheduleName = schedule.getSchedule().getScheduleName();
        // Types other than the four listed leave the name unset when none was given.
        if (scheduleName == null || scheduleName.isEmpty()) {
            String scheduleUuid = UUID.randomUUID().toString();
            if (schedule.getType().equals(BackupType.FULL_BP)) {
                policySchedule.setScheduleName("FULL_" + scheduleUuid);
            } else if (schedule.getType().equals(BackupType.DIFF_INC_BP)) {
                policySchedule.setScheduleName("DIFF_INC_" + scheduleUuid);
            } else if (schedule.getType().equals(BackupType.TRANSACTION_LOG_BP)) {
                policySchedule.setScheduleName("TRANSACTION_LOG_" + scheduleUuid);
            } else if (schedule.getType().equals(BackupType.CUMULATIVE_INC_BP)) {
                policySchedule.setScheduleName("CUMU_INC_" + scheduleUuid);
            }
        } else {
            policySchedule.setScheduleName(scheduleName);
        }
    }

    /**
     * Create a weekly full schedule if needed only for autoScheduling
     *
     * @param scheduleList - List of schedules
     */
    protected void createWeeklyFull(List<NBUSchedule> scheduleList) {
        // A schedule that runs exactly every week already counts as the weekly schedule, so
        // nothing is added.
        if (findWeeklySchedule(scheduleList)) {
            return;
        }
        // sort by ascending frequency
        Collections.sort(scheduleList, new CompareNBUScheduleByFrequency(1));
        // Sorting reorders the caller's list, so the policy schedules come out in ascending
        // frequency order. The list is known to be non-empty because buildSchedule rejects an
        // empty one.
        Schedule mostFrequentSchedule = scheduleList.get(0).getSchedule();
        // create only if the most frequent schedule runs more often than every 7 days
        if (Frequency.secondsToMinutes(mostFrequentSchedule.getFrequencySeconds()) < ONE_WEEK_IN_MINUTES) {
            // Reached only when the most frequent schedule runs more often than once a week; if
            // every schedule is weekly or rarer, nothing is added.
            LOGGER.debug("Automatically creating a weekly full schedule.");
            Schedule schedule = new Schedule();
            schedule.setFrequencySeconds(ONE_WEEK_IN_SECONDS);
            schedule.setAutoSchedule(true);
            // The new schedule gets its backup windows, storage, replication and duplication from
            // the most frequent schedule.
            List<StartWindow> cloneBackupWindows = converter.convert(mostFrequentSchedule
                .getBackupWindows(),
                List.class);
            schedule.setBackupWindows(cloneBackupWindows);
            // Only non-null storage settings are copied from the old schedule to the new one.
            copyStorageToSchedule(mostFrequentSchedule, schedule);
            NBUSchedule newWeeklyFull = new NBUSchedule(schedule);
            // Retention in minutes is the largest retention among schedules at most weekly, plus
            // one week (10080). Example: a daily schedule kept 14 days gives 20160 + 10080 = 30240
            // minutes, which rounds to 3 weeks.
            int retentionQuantity = findMaxRetention(scheduleList) +
                    Frequency.secondsToMinutes(schedule.getFrequencySeconds());
            Retention retention = matchRetentionPeriod(retentionQuantity);
            newWeeklyFull.getSchedule().setRetention(retention);
            scheduleList.add(newWeeklyFull);
        }
    }

    protected void copyStorageToSchedule(Schedule oldSchedule, Schedule newSchedule) {
        //we assume that the backup and primary copy is the same across all the NBUSchedules
        if (null != oldSchedule.getbackupStorageUnit()) {
            newSchedule.setbackupStorageUnit(oldSchedule.getbackupStorageUnit());
        }
        // The list on the new schedule is created when the first cloud replication is copied, so
        // an empty source list leaves it null.
        if (null != oldSchedule.getCloudReplications()) {
            for (CloudReplication cr : oldSchedule.getCloudReplications()) {
                if (null == newSchedule.getCloudReplications()) {
                    newSchedule.setCloudReplications(new ArrayList<>());
                }
                newSchedule.getCloudReplications().add(converter.convert(cr, CloudReplication.class));
            }
        }
        if (null != oldSchedule.getReplication()) {
            newSchedule.setReplication(converter.convert(oldSchedule.getReplication(), Replication.class));
        }
        if (null != oldSchedule.getDuplication()) {
            newSchedule.setDuplication(converter.convert(oldSchedule.getDuplication(), Duplication.class));
        }
    }

    /**
     * Rounds the retention with roundupRetention, then checks each existing retention period. The
     * first period whose rounded quantity times unit equals the exact requested seconds supplies
     * the value and unit; otherwise the rounding itself is used.
     */
    public Retention matchRetentionPeriod(int retentionMinutes) {
        Retention retention = new Retention();
        // convert to seconds
        long retentionQuantitySeconds = Long.valueOf(retentionMinutes) * ONE_MINUTE_IN_SECONDS;

        int returnValue = 0;
        int returnUnit = 0;
        try {
            // Fetched before any rounding, so a client failure stops the whole build with an
            // internal server error.
            Set<Long> existingRetentions = retentionClient.getRetentionPeriodsList();
            // Example: 30240 minutes is 1814400 s, which gives ceil(1814400 / 604800) = 3 weeks.
            AbstractMap.SimpleEntry<Integer, Integer> sloRetention = roundupRetention(retentionQuantitySeconds);
            returnValue = sloRetention.getKey();
            returnUnit = sloRetention.getValue();

            // Iteration order comes from the returned Set, so if several periods match, whichever
            // comes first wins.
            for (long retentionSeconds : existingRetentions) {
                AbstractMap.SimpleEntry<Integer, Integer> userRetention = roundupRetention(retentionSeconds);
                int userQuantity = userRetention.getKey();
                int userUnit = userRetention.getValue();

                // Compared with the unrounded seconds, so a period matches only when the request
                // is already a whole number of that period's unit.
                if (retentionQuantitySeconds == (long) userQuantity * userUnit) {
                    returnValue = userQuantity;
                    returnUnit = userUnit;
                    break;
                }
            }
        } catch (ApiClientException e) {
            // Wraps the client failure and keeps it as the cause.
            throw new SloInternalServerErrorException("Failed to get retention levels", e);
        }
        retention.setValue(returnValue);
        retention.setUnit(getStringUnit(returnUnit));
        return retention;
    }

    /**
     * Returns a (quantity, unit in seconds) pair, rounding the quantity up in the first unit from
     * periodList whose threshold the value exceeds.
     */
    private AbstractMap.SimpleEntry<Integer, Integer> roundupRetention(long retentionQuantitySeconds) {
        int retentionSeconds;
        // Anything above 30 years is capped at 30 years.
        if (retentionQuantitySeconds > THIRTY_YEARS_IN_SECONDS) {
            return new AbstractMap.SimpleEntry<>(30, ONE_YEAR_IN_SECONDS);
        } else {
            retentionSeconds = (int) retentionQuantitySeconds;
            // Example: 100 days (8640000 s) is above six months but not above two years, so it
            // becomes ceil(8640000 / 2678400) = 4 months.
            for (AbstractMap.SimpleEntry<Integer, Integer> period : periodList) {
                if (retentionSeconds > period.getKey()) {
                    // exactly 372 days is bumped by one second so that it rounds up
                    // to the next unit
                    if (retentionSeconds == THREEHUNDREDSEVENTYTWO_DAYS_IN_SECONDS) {
                        retentionSeconds++;
                    }
                    // Example: exactly 372 days would be 12 months; after the one-second bump it
                    // becomes 13.
                    int quantity = (int) Math.ceil((retentionSeconds * 1.0) / period.getValue());
                    return new AbstractMap.SimpleEntry<>(quantity, period.getValue());
                }
            }
        }
        // Reached only for zero or negative input, which no threshold exceeds; the value is then
        // paired with the hour unit.
        return new AbstractMap.SimpleEntry<>(retentionSeconds, ONE_HOUR_IN_SECONDS);
    }

    /**
     * Maps the unit in seconds from roundupRetention back to a unit enum; any other value,
     * including the hour unit, gives HOURS.
     */
    private TimePeriodUnit getStringUnit(int unit) {
        switch (unit) {
            case DefaultPolicyScheduleBuilder.ONE_WEEK_IN_SECONDS:
                return TimePeriodUnit.WEEKS;
            case DefaultPolicyScheduleBuilder.ONE_MONTH_IN_SECONDS:
                return TimePeriodUnit.MONTHS;
            case DefaultPolicyScheduleBuilder.ONE_YEAR_IN_SECONDS:
                return TimePeriodUnit.YEARS;
            default:
                return TimePeriodUnit.HOURS;
        }
    }

    /**
     * find if there is a weekly schedule
     *
     * @param scheduleList
     * @return
     */
    private boolean findWeeklySchedule(List<NBUSchedule> scheduleList) {
        // Matches only an exact one-week frequency in minutes; a schedule that runs every eight
        // days does not count.
        for (NBUSchedule schedule : scheduleList) {
            if (Frequency.secondsToMinutes(schedule.getSchedule().getFrequencySeconds()) == ONE_WEEK_IN_MINUTES) {
                return true;
            }
        }
        return false;
    }

    /**
     * find max retention amongst schedule frequency <=7 days
     *
     * @param scheduleList
     * @return
     */
    private int findMaxRetention(List<NBUSchedule> scheduleList) {
        // Stays 0 when no schedule qualifies, so the weekly full then keeps just one week of
        // retention.
        int maxRetention = 0;
        int curRetention = 0;
        for (NBUSchedule schedule : scheduleList) {
            // Schedules less frequent than weekly are ignored; exactly weekly ones are included.
            if (Frequency.secondsToMinutes(schedule.getSchedule().getFrequencySeconds()) > ONE_WEEK_IN_MINUTES) {
                continue;
            }
            if (null != schedule.getSchedule() && null != schedule.getSchedule().getRetention()) {
                curRetention = schedule.getSchedule().getRetention().convertRetentionToMinutes();
            }
            if (curRetention > maxRetention) {
                maxRetention = curRetention;
            }
        }
        return maxRetention;
    }

    /**
     * Generate policySchedule attributes for each schedule
     *
     * @param policySchedule
     * @param schedule
     */
    protected void setScheduleAttributes(PolicySchedule policySchedule, NBUSchedule schedule) {
        // Applies the fixed defaults: forced rescan off, multiplexing 1, not snapshot-only,
        // storage is an SLP and no synthetic backup. Copies and the frequency or calendar settings
        // come from the schedule.
        addAcceleratorForcedRescan(policySchedule);
        addBackupCopies(policySchedule, schedule);
        addScheduleAttributes(policySchedule, schedule);
        addMediaMultiplexing(policySchedule);
        addSnapshotOnly(policySchedule);
        addStorageIsSLP(policySchedule);
        addSyntheticBackup(policySchedule);
    }
}
