/*
 * Holds a class type number, a list of parameter lists and a global rules object as a mutable bean
 * with no logic of its own.
 */
package com.cyvira.webui.policies.model;

import com.cyvira.webui.policies.dto.GlobalRulesDto;

import java.util.List;

public class ClassRuleAttribute {
    /**
     * Starts at -1, not 0, while classRules and globalRules start null, so callers must check for
     * null before using them.
     */
    private int classType = -1;
    private List<ParameterList> classRules = null;
    private GlobalRulesDto globalRules = null;

    public List<ParameterList> getClassRules() {
        return classRules;
    }

    public void setClassRules(List<ParameterList> classRules) {
        this.classRules = classRules;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public GlobalRulesDto getGlobalRules() {
        return globalRules;
    }

    public void setGlobalRules(GlobalRulesDto globalRules) {
        this.globalRules = globalRules;
    }
}
