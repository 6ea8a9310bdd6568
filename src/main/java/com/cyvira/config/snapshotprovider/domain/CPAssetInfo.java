/*
 * Plain JSON bean that describes one asset by name and size, plus lists of export protocols,
 * snapshot methods and SMB share names; Jackson reads and writes it through the getters and
 * setters, and leaves null fields out of the output.
 */
package com.cyvira.config.snapshotprovider.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CPAssetInfo {

    private String name;
    private List<String> exportProtocol;
    private List<String> snapMethods;
    private List<String> smbShareName;
    /**
     * BigDecimal keeps the size exact, with none of the rounding a binary double would add.
     */
    private BigDecimal size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getExportProtocol() {
        return exportProtocol;
    }

    public void setExportProtocol(List<String> exportProtocol) {
        this.exportProtocol = exportProtocol;
    }

    public List<String> getSnapMethods() {
        return snapMethods;
    }

    public void setSnapMethods(List<String> snapMethods) {
        this.snapMethods = snapMethods;
    }

    public List<String> getSmbShareName() {
        return smbShareName;
    }

    public void setSmbShareNames(List<String> smbShareName) {
        this.smbShareName = smbShareName;
    }

    public BigDecimal getSize() {
        return size;
    }

    public void setSize(BigDecimal size) {
        this.size = size;
    }

}
