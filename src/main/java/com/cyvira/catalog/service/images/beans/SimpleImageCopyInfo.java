/*
 * Carries the copy-related subset of an image, namely backupId, primaryCopy, numCopies and
 * fragments, as a JSON:API resource of type SimpleImageCopyInfo. The no-argument constructor lets
 * a mapper create empty instances, and the four-argument one builds a filled one directly.
 */
package com.cyvira.catalog.service.images.beans;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recoverypointserviceclient.dto.Fragment;

import java.util.List;

@Type("SimpleImageCopyInfo")
public class SimpleImageCopyInfo extends CyviRaResource {

	private String backupId;

	private int primaryCopy;

	private int numCopies;

	private List<Fragment> fragments;   // List of fragments (Part of Image object).

	public SimpleImageCopyInfo() {
	}

	/**
	 * Stores the given fragments list itself rather than a copy, so changes made through the
	 * caller's reference appear here.
	 */
	public SimpleImageCopyInfo(String backupId, int primaryCopy, int numCopies, List<Fragment> fragments) {
		this.backupId = backupId;
		this.primaryCopy = primaryCopy;
		this.numCopies = numCopies;
		this.fragments = fragments;
	}

	public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	public int getPrimaryCopy() {
		return primaryCopy;
	}

	public void setPrimaryCopy(int primaryCopy) {
		this.primaryCopy = primaryCopy;
	}

	public int getNumCopies() {
		return numCopies;
	}

	public void setNumCopies(int numCopies) {
		this.numCopies = numCopies;
	}

	public List<Fragment> getFragments() {
		return fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}
}
