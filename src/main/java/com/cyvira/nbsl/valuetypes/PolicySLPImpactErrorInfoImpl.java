package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicySLPImpactErrorInfo;

/**
 * PolicySLPImpactErrorInfoImpl.
 * 
 *
 */
public class PolicySLPImpactErrorInfoImpl extends PolicySLPImpactErrorInfo
{
}
