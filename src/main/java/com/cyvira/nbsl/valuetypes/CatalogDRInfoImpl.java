package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.CatalogDRInfo;

/**
 * CatalogDRInfoImpl. This class enables to create instance of CatalogDRInfo
 * type.
 * 
 * 
 * 
 */
public class CatalogDRInfoImpl extends CatalogDRInfo
{}
