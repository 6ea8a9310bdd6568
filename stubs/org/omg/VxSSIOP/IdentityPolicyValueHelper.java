/*
 * Stand-in for the outside VxSSIOP secure-transport IDL (no registry serves it): the IDL helper that
 * puts an IdentityPolicyValue into a CORBA Any (standard IDL-to-Java mapping, on the ORB in use).
 */
package org.omg.VxSSIOP;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * This stub has only id, type, insert and write; under the standard IDL-to-Java mapping a helper
 * also has extract and read, so an Any or stream cannot be decoded back here.
 */
public abstract class IdentityPolicyValueHelper {
    private static volatile TypeCode typeCode;

    public static String id() {
        return "IDL:omg.org/VxSSIOP/IdentityPolicyValue:1.0";
    }

    public static TypeCode type() {
        if (typeCode == null) {
            ORB orb = ORB.init();
            TypeCode string = orb.get_primitive_tc(TCKind.tk_string);
            TypeCode service = orb.create_enum_tc("IDL:omg.org/VxSSIOP/VxSSSecService_t:1.0", "VxSSSecService_t",
                    new String[] { "ENCRYPT_NONE", "VERIFY_ENCRYPT" });
            typeCode = orb.create_struct_tc(id(), "IdentityPolicyValue", new StructMember[] {
                    new StructMember("user_name", string, null),
                    new StructMember("domain_name", string, null),
                    new StructMember("domain_type", string, null),
                    new StructMember("broker_host", string, null),
                    new StructMember("broker_port", orb.get_primitive_tc(TCKind.tk_short), null),
                    new StructMember("service_type", service, null) });
        }
        return typeCode;
    }

    public static void insert(Any any, IdentityPolicyValue value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, value);
        any.read_value(out.create_input_stream(), type());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, IdentityPolicyValue value) {
        out.write_string(value.user_name);
        out.write_string(value.domain_name);
        out.write_string(value.domain_type);
        out.write_string(value.broker_host);
        out.write_short(value.broker_port);
        out.write_long(value.service_type.value());
    }
}
