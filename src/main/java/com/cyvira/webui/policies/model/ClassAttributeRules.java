package com.cyvira.webui.policies.model;

import com.cyvira.webui.policies.dto.GlobalRulesDto;
import com.cyvira.webui.policies.dto.PolicyAttributeRuleDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the global rules plus the per-attribute rule list; globals starts null and rules starts as
 * an empty list.
 */
public class ClassAttributeRules {
    private GlobalRulesDto globals = null;
    private List<PolicyAttributeRuleDto> rules = new ArrayList<>();

    /**
     * @return the globals
     */
    public GlobalRulesDto getGlobals() {
        return globals;
    }

    /**
     * @param globals
     * the globals to set
     */
    public void setGlobals(GlobalRulesDto globals) {
        this.globals = globals;
    }

    /**
     * @param rules
     * the rules to set
     */
    public synchronized void setRules(List<PolicyAttributeRuleDto> rules) {
        // The list is stored by reference, so the caller and this object share it, and null is
        // accepted.
        this.rules = rules;
    }

    /**
     * @return the rules
     */
    public synchronized List<PolicyAttributeRuleDto> getRules() {
        return rules;
    }
}
