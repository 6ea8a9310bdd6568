/*
 * Concrete subclass of the imported SourceProperties type; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.InterDomainMgmt.SourceProperties;

public class SourcePropertiesImpl extends SourceProperties
{
	private static final long	serialVersionUID	= -1L;
}
