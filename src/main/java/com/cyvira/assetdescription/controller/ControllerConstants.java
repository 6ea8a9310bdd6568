package com.cyvira.assetdescription.controller;

/**
 * Constants used in the controller class
 */
public interface ControllerConstants
{
    String BASE_URL = "/assetdescriptions";
    String DESC_TYPE = "/type";
    String ASSET_PATH = "/{asset}";
    /**
     * Composes to "/{asset}/type/{type}"; the placeholder names must match the PathVariable names.
     */
    String DESC_PATH = ASSET_PATH + DESC_TYPE + "/{type}";
}
