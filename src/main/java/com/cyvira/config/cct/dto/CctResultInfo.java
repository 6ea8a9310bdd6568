package com.cyvira.config.cct.dto;

/**
 * CctResultInfo, this class is a Dto (Data Transfer Object) holds info on Cct operations results.
 *
 */
public class CctResultInfo {

    /**
     * Wraps a single operation result so it serializes as a named nested object rather than at top
     * level.
     */
    private CctOperationResultInfo cctOperationResultInfo;

    /**
     * @return the cctOperationResultInfo
     */
    public CctOperationResultInfo getCctOperationResultInfo() {
        return cctOperationResultInfo;
    }

    /**
     * @param cctOperationResultInfo the cctOperationResultInfo to set
     */
    public void setCctOperationResultInfo(CctOperationResultInfo cctOperationResultInfo) {
        this.cctOperationResultInfo = cctOperationResultInfo;
    }
}
