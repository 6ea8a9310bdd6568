/*
 * Describes one snapshot method as a JSON:API resource of type snapshotInfo, whose id is the
 * method name. Its state is a path, a set of primitive boolean capability flags, the policy types
 * the method is valid for, and a list of parameters. The nested parameter type holds each
 * parameter's keyword, prompt, bounds, data type, required flag and value list. Every member is a
 * field with a public getter and setter, and no method touches more than its own field, so objects
 * can be filled in any order. Seven of the flags carry EnableNBFilter; the other flags and the
 * lists do not.
 */
package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.SnapshotParamDataType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * The jsonapi-converter library maps resources whose type member is snapshotInfo to this class and
 * writes that type when serializing it, so renaming the string changes which documents match.
 */
@Type("snapshotInfo")
public class SnapshotInfoDto extends CyviRaResource {

    /**
     * The method name is the JSON:API id: it is read from and written to the resource's id member
     * rather than its attributes, and together with the type it identifies the resource.
     */
    @Id
    private String methodName;
    private String path;
    /**
     * EnableNBFilter marks this field; among the flags, only altClient, bli, blocal, nas,
     * persistent, mapping and ndmpDm carry it.
     */
    @EnableNBFilter
    private boolean altClient;
    @EnableNBFilter
    private boolean bli;
    @EnableNBFilter
    private boolean blocal;
    /**
     * Flags are primitive booleans, so one that is absent from input or never set reads false,
     * never null; false cannot be told apart from missing.
     */
    private boolean diskCredentials;
    private boolean fsMethod;
    private boolean hwMethod;
    private boolean management;
    @EnableNBFilter
    private boolean nas;
    private boolean ndmpCredentials;
    @EnableNBFilter
    private boolean persistent;
    private boolean rollback;
    private boolean rotation;
    private boolean virtualMachine;
    private boolean vmCredentials;
    private boolean volumeMethod;
    private boolean vxfsMethod;
    private boolean vxvmMethod;
    private boolean nfsMethod;
    private boolean snapdupeSupported;
    private boolean replicationSupported;
    @EnableNBFilter
    private boolean mapping;
    private boolean delayedMount;
    private boolean indexFromSnapshotSupported;
    @EnableNBFilter
    private boolean ndmpDm;
    /**
     * The getter hands back the stored list itself, so changes a caller makes to it show in this
     * object; it is null until set.
     */
    private List<SnapshotParametersDto> parameters;
    /**
     * Same as parameters: null until set, and returned without a copy.
     */
    private List<PolicyType> validPolicyTypes;


    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<SnapshotParametersDto> getParameters() {
        return parameters;
    }

    public void setParameters(List<SnapshotParametersDto> parameters) {
        this.parameters = parameters;
    }

    public List<PolicyType> getValidPolicyTypes() {
        return validPolicyTypes;
    }

    public void setValidPolicyTypes(List<PolicyType> validPolicyTypes) {
        this.validPolicyTypes = validPolicyTypes;
    }

    /**
     * Boolean flags use get-prefixed accessors rather than is; JavaBeans introspection accepts
     * both for booleans, so the property is still named altClient.
     */
    public boolean getAltClient() {
        return altClient;
    }

    public void setAltClient(boolean altClient) {
        this.altClient = altClient;
    }

    public boolean getBli() {
        return bli;
    }

    public void setBli(boolean bli) {
        this.bli = bli;
    }

    public boolean getBlocal() {
        return blocal;
    }

    public void setBlocal(boolean blocal) {
        this.blocal = blocal;
    }

    public boolean getDiskCredentials() {
        return diskCredentials;
    }

    public void setDiskCredentials(boolean diskCredentials) {
        this.diskCredentials = diskCredentials;
    }

    public boolean getFsMethod() {
        return fsMethod;
    }

    public void setFsMethod(boolean fsMethod) {
        this.fsMethod = fsMethod;
    }

    public boolean getHwMethod() {
        return hwMethod;
    }

    public void setHwMethod(boolean hwMethod) {
        this.hwMethod = hwMethod;
    }

    public boolean getManagement() {
        return management;
    }

    public void setManagement(boolean management) {
        this.management = management;
    }

    public boolean getNas() {
        return nas;
    }

