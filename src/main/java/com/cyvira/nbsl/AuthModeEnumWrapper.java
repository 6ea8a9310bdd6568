/*
 * Translates between case-insensitive auth-mode names and the library's AuthMode values.
 * getAuthMode lower-cases a name and looks up the constant of that name, falling back to
 * UNKNOWN_AUTH. getByAuthMode scans the constants in declaration order for the matching mode.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.UserMgmt.AuthMode;

/**
 * Java wrapper for Symantec.NetBackup.SL.UserMgmt.AuthMode class.
 *
 */
public enum AuthModeEnumWrapper
{
    unknown(AuthMode.UNKNOWN_AUTH),
    nt(AuthMode.NT_DOMAIN_AUTH),
    /**
     * Shares NT_DOMAIN_AUTH with nt, so getByAuthMode returns nt for that mode because nt is
     * declared first.
     */
    windows(AuthMode.NT_DOMAIN_AUTH),
    nisplus(AuthMode.NISPLUS_AUTH),
    vx(AuthMode.PRIVATE_DB_AUTH),
    unixpwd(AuthMode.UNIX_PASSWORD),
    ldap(AuthMode.LDAP_AUTH),
    nis(AuthMode.NIS_AUTH),
    localhost(AuthMode.LOCAL_HOST),
    saml(AuthMode.SAML_AUTH);

    private final AuthMode mode;

    AuthModeEnumWrapper(AuthMode mode)
    {
        this.mode = mode;
    }

    public static AuthMode getAuthMode(String modeString)
    {
        try
        {
            String modeStringLowerCase = modeString.toLowerCase();
            // For example, "LDAP" becomes "ldap" and yields LDAP_AUTH, while "foo" makes valueOf
            // throw and falls back below.
            return valueOf(modeStringLowerCase).mode;
        }
        catch (IllegalArgumentException e)
        {
            return AuthMode.UNKNOWN_AUTH;
        }
    }

    public static AuthModeEnumWrapper getByAuthMode(AuthMode authMode)
    {
        for (AuthModeEnumWrapper value : values())
        {
            if (value.mode == authMode)
            {
                return value;
            }
        }
        return unknown;
    }
}
