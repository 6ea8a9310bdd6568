/*
 * Immutable holder for one cloud storage unit's provider name and its compression, encryption and
 * catalyst settings. All four values are fixed by the constructor and are exposed only through
 * getters.
 */
package com.cyvira.storage.storageunit.domain;

public class CloudAttributes {
	    /**
	     * StorageUnitCompleteDetails passes an empty string here when the server type contains no
	     * '_'.
	     */
	    private String cloudProvider;
	    private boolean cloudCompression;
	    private boolean cloudEncryption;
	    private boolean cloudCatalyst;


	    public CloudAttributes(String cloudProvider, boolean cloudCompression, boolean cloudEncryption,boolean cloudCatalyst ) {
	        super();
	        this.cloudProvider = cloudProvider;
	        this.cloudCompression=cloudCompression;
	        this.cloudEncryption=cloudEncryption;
			this.cloudCatalyst=cloudCatalyst;
	    }

	    public String getCloudProvider() {
	        return cloudProvider;
	    }

	    public boolean getCatalyst() {
	        return cloudCatalyst;
	    }

	    public boolean getCompressed() {
	        return cloudCompression;
	    }

	    public boolean getEncrypted() {
	        return cloudEncryption;
	    }

}
