/*
 * Options for a full-VM pre-recovery check; the constructor presets the inherited overwrite flag
 * to false, so NON_NULL still writes it unless it is later set to null.
 */
package com.cyvira.recovery.domain.rhv;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.recovery.domain.RecoveryOptions;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("rhvFullVmPreRecoveryCheckOptions")
public class RhvFullVmPreRecoveryCheckOptions extends RecoveryOptions{

	public RhvFullVmPreRecoveryCheckOptions() {
		this.overwrite = false;
	}
}
