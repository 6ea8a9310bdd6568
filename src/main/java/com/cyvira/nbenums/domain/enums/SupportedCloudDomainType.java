package com.cyvira.nbenums.domain.enums;

public enum SupportedCloudDomainType {

    UNKNOWN(0, "UNKNOWN", "unknown"),
    AZURE_CLOUD(1,"AZURECLOUD", "azurecloud");

    private int configuredDomainId;
    private String configuredDomainTypeText;
    private String configuredDomainTypeValue;

    SupportedCloudDomainType(int configuredDomainId, String configuredDomainTypeText, String configuredDomainTypeValue) {
        this.configuredDomainId = configuredDomainId;
        this.configuredDomainTypeText = configuredDomainTypeText;
        this.configuredDomainTypeValue = configuredDomainTypeValue;
    }

    public int getConfiguredDomainId() {
        return configuredDomainId;
    }

    public String getConfiguredDomainTypeText() {
        return configuredDomainTypeText;
    }

    public String getConfiguredDomainTypeValue() {
        return configuredDomainTypeValue;
    }

    public static SupportedCloudDomainType fromTypeValue(String domainType){
        if(domainType != null){
            for(SupportedCloudDomainType dt: SupportedCloudDomainType.values()){
                // The input is lowercased before comparing, so "AzureCloud" and "AZURECLOUD" both
                // match "azurecloud" and give AZURE_CLOUD; "unknown" gives UNKNOWN instead of
                // throwing.
                if(dt.getConfiguredDomainTypeValue().equals(domainType.toLowerCase()))
                    return dt;
            }
        }
        // Reached for null input and for any value with no match.
        throw new EnumConstantNotPresentException(SupportedCloudDomainType.class, domainType);
    }
}
