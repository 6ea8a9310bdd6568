/*
 * Stand-in for the outside VxSSIOP secure-transport IDL (no registry serves it): the IDL enum the
 * project names. Only the two values the project uses are known; their order here is this stand-in's.
 */
package org.omg.VxSSIOP;

public class VxSSSecService_t implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public static final int _ENCRYPT_NONE = 0;
    public static final VxSSSecService_t ENCRYPT_NONE = new VxSSSecService_t(_ENCRYPT_NONE);
    public static final int _VERIFY_ENCRYPT = 1;
    public static final VxSSSecService_t VERIFY_ENCRYPT = new VxSSSecService_t(_VERIFY_ENCRYPT);

    private final int value;

    protected VxSSSecService_t(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static VxSSSecService_t from_int(int value) {
        switch (value) {
            case _ENCRYPT_NONE:
                return ENCRYPT_NONE;
            case _VERIFY_ENCRYPT:
                return VERIFY_ENCRYPT;
            default:
                throw new org.omg.CORBA.BAD_PARAM();
        }
    }
}
