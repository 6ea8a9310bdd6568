/*
 * Adds a JSON:API "related" link to universal shares onto storage server DTOs, either for one DTO
 * or for each element of a page. Nothing changes unless the feature toggle checked in
 * isUShareEnabled is on. A DTO gets the link, and an empty share-id set, only when its capability
 * list contains INSTANT_ACCESS.
 */
package com.cyvira.storage.storageserver.controller.util;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.storage.storageserver.dto.StorageServerDto;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class StorageServerControllerHelper {

    private static final String INSTANT_ACCESS = "INSTANT_ACCESS";

    @Autowired
    private FeatureToggle featureToggle;

    public void setUShareRelationLink(Page stsDtoList) {
        if (!isUShareEnabled()) {
            return;
        }

        // The page is a raw type, so elements that are not StorageServerDto are skipped without
        // error.
        for (Object stsDto : stsDtoList) {
            if (stsDto instanceof StorageServerDto) {
                setUShareRelationLink((StorageServerDto) stsDto);
            }
        }
    }

    public void setUShareRelationLink(StorageServerDto storageServerDto) {
        if (!isUShareEnabled()) {
            return;
        }
        List<String> stsCap = storageServerDto.getStsCapabilities();
        // A null capability list counts as lacking the capability, so the DTO is left untouched.
        if (stsCap != null && stsCap.contains(INSTANT_ACCESS)) {
            storageServerDto.setUniversalShareLinks(getRelatedUShareLink(storageServerDto.getStorageServerId()));
            //Linked universal shares are left empty
            Set<String> uShareIds = new HashSet<>();
            storageServerDto.setUniversalShares(uShareIds);
        }
    }

    private Links getRelatedUShareLink(String stsId) {
        Map<String, Link> imageLinkMap = new HashMap<>();
        // For example, id abc produces the path /storage/storage-servers/abc/universal-shares,
        // stored under the key related.
        Link link = new Link("/storage/storage-servers/" + stsId + "/universal-shares");
        imageLinkMap.put("related", link);
        return new Links(imageLinkMap);
    }

    private boolean isUShareEnabled() {
        return featureToggle.isFeatureEnabled(1);
    }
}
