/*
 * Points to one tape medium by its media id, which also serves as its JSON:API id under type
 * "tapeMedia", together with the media server that holds it.
 */
package com.cyvira.paf.catalog.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.Serializable;

@Type("tapeMedia")
public class TapeMediaInfo extends CyviRaResource implements Serializable {
	
    @Id
    private String mediaId;

    private String mediaServer;


    /**
     * The arguments are stored as given, and neither is checked for null.
     */
    public TapeMediaInfo(String mediaId,String mediaServer) {
    	this.mediaId=mediaId;
    	this.mediaServer=mediaServer;
    	
    }
    /**
     * A no-argument constructor, so a JSON library can create the object by reflection and then
     * fill it through the setters.
     */
    public TapeMediaInfo() {}
    
    
	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaServer() {
		return mediaServer;
	}

	public void setMediaServer(String mediaServer) {
		this.mediaServer = mediaServer;
	}
	
	@Override
	public String toString() {
		// new TapeMediaInfo("A1", "ms1") prints as "TapeMediaInfo [mediaId=A1, mediaServer=ms1]".
		return "TapeMediaInfo [" +
				"mediaId=" + mediaId + ", " + 
				"mediaServer=" + mediaServer + "]"; 
		
	}

	
	
}
