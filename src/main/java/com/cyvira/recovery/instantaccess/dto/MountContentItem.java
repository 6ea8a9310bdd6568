/*
 * Carries one file or folder entry of an instant access mount as a JSON:API resource, registered
 * under the mount-content-item resource type constant and extending CyviRaResource. The JSON:API
 * library fills it through the no-argument constructor and the setters. The seven-argument
 * constructor builds an entry from a path and its attributes and derives the id from that path.
 * Size is the only attribute the constructor leaves unset.
 */
package com.cyvira.recovery.instantaccess.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A file or folder of an instant access mount. The id is the URL-encoded full path, so it can
 * be used in a query string.
 */
@Type(ResourceTypes.INSTANT_ACCESS_MOUNT_CONTENT_ITEM_TYPE)
public class MountContentItem extends CyviRaResource {
    /**
     * JSON:API id of the entry; when the path constructor sets it, it is the path encoded by
     * URLEncoder as UTF-8, so /data/a b.txt becomes %2Fdata%2Fa+b.txt.
     */
    @Id
    private String id;
    private String path;
    private String itemType;
    private String userId;
    private String groupId;
    private String modifyTime;
    private String accessTime;
    private String createTime;
    /**
     * Boxed so it can stay null, as it does for entries built by the path constructor.
     */
    private Long size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public MountContentItem() {
    }

    /**
     * Builds an entry from its path and attributes; size stays null and has to be set separately
     * if it is known.
     */
    public MountContentItem(String path, String itemType, String userId, String groupId, String modifyTime,
            String accessTime, String createTime) throws UnsupportedEncodingException {
        // UTF-8 is a charset every Java platform must support, so the checked
        // UnsupportedEncodingException is declared but not expected here.
        this.id = URLEncoder.encode(path, "UTF-8");
        this.path = path;
        this.itemType = itemType;
        this.userId = userId;
        this.groupId = groupId;
        this.modifyTime = modifyTime;
        this.accessTime = accessTime;
        this.createTime = createTime;
    }
}
