/*
 * Tests how OidSettings turns an OidConfiguration and a Properties table into logging settings:
 * ids, base packages, debug level, log file count, log directory, console flags and rollover
 * policies. Property keys are built as prefix, dot, name. The prefix is "Default", the originator
 * id or the shared id. A class-level setup fills one shared table of Default entries once. Each
 * override test copies that table into a fresh Properties and adds one or two prefixed keys, so
 * the shared table stays the same between tests, while tests on the empty table show the values
 * used when nothing is configured.
 */
package com.cyvira.logging.util;

import com.cyvira.logging.vxul.core.RolloverPolicy;
import com.cyvira.logging.vxul.log4j.ExtendedLevel;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each test builds its own OidSettings from a fixed configuration and a Properties argument, so no
 * test depends on another's result or on the order in which JUnit runs them.
 */
public class OidSettingsTest {
    /**
     * The three ids are distinct (1, 2 and 3), so a getter that returned the wrong id would fail
     * its test instead of passing by coincidence.
     */
    private static final int PRODUCT_ID          = 1;
    private static final int ORIGINATOR_ID       = 2;
    private static final int SHARED_ID           = 3;
    private static final List<String> BASE_PACKAGES = Arrays.asList("com.cyvira");

    /**
     * Shared by every test; only the Properties argument changes between tests.
     */
    private static final OidConfiguration OID_CONFIG  = new OidConfiguration(
            PRODUCT_ID, ORIGINATOR_ID, SHARED_ID, BASE_PACKAGES);

    /**
     * Ids as text, used as key prefixes: with ids 2 and 3, an originator override of DebugLevel is
     * stored under "2.DebugLevel" and a shared override of LogDirectory under "3.LogDirectory".
     */
    private static final String OID_PREFIX  = String.valueOf(  ORIGINATOR_ID);
    private static final String SID_PREFIX  = String.valueOf(       SHARED_ID);

    /**
     * Nothing ever writes to this table, so tests that pass it see OidSettings with no keys at
     * all.
     */
    private static final Properties EMPTY_PROPERTIES = new Properties();
    /**
     * Filled once by setUpWorld. Override tests copy it with putAll instead of writing into it,
     * because it is static and shared by the whole class.
     */
    private static final Properties DEFAULT_PROPERTIES = new Properties();

    /**
     * Expected level for the Default DebugLevel "2", which the level tests below map to WARN.
     */
    private static final Level DEBUG_LEVEL = Level.WARN;
    private static final String DEBUG_LEVEL_STR = "2";

    private static final int  NUMBER_OF_LOG_FILES = 1;
    private static final String NUMBER_OF_LOG_FILES_STR     = String.valueOf(NUMBER_OF_LOG_FILES);
    /**
     * Absolute base path; testLogDirectoryAppends expects a shared LogDirectory to be joined under
     * it.
     */
    private static final String LOG_DIRECTORY          = "/usr/openv/logs";

    private static final boolean LOG_TO_STDOUT = true;
    private static final String LOG_TO_STDOUT_STR = String.valueOf(LOG_TO_STDOUT);

    private static final boolean LOG_TO_STDERR = true;
    private static final String LOG_TO_STDERR_STR = String.valueOf(LOG_TO_STDERR);

    /**
     * With this default mode, the default policy is a single TimeOfDay parsed from
     * ROLLOVER_AT_LOCALTIME.
     */
    private static final String ROLLOVER_MODE = "localtime";

    private static final long MAX_LOG_FILE_SIZE_KB = 12345;
    private static final String    MAX_LOG_FILE_SIZE_KB_STR = String.valueOf(MAX_LOG_FILE_SIZE_KB);

    private static final int    ROLLOVER_AT_LOCALTIME_HH = 12;
    private static final int    ROLLOVER_AT_LOCALTIME_MM = 34;
    private static final int    ROLLOVER_AT_LOCALTIME_SS = 56;
    /**
     * Builds "12:34:56" from the three parts, so the default-policy test can compare hours,
     * minutes and seconds against the same numbers.
     */
    private static final String ROLLOVER_AT_LOCALTIME = String.valueOf(ROLLOVER_AT_LOCALTIME_HH)
            + ":" + String.valueOf(ROLLOVER_AT_LOCALTIME_MM)
            + ":" + String.valueOf(ROLLOVER_AT_LOCALTIME_SS);

