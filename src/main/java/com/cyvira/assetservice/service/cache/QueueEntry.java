/*
 * A queue node for one cached context that holds its JWT, its key and its last access time. The
 * last access time starts when the node is created. The next and prev links are package-private so
 * CacheQueue can link and unlink nodes.
 */
package com.cyvira.assetservice.service.cache;

public class QueueEntry {
	
	private long lastAccessed = System.currentTimeMillis();
	private String jwt;
	private String key;
	QueueEntry next, prev;
	
	public QueueEntry(String jwt, String key) {
		this.jwt = jwt;
		this.key = key;
	}

	/**
	 * @return the jwt
	 */
	public String getJwt() {
		return jwt;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the full key (jwt+key)
	 */
	public String getFullKey() {
		return jwt + key;
	}
	/**
	 * @return the lastAccessed
	 */
	public long getLastAccessed() {
		return lastAccessed;
	}

	/**
	 * @param lastAccessed the lastAccessed to set
	 */
	public void setLastAccessed(long lastAccessed) {
		this.lastAccessed = lastAccessed;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
        }
		if (obj == null || !(obj instanceof QueueEntry)) {
			return false;
		}
		QueueEntry entry = (QueueEntry) obj;
		if (entry.getFullKey().equals(this.getFullKey())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getFullKey().hashCode();
	}
}
