package com.cyvira.accesscontrol.domain;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Persisted access rule. The condition and the action are kept as JSON text (see RuleConverter),
 * the object type as the string form of its namespace. The name is unique.
 */
@Entity()
@Table(name = "AZTL_Rule", schema = "AUTH_MAIN")
public class Rule implements Authorizable
{

    /**
     * Primary persistent surrogate key used by ORM layer.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "RuleID")
    private Integer id;

    @Column(name = "Name")
    private String name;

    @Column(name = "Description")
    private String description;

    /**
     * JSON text; RuleConverter turns it to and from the expression tree.
     */
    @Column(name = "Condition")
    private String condition;

    @Column(name = "RuleAction")
    private String ruleAction;

    @Column(name = "ObjectType")
    private String objectType;

    /**
     * Starts FALSE, but setSystemDefined accepts null, so callers of isSystemDefined must allow
     * for a null result.
     */
    @Column(name = "IsSystem")
    private Boolean systemDefined = Boolean.FALSE;

    /**
     * No-argument constructor kept for the persistence provider.
     */
    public Rule()
    {
    }

    /**
     * The id is taken as given and systemDefined stays FALSE. The name can only be set here,
     * because there is no setter for it.
     */
    public Rule(Integer id, String name, String description, String condition, String ruleAction, String objectType)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.condition = condition;
        this.ruleAction = ruleAction;
        this.objectType = objectType;
    }

    public Integer getId()
    {
        return id;
    }

    /**
     * The name fixes the namespace returned by getNamespace, so changing it would give the rule a
     * different namespace.
     */
    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getCondition()
    {
        return condition;
    }

    public void setCondition(String condition)
    {
        this.condition = condition;
    }

    public String getRuleAction()
    {
        return ruleAction;
    }

    public void setRuleAction(String ruleAction)
    {
        this.ruleAction = ruleAction;
    }

    public String getObjectType()
    {
        return objectType;
    }

    public void setObjectType(String objectType)
    {
        this.objectType = objectType;
    }

    public Boolean isSystemDefined()
    {
        return systemDefined;
    }

    public void setSystemDefined(Boolean systemDefined)
    {
        this.systemDefined = systemDefined;
    }

    /**
     * The namespace of the rule under the rules namespace, built from its unique name, so it is
     * known before the rule is stored and given an id.
     */
    @Override
    @Transient
    public Namespace getNamespace()
    {
        return new Namespace(AccessControlNamespaces.RULES_NS, name);
    }
}
