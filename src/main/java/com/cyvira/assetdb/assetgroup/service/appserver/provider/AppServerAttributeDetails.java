/*
 * Holds what AppServerAnnotationProcessor learned about one description field. That is always its
 * Java field name, plus its display name, asset property path and filter constraint column when
 * the field carries AssetGroupProperty. Otherwise those three stay null.
 */
package com.cyvira.assetdb.assetgroup.service.appserver.provider;

public class AppServerAttributeDetails {
    private String attributeName;

    private String filterConstraintColumnName;

    private String displayName;

    /**
     * This is an empty string, not null, when the annotation leaves out assetPropertyName.
     */
    private String assetAttribute;

    public AppServerAttributeDetails() {
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getFilterConstraintColumnName() {
        return filterConstraintColumnName;
    }

    public void setFilterConstraintColumnName(String filterConstraintColumnName) {
        this.filterConstraintColumnName = filterConstraintColumnName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAssetAttribute() {
        return assetAttribute;
    }

    public void setAssetAttribute(String assetAttribute) {
        this.assetAttribute = assetAttribute;
    }
}
