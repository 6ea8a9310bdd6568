package com.cyvira.security.domains.util;

import java.util.List;

/*
This is a way of implementing a list at the top level of a resource while using a POJO.
 */
public class LdapDomainList {
    /**
     * Null until set; callers must handle a missing list as distinct from an empty one.
     */
    private List<LdapDomainDetails> ldapDomains;

    public List<LdapDomainDetails> getLdapDomains() {
        return ldapDomains;
    }

    public void setLdapDomains(List<LdapDomainDetails> ldapDomains) {
        this.ldapDomains = ldapDomains;
    }
}
