/*
 * Adds to ConfigTemplate a nullable hidden flag, help text, a default value and a list of Values,
 * all bound by Jackson.
 */
package com.cyvira.config.snapshotprovider.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ConfigTemplateV3 extends com.cyvira.config.snapshotprovider.domain.ConfigTemplate
{
    private Boolean hidden;
    private String helpText;

    @JsonProperty("default")
    private String defaults;

    /**
     * Boolean rather than boolean lets a missing "hidden" key stay null instead of turning false.
     */
    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public List<Values> getValues() {
        return values;
    }

    public void setValues(List<Values> values) {
        this.values = values;
    }

    private List<Values> values;


    @JsonProperty("default")
    public String getDefaults() {
        return defaults;
    }

    @JsonProperty("default")
    public void setDefaults(String defaults) {
        this.defaults = defaults;
    }



}
