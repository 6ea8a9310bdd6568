/*
 * Unit tests of two parsers used by the RBAC endpoints, run without the webapp.
 * UserDomainUtil.processUserDomainValues splits a principal's subject identifier into domain,
 * name, domain type and provider id. For blank or inconsistent parts it raises
 * BadRequestException, keyed to the principal's id field. IdentityOdataFilterUtils turns an
 * identity list filter into a QueryFilter and throws IdentityFilterFormatException with code 8961
 * for anything but a single id eq clause. setSubjectIdentifier itself already rejects identifiers
 * with fewer than four parts.
 */
package com.cyvira.rbac.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.rbac.dto.BasePrincipalDto;
import com.cyvira.rbac.dto.GroupPrincipalDto;
import com.cyvira.rbac.dto.UserPrincipalDto;
import com.cyvira.rbac.security.exception.IdentityFilterFormatException;
import com.cyvira.security.rbac.exception.BadRequestException;

import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * How the RBAC endpoints read identities from requests: a principal's
 * "domain:name:domainType:id" identifier (with the unixpwd domain rule) and the identity list's
 * one-clause "id eq '...'" filter.
 */
public class IdentityInputParsingTest {

    @Test
    public void principalIdentifierIsSplitIntoFourParts() {
        // Example: "corp:bob:NT:S-1-5:21" gives domain corp, name bob, domain type nt in lower
        // case and provider id "S-1-5:21". Only the first three colons split the identifier, and
        // the rest stays whole.
        BasePrincipalDto user = principal(new UserPrincipalDto(), "corp:bob:NT:S-1-5:21");
        UserDomainUtil.processUserDomainValues(user);
        Assert.assertEquals("corp", user.getDomain());
        Assert.assertEquals("bob", user.getPrincipalName());
        Assert.assertEquals("nt", user.getDomainType());
        Assert.assertEquals("S-1-5:21", user.getIdentityProviderId());

        // The returned principal is used directly; with domain type unixpwd an empty domain is
        // accepted and stays an empty string.
        BasePrincipalDto root = UserDomainUtil.processUserDomainValues(principal(new UserPrincipalDto(), ":root:unixpwd:0"));
        Assert.assertEquals("", root.getDomain());

        // setSubjectIdentifier itself throws IllegalArgumentException for a three-part identifier,
        // before processUserDomainValues is ever called.
        try {
            principal(new UserPrincipalDto(), "corp:bob:nt");
            Assert.fail("three-part identifier accepted");
        } catch (IllegalArgumentException expected) {
            // fewer than four parts never reaches the principal
        }
    }

    @Test
    public void badPrincipalIdentifiersAreReportedOnThePrincipalsField() {
        // Each case has exactly one bad part: a blank name, a blank id, an empty domain type, a
        // domain given with UNIXPWD in upper case, and an empty domain for a group of type ldap.
        // The error is filed under userPrincipal.id or groupPrincipal.id, depending on the kind of
        // principal.
        assertRejected(new UserPrincipalDto(), "corp: :nt:1", "userPrincipal.id", "rbac.error.principal.NameRequired");
        assertRejected(new UserPrincipalDto(), "corp:bob:nt: ", "userPrincipal.id", "rbac.error.principal.IdRequired");
        assertRejected(new UserPrincipalDto(), "corp:bob::1", "userPrincipal.id", "rbac.error.principal.DomainTypeRequired");
        assertRejected(new UserPrincipalDto(), "corp:root:UNIXPWD:0", "userPrincipal.id",
                "rbac.error.principal.UnixpwdDomainNameMustBeBlank");
        assertRejected(new GroupPrincipalDto(), ":ops:ldap:7", "groupPrincipal.id", "rbac.error.principal.DomainNameIsRequired");
    }

    @Test
    public void identityFilterAcceptsOnlyIdEqWithOptionalQuotes() throws IdentityFilterFormatException {
        IdentityOdataFilterUtils utils = new IdentityOdataFilterUtils();

        // Example: "id eq ' corp:bob:nt:1 '" yields one pair named id with value corp:bob:nt:1, so
        // the quotes are dropped and the spaces inside them trimmed.
        List<QueryFilterPair> pairs = utils.identityOdataToQueryFilter("id eq ' corp:bob:nt:1 '",
                IdentityFilterFields.getIdentityListFilterFields()).getQueryFilterNameValueList();
        Assert.assertEquals(1, pairs.size());
        Assert.assertEquals("id", pairs.get(0).getQueryFilterName());
        Assert.assertEquals("corp:bob:nt:1", pairs.get(0).getQueryFilterValue());

        // Without quotes, the rest after eq is taken as it stands, spaces included ("a b"). A
        // leading quote without its partner is kept as part of the value ("'a").
        QueryFilter unquoted = utils.identityOdataToQueryFilter("id eq a b", IdentityFilterFields.getIdentityListFilterFields());
        Assert.assertEquals("a b", unquoted.getQueryFilterNameValueList().get(0).getQueryFilterValue());
        QueryFilter halfQuoted = utils.identityOdataToQueryFilter("id eq 'a", IdentityFilterFields.getIdentityListFilterFields());
        Assert.assertEquals("'a", halfQuoted.getQueryFilterNameValueList().get(0).getQueryFilterValue());

        // A missing value, another field, another operator and a bare field name must all fail,
        // each with code 8961.
        for (String bad : new String[] {"id eq", "name eq 'x'", "id ne 'x'", "id"}) {
            try {
                utils.identityOdataToQueryFilter(bad, IdentityFilterFields.getIdentityListFilterFields());
                Assert.fail("accepted " + bad);
            } catch (IdentityFilterFormatException expected) {
                Assert.assertEquals(8961, expected.getErrorCode());
            }
        }
    }

    /**
     * Returns the same object so calls can be nested; setSubjectIdentifier may already throw here.
     */
    private static BasePrincipalDto principal(BasePrincipalDto principal, String subjectIdentifier) {
        principal.setSubjectIdentifier(subjectIdentifier);
        return principal;
    }

    /**
     * Passes only if BadRequestException names exactly one attribute, the given field, with a
     * LocalizableMessage carrying the given key; returning normally fails the test.
     */
    private static void assertRejected(BasePrincipalDto principal, String subjectIdentifier, String field, String key) {
        try {
            UserDomainUtil.processUserDomainValues(principal(principal, subjectIdentifier));
            Assert.fail("accepted " + subjectIdentifier);
        } catch (BadRequestException e) {
            Assert.assertEquals(Collections.singleton(field), e.getAttributeErrors().keySet());
            Assert.assertEquals(key, ((LocalizableMessage) e.getAttributeErrors().get(field)).getKey());
        }
    }
}