    /**
     * Period expected whenever "periodic" is selected and the Default period parses, as in
     * testRolloverPolicyPeriodic and testCompositeRolloverPolicy.
     */
    private static final int ROLLOVER_PERIOD_IN_SECONDS = 12345;
    private static final String    ROLLOVER_PERIOD_IN_SECONDS_STR = String.valueOf(ROLLOVER_PERIOD_IN_SECONDS);

    /**
     * Runs once before any test and after the static fields are initialized, so DEFAULT_PROPERTIES
     * is complete when the first test reads or copies it. Every entry goes under the "Default"
     * prefix, e.g. "Default.DebugLevel" = "2".
     */
    @BeforeClass
    public static void setUpWorld() {
        // (Re)set Defaults.
        setDefaultProperty("DebugLevel",                DEBUG_LEVEL_STR);
        setDefaultProperty("NumberOfLogFiles",          NUMBER_OF_LOG_FILES_STR);
        setDefaultProperty("LogDirectory",              LOG_DIRECTORY);
        setDefaultProperty("LogToStdout",               LOG_TO_STDOUT_STR);
        setDefaultProperty("LogToStderr",               LOG_TO_STDERR_STR);
        setDefaultProperty("RolloverMode",              ROLLOVER_MODE);
        setDefaultProperty("MaxLogFileSizeKB",          MAX_LOG_FILE_SIZE_KB_STR);
        setDefaultProperty("RolloverAtLocalTime",       ROLLOVER_AT_LOCALTIME);
        setDefaultProperty("RolloverPeriodInSeconds",   ROLLOVER_PERIOD_IN_SECONDS_STR);
    }

