package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.ApplicationMetadata;

/**
 * Implementation class of the IDL struct ApplicationMetadata.
 */
public class ApplicationMetadataImpl extends ApplicationMetadata {

    /**
     * Fixed at -1; changing it breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = -1;

}
