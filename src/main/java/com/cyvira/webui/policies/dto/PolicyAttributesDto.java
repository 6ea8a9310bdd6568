package com.cyvira.webui.policies.dto;

import com.github.dozermapper.core.Mapping;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Objects;

/**
 * The type Policy Attributes Dto.
 */
@Type("attributeDefinitions")
public class PolicyAttributesDto extends CyviRaResource {

    /**
     * The id defaults to the type name. Every instance is therefore the same resource id unless
     * setId changes it.
     */
    @Id
    private String id = "attributeDefinitions";

    /**
     * Dozer maps this field to or from a field named "globals" on the other side of the mapping.
     */
    @Mapping("globals")
    private GlobalRulesDto globalRules;

    /**
     * Dozer maps this field to or from a field named "rules". The list is held as the given
     * reference, and it may be null.
     */
    @Mapping("rules")
    private List<PolicyAttributeRuleDto> policyRules;

    //Getter and setter

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the global rules.
     *
     * @return the global rules
     */
    public GlobalRulesDto getGlobalRules() {
        return globalRules;
    }

    /**
     * Sets the global rules.
     *
     * @param globalRules the new global rules
     */
    public void setGlobalRules(GlobalRulesDto globalRules) {
        this.globalRules = globalRules;
    }

    /**
     * Gets the policy rules.
     *
     * @return the policy rules
     */
    public List<PolicyAttributeRuleDto> getPolicyRules() {
        return policyRules;
    }

    /**
     * Sets the policy rules.
     *
     * @param policyRules the new policy rules
     */
    public void setPolicyRules(List<PolicyAttributeRuleDto> policyRules) {
        this.policyRules = policyRules;
    }

    @Override
    public String toString() {
        // The list is printed under the label "classRules", not "policyRules".
        return "PolicyAttributesDto{" +
                "id='" + id + '\'' +
                ", globalRules=" + globalRules +
                ", classRules=" + policyRules +
                '}';
    }

    /**
     * getClass keeps equality limited to the exact class, the same way GlobalRulesDto does.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PolicyAttributesDto that = (PolicyAttributesDto) o;
        // The id is compared with a direct equals call, which needs id to be non-null. The other
        // two fields go through Objects.equals, which accepts null.
        return id.equals(that.id)
                && Objects.equals(globalRules, that.globalRules)
                && Objects.equals(policyRules, that.policyRules);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances get equal hashes.
        return Objects.hash(id, globalRules, policyRules);
    }
}
