package com.cyvira.catalog.images.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Dto class holding a list of storage units
 * for image duplication.
 */
@Type("imageDuplicationStorageUnits")
public class ImageDuplicationStorageUnitList extends CyviRaResource {

    /**
     * Acts as the resource id; it is kept separately from the array below.
     */
    @Id
    private String imageDuplicationStorageUnit;

    private String[] imageDuplicationStorageUnits;

    public String[] getImageDuplicationStorageUnits() {
        // Returns a copy, so callers cannot change the stored array; null if it was never set.
        return imageDuplicationStorageUnits == null ? null : imageDuplicationStorageUnits.clone();
    }

    public void setImageDuplicationStorageUnits(String[] imageDuplicationStorageUnits) {
        // Stores a copy of the caller's array; passing null throws NullPointerException.
        this.imageDuplicationStorageUnits = imageDuplicationStorageUnits.clone();
    }

    public String getImageDuplicationStorageUnit() {
        return imageDuplicationStorageUnit;

    }

    public void setImageDuplicationStorageUnit(String imageDuplicationStorageUnit) {
        this.imageDuplicationStorageUnit = imageDuplicationStorageUnit;
    }

}
