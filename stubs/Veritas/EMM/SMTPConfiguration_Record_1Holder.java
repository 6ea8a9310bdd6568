// Stand-in for the backup server's CORBA interface type Veritas.EMM.SMTPConfiguration_Record_1Holder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

/**
 * Generated holders are Streamable and take an initial value; this is not.
 */
public final class SMTPConfiguration_Record_1Holder implements org.omg.CORBA.portable.IDLEntity {
    public SMTPConfiguration_Record_1 value;
}
