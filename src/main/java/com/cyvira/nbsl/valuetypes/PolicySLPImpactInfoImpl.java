package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicySLPImpactInfo;

/**
 * PolicySLPImpactInfoImpl.
 * 
 *
 */
public class PolicySLPImpactInfoImpl extends PolicySLPImpactInfo
{
}
