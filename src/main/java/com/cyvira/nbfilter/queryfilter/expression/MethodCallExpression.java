/*
 * Holds one method-call node of the filter tree, the Olingo method kind with its argument subtrees
 * in order, as built by the expression visitors. Its toString prints the call as the method name
 * followed by its arguments in parentheses, and equals and hashCode compare the method and the
 * whole parameter list by value.
 */
package com.cyvira.nbfilter.queryfilter.expression;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

public class MethodCallExpression extends ODataExpression {
    private MethodKind method;
    private List<ODataExpression> parameters;

    public MethodCallExpression(MethodKind method, List<ODataExpression> parameters)
    {
        super(ExpressionKind.METHOD_CALL);
        this.method = method;
        this.parameters = parameters;
    }

    public MethodKind getMethod()
    {
        return method;
    }

    public void setMethod(MethodKind method)
    {
        this.method = method;
    }

    public List<ODataExpression> getParameters()
    {
        return parameters;
    }

    public void setParameters(List<ODataExpression> parameters)
    {
        this.parameters = parameters;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append(method.toString())
                .append("(");

        // The flag puts a comma only between arguments, so two parameters print as contains(A, B)
        // and an empty list as contains().
        boolean first = true;
        for (ODataExpression parameter : parameters)
        {
            if (first)
                first = false;
            else
                result.append(", ");

            result.append(parameter.toString());
        }

        result.append(")");
        return result.toString();
    }

    /**
     * A call already brackets its own arguments, so an enclosing binary node prints it without
     * extra parentheses.
     */
    @Override
    protected boolean parenthesize()
    {
        return false;
    }

    @Override
    public int hashCode()
    {
        // The list is hashed and compared element by element in order, so the same arguments in a
        // different order give a different node.
        return new HashCodeBuilder(13, 23)
                .append(method)
                .append(parameters)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        else
        {
            final MethodCallExpression other = (MethodCallExpression)obj;
            return new EqualsBuilder()
                    .append(this.method, other.method)
                    .append(this.parameters, other.parameters)
                    .isEquals();
        }
    }
}
