/*
 * Translates an authentication error code into a different numeric error code through a fixed
 * switch table.
 */
package com.cyvira.security.rbac.at.adapter;

/**
 * This class provides a mapping between the ATD error code and the NetBackup
 * error code
 */
public final class AtToNBErrorMapping {

    /**
     * The base is 6 shifted left by 12 bits, which is 24576, so the three codes below are 24579,
     * 24582 and 24586.
     */
    private static final int VRTSAT_BASE_ERROR = (6 << 12);
    private static final int VRTSAT_ERR_NOMEM = VRTSAT_BASE_ERROR + 3;
    private static final int VRTSAT_ERR_UNABLE_TO_CONNECT_TO_SERVER = VRTSAT_BASE_ERROR + 6; 

   private static final int VRTSAT_ERR_INVALID_CREDENTIAL = VRTSAT_BASE_ERROR + 10; 
  
    public static int getErrorConstantsFromAtCode(int errorId) {
        switch (errorId) {
            case VRTSAT_ERR_NOMEM:
                return 5960;
            case VRTSAT_ERR_UNABLE_TO_CONNECT_TO_SERVER:
                return 5957;
            case VRTSAT_ERR_INVALID_CREDENTIAL:
                return 5959; 
            // Any other code maps to 5904.
            default:
                return 5904;
        }
    }
}
