// Stand-in for the service layer's CORBA enum VMState: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt.NBU_7_6_0;

public final class VMState implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public static final int _VM_INCLUDED = 0;
    public static final VMState VM_INCLUDED = new VMState(_VM_INCLUDED);
    public static final int _VM_EXCLUDED = 1;
    public static final VMState VM_EXCLUDED = new VMState(_VM_EXCLUDED);
    public static final int _VM_FAILED = 2;
    public static final VMState VM_FAILED = new VMState(_VM_FAILED);
    public static final int _VM_UNKNOWN = 3;
    public static final VMState VM_UNKNOWN = new VMState(_VM_UNKNOWN);

    private static final VMState[] VALUES = { VM_INCLUDED, VM_EXCLUDED, VM_FAILED, VM_UNKNOWN };

    private final int value;

    protected VMState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static VMState from_int(int value) {
        if (value < 0 || value >= VALUES.length) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        return VALUES[value];
    }

    /**
     * Gives the constant's name, such as VM_FAILED for 2, where a generated enum class keeps
     * Object's toString.
     */
    @Override
    public String toString() {
        return NAMES[value];
    }

    private static final String[] NAMES = { "VM_INCLUDED", "VM_EXCLUDED", "VM_FAILED", "VM_UNKNOWN" };
}
