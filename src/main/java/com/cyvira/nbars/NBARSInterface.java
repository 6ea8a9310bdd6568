package com.cyvira.nbars;

import Symantec.NetBackup.NBARS.DARSMgmt;

import com.cyvira.nbars.exception.NBException;

/**
 * Provides access to the NBARS service.
 */
public interface NBARSInterface {

    /**
     * Returns a local NBARS service instance
    * @return     Local NBARS Instance
     */
    DARSMgmt getNbarsServer() throws NBException;
}
