/*
 * Authorization error keys for ambiguous requirements, missing object groups, user, LDAP and group
 * validation, and RBAC expression failures.
 */
package com.cyvira.i18n.message.key.constant;

public final class NbuauthznMessageKeys {
    public static final String AMBIGUOUS_REQUIRES_ALL = "nbuauthzn.error.authorization.AmbiguousRequiresAll";
    public static final String OBJECTGROUP_NOT_FOUND = "nbuauthzn.error.objectgroup.NotFound";
    public static final String FAILED_TO_VALIDATE_USER = "nbuauthzn.error.user.FailedToValidate";
    public static final String FAILED_TO_VALIDATE_LDAP_USER = "nbuauthzn.error.user.FailedToValidateLDAPUser";
    /**
     * The key text is shortened to "FailedValidLDAPUsrOrGroup" and sits under "user", while
     * FAILED_TO_VALIDATE_USER_OR_GROUP sits under "group"; copy both exactly.
     */
    public static final String FAILED_TO_VALIDATE_LDAP_USER_OR_GROUP = "nbuauthzn.error.user.FailedValidLDAPUsrOrGroup";
    public static final String FAILED_TO_VALIDATE_USER_OR_GROUP = "nbuauthzn.error.group.FailedToValidateUserOrGroup";
    public static final String FAILED_TO_VALIDATE_GROUP = "nbuauthzn.error.group.FailedToValidate";
    public static final String RBAC_EXPRESSION_RESOLUTION_FAILURE = "nbuauthzn.error.rbac.RBACExpressionResolutionFailure";
    public static final String RBAC_UNPARSEABLE = "nbuauthzn.error.rbac.RBACUnparseable";

    private NbuauthznMessageKeys() { }
}
