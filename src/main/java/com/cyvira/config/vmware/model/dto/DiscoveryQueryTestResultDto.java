/*
 * Carries the outcome of a discovery test query for one host as a JSON:API resource: the host
 * name, an excluded-from-discovery flag, a VMState and an error message. The nested VMState enum
 * turns incoming strings back into constants through a lookup table built once when the enum is
 * initialised, and rejects any string it does not hold. Because of NON_EMPTY, null or empty
 * members are left out when the object is written to JSON.
 */
package com.cyvira.config.vmware.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Type("discoveryQueryTestResult")
public class DiscoveryQueryTestResultDto extends CyviRaResource {
    /**
     * Every instance starts with the same fixed id, so results share one JSON:API id unless setId
     * replaces it.
     */
    @Id
    private String id = "discoveryQueryTestResult";
    private String hostName;
    private boolean isVMExcludedFromDiscovery = false;
    private VMState vmState;
    private String errorMessage;

    public DiscoveryQueryTestResultDto() {
    }

    /**
     * Fills each field through its setter, so the values land exactly as a caller using the
     * setters one by one would leave them.
     */
    public DiscoveryQueryTestResultDto(final String hostName, final boolean isVMExcludedFromDiscovery, final VMState state,
                                       final String message) {
        this.setHostName(hostName);
        this.setVMExcludedFromDiscovery(isVMExcludedFromDiscovery);
        this.setVmState(state);
        this.setErrorMessage(message);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public boolean isVMExcludedFromDiscovery() {
        return isVMExcludedFromDiscovery;
    }

    public void setVMExcludedFromDiscovery(boolean isVMExcludedFromDiscovery) {
        this.isVMExcludedFromDiscovery = isVMExcludedFromDiscovery;
    }

    public VMState getVmState() {
        return vmState;
    }

    public void setVmState(VMState state) {
        this.vmState = state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public enum VMState {

        VM_INCLUDED("VM_INCLUDED"),
        VM_EXCLUDED("VM_EXCLUDED"),
        VM_FAILED("VM_FAILED"),
        VM_UNKNOWN("VM_UNKNOWN");

        /**
         * The string each constant is looked up by; for all four constants it equals the
         * constant's own name.
         */
        private final String value;
        /**
         * Built once in the static block below and then wrapped unmodifiable, so fromValue always
         * reads the same four entries.
         */
        private final static Map<String, VMState> CONSTANTS;

        static {
            Map<String, VMState> vmStateTypeMap = new HashMap<>(4);

            for (VMState c : values()) {
                vmStateTypeMap.put(c.value, c);
            }

            CONSTANTS = Collections.unmodifiableMap(vmStateTypeMap);
        }

        VMState(String value) {
            this.value = value;
        }

        /**
         * Lookup is exact and case-sensitive: "VM_FAILED" gives VM_FAILED, but "vm_failed" or null
         * finds no entry and throws IllegalArgumentException carrying the rejected value as its
         * message.
         */
        public static VMState fromValue(String value) {
            VMState constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }

    /**
     * Lists every field except id.
     */
    @Override
    public String toString() {
        return "DiscoveryQueryTestResultDto [hostName=" + hostName + ", isVMExcludedFromDiscovery=" + isVMExcludedFromDiscovery
                + ", vmState=" + vmState + ", errorMessage=" + errorMessage + "]";
    }

}
