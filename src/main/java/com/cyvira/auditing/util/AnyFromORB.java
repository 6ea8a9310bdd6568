/*
 * Wraps single Java values in CORBA Any objects, each call creating a fresh Any from the default
 * ORB. getAnyType chooses the overload from the object's runtime type.
 */
package com.cyvira.auditing.util;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

public class AnyFromORB {

    /**
     * Get Any from ORB.
     *
     * @return Any objects from ORB.
     */
    static public Any getAny(String value) {
        Any any = ORB.init().create_any();
        any.insert_string(value);
        return any;
    }

    static public Any getAny(short value) {
        Any any = ORB.init().create_any();
        any.insert_short(value);
        return any;
    }

    static public Any getAny(int value) {
        Any any = ORB.init().create_any();
        // A Java int is 32-bit, so it is stored as the IDL long type.
        any.insert_long(value);
        return any;
    }

    static public Any getAny(long value) {
        Any any = ORB.init().create_any();
        // A Java long is 64-bit, so it is stored as the IDL long long type.
        any.insert_longlong(value);
        return any;
    }

    static public Any getAny(boolean value) {
        Any any = ORB.init().create_any();
        any.insert_boolean(value);
        return any;
    }

    static public Any getAnyType(Object object) {
        if (object instanceof String) {
            return getAny((String) object);
        } else if (object instanceof Integer) {
            return getAny((int) object);
        } else if (object instanceof Long) {
            return getAny((long) object);
        } else if (object instanceof Short) {
            return getAny((short) object);
        }

        // Boolean, every other type and null all fall through to here, so the result can be null
        // even though a boolean overload exists.
        return null;
    }

}
