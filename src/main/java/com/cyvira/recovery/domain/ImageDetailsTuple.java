package com.cyvira.recovery.domain;

import com.cyvira.common.util.Utilities;

/**
 * 
 * Class which holds the details of a backup image entry: its sizes, file,
 * block and device numbers, file-name length and start and end dates.
 * 
 *
 */
public class ImageDetailsTuple {

	private long compressedSize;
	/**
	 * The GB values are set separately and are not derived from the byte sizes.
	 */
	private long compressedSizeInGBs;
	private long rawPartitionSize;
	private long rawPartitionSizeInGBs;
	private long statSize;
	private int fileNumber;
	private int blockNumber;
	private int deviceNumber;
	private int inImage;
	/**
	 * Stored as given; it is not computed from any file name held in this class.
	 */
	private long fileNameLength;
	private long startDate;
	private long endDate;

	/**
	 * <p>
	 * Sets the compressed size of the object received.
	 * </p>
	 *
	 */
	public void setCompressedSize(final long compressedSize) { this.compressedSize = compressedSize; }

	/**
	 * <p>
	 * Sets the compressed size in GBs.
	 * </p>
	 *
	 */
	public void setCompressedSizeInGBs(final long compressedSizeInGBs) { this.compressedSizeInGBs = compressedSizeInGBs; }

	/**
	 * <p>
	 * Raw Partition Size setter.
	 * </p>
	 *
	 */
	public void setRawPartitionSize(final long rawPartitionSize) { this.rawPartitionSize = rawPartitionSize; }

	/**
	 * <p>
	 * Sets the raw partition size in GBs.
	 * </p>
	 *
	 */
	public void setRawPartitionSizeInGBs(final long rawPartitionSizeInGBs) { this.rawPartitionSizeInGBs = rawPartitionSizeInGBs; }

	/**
	 * <p>
	 * Sets the stat size.
	 * </p>
	 *
	 */
	public void setStatSize(final long statSize) { this.statSize = statSize; }

	/**
	 * <p>
	 * Sets the file number.
	 * </p>
	 *
	 */
	public void setFileNumber(final int fileNumber) { this.fileNumber = fileNumber; }

	/**
	 * <p>
	 * Sets the block number.
	 * </p>
	 *
	 */
	public void setBlockNumber(final int blockNumber) { this.blockNumber = blockNumber; }

	/**
	 * <p>
	 * Sets the device number.
	 * </p>
	 *
	 */
	public void setDeviceNumber(final int deviceNumber) { this.deviceNumber = deviceNumber; }

	/**
	 * <p>
	 * Sets the flag whether the subsequent entity is in the image.
	 * </p>
	 *
	 */
	public void setInImage(final int inImage) { this.inImage = inImage; }

	/**
	 * <p>
	 * Sets the file-name length.
	 * </p>
	 *
	 */
	public void setFileNameLength(final long fileNameLength) { this.fileNameLength = fileNameLength; }

	/**
	 * <p>
	 * Sets the start-time as Unix epochs.
	 * </p>
	 *
	 */
	public void setStartDate(final long startDate) { this.startDate = startDate; }

	/**
	 * <p>
	 * Sets the end-time as Unix epochs.
	 * </p>
	 *
	 */
	public void setEndDate(final long endDate) { this.endDate = endDate; }

	/**
	 * <p>
	 * Method which overrides toString and returns the string representation of
	 * the ImageDetailsTuple object.
	 * </p>
	 *
	 * @return {@code String} entire Image details tuple as a string.
	 *
	 */
	@Override
	public String toString() {

		// The field order here is the order of the output string; reordering changes how the
		// receiver reads each value.
		Object[] object = { compressedSize, compressedSizeInGBs, rawPartitionSize, rawPartitionSizeInGBs, statSize, fileNumber, blockNumber, deviceNumber, inImage, fileNameLength, startDate, endDate };

		return Utilities.getBprdBuffer(object);
	}

	/**
	 * Returns the start and end dates for format 0, otherwise null.
	 */
	public String getTuple(int format) {
		// Only format 0 is supported; any other value returns null, which callers must check.
		if (format == 0) {
			// Format 0 holds just the two dates, for example start 100 and end 200 becomes the
			// buffer of [100, 200].
			Object[] object = { startDate, endDate };
			return Utilities.getBprdBuffer(object);
		}
		return null;
	}
}
