package com.cyvira.webui.enums;

/**
 * Maps the stored resilient network flag, 0 or 1, to an enum.
 */
public enum ResiliencyStatus {

    OFF(0),
    ON(1);

    private int resiliencyStatusInt;

    /**
     * @param status int indicating whether resilient network is enabled (1) or disabled (0)
     */
    ResiliencyStatus(int status) {
        this.resiliencyStatusInt = status;
    }

    private int getResiliencyStatus() {
        return this.resiliencyStatusInt;
    }

    /**
     * @param status status int indicating whether resilient network is enabled (1) or disabled (0)
     * @return the enum corresponding to the found status int
     * @throws RuntimeException in case of unknown status int
     */
    public static ResiliencyStatus fromIntStatus(int status) {
        // Linear search over two values; any other int, such as 2 or -1, is rejected.
        for (ResiliencyStatus resiliencyStatusEnum : values()) {
            if (resiliencyStatusEnum.getResiliencyStatus() == status) {
                return resiliencyStatusEnum;
            }
        }
        // Unknown values throw instead of falling back to OFF.
        throw new EnumConstantNotPresentException(ResiliencyStatus.class, Integer.toString(status));
    }
}
