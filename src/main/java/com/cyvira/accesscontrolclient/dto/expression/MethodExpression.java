package com.cyvira.accesscontrolclient.dto.expression;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Node calling a MethodType on its arguments, in order; each argument is validated recursively.
 */
public class MethodExpression extends Expression {

    @NotNull
    private MethodType methodType;

    @NotNull
    @Valid
    private List<Expression> arguments = new ArrayList<>();

    /**
     * Sets expressionType so it matches the METHOD subtype name used by Jackson.
     */
    public MethodExpression() {
        super(ExpressionType.METHOD);
    }

    public MethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(MethodType methodType) {
        this.methodType = methodType;
    }

    public List<Expression> getArguments() {
        return arguments;
    }

    public void setArguments(List<Expression> arguments) {
        this.arguments = arguments;
    }
}