    /**
     * The four propagation tests use the empty table, showing that ids and base packages come from
     * OidConfiguration alone and not from properties.
     */
    @Test
    public void testProductIdPropagates() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        Assert.assertEquals(PRODUCT_ID, oidSettings.getProductId());
    }
    @Test
    public void testOriginatorIdPropagates() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        Assert.assertEquals(ORIGINATOR_ID, oidSettings.getOriginatorId());
    }

    @Test
    public void testSharedIdPropagates() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        Assert.assertEquals(SHARED_ID, oidSettings.getSharedId());
    }

    @Test
    public void testBasePackagesPropagates() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        Assert.assertEquals(BASE_PACKAGES, oidSettings.getBasePackages());
    }

    @Test
    public void testDefaultDebugLevel() {
        // The Default tests pass the shared table directly; OidSettings only reads it here, so
        // later tests still see the same defaults.
        OidSettings oidSettings = new OidSettings(OID_CONFIG, DEFAULT_PROPERTIES);
        Assert.assertEquals(DEBUG_LEVEL, oidSettings.getDebugLevel());
    }

    @Test
    public void testDefaultNumberOfLogFiles() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, DEFAULT_PROPERTIES);
        Assert.assertEquals(NUMBER_OF_LOG_FILES, oidSettings.getNumberOfLogFiles());
    }

    @Test
    public void testDefaultLogDirectory() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, DEFAULT_PROPERTIES);
        Assert.assertEquals(LOG_DIRECTORY, oidSettings.getLogDirectory());
    }

    @Test
    public void testDefaultLogToStdout() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, DEFAULT_PROPERTIES);
        Assert.assertEquals(LOG_TO_STDOUT, oidSettings.logToStdout());
    }

    @Test
    public void testDefaultLogToStderr() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, DEFAULT_PROPERTIES);
        Assert.assertEquals(LOG_TO_STDERR, oidSettings.logToStderr());
    }

    @Test
    public void testDefaultRolloverPolicy() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, DEFAULT_PROPERTIES);
        // Default mode "localtime" yields exactly one TimeOfDay policy, whose absolute time is
        // parsed from "12:34:56".
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertThat(rolloverPolicy.get(0), Matchers.instanceOf(RolloverPolicy.TimeOfDay.class));

        final RolloverPolicy.TimeOfDay timeOfDayPolicy = (RolloverPolicy.TimeOfDay) rolloverPolicy.get(0);
        Assert.assertEquals(ROLLOVER_AT_LOCALTIME_HH, timeOfDayPolicy.getABSTime().hours);
        Assert.assertEquals(ROLLOVER_AT_LOCALTIME_MM, timeOfDayPolicy.getABSTime().minutes);
        Assert.assertEquals(ROLLOVER_AT_LOCALTIME_SS, timeOfDayPolicy.getABSTime().seconds);
    }

    @Test
    public void testNotSetDebugLevel() {
        // The NotSet tests fix the values used when no key exists under any prefix: ERROR level,
        // Integer.MAX_VALUE files, a null directory, both console flags false and a single NONE
        // policy.
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        Assert.assertEquals(Level.ERROR, oidSettings.getDebugLevel());
    }

    @Test
    public void testNotSetNumberOfFiles() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        // Integer.MAX_VALUE is the result for no count, and also for a count of 0 or a malformed
        // count in the tests further down.
        Assert.assertEquals(Integer.MAX_VALUE, oidSettings.getNumberOfLogFiles());
    }

    @Test
    public void testNotSetLogDirectory() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        Assert.assertEquals(null, oidSettings.getLogDirectory());
    }

    @Test
    public void testNotSetLogToStdout() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        Assert.assertFalse(oidSettings.logToStdout());
    }

    @Test
    public void testNotSetLogToStderr() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        Assert.assertFalse(oidSettings.logToStderr());
    }

    @Test
    public void testNotSetRolloverMode() {
        OidSettings oidSettings = new OidSettings(OID_CONFIG, EMPTY_PROPERTIES);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(1, rolloverPolicy.size());
        // assertSame, because "none" must be the shared RolloverPolicy.NONE instance, not an equal
        // copy.
        Assert.assertSame(RolloverPolicy.NONE, rolloverPolicy.get(0));
    }

    @Test
    public void testDebugLevelOff() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // The copy still holds "Default.DebugLevel" = "2" next to "2.DebugLevel" = "0"; expecting
        // OFF shows the originator key wins over the Default key.
        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "0");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Level.OFF, oidSettings.getDebugLevel());
    }

    @Test
    public void testDebugLevelError() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "1");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Level.ERROR, oidSettings.getDebugLevel());
    }

    @Test
    public void testDebugLevelWarn() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "2");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Level.WARN, oidSettings.getDebugLevel());
    }

    @Test
    public void testDebugLevelApp() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "3");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        // Level 3 maps to the custom ExtendedLevel.APP, between WARN (2) and INFO (4) in this
        // numbering.
        Assert.assertEquals(ExtendedLevel.APP, oidSettings.getDebugLevel());
    }

    @Test
    public void testDebugLevelInfo() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "4");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Level.INFO, oidSettings.getDebugLevel());
    }

    @Test
    public void testDebugLevelDebug() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "5");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Level.DEBUG, oidSettings.getDebugLevel());
    }

    @Test
    public void testDebugLevelAll() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "6");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        // 6 is the top of the range; the seven level tests trace the full mapping 0 OFF, 1 ERROR,
        // 2 WARN, 3 APP, 4 INFO, 5 DEBUG, 6 ALL.
        Assert.assertEquals(Level.ALL, oidSettings.getDebugLevel());
    }

    @Test
    public void testDebugLevelNegative() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // An out-of-range originator value gives ERROR, not the Default "2" (WARN), so a bad
        // override does not fall back to the Default key.
        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "-1");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Level.ERROR, oidSettings.getDebugLevel());
    }

    @Test
    public void testDebugLevelMalformed() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // Unparseable text behaves like the negative case and also gives ERROR.
        setProperty(oidProperties, OID_PREFIX, "DebugLevel", "notvalid");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Level.ERROR, oidSettings.getDebugLevel());
    }

    @Test
    public void testNumberOfLogFiles() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // Overridden under the shared prefix as "3.NumberOfLogFiles"; 13532 replaces the Default
        // of 1.
        setProperty(oidProperties, SID_PREFIX, "NumberOfLogFiles", "13532");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(13532, oidSettings.getNumberOfLogFiles());
    }

    @Test
    public void testNumberOfLogFilesZero() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // A count of 0 is not kept as 0; the expected result is Integer.MAX_VALUE, the same as
        // when no count is set.
        setProperty(oidProperties, SID_PREFIX, "NumberOfLogFiles", "0");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Integer.MAX_VALUE, oidSettings.getNumberOfLogFiles());
    }

    @Test
    public void testNumberOfLogFilesMalformed() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // Malformed text also gives Integer.MAX_VALUE rather than the Default count of 1.
        setProperty(oidProperties, SID_PREFIX, "NumberOfLogFiles", "notvalid");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(Integer.MAX_VALUE, oidSettings.getNumberOfLogFiles());
    }

    @Test
    public void testLogDirectoryAppends() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // The shared value is a relative name. The expected directory is the Default path,
        // File.separator, then the name, e.g. "/usr/openv/logs/extraPath" where the separator is
        // "/".
        setProperty(oidProperties, SID_PREFIX, "LogDirectory", "extraPath");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        Assert.assertEquals(LOG_DIRECTORY + File.separator + "extraPath", oidSettings.getLogDirectory());
    }

    @Test
    public void testRolloverPolicyFilesize() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // Only the mode is overridden; the size still comes from Default.MaxLogFileSizeKB, so
        // getRolloverSize should return 12345.
        setProperty(oidProperties, SID_PREFIX, "RolloverMode", "filesize");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertThat(rolloverPolicy.get(0), Matchers.instanceOf(RolloverPolicy.FileSize.class));

        final RolloverPolicy.FileSize fileSizePolicy = (RolloverPolicy.FileSize) rolloverPolicy.get(0);
        Assert.assertEquals(MAX_LOG_FILE_SIZE_KB, fileSizePolicy.getRolloverSize());
    }

    @Test
    public void testRolloverPolicyFilesizeMalformed() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, SID_PREFIX, "RolloverMode",        "filesize");
        // A malformed size yields 512 instead of the Default 12345, so the Default key is not used
        // as a fallback for this value.
        setProperty(oidProperties, SID_PREFIX, "MaxLogFileSizeKB",    "notvalid");

        final OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();

        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertThat(rolloverPolicy.get(0), Matchers.instanceOf(RolloverPolicy.FileSize.class));

        final RolloverPolicy.FileSize fileSizePolicy = (RolloverPolicy.FileSize) rolloverPolicy.get(0);
        Assert.assertEquals(512L, fileSizePolicy.getRolloverSize());
    }

    @Test
    public void testRolloverPolicyLocalTime() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, SID_PREFIX, "RolloverMode",          "localtime");
        // Zero-padded fields are parsed to 0, 0 and 18, showing that each colon-separated part is
        // read as a number.
        setProperty(oidProperties, SID_PREFIX, "RolloverAtLocalTime",   "00:00:18");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertThat(rolloverPolicy.get(0), Matchers.instanceOf(RolloverPolicy.TimeOfDay.class));

        final RolloverPolicy.TimeOfDay timeOfDayPolicy = (RolloverPolicy.TimeOfDay) rolloverPolicy.get(0);
        Assert.assertEquals(0,  timeOfDayPolicy.getABSTime().hours);
        Assert.assertEquals(0,  timeOfDayPolicy.getABSTime().minutes);
        Assert.assertEquals(18, timeOfDayPolicy.getABSTime().seconds);
    }

    @Test
    public void testRolloverPolicyLocalTimeMalformed() {
        final Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, SID_PREFIX, "RolloverMode",           "localtime");
        // Unparseable time gives the constant OidSettings.DEFAULT_ROLLOVER_AT_LOCAL_TIME, not the
        // Default key's 12:34:56.
        setProperty(oidProperties, SID_PREFIX, "RolloverAtLocalTime",    "notvalid");

        final OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();

        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertThat(rolloverPolicy.get(0), Matchers.instanceOf(RolloverPolicy.TimeOfDay.class));

        final RolloverPolicy.TimeOfDay timeOfDayPolicy = (RolloverPolicy.TimeOfDay) rolloverPolicy.get(0);
        Assert.assertEquals(OidSettings.DEFAULT_ROLLOVER_AT_LOCAL_TIME.hours,   timeOfDayPolicy.getABSTime().hours);
        Assert.assertEquals(OidSettings.DEFAULT_ROLLOVER_AT_LOCAL_TIME.minutes, timeOfDayPolicy.getABSTime().minutes);
        Assert.assertEquals(OidSettings.DEFAULT_ROLLOVER_AT_LOCAL_TIME.seconds, timeOfDayPolicy.getABSTime().seconds);
    }

    @Test
    public void testRolloverPolicyPeriodic() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // Only the mode changes; the period comes from Default.RolloverPeriodInSeconds, 12345.
        setProperty(oidProperties, SID_PREFIX, "RolloverMode",              "periodic");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertThat(rolloverPolicy.get(0), Matchers.instanceOf(RolloverPolicy.Periodic.class));

        final RolloverPolicy.Periodic periodicPolicy = (RolloverPolicy.Periodic) rolloverPolicy.get(0);
        Assert.assertEquals(ROLLOVER_PERIOD_IN_SECONDS,
                periodicPolicy.getPeriod());
    }

    @Test
    public void testRolloverPolicyPeriodicMalformed() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, SID_PREFIX, "RolloverMode",              "periodic");
        // A malformed period gives 43200 seconds (12 × 3600, twelve hours) rather than the Default
        // 12345.
        setProperty(oidProperties, SID_PREFIX, "RolloverPeriodInSeconds",   "notvalid");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);

        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertThat(rolloverPolicy.get(0), Matchers.instanceOf(RolloverPolicy.Periodic.class));

        RolloverPolicy.Periodic periodicPolicy = (RolloverPolicy.Periodic) rolloverPolicy.get(0);
        Assert.assertEquals(43200L, periodicPolicy.getPeriod());
    }

    @Test
    public void testRolloverPolicyNone() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        setProperty(oidProperties, SID_PREFIX, "RolloverMode", "none");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertSame(RolloverPolicy.NONE, rolloverPolicy.get(0));
    }

    @Test
    public void testRolloverPolicyMalformed() {
        Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // An unknown mode name produces the same single NONE instance as an explicit "none".
        setProperty(oidProperties, SID_PREFIX, "RolloverMode",   "notvalid");

        OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(1, rolloverPolicy.size());
        Assert.assertSame(RolloverPolicy.NONE, rolloverPolicy.get(0));
    }

    @Test
    public void testCompositeRolloverPolicy() {
        final Properties oidProperties = new Properties();
        oidProperties.putAll(DEFAULT_PROPERTIES);

        // Modes are separated by "|", and each yields its own policy in the order written: NONE
        // first, then a Periodic that uses the Default period.
        setProperty(oidProperties, SID_PREFIX, "RolloverMode",              "none|periodic");

        final OidSettings oidSettings = new OidSettings(OID_CONFIG, oidProperties);
        final List<RolloverPolicy> rolloverPolicy = oidSettings.getRolloverPolicy();
        Assert.assertEquals(2, rolloverPolicy.size());
        Assert.assertSame(RolloverPolicy.NONE, rolloverPolicy.get(0));

        Assert.assertThat(rolloverPolicy.get(1), Matchers.instanceOf(RolloverPolicy.Periodic.class));
        RolloverPolicy.Periodic periodicPolicy = (RolloverPolicy.Periodic) rolloverPolicy.get(1);
        Assert.assertEquals(ROLLOVER_PERIOD_IN_SECONDS,
                periodicPolicy.getPeriod());
    }

    /**
     * Writes the key "Default.<name>" into the shared table; called only from setUpWorld.
     */
    private static void setDefaultProperty(String propertyName, String propertyValue) {
        setProperty(DEFAULT_PROPERTIES, "Default", propertyName, propertyValue);
    }

    /**
     * Joins prefix and name with a dot, e.g. prefix "3" and name "RolloverMode" give
     * "3.RolloverMode". Properties.setProperty replaces any earlier value stored under the same
     * key.
     */
    private static void setProperty(Properties properties, String prefix, String propertyName, String propertyValue) {
        properties.setProperty(prefix + "." + propertyName, propertyValue);
    }
}
