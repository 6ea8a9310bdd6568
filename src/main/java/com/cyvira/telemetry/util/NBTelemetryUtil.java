package com.cyvira.telemetry.util;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.Date;
import java.util.Random;

public class NBTelemetryUtil {

    // Private constructor because this is a Utility class
    private NBTelemetryUtil() {
        // Private constructor because this is a Utility class
    }

    private static final String STATS = "stats";
    public static final String SEPARATOR = "-";
    private static final String DATE_FORMAT = "yyyyMMdd-HHmmss";
    private static final String SEPARATOR_UNDERSCORE = "_";
    private static final String HOST = "host";
    private static final String DOT_TELEMETRICS = ".telemetrics";
    public static final String DOT_JSON = ".json";

    private static int fileSequence = 1001;

    private static final String CHARS_NUMBERS = "1234567890";
    private static final String CHARS_LOWER_CASE = "abcdefghijklmnopqrstuvwxyz";
    private static final String CHARS_UPPER_CASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String CHARS_SIMPLE = CHARS_UPPER_CASE + CHARS_NUMBERS;
    private static final String CHARS_COMPLEX = CHARS_LOWER_CASE + CHARS_UPPER_CASE + CHARS_NUMBERS;

    /**
     * Builds a random GUID-like string of simple chars.
     *
     * @return guid context
     */
    public static String getGuidContext() {

        StringBuilder guidContext = new StringBuilder();

        // 8-4-4-4-12
        guidContext.append(getRandomString(8)).append(SEPARATOR).append(getRandomString(4)).append(SEPARATOR)
                .append(getRandomString(4)).append(SEPARATOR).append(getRandomString(4)).append(SEPARATOR)
                .append(getRandomString(12));

        return guidContext.toString();
    }

    /**
     * Returns the current process id, or 0 if it cannot be determined.
     *
     * @return process id
     */
    public static long getPid() {
        long pid = 0;

        try {
            String processName = ManagementFactory.getRuntimeMXBean().getName();
            // The runtime name is usually "pid@host"; if the part before "@" is not numeric, the
            // pid falls back to 0.
            pid = Long.parseLong(processName.split("@")[0]);
        } catch (NumberFormatException e) {
            logData("Not able to retrieve process id, return 0: ", e);
        }

        return pid;
    }

    /**
     * Returns the unix epoch time in seconds from the given clock.
     * 
     * @return long
     */
    public static long getUnixEpochTimeInSeconds(Clock clock) {
        // Integer division truncates toward zero, so 1999 ms gives 1 second.
        return clock.millis() / 1000L;
    }

    /**
     * @param timeSec
     * @return current epoch time in seconds plus timeSec
     */
    public static long getUnixEpochExpiringTimeInSeconds(long timeSec, Clock clock) {
        // A negative timeSec yields a time in the past.
        return getUnixEpochTimeInSeconds(clock) + timeSec;
    }

    /**
     * @return stats file name built from pid, time, sequence and a random suffix
     */
    public static String getStatsFileName() {

        Date timestamp = new Date();

        // The pid is cut to its last five digits and zero padded, e.g. 1234567 becomes "34567".
        String pid = String.format("%05d", getPid() % 100000L);
        // Epoch milliseconds padded to 15 digits keep names the same length and sortable by time.
        String time = String.format("%015d", timestamp.getTime());
        // The sequence counter is static and unsynchronized, so concurrent callers may share a
        // value; the random suffix still separates their names.
        String seq = String.format("%09d", fileSequence++);

        // Example: stats-34567 + 000170000000000 + 000001001 + -aB3xY9Qz.json, with the three
        // numeric fields joined without separators.
        StringBuilder fileName = new StringBuilder().append(STATS).append(SEPARATOR).append(pid).append(time).append(seq)
                .append(SEPARATOR).append(getComplexRandomString(8)).append(DOT_JSON);

        return fileName.toString();
    }

    /**
     * @return upload cache file name
     */
    public static String getUploadCacheFileName() {

        Date timestamp = new Date();

        // formats a given date into 15 character string
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String strDate = sdf.format(timestamp.getTime());

        // Shape is <guid>_host-yyyyMMdd-HHmmss.json.telemetrics; second resolution alone would
        // collide, so the random guid keeps names apart.
        StringBuilder fileName = new StringBuilder().append(getServerGuidContext()).append(SEPARATOR_UNDERSCORE)
                .append(HOST).append(SEPARATOR).append(strDate).append(DOT_JSON).append(DOT_TELEMETRICS);

        return fileName.toString();
    }

    private static String getServerGuidContext() {
        // TODO : get from Agent UUID from telemetry module
        return getGuidContext();
    }

    /**
     * getRandomString of simple chars (Upper case alphabet and numbers)
     *
     * @param strLength
     * @return
     */
    private static String getRandomString(int strLength) {
        return getRandomString(strLength, CHARS_SIMPLE);
    }

    /**
     * getRandomString of complex chars (Upper/Lower case alphabet and numbers)
     *
     * @param strLength
     * @return
     */
    public static String getComplexRandomString(int strLength) {
        return getRandomString(strLength, CHARS_COMPLEX);
    }

    /**
     * getRandomString
     *
     * @param strLength
     * @param chars
     * @return
     */
    private static String getRandomString(int strLength, String chars) {
        StringBuilder randomStrBuilder = new StringBuilder();
        // A new Random per call; the output is not fit for anything that must be unguessable.
        Random rnd = new Random();

        // A length of zero or less returns an empty string.
        while (randomStrBuilder.length() < strLength) { // length of the random string.
            randomStrBuilder.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return randomStrBuilder.toString();
    }

    /**
     * @param string
     */
    public static void logData(String string) {
        System.out.println(string);
    }

    /**
     * @param string
     * @param e
     */
    public static void logData(String string, Exception e) {
        // Only the message is logged, not the stack trace; a null message prints "null".
        logData(string + e.getMessage());
    }

}
