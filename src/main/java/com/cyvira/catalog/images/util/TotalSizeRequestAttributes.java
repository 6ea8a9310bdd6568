/*
 * Attributes block of a total-size request, pairing a recovery point with a list of file entries
 * as strings. The annotations fix the key order to recoveryPoint then fileList, leave out null
 * fields, and name the root attributes when root wrapping is on.
 */
package com.cyvira.catalog.images.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName(value = "attributes")
@JsonPropertyOrder({ "recoveryPoint", "fileList" })
public class TotalSizeRequestAttributes {

	@JsonProperty("recoveryPoint")
    private RecoveryPoint recoveryPoint;
	@JsonProperty("fileList")
	private List<String> fileList;

	
	public TotalSizeRequestAttributes() {
        // fileList starts empty so callers can add to it at once and it serializes as an empty
        // array; recoveryPoint stays null and is left out until set.
        this.fileList = new ArrayList<String>();
    }

	public RecoveryPoint getRecoveryPoint() {
        return recoveryPoint;
    }

    public void setRecoveryPoint(RecoveryPoint recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        // Stores the given list itself, so later changes to it show up here.
        this.fileList = fileList;
    }
}
