/*
 * Carries the input for the first import phase as a JSON:API resource of type imageImportPhase1,
 * holding tape media details and disk details as a DiskImportInfo. The no-arg constructor leaves
 * the id and both parts null, so they are filled by setters or deserialization.
 */
package com.cyvira.paf.catalog.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.paf.catalog.constants.ImageConstants;

@Type(ImageConstants.IMPORT_PHASE1_REQUEST_TYPE)
public class ImageImportPhase1Request extends CyviRaResource {
    
    /**
     * JSON:API resource id; unlike DuplicateImageRequest it has a setter and no default.
     */
    @Id
    private String id;
    private TapeMediaInfo tapeMediaImportInfo;
    private DiskImportInfo diskImportInfo;
    
    public ImageImportPhase1Request() {
        
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public TapeMediaInfo getTapeMediaImportInfo() {
        return tapeMediaImportInfo;
    }
    public void setTapeMediaImportInfo(TapeMediaInfo tapeMediaImportInfo) {
        this.tapeMediaImportInfo = tapeMediaImportInfo;
    }
    public DiskImportInfo getDiskImportInfo() {
        return diskImportInfo;
    }
    public void setDiskImportInfo(DiskImportInfo diskImportInfo) {
        this.diskImportInfo = diskImportInfo;
    }
    
    

}
