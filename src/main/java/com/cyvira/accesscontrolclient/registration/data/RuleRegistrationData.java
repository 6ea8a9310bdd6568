/*
 * Holds the five values needed to register an Access Control rule and checks them once, in the
 * constructor, which throws from the first failing Validate call. The setters store values without
 * any check, so an instance built through the constructor can later hold a blank name, an overlong
 * description or null parts. Equality and hashing use all five fields, so two instances with the
 * same values count as one in sets and maps.
 */
package com.cyvira.accesscontrolclient.registration.data;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.RuleAction;
import com.cyvira.accesscontrolclient.dto.expression.Expression;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * A class representing the data needed to register an Access Control Rule
 */
public class RuleRegistrationData {
    private String name;
    private String description;
    private Namespace objectTypeNamespace;
    private RuleAction action;
    private Expression condition;

    /**
     * Constructor
     * 
     * @param name The rule name
     * @param description The optional rule description
     * @param objectTypeNamespace The object type namespace
     * @param action The rule action
     * @param condition The rule condition
     */
    public RuleRegistrationData(String name, String description, Namespace objectTypeNamespace, RuleAction action,
            Expression condition) {
        // Validate.notBlank throws NullPointerException for a null name and
        // IllegalArgumentException for an empty or whitespace-only one.
        Validate.notBlank(name, "name is required");
        // The limit counts Unicode code points, not chars, so a name of 64 characters from outside
        // the Basic Multilingual Plane (128 chars as surrogate pairs) still passes.
        Validate.isTrue(name.codePointCount(0, name.length()) <= 64, "name is too large");
        // A null description is allowed and skips the length check; a non-null one may hold at
        // most 256 code points.
        Validate.isTrue(description == null || description.codePointCount(0, description.length()) <= 256,
                "description is too large");
        Validate.notNull(objectTypeNamespace, "objectTypeNamespace is required");
        Validate.notNull(action, "action is required");
        Validate.notNull(condition, "condition is required");
        
        this.name = name;
        this.description = description;
        this.objectTypeNamespace = objectTypeNamespace;
        this.action = action;
        this.condition = condition;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike the constructor, this and the other setters do no validation.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Namespace getObjectTypeNamespace() {
        return objectTypeNamespace;
    }

    public void setObjectTypeNamespace(Namespace objectTypeNamespace) {
        this.objectTypeNamespace = objectTypeNamespace;
    }

    public RuleAction getAction() {
        return action;
    }

    public void setAction(RuleAction action) {
        this.action = action;
    }

    public Expression getCondition() {
        return condition;
    }

    public void setCondition(Expression condition) {
        this.condition = condition;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal instances get equal hash
        // codes; the builder expects two odd non-zero seeds.
        return new HashCodeBuilder(71, 73)
                .append(name)
                .append(description)
                .append(objectTypeNamespace)
                .append(action)
                .append(condition)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing exact classes means a subclass instance never equals a plain
        // RuleRegistrationData, even with identical fields.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        } else if (obj == this) {
            return true;
        }
        
        RuleRegistrationData rhs = (RuleRegistrationData) obj;
        return new EqualsBuilder()
                .append(name, rhs.name)
                .append(description, rhs.description)
                .append(objectTypeNamespace, rhs.objectTypeNamespace)
                .append(action, rhs.action)
                .append(condition, rhs.condition)
                .isEquals();
    }
}
