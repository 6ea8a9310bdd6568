/*
 * Converts a DiskVolume into a DiskVolumeDto. The volume name becomes the DTO's name, and the id
 * is the uppercase hex of the name's UTF-8 bytes. A null volume yields a DTO with nothing set.
 */
package com.cyvira.storage.cloudbucket.mapper;

import Symantec.NetBackup.DL.DiskService.DiskVolume;

import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.diskvolume.mapper.Mapper;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import javax.xml.bind.DatatypeConverter;

import org.springframework.stereotype.Component;

@Component("cloudBucketListMapper")
public class CloudBucketListMapper implements Mapper<DiskVolume, DiskVolumeDto> {
	@Override
	public DiskVolumeDto map(DiskVolume diskVolume) {
		DiskVolumeDto diskVolumeDto = new DiskVolumeDto();
		// For null input nothing is copied, so callers get an empty DTO rather than null.
		if(Objects.nonNull(diskVolume)){
			String cloudBucketName = diskVolume.name;
			diskVolumeDto.setDiskVolumeName(cloudBucketName);
			// The volume id is the hex encoding of the bucket name's UTF-8 bytes
			try {
				byte[] bt = cloudBucketName.getBytes("UTF-8");
				// printHexBinary gives uppercase hex, so the name "ab" (bytes 0x61, 0x62) becomes
				// the id "6162".
				diskVolumeDto.setDiskVolumeId(DatatypeConverter.printHexBinary(bt));
			} catch (UnsupportedEncodingException e) {
				diskVolumeDto.setDiskVolumeId(cloudBucketName);
			}
		}
		return diskVolumeDto;
	}
}
