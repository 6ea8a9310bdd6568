package com.cyvira.recovery.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.Utilities;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequestTriple;

import java.util.ArrayList;
import java.util.List;

public class BprdImageshareInfo {
	
	private String cloudId;
	private String cloudKey;
	private String hostName;
	private String lsuName;
	private String bucketName;
	private String serviceHost;
	private String bucketSubName;
	private String cloudInstanceName;
	private int cmdType;
	private int imagesNum;
	private List<SpwsImageshareRequestTriple> images;

	/**
	 * <p>
	 * Constructor of {@code BprdImageshareInfo}.
	 * </p>
	 */
	private BprdImageshareInfo(BprdImageshareInfoBuilder bprdImageshareInfoBuilder) {
		this.cloudId = bprdImageshareInfoBuilder.cloudId;
		this.cloudKey = bprdImageshareInfoBuilder.cloudKey;
		this.hostName = bprdImageshareInfoBuilder.hostName;
		this.lsuName = bprdImageshareInfoBuilder.lsuName;
		this.bucketName = bprdImageshareInfoBuilder.bucketName;
		this.bucketSubName = bprdImageshareInfoBuilder.bucketSubName;
		this.serviceHost = bprdImageshareInfoBuilder.serviceHost;
		this.cloudInstanceName = bprdImageshareInfoBuilder.cloudInstanceName;
		this.cmdType = bprdImageshareInfoBuilder.cmdType;
		this.imagesNum = bprdImageshareInfoBuilder.imagesNum;
		// The builder's list is shared rather than copied, so later images() calls on the same
		// builder also change this object's images.
		this.images = bprdImageshareInfoBuilder.images;
	}

	/**
	 * <p>
	 * Method which overrides toString and returns the string representation of
	 * the image share request: cloudId, cloudKey, hostName, lsuName,
	 * bucketName, bucketSubName, serviceHost, cloudInstanceName, cmdType,
	 * imagesNum, followed by client, policy and backup id of each image.
	 * </p>
	 * 
	 * @return {@code String} entire image share request construct as a string.
	 */
	@Override
	public String toString() {

		List<String> list = new ArrayList<String>();

		list.add(cloudId);
		// The cloud key is placed in plain text in the request string in the fixed
		// fifth-from-start position.
		list.add(cloudKey);
		list.add(hostName);
		list.add(lsuName);
		list.add(bucketName);
		list.add(bucketSubName);
		list.add(serviceHost);
		list.add(cloudInstanceName);
		list.add(Integer.toString(cmdType));
		// imagesNum is sent as given and is not derived from the images list; the caller keeps it
		// equal to the number of triples that follow.
		list.add(Integer.toString(imagesNum));
		
		ObjectMapper objectMapper = new ObjectMapper();
		// Each image adds three entries (client, policy, backup id), so two images give 10 + 6 =
		// 16 entries in all.
		for(int i = 0; i < images.size(); i++) {
			// convertValue also accepts map-shaped elements that reach the list through unchecked
			// generic use, turning them into triples before their fields are read.
			SpwsImageshareRequestTriple spwsImageshareRequestTriple = objectMapper.convertValue(images.get(i), SpwsImageshareRequestTriple.class);
			
			list.add(spwsImageshareRequestTriple.getClient());
			list.add(spwsImageshareRequestTriple.getPolicy());
			list.add(spwsImageshareRequestTriple.getBackupID());
		}
		
		return Utilities.getBprdBuffer(list.toArray());
	}

	/**
	 * <p>
	 * Image share request construct builder utility. Every image share
	 * request can be built by calling the necessary builder methods on it
	 * and finally calling build to build the object.
	 * </p>  
	 * 
	 */
	public static class BprdImageshareInfoBuilder {
		
		private String cloudId;
		private String cloudKey;
		private String hostName;
		private String lsuName;
		private String bucketName;
		private String bucketSubName;
		private String serviceHost;
		private String cloudInstanceName;
		private int cmdType;
		private int imagesNum;
		private List<SpwsImageshareRequestTriple> images = new ArrayList<SpwsImageshareRequestTriple>();

		/**
		 * <p>
		 * Builds the necessary object for the image share request once the
		 * required information for the request has been populated in the builder.
		 * </p>
		 * 
		 * @return {@code BprdImageshareInfo} object needed for the image share
		 *         request.
		 */
		public BprdImageshareInfo build() {
			return new BprdImageshareInfo(this);
		}

		public BprdImageshareInfoBuilder cloudId(final String cloudId) {
			this.cloudId = cloudId;
			return this;
		}
		
		public BprdImageshareInfoBuilder cloudKey(final String cloudKey) {
			this.cloudKey = cloudKey;
			return this;
		}
		
		public BprdImageshareInfoBuilder hostName(final String hostName) {
			this.hostName = hostName;
			return this;
		}
		
		public BprdImageshareInfoBuilder lsuName(final String lsuName) {
			this.lsuName = lsuName;
			return this;
		}

		public BprdImageshareInfoBuilder bucketName(final String bucketName) {
			this.bucketName = bucketName;
			return this;
		}

		public BprdImageshareInfoBuilder bucketSubName(final String bucketSubName) {
			this.bucketSubName = bucketSubName;
			return this;
		}

		public BprdImageshareInfoBuilder serviceHost(final String serviceHost) {
			this.serviceHost = serviceHost;
			return this;
		}
		
		public BprdImageshareInfoBuilder cloudInstanceName(final String cloudInstanceName) {
			this.cloudInstanceName = cloudInstanceName;
			return this;
		}
		
		public BprdImageshareInfoBuilder cmdType(final int cmdType) {
			this.cmdType = cmdType;
			return this;
		}
		
		public BprdImageshareInfoBuilder imagesNum(final int imagesNum) {
			this.imagesNum = imagesNum;
			return this;
		}
		
		public BprdImageshareInfoBuilder images(final List<SpwsImageshareRequestTriple> images) {
			// Appends rather than replaces, so repeated calls accumulate images; a null argument
			// throws NullPointerException.
			this.images.addAll(images);
			return this;
		}
	}
}
