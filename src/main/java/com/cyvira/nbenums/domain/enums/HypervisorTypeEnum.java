/*
 * Maps hypervisor type ids 0 to 8 to constants. fromId throws EnumConstantNotPresentException for
 * an unlisted id. The nested Converter stores the id in a JPA column and turns an unrecognized
 * stored id into NONE, logging a warning.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum HypervisorTypeEnum {
	
	NONE     (0),
	VMWARE   (1),
	HYPERV   (2),
	VXVI     (3),
	HYPER_SCALE(4),
        RHV     (5),
	NUTANIX_AHV(6),
    AZURE_STACK(7),
	OPEN_STACK(8);
	
	private int id;
	private static final ILogger LOGGER = LoggerFactory.getLogger(HypervisorTypeEnum.class);
	 
	HypervisorTypeEnum(int id)
	{
		this.id = id;
	}
	
    public int getId() {
		return id;
	}

	public static HypervisorTypeEnum fromId(int id) {
		for (HypervisorTypeEnum pt : HypervisorTypeEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(HypervisorTypeEnum.class,Integer.toString(id));
	}

    public static class Converter implements AttributeConverter<HypervisorTypeEnum, Integer> {

        @Override
        public Integer convertToDatabaseColumn(HypervisorTypeEnum attribute) {
            // Writes the constant's own id, so RHV is stored as 5.
            return attribute.id;
        }

        @Override
        public HypervisorTypeEnum convertToEntityAttribute(Integer dbData) {
            try {
                // A stored 9 throws in fromId and reads as NONE, the same as a stored 0, so the
                // two cannot be told apart after loading.
                return HypervisorTypeEnum.fromId(dbData);
            } catch (EnumConstantNotPresentException e) {
                LOGGER.warn("Enum Not found", e);
                return HypervisorTypeEnum.NONE;
            }
        }
    }

}
