/*
 * Contract for writing a licensing audit record by message id, optionally with placeholders.
 */
package com.cyvira.licensing.audit;

import java.util.List;

public interface LicensingAudit
{
    void audit(int messageId);
    void audit(int messageId, List<String> placeHolders);
}
