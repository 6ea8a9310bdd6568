/*
 * Names two restore capabilities that are looked up by exact constant name. Unlike Enum.valueOf,
 * fromName throws EnumConstantNotPresentException, also for null, rather than
 * IllegalArgumentException or NullPointerException.
 */
package com.cyvira.nbenums.domain.enums;

public enum ImageCopyRestoreCapabilitiesEnum {
	
	INSTANT_ACCESS , INSTANT_ROLLBACK;

	public String getName() {
        return name();
    }

    public static ImageCopyRestoreCapabilitiesEnum fromName(String name) {
        if ( name != null ) {
            for (ImageCopyRestoreCapabilitiesEnum capability : ImageCopyRestoreCapabilitiesEnum.values()) {
                if (capability.getName().equals(name)) {
                    return capability;
                }
            }
        }
        throw new EnumConstantNotPresentException(ImageCopyRestoreCapabilitiesEnum.class, name);
    }

}
