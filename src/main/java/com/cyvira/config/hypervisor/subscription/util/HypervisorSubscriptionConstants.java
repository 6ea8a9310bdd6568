/*
 * Holds the JSON field names used as keys in VAIO subscription request payloads; the helper nests
 * instanceUuid, vmServer and the two TLS mode flags under vaioOperationInfo.
 */
package com.cyvira.config.hypervisor.subscription.util;

public class HypervisorSubscriptionConstants {
	public static final String VMUUID = "vmUUID";
	public static final String VMSERVER = "vmServer";
	public static final String VMHOSTNAME = "vmHostName";
	public static final String VMNAME = "vmName";
	public static final String OSPLATFORM = "osPlatform";
	public static final String VMHOSTIP = "vmHostIP";
	public static final String VMSYNCREQTYPE = "syncReqType";
	public static final String NBUCLIENTIP = "nbuClientIP";
	public static final String POLICY_NAME = "policyName";
	public static final String INSTANCE_UUID = "instanceUuid";
	public static final String VAIO_OPERATION_INFO ="vaioOperationInfo";
    /**
     * Both TLS keys receive the same computed value in subscribe requests.
     */
    public static final String CDP_TLSMODE_STATE = "cdpTlsMode";
    public static final String VM_TLSMODE_STATE = "vmTlsMode";
}
