package com.cyvira.catalog.feds.reference;

public class CapacityLicenseWindow 
{
/**
 * Length of the capacity license window in days, a fixed 90.
 */
public static final int WINDOW_DAYS= 90;  // Window for license capacity calculation
}
