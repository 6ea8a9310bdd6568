// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.UserMgmt.AuthMode: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.UserMgmt;

public final class AuthMode implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public static final int _UNKNOWN_AUTH = 0;
    public static final AuthMode UNKNOWN_AUTH = new AuthMode(_UNKNOWN_AUTH);
    public static final int _NT_DOMAIN_AUTH = 1;
    public static final AuthMode NT_DOMAIN_AUTH = new AuthMode(_NT_DOMAIN_AUTH);
    public static final int _NISPLUS_AUTH = 2;
    public static final AuthMode NISPLUS_AUTH = new AuthMode(_NISPLUS_AUTH);
    public static final int _PRIVATE_DB_AUTH = 3;
    public static final AuthMode PRIVATE_DB_AUTH = new AuthMode(_PRIVATE_DB_AUTH);
    public static final int _UNIX_PASSWORD = 4;
    public static final AuthMode UNIX_PASSWORD = new AuthMode(_UNIX_PASSWORD);
    public static final int _LDAP_AUTH = 5;
    public static final AuthMode LDAP_AUTH = new AuthMode(_LDAP_AUTH);
    public static final int _NIS_AUTH = 6;
    public static final AuthMode NIS_AUTH = new AuthMode(_NIS_AUTH);
    public static final int _LOCAL_HOST = 7;
    public static final AuthMode LOCAL_HOST = new AuthMode(_LOCAL_HOST);
    public static final int _SAML_AUTH = 8;
    public static final AuthMode SAML_AUTH = new AuthMode(_SAML_AUTH);

    private final int value;

    /**
     * This stub's class is final and its constructor private, whereas IDL-generated enum classes
     * keep the constructor protected, so no subclass or further constant can be made here.
     */
    private AuthMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static AuthMode from_int(int value) {
        switch (value) {
        case _UNKNOWN_AUTH:
            return UNKNOWN_AUTH;
        case _NT_DOMAIN_AUTH:
            return NT_DOMAIN_AUTH;
        case _NISPLUS_AUTH:
            return NISPLUS_AUTH;
        case _PRIVATE_DB_AUTH:
            return PRIVATE_DB_AUTH;
        case _UNIX_PASSWORD:
            return UNIX_PASSWORD;
        case _LDAP_AUTH:
            return LDAP_AUTH;
        case _NIS_AUTH:
            return NIS_AUTH;
        case _LOCAL_HOST:
            return LOCAL_HOST;
        case _SAML_AUTH:
            return SAML_AUTH;
        default:
            throw new org.omg.CORBA.BAD_PARAM();
        }
    }

    /**
     * IDL-generated enum classes do not override toString, so they print the Object default; this
     * stub gives the constant's name, or the bare number for a value outside the nine defined.
     */
    @Override
    public String toString() {
        switch (value) {
        case _UNKNOWN_AUTH:
            return "UNKNOWN_AUTH";
        case _NT_DOMAIN_AUTH:
            return "NT_DOMAIN_AUTH";
        case _NISPLUS_AUTH:
            return "NISPLUS_AUTH";
        case _PRIVATE_DB_AUTH:
            return "PRIVATE_DB_AUTH";
        case _UNIX_PASSWORD:
            return "UNIX_PASSWORD";
        case _LDAP_AUTH:
            return "LDAP_AUTH";
        case _NIS_AUTH:
            return "NIS_AUTH";
        case _LOCAL_HOST:
            return "LOCAL_HOST";
        case _SAML_AUTH:
            return "SAML_AUTH";
        default:
            return String.valueOf(value);
        }
    }
}
