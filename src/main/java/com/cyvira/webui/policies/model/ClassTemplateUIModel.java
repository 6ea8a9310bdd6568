/*
 * Holds two flags, whether multiple data streams are allowed and whether the VM is full, both
 * marked with EnableNBFilter.
 */
package com.cyvira.webui.policies.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class ClassTemplateUIModel {

    /**
     * The field names start with is, but the accessors drop it, so bean tools see properties named
     * multipleDataStreamsAllowed and fullVM.
     */
    @EnableNBFilter
    private boolean isMultipleDataStreamsAllowed;

    @EnableNBFilter
    private boolean isFullVM;

    public boolean isMultipleDataStreamsAllowed() {
        return isMultipleDataStreamsAllowed;
    }

    public void setMultipleDataStreamsAllowed(boolean isMultipleDataStreamsAllowed) {
        this.isMultipleDataStreamsAllowed = isMultipleDataStreamsAllowed;
    }

    public boolean isFullVM() {
        return isFullVM;
    }

    public void setFullVM(boolean isFullVM) {
        this.isFullVM = isFullVM;
    }
}
