/*
 * A plain bean of four strings that locates a disk volume by media server, storage server type,
 * disk pool and volume name. It has no JSON:API annotations, no id and no base class, so it is not
 * a resource by itself.
 */
package com.cyvira.paf.catalog.dto;

public class VolumeDiskInfo {

    private String mediaServer;

    private String storageServerType;

    private String diskPool;

    private String volume;

	public String getMediaServer() {
		return mediaServer;
	}

	public void setMediaServer(String mediaServer) {
		this.mediaServer = mediaServer;
	}

	public String getStorageServerType() {
		return storageServerType;
	}

	public void setStorageServerType(String storageServerType) {
		this.storageServerType = storageServerType;
	}

	public String getDiskPool() {
		return diskPool;
	}

	public void setDiskPool(String diskPool) {
		this.diskPool = diskPool;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

}
