/*
 * Represents a VMware instant-access mount in the V3 JSON:API form, type instantAccessMountV3,
 * adding a backup id, an activity list and an image relationship to the V3 base mount. Null fields
 * are omitted from JSON. Equality and hashing extend the base class versions with the activity
 * list only, so the backup id and image take no part in them.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.recovery.instantaccess.dto.BaseMountV3;
import com.cyvira.recovery.instantaccess.dto.MountActivityV3;
import com.cyvira.recovery.intraapi.dto.ImageDto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotNull;

/***********************************************************************************************
 * VMWare instantAccessVmwareMounts
 *
 ***********************************************************************************************
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("instantAccessMountV3")
public class VmwareMountV3 extends BaseMountV3 {
    @NotNull
    private String backupId;

    /**
     * Package-private, so classes in this package can reach it without the getter.
     */
    List<MountActivityV3> activity;

    @Relationship("image")
    private Set<ImageDto> image;

    @RelationshipLinks("image")
    private Links imageLinks;

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public List<MountActivityV3> getActivity() {
        return activity;
    }

    public void setActivity(List<MountActivityV3> activity) {
        this.activity = activity;
    }

    public Set<ImageDto> getImage() {
        return image;
    }

    public void setImage(Set<ImageDto> image) {
        this.image = image;
    }

    /**
     * Builds a new one-element set whose ImageDto carries only the given backup id, replacing any
     * existing set; the mount's own backupId field is left unchanged.
     */
    public void setImage(String backupId){
        final ImageDto imageDto = new ImageDto();
        imageDto.setBackupId(backupId);
        this.image = new HashSet<>();
        this.image.add(imageDto);
    }

    public Links getImageLinks() {
        return imageLinks;
    }


    public void setImageLinks(Links imageLinks) {
        this.imageLinks = imageLinks;
    }



    /**
     * Starts from the base class hash and folds in activity with 31; backupId, image and
     * imageLinks are not included, so mounts that differ only in those hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((activity == null) ? 0 : activity.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The base check runs first; if it passes, obj must be non-null, or the getClass call
        // below would throw.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        VmwareMountV3 other = (VmwareMountV3) obj;
        if (activity == null) {
            if (other.activity != null)
                return false;
        } else if (!activity.equals(other.activity))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "VmwareMountV3 ["
                + (backupId != null ? "backupId=" + backupId + ", " : "")
                + (activity != null ? "activity=" + activity + ", " : "")
                + (image != null ? "image=" + image + ", " : "")
                + (imageLinks != null ? "imageLinks=" + imageLinks : "") + "]";
    }
}
