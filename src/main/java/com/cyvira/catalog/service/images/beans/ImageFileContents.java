package com.cyvira.catalog.service.images.beans;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.github.jasminb.jsonapi.LongIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

/**
 * JSON:API resource of type "imageFileContents". Each instance is one file entry within a backup
 * image, keyed by fileNumber.
 */
@Type("imageFileContents")
public class ImageFileContents extends CyviRaResource {

	/**
	 * Serves as the JSON:API resource id. By the note it counts from 1, so the default 0 marks an
	 * entry with no number set.
	 */
	@Id(LongIdHandler.class)
	private long fileNumber;   //The line number(starting from 1) of the file within the backup image

	/**
	 * Counted in 512-byte blocks. For example, block 4 starts at byte offset 2048.
	 */
	private long blockNumber; //Starting tape or disk (for duplicates) block number (512 byte)

	private int deviceNumber; //Device number from dev_stat

	private int rawPartitionSize;

	/**
	 * Compare with fileSize for the saving. For example, 1000 before and 400 after means 600 fewer
	 * bytes.
	 */
	private long compressedFileSize;    //The size of the file after compression.

	private long fileSize; //The size of the file before compression.

	private String filePath;    //file path

	/**
	 * A plain int flag. Nothing here limits it to 0 or 1.
	 */
	private int inImageFlag;   //cleared for file when doing a subset restore

	private int pathMode;   //path mode value

	private String user;   //Uname(PC os) or UserId(Filer)(Unix and Win)

	private String group;   //Gname(PC os) or GroupId(Filer)(Unix and Win)

	/**
	 * The three times use the same date deserializer as Image. Each stays null when absent.
	 */
	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date lastAccessTime;   //Time the file was last accessed

	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date lastModifiedTime;   //Time the file was last modified

	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date inodeLastModified;   //Time inode was last modified


	/**
	 * No-argument constructor needed for deserialization. Numeric fields start at 0 and references
	 * at null.
	 */
	public ImageFileContents() {
	}

	/**
	 * Sets only the number, path and the three times. Sizes, block, device, owner and mode stay at
	 * defaults.
	 */
	public ImageFileContents(long fileNumber, String filePath, Date lastAccessTime, Date lastModifiedTime,
			Date inodeLastModified) {
		this.fileNumber = fileNumber;
		this.filePath = filePath;
		this.lastAccessTime = lastAccessTime;
		this.lastModifiedTime = lastModifiedTime;
		this.inodeLastModified = inodeLastModified;
	}

	public long getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber(long fileNumber) {
		this.fileNumber = fileNumber;
	}

	public long getBlockNumber() {
		return blockNumber;
	}

	public void setBlockNumber(long blockNumber) {
		this.blockNumber = blockNumber;
	}

	public int getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(int deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public int getRawPartitionSize() {
		return rawPartitionSize;
	}

	public void setRawPartitionSize(int rawPartitionSize) {
		this.rawPartitionSize = rawPartitionSize;
	}

	public long getCompressedFileSize() {
		return compressedFileSize;
	}

	public void setCompressedFileSize(long compressedFileSize) {
		this.compressedFileSize = compressedFileSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getInImageFlag() {
		return inImageFlag;
	}

	public void setInImageFlag(int inImageFlag) {
		this.inImageFlag = inImageFlag;
	}

	public int getPathMode() {
		return pathMode;
	}

	public void setPathMode(int pathMode) {
		this.pathMode = pathMode;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public Date getLastAccessTime() {
		return lastAccessTime;
	}

	public void setLastAccessTime(Date lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public Date getInodeLastModified() {
		return inodeLastModified;
	}

	public void setInodeLastModified(Date inodeLastModified) {
		this.inodeLastModified = inodeLastModified;
	}
}
