package com.cyvira.storage.storageserver.mapper;

import com.cyvira.storage.storageserver.util.StorageServerCapabilityEnum;
import com.cyvira.storage.storageserver.util.StorageServerCapabilityExtEnum;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/** 
 * It converts  capabilities values (Long) to a list of capability names (List<String>).
 */

@Component
public class StsCapabilitiesMapper implements Mapper<Long , List<String>> {


	/*
	 * Extract capability from the CAPABILITY Property attribute of
	 * StorageServer
	 * 
	 * @param capability
	 * 
	 */
	@Override
	public List<String> map(Long capability) {
		List<String> listStsCapabilities = new ArrayList<String>();

		// A zero value yields an empty list without scanning; each enum constant whose mask
		// overlaps the value is added, e.g. masks 1 and 4 with value 5 give both names.
		if (capability != 0) {
			for (StorageServerCapabilityEnum stsCap : StorageServerCapabilityEnum.values()) {

				if ((capability & stsCap.getBitMask()) != 0) {
					listStsCapabilities.add(stsCap.name());
				}
			}
		}
		return listStsCapabilities;
	}

	/*
	 * Extract Capability(variableLength) from the variable Length Buffer
	 * CAPABILITIES Property attribute of StorageServer
	 * 
	 * @param capabExt
	 * 
	 */
	public List<String> mapExt(Long capabExt) {
		// Same bit test as map but over the extended enum, so its names can be appended to the
		// base list.
		List<String> listStsCapabilities = new ArrayList<String>();
		if(capabExt!=0) {

			for (StorageServerCapabilityExtEnum stsCapExt : StorageServerCapabilityExtEnum.values()) {
				if ((capabExt & stsCapExt.getBitMask()) != 0) {
					listStsCapabilities.add(stsCapExt.name());
				}
			}
		}
		return listStsCapabilities;
	}


}
