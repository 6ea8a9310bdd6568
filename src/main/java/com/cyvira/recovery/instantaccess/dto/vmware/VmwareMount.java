/*
 * Represents a VMware instant-access mount as a JSON:API resource of type instantAccessMount,
 * adding a backup id, state, status, timestamp, activity list and a related image to the base
 * mount. Null fields are dropped from JSON output by the NON_NULL inclusion rule. The image
 * relationship can be set as a whole set or built from a backup id alone. Its links are held in a
 * separate field.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.recovery.instantaccess.dto.BaseMount;
import com.cyvira.recovery.instantaccess.dto.MountActivity;
import com.cyvira.recovery.intraapi.dto.ImageDto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotNull;

/***********************************************************************************************
 * VMWare instantAccessVmwareMounts
 * 
 *
 ***********************************************************************************************
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("instantAccessMount")
public class VmwareMount extends BaseMount {
    /**
     * Bean validation requires a backup id, but the check runs only where a validator is invoked.
     */
    @NotNull
    private String backupId;
    private String state;
    private String status;
    private Long timestamp;
    /**
     * Package-private, unlike the other fields, so classes in this package can reach it without
     * the getter.
     */
    List<MountActivity> activity;

    /**
     * Held as a set, although the backup-id overload always fills it with exactly one element.
     */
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public List<MountActivity> getActivity() {
        return activity;
    }

    public void setActivity(List<MountActivity> activity) {
        this.activity = activity;
    }

    public Set<ImageDto> getImage() {
        return image;
    }

    public void setImage(Set<ImageDto> image) {
        this.image = image;
    }

    public Links getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(Links imageLinks) {
        this.imageLinks = imageLinks;
    }

    /**
     * Replaces any existing image set with a new set holding one ImageDto, on which only the
     * backup id is set here. The mount's own backupId field stays unchanged, and a null argument
     * still yields a one-element set.
     */
    public void setImage(String backupId){
        final ImageDto imageDto = new ImageDto();
        imageDto.setBackupId(backupId);
        this.image = new HashSet<>();
        this.image.add(imageDto);
    }

    @Override
    public String toString() {
        // Skips null fields, in line with the NON_NULL rule for JSON, and prints none of the base
        // mount's fields.
        return "VmwareMount ["
                + (backupId != null ? "backupId=" + backupId + ", " : "")
                + (state != null ? "state=" + state + ", " : "")
                + (status != null ? "status=" + status + ", " : "")
                + (timestamp != null ? "timestamp=" + timestamp + ", " : "")
                + (activity != null ? "activity=" + activity + ", " : "")
                + (image != null ? "image=" + image + ", " : "")
                + (imageLinks != null ? "imageLinks=" + imageLinks : "") + "]";
    }

}
