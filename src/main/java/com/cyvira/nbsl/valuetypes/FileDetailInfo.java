package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0.FileDetail;

/**
 * FileDetailInfo. This class enables to create instance of FileDetail type.
 */
public class FileDetailInfo extends FileDetail {
    /**
     * Fixed serial id keeps the serialized form stable.
     */
    private static final long serialVersionUID = -1L;

}
