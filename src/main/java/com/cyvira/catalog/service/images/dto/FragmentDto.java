package com.cyvira.catalog.service.images.dto;

import com.cyvira.nbenums.domain.enums.DataFormat;

import java.util.Date;

/**
 * One fragment of a stored image copy, as exchanged with the catalog. All numeric fields default
 * to 0 when not supplied, which cannot be told apart from a real 0.
 */
public class FragmentDto {

	private int blockSize;			// Size of host data block

	/**
	 * Zero means the fragment is not a checkpoint one.
	 */
	private int checkpoint;			// Ckpt TLIs will have a real number (non-zero)
	
	private Date copyDate;			// The date when the copy in 'mediaServer' was created.
	
	/**
	 * Must match an existing copy index or the update lands on no row or the wrong one.
	 */
	private int copyNumber;			// The index of the copy (used to identify the right row to update wtihin the imageinfo list from image.copies.imageinfo[])
	
	private DataFormat dataFormat;	// Format used to store the data
	
	private int density;			// Device density on which the fragment is written
	
	private int deviceWrittenOn;	// Device on which the fragment is written

	private Date expiration;		// Expiration time of the image (the ACTUAL expiration time)
	
	/**
	 * Held as an int bit field; the given meaning covers only the trailing file mark.
	 */
	private int fragmentFlags;		// Trailing file mark

	private int fileNumber;			// For tape, this is the tape file number
	
	private int firstBlock;			// Square block number
	
	private int fragmentNumber;		// This is the Nth fragment used to store the image
	
	private String host;

	private String mediaId;
	
	/**
	 * A long so sizes beyond the int range of kilobytes are kept without overflow.
	 */
	private long kbytes64;			// Kilobytes in this fragment
	
	private String keyTag;
	
	private int lastBlock;			// Square block number
	
	private Date mediaDate;			// Last mount time of media
	
	private String mediaDesc;		// Media description
	
	private int mediaSequenceNumber;	// Media sequence number
	
	private int mediaSubtype;
	
	private int mediaType;
	
	private int multiplex;
	
	private int offset;
	
	private int remainder;
	
	private int resumeNumber;
	
	private int retentionLevel;	// Retention Level
	
	private String slpTag;
	
	/**
	 * Kept as a raw long rather than a Date, so this class serialises it as a number.
	 */
	private long slpTryToKeepDate;	// the date at which the duplication was attempted

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize( int blockSize ) {
		this.blockSize = blockSize;
	}

	public int getCheckpoint() {
		return checkpoint;
	}

	public void setCheckpoint( int checkpoint ) {
		this.checkpoint = checkpoint;
	}

	public Date getCopyDate() {
		return copyDate;
	}

	public void setCopyDate( Date copyDate ) {
		this.copyDate = copyDate;
	}

	public int getCopyNumber() {
		return copyNumber;
	}

	public void setCopyNumber( int copyNumber ) {
		this.copyNumber = copyNumber;
	}

	public DataFormat getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat( DataFormat dataFormat ) {
		this.dataFormat = dataFormat;
	}

	public int getDensity() {
		return density;
	}

	public void setDensity( int density ) {
		this.density = density;
	}

	public int getDeviceWrittenOn() {
		return deviceWrittenOn;
	}

	public void setDeviceWrittenOn( int deviceWrittenOn ) {
		this.deviceWrittenOn = deviceWrittenOn;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration( Date expiration ) {
		this.expiration = expiration;
	}

	public int getFragmentFlags() {
		return fragmentFlags;
	}

	public void setFragmentFlags( int fragmentFlags ) {
		this.fragmentFlags = fragmentFlags;
	}

	public int getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber( int fileNumber ) {
		this.fileNumber = fileNumber;
	}

	public int getFirstBlock() {
		return firstBlock;
	}

	public void setFirstBlock( int firstBlock ) {
		this.firstBlock = firstBlock;
	}

	public int getFragmentNumber() {
		return fragmentNumber;
	}

	public void setFragmentNumber( int fragmentNumber ) {
		this.fragmentNumber = fragmentNumber;
	}

	public String getHost() {
		return host;
	}

	public void setHost( String host ) {
		this.host = host;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId( String mediaId ) {
		this.mediaId = mediaId;
	}

	public long getKbytes64() {
		return kbytes64;
	}

	public void setKbytes64( long kbytes64 ) {
		this.kbytes64 = kbytes64;
	}

	public String getKeyTag() {
		return keyTag;
	}

	public void setKeyTag( String keyTag ) {
		this.keyTag = keyTag;
	}

	public int getLastBlock() {
		return lastBlock;
	}

	public void setLastBlock( int lastBlock ) {
		this.lastBlock = lastBlock;
	}

	public Date getMediaDate() {
		return mediaDate;
	}

	public void setMediaDate( Date mediaDate ) {
		this.mediaDate = mediaDate;
	}

	public String getMediaDesc() {
		return mediaDesc;
	}

	public void setMediaDesc( String mediaDesc ) {
		this.mediaDesc = mediaDesc;
	}

	public int getMediaSequenceNumber() {
		return mediaSequenceNumber;
	}

	public void setMediaSequenceNumber( int mediaSequenceNumber ) {
		this.mediaSequenceNumber = mediaSequenceNumber;
	}

	public int getMediaSubtype() {
		return mediaSubtype;
	}

	public void setMediaSubtype( int mediaSubtype ) {
		this.mediaSubtype = mediaSubtype;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType( int mediaType ) {
		this.mediaType = mediaType;
	}

	public int getMultiplex() {
		return multiplex;
	}

	public void setMultiplex( int multiplex ) {
		this.multiplex = multiplex;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset( int offset ) {
		this.offset = offset;
	}

	public int getRemainder() {
		return remainder;
	}

	public void setRemainder( int remainder ) {
		this.remainder = remainder;
	}

	public int getResumeNumber() {
		return resumeNumber;
	}

	public void setResumeNumber( int resumeNumber ) {
		this.resumeNumber = resumeNumber;
	}

	public int getRetentionLevel() {
		return retentionLevel;
	}

	public void setRetentionLevel( int retentionLevel ) {
		this.retentionLevel = retentionLevel;
	}

	public String getSlpTag() {
		return slpTag;
	}

	public void setSlpTag( String slpTag ) {
		this.slpTag = slpTag;
	}

	public long getSlpTryToKeepDate() {
		return slpTryToKeepDate;
	}

	public void setSlpTryToKeepDate( long slpTryToKeepDate ) {
		this.slpTryToKeepDate = slpTryToKeepDate;
	}
}
