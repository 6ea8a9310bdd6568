package com.cyvira.assetservice.api.dto.namedqueries;

import com.cyvira.assetservice.api.CyviRaComparable;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Map;

/**
 * Count result for a named query; sortedAttributes is reported through CyviRaComparable and
 * stays null until setSortedAttributes is called.
 */
public class AssetsCountDto extends CyviRaResource implements CyviRaComparable {

    private long assetsCount;

    /**
     * Package-private with no initializer, so sortedAttributes() returns null unless a caller sets
     * it.
     */
    Map<String, Object> sortedAttributes;

    public AssetsCountDto(long count) {
        assetsCount = count;
    }

    public void setAssetsCount(final long astCount) {
        this.assetsCount = astCount;
    }

    public long getAssetsCount() {
        return this.assetsCount;
    }

    @Override
    public Map<String, Object> sortedAttributes() {
        return this.sortedAttributes;
    }

    public void setSortedAttributes(Map<String, Object> sortedAttributes) {
        this.sortedAttributes = sortedAttributes;
    }
}
