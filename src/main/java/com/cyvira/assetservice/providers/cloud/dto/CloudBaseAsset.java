package com.cyvira.assetservice.providers.cloud.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Map;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * <pre>
 *  Description: CloudBaseAsset is a companion class of BaseAsset class with additional properties.
 *  In a way this class acts as an extension to BaseAsset.
 *
 * &#64;see BaseAsset
 * </pre>
 *
 */

public abstract class CloudBaseAsset extends BaseAsset {

    /**
     * Its id is 1 to 1024 characters and is also the JSON:API resource id.
     */
    @Id
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 1024)
    @JsonProperty("id")
    private String id;

    private Map<String, Object> sortedAttributes;

    /**
     * <pre>
     * 	getId
     * </pre>
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * <pre>
     * 	setId
     * </pre>
     *
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }


    /**
     * @return the sortedAttributes
     */
    public Map<String, Object> sortedAttributes() {
        // Returns the stored map itself, not a copy, so changes made by callers show up here.
        return sortedAttributes;
    }

    /**
     * <pre>
     * 	setSortedAttributes
     * </pre>
     *
     * @param sortedAttributes the sortedAttributes to set
     */
    public void setSortedAttributes(Map<String, Object> sortedAttributes) {
        this.sortedAttributes = sortedAttributes;
    }

}
