/*
 * Local subclass of the metadata value type; setupCommand puts NVPImpl pairs in it.
 */
package com.cyvira.assetservice.providers.mssql.service.dars;

import Symantec.NetBackup.NBARS.ApplicationMetadata;

public class ApplicationMetadataImpl extends ApplicationMetadata {

}
