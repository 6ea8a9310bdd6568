/*
 * Holds one access-control rule as a JSON:API resource. It has an integer id, a length-limited
 * name and description, the managed object type the rule applies to, a condition expression tree
 * and an action. Bean Validation annotations mark the required parts, and @Valid carries checks
 * down into the condition and the action. The four @JsonIgnore getters read lists from the action
 * and hand back an empty list in place of null, so callers can loop without null checks;
 * ruleAction must be set before any of them is called.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.dto.expression.Expression;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.validation.constraints.ByteSize;
import com.cyvira.validation.constraints.CodePointSize;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Registers the resource type name accessControlRule with a path template whose {id} placeholder
 * is filled from this resource's id.
 */
@Type(value = "accessControlRule", path = "/access-control/rules/{id}")
public class RuleDto extends CyviRaResource {

    /**
     * IntegerIdHandler converts the Integer id to and from the string form that JSON:API ids take.
     */
    @Id(IntegerIdHandler.class)
    private Integer id;

    /**
     * The name must not be blank and must pass both size limits; a failure of either limit reports
     * the same TooLong message key.
     */
    @NotBlank(message = "accesscontrol.error.rule.name.Required")
    @ByteSize(max = 256, message = "accesscontrol.error.rule.name.TooLong")
    @CodePointSize(max = 64, message = "accesscontrol.error.rule.name.TooLong")
    private String name;

    @ByteSize(max = 1024, message = "accesscontrol.error.rule.description.TooLong")
    @CodePointSize(max = 256, message = "accesscontrol.error.rule.description.TooLong")
    private String description;

    /**
     * Serialized as a JSON:API relationship rather than a plain attribute, and required when the
     * rule is validated.
     */
    @NotNull
    @Relationship("objectType")
    private ManagedObjectTypeDto objectType;

    @Valid
    private RuleAction ruleAction;

    /**
     * Starts as FALSE and no constructor changes it; because the type is boxed, the setter can
     * store null.
     */
    private Boolean systemDefined = Boolean.FALSE;

    @NotNull
    @Valid
    private Expression condition;

    public RuleDto() {
    }

    public RuleDto(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public RuleDto(Integer id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public RuleDto(Integer id, String name, String description, Expression condition, RuleAction ruleAction, ManagedObjectTypeDto objectType) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.condition = condition;
        this.ruleAction = ruleAction;
        this.objectType = objectType;
    }

    public Boolean isSystemDefined() {
        return systemDefined;
    }

    public void setSystemDefined(Boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RuleAction getRuleAction() {
        return ruleAction;
    }

    public void setRuleAction(RuleAction ruleAction) {
        this.ruleAction = ruleAction;
    }

    public Expression getCondition() {
        return condition;
    }

    public void setCondition(Expression condition) {
        this.condition = condition;
    }

    public ManagedObjectTypeDto getObjectType() {
        return objectType;
    }

    public void setObjectType(ManagedObjectTypeDto objectType) {
        this.objectType = objectType;
    }

    /**
     * Returns the action's own list when there is one; otherwise it returns a new empty list that
     * is not tied to the action, so adding to it changes nothing on the rule.
     */
    @JsonIgnore
    public List<DirectAccessDefinitionAction> getRuleActionAccessDefinitions(){
        List<DirectAccessDefinitionAction> ruleActionAcl = this.ruleAction.getAccessDefinitions();
        if (null == ruleActionAcl)
            return new ArrayList<>();
        else
            return ruleActionAcl;
    }

    /**
     * Same null-to-empty handling as the method above, applied to the action's indirect role list.
     */
    @JsonIgnore
    public List<IndirectRoleAction> getIndirectRoleAccessDefinitions() {
        List<IndirectRoleAction> indirectRoleAcls = this.ruleAction.getAccessDefinitionsIndirectRole();
        if(null == indirectRoleAcls){
            return new ArrayList<IndirectRoleAction>();
        }
        else{
            return indirectRoleAcls;
        }
    }

    /**
     * Same null-to-empty handling, applied to the action's derive-from-attributes list.
     */
    @JsonIgnore
    public List<DeriveAccessAction> getDeriveAttributes(){
        List<DeriveAccessAction> deriveAttributes = this.ruleAction.getDeriveFromAttributes();
        if (null == deriveAttributes)
            return new ArrayList<>();
        else
            return deriveAttributes;
    }


    /**
     * Same null-to-empty handling, applied to the action's host access list.
     */
    @JsonIgnore
    public List<HostAccessAction> getHostAccessAction(){
        List<HostAccessAction> hostAccessActionList = this.ruleAction.getHostAccessActions();
        if (null == hostAccessActionList)
            return new ArrayList<>();
        else
            return hostAccessActionList;
    }

}
