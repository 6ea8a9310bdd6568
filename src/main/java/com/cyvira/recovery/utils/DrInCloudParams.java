/*
 * Holds two string fields, host and lsuName, each annotated as filter-enabled.
 */
package com.cyvira.recovery.utils;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class DrInCloudParams {
    @EnableNBFilter
    private String host;

    @EnableNBFilter
    private String lsuName;

}
