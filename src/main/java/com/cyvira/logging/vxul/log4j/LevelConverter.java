/*
 * Maps between the numbers 0 to 6 and Log4j levels in both directions. toLog4j picks one exact
 * level for each number, while toVxUL places any level, custom ones included, into a bucket by
 * threshold.
 */
package com.cyvira.logging.vxul.log4j;

import org.apache.logging.log4j.Level;

/**
 * Level conversion
 * 
 */
public class LevelConverter {

    /**
     * 0 gives OFF. Any number outside 0 to 5, including negatives and 6, reaches the default and
     * gives ALL.
     */
    public static Level toLog4j(int vxULLevel) {
        Level log4jLevel;
        switch (vxULLevel) {
            case 0:
                log4jLevel = Level.OFF;
                break;
            case 1:
                log4jLevel = Level.ERROR;
                break;
            case 2:
                log4jLevel = Level.WARN;
                break;
            case 3:
                log4jLevel = ExtendedLevel.APP;
                break;
            case 4:
                log4jLevel = Level.INFO;
                break;
            case 5:
                log4jLevel = Level.DEBUG;
                break;
            default:
                log4jLevel = Level.ALL;
        }
        return log4jLevel;
    }

    /**
     * The checks run from most to least specific, so a level lands in the first threshold it
     * meets. FATAL (100) passes the ERROR test and gives 1, and FINE (5000) passes none and gives
     * 6. OFF is tested first because OFF (0) would otherwise pass the ERROR test. A null level
     * throws NullPointerException at equals.
     */
    public static int toVxUL(Level log4jLevel) {
        int vxULLevel;
        if (log4jLevel.equals(Level.OFF)) {
            vxULLevel = 0;
        } else if (log4jLevel.isMoreSpecificThan(Level.ERROR)) {
            vxULLevel = 1;
        } else if (log4jLevel.isMoreSpecificThan(Level.WARN)) {
            vxULLevel = 2;
        } else if (log4jLevel.isMoreSpecificThan(ExtendedLevel.APP)) {
            vxULLevel = 3;
        } else if (log4jLevel.isMoreSpecificThan(Level.INFO)) {
            vxULLevel = 4;
        } else if (log4jLevel.isMoreSpecificThan(Level.DEBUG)) {
            vxULLevel = 5;
        } else {
            vxULLevel = 6;
        }
        return vxULLevel;
    }

}
