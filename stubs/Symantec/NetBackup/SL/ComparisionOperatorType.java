// Stand-in for the service layer's CORBA enum ComparisionOperatorType: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class ComparisionOperatorType implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public static final int _LESS_THEN = 0;
    public static final ComparisionOperatorType LESS_THEN = new ComparisionOperatorType(_LESS_THEN);
    public static final int _LESS_THEN_EQUAL_TO = 1;
    public static final ComparisionOperatorType LESS_THEN_EQUAL_TO = new ComparisionOperatorType(_LESS_THEN_EQUAL_TO);
    public static final int _EQUAL_TO = 2;
    public static final ComparisionOperatorType EQUAL_TO = new ComparisionOperatorType(_EQUAL_TO);
    public static final int _GREATER_THEN_EQUAL_TO = 3;
    public static final ComparisionOperatorType GREATER_THEN_EQUAL_TO = new ComparisionOperatorType(_GREATER_THEN_EQUAL_TO);
    public static final int _GREATER_THEN = 4;
    public static final ComparisionOperatorType GREATER_THEN = new ComparisionOperatorType(_GREATER_THEN);

    private static final ComparisionOperatorType[] VALUES = { LESS_THEN, LESS_THEN_EQUAL_TO, EQUAL_TO, GREATER_THEN_EQUAL_TO, GREATER_THEN };

    private final int value;

    protected ComparisionOperatorType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ComparisionOperatorType from_int(int value) {
        if (value < 0 || value >= VALUES.length) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        return VALUES[value];
    }

    @Override
    public String toString() {
        return NAMES[value];
    }

    private static final String[] NAMES = { "LESS_THEN", "LESS_THEN_EQUAL_TO", "EQUAL_TO", "GREATER_THEN_EQUAL_TO", "GREATER_THEN" };
}
