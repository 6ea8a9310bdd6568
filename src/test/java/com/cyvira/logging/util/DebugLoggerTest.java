/*
 * Checks that DebugLoggerFactory gives each named logger the level set for it in a Properties set,
 * after the logger writes one message at each of ten levels. Setup registers a name pattern and a
 * level for twelve loggers before every test. NAME_ASCENDING ordering runs test_01 through test_12
 * in numeric order, since the two-digit numbers sort 09 before 10. verifyLogOutput runs last
 * because "v" sorts after "t". It compares myOutput.log on disk with the classpath resource
 * LogOutput.txt, then shuts Log4j down and deletes the file.
 */
package com.cyvira.logging.util;

import com.cyvira.logging.vxul.log4j.ExtendedLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.junit.Assert;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DebugLoggerTest {

    /**
     * Level codes as digit strings, from "0" for OFF up to "6" for ALL; setup stores them under
     * the DebugLevel key of nbLog.
     */
    private static final String NBU_LOGGING_LEVEL_ERROR = "1";
    private static final String NBU_LOGGING_LEVEL_WARN = "2";
    private static final String NBU_LOGGING_LEVEL_APP = "3";
    private static final String NBU_LOGGING_LEVEL_INFO = "4";
    private static final String NBU_LOGGING_LEVEL_DEBUG = "5";
    private static final String NBU_LOGGING_LEVEL_ALL = "6";
    private static final String NBU_LOGGING_LEVEL_OFF = "0";

    /**
     * The name passed to getLogger equals the value of the pattern.FatalLogTest property, and the
     * expected text equals the level.FatalLogTest value.
     */
    @Test
    public void test_01_FatalLogTest() {
        DebugLogger fatalLogTest = DebugLoggerFactory.getLogger("FatalLogTest");
        logTestHelper(fatalLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "FATAL", fatalLogTest.getLevel().toString());
    }

    @Test
    public void test_02_ErrorLogTest() {

        DebugLogger errorLogTest = DebugLoggerFactory.getLogger("ErrorLogTest");
        logTestHelper(errorLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "ERROR", errorLogTest.getLevel().toString());

    }

    @Test
    public void test_03_WarnLogTest() {

        DebugLogger warnLogTest = DebugLoggerFactory.getLogger("WarnLogTest");
        logTestHelper(warnLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "WARN", warnLogTest.getLevel().toString());

    }

    @Test
    public void test_04_AppLogTest() {

        DebugLogger appLogTest = DebugLoggerFactory.getLogger("AppLogTest");
        logTestHelper(appLogTest);
        // APP is a custom ExtendedLevel rather than a standard Log4j level, and its toString is
        // still expected to read "APP".
        Assert.assertEquals("Test failed due to log mismatch", "APP", appLogTest.getLevel().toString());
    }

    @Test
    public void test_05_InfoLogTest() {

        DebugLogger infoLogTest = DebugLoggerFactory.getLogger("InfoLogTest");
        logTestHelper(infoLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "INFO", infoLogTest.getLevel().toString());

    }

    @Test
    public void test_06_DebugLogTest() {

        DebugLogger debugLogTest = DebugLoggerFactory.getLogger("DebugLogTest");
        logTestHelper(debugLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "DEBUG", debugLogTest.getLevel().toString());

    }

    @Test
    public void test_07_TraceLogTest() {

        DebugLogger traceLogTest = DebugLoggerFactory.getLogger("TraceLogTest");
        logTestHelper(traceLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "TRACE", traceLogTest.getLevel().toString());

    }

    @Test
    public void test_08_FineLogTest() {

        DebugLogger fineLogTest = DebugLoggerFactory.getLogger("FineLogTest");
        logTestHelper(fineLogTest);
        // FINE, FINER and FINEST are given as plain strings, not Log4j Level constants, yet
        // getLevel must render these exact names.
        Assert.assertEquals("Test failed due to log mismatch", "FINE", fineLogTest.getLevel().toString());

    }

    @Test
    public void test_09_FinerLogTest() {

        DebugLogger finerLogTest = DebugLoggerFactory.getLogger("FinerLogTest");
        logTestHelper(finerLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "FINER", finerLogTest.getLevel().toString());

    }

    @Test
    public void test_10_FinestLogTest() {

        DebugLogger finestLogTest = DebugLoggerFactory.getLogger("FinestLogTest");
        logTestHelper(finestLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "FINEST", finestLogTest.getLevel().toString());

    }

    @Test
    public void test_11_AllLogTest() {

        DebugLogger allLogTest = DebugLoggerFactory.getLogger("AllLogTest");
        logTestHelper(allLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "ALL", allLogTest.getLevel().toString());

    }

    @Test
    public void test_12_OffLogTest() {

        DebugLogger offLogTest = DebugLoggerFactory.getLogger("OffLogTest");
        logTestHelper(offLogTest);
        Assert.assertEquals("Test failed due to log mismatch", "OFF", offLogTest.getLevel().toString());

    }

    /**
     * Calls the ten level methods from fatal down to finest. getLevel is evaluated before each
     * call, so every message names the logger's own level; for example, WarnLogTest's messages all
     * read "This message is for log level: WARN.".
     */
    private void logTestHelper(DebugLogger testLogger) {
        testLogger.fatal("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.error("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.warn("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.app("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.info("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.debug("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.trace("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.fine("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.finer("This message is for log level: " + testLogger.getLevel().toString() + ".");
        testLogger.finest("This message is for log level: " + testLogger.getLevel().toString() + ".");
    }

    /**
     * Runs before each of the thirteen test methods, verifyLogOutput included, so init receives
     * the same Properties thirteen times.
     */
    @Before
    public void initializeTests() {

        Properties props = new Properties();
        Properties nbLog = new Properties();

        // Each logger gets two keys with the same suffix: pattern.<Name> holds the logger name and
        // level.<Name> holds the level name, here "FATAL".
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.FatalLogTest", "FatalLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.FatalLogTest", "FATAL");
        // Each later setProperty on DebugLevel replaces the earlier value, so nbLog ends holding
        // only "0".
        nbLog.setProperty("DebugLevel", NBU_LOGGING_LEVEL_ERROR);

        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.ErrorLogTest", "ErrorLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.ErrorLogTest", Level.ERROR.name());
        nbLog.setProperty("DebugLevel", NBU_LOGGING_LEVEL_WARN);

        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.WarnLogTest", "WarnLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.WarnLogTest", Level.WARN.name());
        nbLog.setProperty("DebugLevel", NBU_LOGGING_LEVEL_APP);

        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.AppLogTest", "AppLogTest");
        // ExtendedLevel.APP.name() supplies "APP", matching the assertion in test_04.
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.AppLogTest", ExtendedLevel.APP.name());
        nbLog.setProperty("DebugLevel", NBU_LOGGING_LEVEL_INFO);

        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.InfoLogTest", "InfoLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.InfoLogTest", Level.INFO.name());
        nbLog.setProperty("DebugLevel", NBU_LOGGING_LEVEL_DEBUG);

        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.DebugLogTest", "DebugLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.DebugLogTest", Level.DEBUG.name());
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.TraceLogTest", "TraceLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.TraceLogTest", "TRACE");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.FineLogTest", "FineLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.FineLogTest", "FINE");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.FinerLogTest", "FinerLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.FinerLogTest", "FINER");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.FinestLogTest", "FinestLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.FinestLogTest", "FINEST");
        nbLog.setProperty("DebugLevel", NBU_LOGGING_LEVEL_ALL);

        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.AllLogTest", "AllLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.AllLogTest", Level.ALL.name());
        nbLog.setProperty("DebugLevel", NBU_LOGGING_LEVEL_OFF);

        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.pattern.OffLogTest", "OffLogTest");
        props.setProperty("com.cyvira.logging.util.DebugLoggerFactory.level.OffLogTest", Level.OFF.name());

        // Only props is passed to the factory.
        DebugLoggerFactory.init(props);

    }

    @Test
    public void verifyLogOutput() {

        BufferedReader br = null;
        InputStream is = null;

        try {
            // A relative path, resolved against the working directory of the test run.
            Path path1 = Paths.get("myOutput.log");
            byte[] pathArray1 = Files.readAllBytes(path1);
            String contents = new String(pathArray1, StandardCharsets.UTF_8);
            // readLine below strips any line ending and the loop appends "\n". Converting CRLF
            // here makes both sides use "\n"; for example, file bytes "a\r\nb\r\n" become
            // "a\nb\n", the same as a resource with those two lines.
            contents = contents.replace("\r\n", "\n");

            is = getClass().getClassLoader().getResourceAsStream("LogOutput.txt");
            // getResourceAsStream returns null when LogOutput.txt is not on the classpath, and
            // wrapping null throws NullPointerException, which the IOException handler below does
            // not catch.
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            StringBuilder logOutput = new StringBuilder();

            while ((line = br.readLine()) != null) {
                logOutput.append(line + "\n");
            }

            // A mismatch throws here, which skips the closes and removeFile, so myOutput.log stays
            // on disk.
            Assert.assertEquals("There is a mismatch found", contents, logOutput.toString());
            br.close();
            is.close();
            // Reached only after a matching comparison, so the file is deleted only after a check
            // passes.
            removeFile();

        } catch (IOException e) {

            // The exception is printed and not rethrown, so the test method returns normally, for
            // instance when myOutput.log does not exist.
            System.out.println(e);
            try {

                // The stream is checked through br alone, because br is assigned only after is has
                // been opened.
                if (br != null) {
                    br.close();
                    is.close();
                }

            } catch (IOException ex) {
                System.out.println(ex);
            }
        }
    }

    public void removeFile() {
        // Shutting Log4j down first stops its appenders and releases their hold on myOutput.log
        // before the delete is tried.
        LogManager.shutdown();
        try {
            File file = new File("myOutput.log");
            // File.delete reports failure, including a missing file, by returning false rather
            // than throwing.
            if (file.delete()) {
                System.out.println(file.getName() + " is deleted successfully!");
            } else {
                System.out.println("Delete operation is failed.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
