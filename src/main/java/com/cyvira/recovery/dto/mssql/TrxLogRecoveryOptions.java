/*
 * Carries the optional transaction-log stop points for an MSSQL restore: a point in time, a log
 * mark to stop at, a log mark to stop before, and a LogMarkTime variant of each mark. All five
 * fields are plain optional values with no defaults. MssqlRecoveryOptions includes this object in
 * its own equality and hash, so the rules here decide whether two option sets match.
 */
package com.cyvira.recovery.dto.mssql;

public class TrxLogRecoveryOptions {

    private String toPointInTime;

    private String toTrxLogMark;

    private LogMarkTime toTrxLogMarkButAfter;

    private String beforeTrxLogMark;

    private LogMarkTime beforeTrxLogMarkButAfter;

    public String getToPointInTime() {
        return toPointInTime;
    }

    public void setToPointInTime(String toPointInTime) {
        this.toPointInTime = toPointInTime;
    }

    public String getToTrxLogMark() {
        return toTrxLogMark;
    }

    public void setToTrxLogMark(String toTrxLogMark) {
        this.toTrxLogMark = toTrxLogMark;
    }

    public LogMarkTime getToTrxLogMarkButAfter() {
        return toTrxLogMarkButAfter;
    }

    public void setToTrxLogMarkButAfter(LogMarkTime toTrxLogMarkButAfter) {
        this.toTrxLogMarkButAfter = toTrxLogMarkButAfter;
    }

    public String getBeforeTrxLogMark() {
        return beforeTrxLogMark;
    }

    public void setBeforeTrxLogMark(String beforeTrxLogMark) {
        this.beforeTrxLogMark = beforeTrxLogMark;
    }

    public LogMarkTime getBeforeTrxLogMarkButAfter() {
        return beforeTrxLogMarkButAfter;
    }

    public void setBeforeTrxLogMarkButAfter(LogMarkTime beforeTrxLogMarkButAfter) {
        this.beforeTrxLogMarkButAfter = beforeTrxLogMarkButAfter;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field is skipped instead of adding a zero step, so its position is lost. Setting
        // only toPointInTime to "x" and setting only toTrxLogMark to "x" both give 31 + hash("x");
        // equals still tells them apart. All fields null gives 1.
        if (toPointInTime != null)
            result = prime * result + toPointInTime.hashCode();
        if (toTrxLogMark != null)
            result = prime * result + toTrxLogMark.hashCode();
        if (toTrxLogMarkButAfter != null)
            result = prime * result + toTrxLogMarkButAfter.hashCode();
        if (beforeTrxLogMark != null)
            result = prime * result + beforeTrxLogMark.hashCode();
        if (beforeTrxLogMarkButAfter != null)
            result = prime * result + beforeTrxLogMarkButAfter.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Needs an exact class match, so a subclass instance never compares equal to this class.
        if (obj == null || !obj.getClass().equals(this.getClass()))
            return false;
        TrxLogRecoveryOptions other = (TrxLogRecoveryOptions)obj;
        // Each pair of checks treats null as equal only to null and otherwise uses the field's
        // equals. For example, null against "t" and "t" against null both return false.
        if ((getToPointInTime() == null && other.getToPointInTime() != null) ||
                (getToPointInTime() != null && !getToPointInTime().equals(other.getToPointInTime())))
            return false;
        if ((getToTrxLogMark() == null && other.getToTrxLogMark() != null) ||
                (getToTrxLogMark() != null && !getToTrxLogMark().equals(other.getToTrxLogMark())))
            return false;
        // LogMarkTime values are matched by that class's own equals.
        if ((getToTrxLogMarkButAfter() == null && other.getToTrxLogMarkButAfter() != null) ||
                (getToTrxLogMarkButAfter() != null && !getToTrxLogMarkButAfter().equals(other.getToTrxLogMarkButAfter())))
            return false;
        if ((getBeforeTrxLogMark() == null && other.getBeforeTrxLogMark() != null) ||
                (getBeforeTrxLogMark() != null && !getBeforeTrxLogMark().equals(other.getBeforeTrxLogMark())))
            return false;
        if ((getBeforeTrxLogMarkButAfter() == null && other.getBeforeTrxLogMarkButAfter() != null) ||
                (getBeforeTrxLogMarkButAfter() != null && !getBeforeTrxLogMarkButAfter().equals(other.getBeforeTrxLogMarkButAfter())))
            return false;
        // Reached only when all five fields matched.
        return true;
    }

}
