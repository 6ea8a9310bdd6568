/*
 * Maps integer host operating system codes to display names and checks whether a code is
 * acceptable. Codes 1 through 20 are the listed platforms, bounded by MIN_HOST and MAX_HOST, while
 * 99 marks an unknown host and 100 an unreachable one. An instance carries a single code, starting
 * as UNKNOWN_HOST, and its instance getHostTypeString delegates to the static lookup.
 */
package com.cyvira.config.mediaserver.util;

public class HostOsType {
    public static final int SUN4_HOST         = 1;
    public static final int SOLARIS_HOST      = 2;
    public static final int HP700_HOST        = 3;
    public static final int HP800_HOST        = 4;
    public static final int RS6000_HOST       = 5;
    public static final int SGI_HOST          = 6;
    public static final int CD4000_HOST       = 7;
    public static final int ALPHA_HOST        = 8;
    public static final int SEQUENT_HOST      = 9;
    public static final int PYRAMID_HOST      = 10;
    public static final int NT_HOST           = 11;
    public static final int NCR_HOST          = 12;
    public static final int OLIVETTI_HOST     = 13;
    public static final int DGUX_HOST         = 14;
    public static final int NETWARE_HOST      = 15;
    public static final int LINUX_HOST        = 16;
    public static final int NAS_HOST          = 17;
    public static final int NETAPP_HOST       = 18;
    public static final int ISILON_HOST       = 19;
    public static final int EMC_CELERRA_HOST  = 20;
    /**
     * Inclusive bounds used by isValidHostType; a platform code above 20 would need MAX_HOST
     * raised to count as valid.
     */
    public static final int MIN_HOST          = 1;
    public static final int MAX_HOST          = 20;
    public static final int UNKNOWN_HOST      = 99;
    public static final int UNREACHABLE_HOST  = 100;
    
    /**
     * Defaults to UNKNOWN_HOST until set, so a fresh instance reports code 99 and an empty name.
     */
    private int hostType = UNKNOWN_HOST;
    
    /**
     * Get Host OS hostType String from the current hostType value
     *
     * @return hostType - EMM OS Type String
     */
    public String getHostTypeString() {
    	// Uses whatever code was last stored, so a stored code outside the switch cases also
    	// yields an empty string.
    	return getHostTypeString(this.hostType);
    }
    
    /**
     * Get Host OS hostType String from int value
     * @param hosttype - EMM OS Type int value
     *
     * @return hostType - EMM OS Type String
     */
    public static String getHostTypeString(int hosttype) {
        // Codes without a case, including UNKNOWN_HOST and UNREACHABLE_HOST, fall through the
        // switch and return this empty string rather than null.
        String osType = "";

        switch (hosttype) {
	        case SUN4_HOST:
	            osType = "Sun4";
	            break;
	        case SOLARIS_HOST:
	            osType = "Solaris";
	            break;
	        case HP700_HOST:
	            osType = "HP700";
	            break;
	        case HP800_HOST:
	            osType = "HP800";
	            break;
	        case RS6000_HOST:
	            osType = "RS6000";
	            break;
	        case SGI_HOST:
	            osType = "SGI";
	            break;
	        case CD4000_HOST:
	            osType = "CD4000";
	            break;
	        case ALPHA_HOST:
	            osType = "Alpha";
	            break;
	        case SEQUENT_HOST:
	            osType = "Sequent";
	            break;
	        case PYRAMID_HOST:
	            osType = "Pyramid";
	            break;
	        case NT_HOST:
	            osType = "Windows NT";
	            break;
	        case NCR_HOST:
	            osType = "NCR";
	            break;
	        case OLIVETTI_HOST:
	            osType = "Olivetti";
	            break;
	        case DGUX_HOST:
	            osType = "dgux";
	            break;
	        case NETWARE_HOST:
	            osType = "NetWare";
	            break;
	        case LINUX_HOST:
	            osType = "Linux";
	            break;	            
	        case NAS_HOST:
	            osType = "NAS";
	            break;
	        case NETAPP_HOST:
	            osType = "NetApp";
	            break;
	        case ISILON_HOST:
	        	osType = "Isilon";
	            break;
	        case EMC_CELERRA_HOST: 
	            osType = "EMC_Celerra";
	            break;
        }

        return osType;
    }

    /**
     * Checks if a given hostType is valid or not
     *
     * @param hosttype - EMM OS Type int value
     * 
     * @return true if the value is valid
     */    
    public static boolean isValidHostType(int hosttype) {
    	// UNKNOWN_HOST passes but UNREACHABLE_HOST does not: 99 is accepted, while 100, 21, 0 and
    	// negative values are rejected.
    	return (hosttype >= MIN_HOST && hosttype <= MAX_HOST) ||  hosttype == UNKNOWN_HOST;
    }

	/**
	 * @return the hostType
	 */
	public int getHostType() {
		return hostType;
	}

	/**
	 * @param hostType the hostType to set
	 */
	public void setHostType_(int hostType) {
		// Stores the value as given with no range check; callers can test it first with
		// isValidHostType.
		this.hostType = hostType;
	}
}
