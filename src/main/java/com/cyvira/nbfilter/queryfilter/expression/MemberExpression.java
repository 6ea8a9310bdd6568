package com.cyvira.nbfilter.queryfilter.expression;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A member (property) node, named by its path, e.g. "name" or "<complex>/<primitive>".
 */
public class MemberExpression extends ODataExpression {
    private final String member;

    public MemberExpression(String member)
    {
        super(ExpressionKind.MEMBER);
        this.member = member;
    }

    public String getMember()
    {
        return member;
    }

    @Override
    public String toString()
    {
        return member;
    }

    /**
     * A member path is a single token, so a binary operator prints it bare.
     */
    @Override
    protected boolean parenthesize()
    {
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes only member, matching equals.
        return new HashCodeBuilder(11, 29)
                .append(member)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // The exact class is compared, so a subclass instance never equals a MemberExpression with
        // the same path.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        return new EqualsBuilder()
                .append(this.member, ((MemberExpression) obj).member)
                .isEquals();
    }
}
