/*
 * Registers four custom Log4j levels: APP between WARN and INFO, and FINE, FINER and FINEST beyond
 * TRACE, each more verbose than the last.
 */
package com.cyvira.logging.vxul.log4j;

import org.apache.logging.log4j.Level;

public class ExtendedLevel {

    /**
     * INFO is 400 and WARN is 300, so APP_INT is (400 + 300) / 2 = 350.
     */
    public final static int APP_INT = (Level.INFO.intLevel() + Level.WARN.intLevel()) / 2;
    public final static int FINE_INT = 5000;
    public final static int FINER_INT = 6000;
    public final static int FINEST_INT = 7000;

    public final static Level APP = Level.forName("APP", APP_INT);
    public final static Level FINE = Level.forName("FINE", FINE_INT);
    public final static Level FINER = Level.forName("FINER", FINER_INT);
    public final static Level FINEST = Level.forName("FINEST", FINEST_INT);

}
