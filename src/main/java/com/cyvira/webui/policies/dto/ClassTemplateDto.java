/*
 * JSON:API resource that groups a list of ClassTemplate entries under the policy type given to the
 * constructor, which also serves as the resource id.
 */
package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

import java.util.List;

/**
 * The backup selection directives offered for a policy type; the policy type is the id.
 */
@Type(WebUIAttributesResourceType.CLASS_TEMPLATES_TYPE)
public class ClassTemplateDto extends CyviRaResource {

    @Id
    private String policyType;

    /**
     * Holds the caller's list reference rather than a copy; a null list is kept as null.
     */
    private List<ClassTemplate> classTemplates;

    public ClassTemplateDto(String policyType, List<ClassTemplate> classTemplates) {
        this.policyType = policyType;
        this.classTemplates = classTemplates;
    }

    public List<ClassTemplate> getClassTemplates() {
        return classTemplates;
    }
}
