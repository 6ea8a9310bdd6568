/*
 * Gives the shared asset count type a JSON:API id, passing the count to the AssetsCountDto
 * constructor and storing only the id in this class.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.cyvira.assetservice.api.dto.namedqueries.AssetsCountDto;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import javax.validation.constraints.Size;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * JSON:API resource wrapping an asset count, served under the /asset-service/workloads/vmware/queries/assets-count path.
 */
@Type(value = "vmwareAssetsCount", path = "/asset-service/workloads/vmware/queries/assets-count")
public class VMwareAssetsCountDto extends AssetsCountDto {

    /**
     * The size and non-empty rules on the id take effect only where bean validation is run; the
     * constructor accepts any value, including null.
     */
    @Id
    @NotEmpty
    @Size(min = 1, max = 1024)
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VMwareAssetsCountDto(final String id, final long count) {
        super(count);
        this.id = id;
    }
}