    public void setNas(boolean nas) {
        this.nas = nas;
    }

    public boolean getNdmpCredentials() {
        return ndmpCredentials;
    }

    public void setNdmpCredentials(boolean ndmpCredentials) {
        this.ndmpCredentials = ndmpCredentials;
    }

    public boolean getPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public boolean getRollback() {
        return rollback;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }

    public boolean getRotation() {
        return rotation;
    }

    public void setRotation(boolean rotation) {
        this.rotation = rotation;
    }

    public boolean getVirtualMachine() {
        return virtualMachine;
    }

    public void setVirtualMachine(boolean virtualMachine) {
        this.virtualMachine = virtualMachine;
    }

    public boolean getVmCredentials() {
        return vmCredentials;
    }

    public void setVmCredentials(boolean vmCredentials) {
        this.vmCredentials = vmCredentials;
    }

    public boolean getVolumeMethod() {
        return volumeMethod;
    }

    public void setVolumeMethod(boolean volumeMethod) {
        this.volumeMethod = volumeMethod;
    }

    public boolean getVxfsMethod() {
        return vxfsMethod;
    }

    public void setVxfsMethod(boolean vxfsMethod) {
        this.vxfsMethod = vxfsMethod;
    }

    public boolean getVxvmMethod() {
        return vxvmMethod;
    }

    public void setVxvmMethod(boolean vxvmMethod) {
        this.vxvmMethod = vxvmMethod;
    }

    public boolean getMapping() {
        return mapping;
    }

    public void setMapping(boolean mapping) {
        this.mapping = mapping;
    }

    public boolean getDelayedMount() {
        return delayedMount;
    }

    public void setDelayedMount(boolean delayedMount) {
        this.delayedMount = delayedMount;
    }

    public boolean getIndexFromSnapshotSupported() {
        return indexFromSnapshotSupported;
    }

    public void setIndexFromSnapshotSupported(boolean indexFromSnapshotSupported) {
        this.indexFromSnapshotSupported = indexFromSnapshotSupported;
    }

    public boolean getNfsMethod() {
        return nfsMethod;
    }

    public void setNfsMethod(boolean nfsMethod) {
        this.nfsMethod = nfsMethod;
    }

    public boolean getSnapdupeSupported() {
        return snapdupeSupported;
    }

    public void setSnapdupeSupported(boolean snapdupeSupported) {
        this.snapdupeSupported = snapdupeSupported;
    }

    public boolean getReplicationSupported() {
        return replicationSupported;
    }

    public void setReplicationSupported(boolean replicationSupported) {
        this.replicationSupported = replicationSupported;
    }

    public boolean getNdmpDm() {
        return ndmpDm;
    }

    public void setNdmpDm(boolean ndmpDm) {
        this.ndmpDm = ndmpDm;
    }

    /**
     * A static nested type without Type or Id, so it is not a resource of its own; instances are
     * elements of the outer parameters list and hold no link to the outer object.
     */
    public static class SnapshotParametersDto {

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Fields are package-private, so code in this package can set them without going through
         * the setters.
         */
        String defaultValue;
        /**
         * high and low are stored as given and both read 0 until set; this class stores them
         * without comparing them.
         */
        int high;
        String keyword;
        int low;
        String prompt;
        /**
         * required is exposed twice, through getRequired and isRequired, which return the same
         * field.
         */
        boolean required;
        /**
         * dataType is an enum reference and is null until set.
         */
        SnapshotParamDataType dataType;
        /**
         * valueListName and valueList are set independently; setting one leaves the other
         * unchanged, so the two can disagree.
         */
        String valueListName;
        SnapshotParameterValueListDto valueList;

        public int getHigh() {
            return high;
        }

        public void setHigh(int high) {
            this.high = high;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public boolean getRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public boolean isRequired() {
            return required;
        }

        public SnapshotParamDataType getDataType() {
            return dataType;
        }

        public void setDataType(SnapshotParamDataType dataType) {
            this.dataType = dataType;
        }

        public String getValueListName() { return valueListName; }

        public void setValueListName(String valueListName) { this.valueListName = valueListName; }

        public SnapshotParameterValueListDto getValueList() { return this.valueList; }

        public void setValueList(SnapshotParameterValueListDto valueList) { this.valueList = valueList; }

    }

}
