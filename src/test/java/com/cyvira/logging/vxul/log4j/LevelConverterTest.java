/*
 * JUnit tests for LevelConverter. toLog4j is checked for each number from 0 to 6, and toVxUL for
 * every standard Log4j level plus the custom APP, FINE, FINER and FINEST levels.
 */
package com.cyvira.logging.vxul.log4j;

import org.apache.logging.log4j.Level;
import org.junit.Assert;
import org.junit.Test;

public class LevelConverterTest {

    public LevelConverterTest() {
    }

    @Test
    public void toLog4j0() {
        Assert.assertEquals(Level.OFF, LevelConverter.toLog4j(0));
    }

    @Test
    public void toLog4j1() {
        Assert.assertEquals(Level.ERROR, LevelConverter.toLog4j(1));
    }

    @Test
    public void toLog4j2() {
        Assert.assertEquals(Level.WARN, LevelConverter.toLog4j(2));
    }

    @Test
    public void toLog4j3() {
        Assert.assertEquals(ExtendedLevel.APP, LevelConverter.toLog4j(3));
    }

    @Test
    public void toLog4j4() {
        Assert.assertEquals(Level.INFO, LevelConverter.toLog4j(4));
    }

    @Test
    public void toLog4j5() {
        Assert.assertEquals(Level.DEBUG, LevelConverter.toLog4j(5));
    }

    @Test
    public void toLog4j6() {
        // 6 reaches the default branch, which also returns ALL for any other unlisted number.
        Assert.assertEquals(Level.ALL, LevelConverter.toLog4j(6));
    }

    @Test
    public void toVxULOff() {
        Assert.assertEquals(0, LevelConverter.toVxUL(Level.OFF));
    }

    @Test
    public void toVxULFatal() {
        // FATAL has no number of its own, so it falls into the ERROR bucket.
        Assert.assertEquals(1, LevelConverter.toVxUL(Level.FATAL));
    }

    @Test
    public void toVxULError() {
        Assert.assertEquals(1, LevelConverter.toVxUL(Level.ERROR));
    }

    @Test
    public void toVxULWarn() {
        Assert.assertEquals(2, LevelConverter.toVxUL(Level.WARN));
    }

    @Test
    public void toVxULApp() {
        // APP (350) is less specific than WARN but meets the APP threshold, giving 3.
        Assert.assertEquals(3, LevelConverter.toVxUL(ExtendedLevel.APP));
    }

    @Test
    public void toVxULInfo() {
        Assert.assertEquals(4, LevelConverter.toVxUL(Level.INFO));
    }

    @Test
    public void toVxULDebug() {
        Assert.assertEquals(5, LevelConverter.toVxUL(Level.DEBUG));
    }

    @Test
    public void toVxULTrace() {
        Assert.assertEquals(6, LevelConverter.toVxUL(Level.TRACE));
    }

    /**
     * Custom logging levels
     */
    @Test
    public void toVxULFine() {
        // FINE, FINER and FINEST lie beyond DEBUG, so they fall through to 6 like TRACE and ALL.
        Assert.assertEquals(6, LevelConverter.toVxUL(ExtendedLevel.FINE));
    }

    @Test
    public void toVxULFiner() {
        Assert.assertEquals(6, LevelConverter.toVxUL(ExtendedLevel.FINER));
    }

    @Test
    public void toVxULFinest() {
        Assert.assertEquals(6, LevelConverter.toVxUL(ExtendedLevel.FINEST));
    }

    @Test
    public void toVxULAll() {
        Assert.assertEquals(6, LevelConverter.toVxUL(Level.ALL));
    }

}
