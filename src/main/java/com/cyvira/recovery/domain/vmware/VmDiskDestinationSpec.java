/*
 * Names one destination datastore for a VM disk, written to JSON under the capitalized key
 * Datastore and left out when null.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class VmDiskDestinationSpec {

		  @JsonProperty("Datastore")
	    private String datastore;


	    /**
	     * This is the only constructor, so every instance starts with a datastore value, possibly
	     * null.
	     */
	    public VmDiskDestinationSpec(String datastore){
	    	
	        this.datastore = datastore;
	    }

	    public String getDatastore() {
	        return datastore;
	    }

	    public void setDatastore(String datastore) {
	        this.datastore = datastore;
	    }
	

}
