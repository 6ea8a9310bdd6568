package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.CopyInfo;

/**
 * PolicyTemplateCopyInfo. This class enables to create instance of
 * PolicyTemplateCopyInfo type.
 * 
 * 
 * 
 */
public class PolicyTemplateCopyInfo extends CopyInfo
{
}
