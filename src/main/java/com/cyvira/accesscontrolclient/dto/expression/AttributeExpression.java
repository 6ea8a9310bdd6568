package com.cyvira.accesscontrolclient.dto.expression;

import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;

import javax.validation.constraints.NotNull;

/**
 * Leaf node naming an attribute of the object a rule is evaluated against, with the data type the
 * attribute is read as.
 */
public class AttributeExpression extends Expression {

    /**
     * Both fields are checked only when the expression is validated; a newly built node holds null
     * until they are set.
     */
    @NotNull
    private String attributeName;

    /**
     * Decides how the attribute's value is read when the rule is evaluated.
     */
    @NotNull
    private ObjectAttributeDataType attributeType;

    /**
     * Sets expressionType so it matches the ATTRIBUTE subtype name used by Jackson.
     */
    public AttributeExpression() {
        super(ExpressionType.ATTRIBUTE);
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public ObjectAttributeDataType getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(ObjectAttributeDataType attributeType) {
        this.attributeType = attributeType;
    }
}
