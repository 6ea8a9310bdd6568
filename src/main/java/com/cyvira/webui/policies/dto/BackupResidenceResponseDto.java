/*
 * JSON:API response resource that pairs a GenericStatusEnum with a message. Both are set once by
 * the constructor and only read afterwards.
 */
package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

/**
 * Whether a policy's storage can take fast backups, with the message that explains it.
 */
@Type(WebUIAttributesResourceType.FAST_BACKUP_VALIDATION_TYPE)
public class BackupResidenceResponseDto extends CyviRaResource {

    /**
     * Every instance carries the same fixed id, WebUIAttributesResourceType.FAST_BACKUP, so only
     * status and message tell two answers apart.
     */
    @Id
    private String id = WebUIAttributesResourceType.FAST_BACKUP;

    private GenericStatusEnum status;
    private String message;

    public BackupResidenceResponseDto(GenericStatusEnum status, String message) {
        this.status = status;
        this.message = message;
    }

    public GenericStatusEnum getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
