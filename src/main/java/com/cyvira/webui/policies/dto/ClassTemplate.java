/*
 * Pairs a directive set name with its list of directive strings as a plain bean, with no
 * validation or serialization annotations.
 */
package com.cyvira.webui.policies.dto;

import java.util.List;

public class ClassTemplate {

    private String directiveSet;
    private List<String> directives;

    public ClassTemplate() {
    }

    /**
     * The list is kept by reference, not copied, so the caller and this object share it.
     */
    public ClassTemplate(String directiveSet, List<String> directives) {
        super();
        this.directiveSet = directiveSet;
        this.directives = directives;
    }

    public String getDirectiveSet() {
        return directiveSet;
    }

    public void setDirectiveSet(String directiveSet) {
        this.directiveSet = directiveSet;
    }

    public List<String> getDirectives() {
        return directives;
    }

    public void setDirectives(List<String> directives) {
        this.directives = directives;
    }

}
