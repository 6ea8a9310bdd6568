package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.CatalogDRInfo;

/**
 * PolicyTemplateCatalogDR. This class enables to create instance of
 * PolicyTemplateCatalogDR type.
 * 
 * 
 * 
 */
public class PolicyTemplateCatalogDR extends CatalogDRInfo
{
}
