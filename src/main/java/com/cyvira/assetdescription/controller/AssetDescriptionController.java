/*
 * Answers GET requests for an asset's description with an empty 410 Gone response. The route is
 * restricted to the vendor JSON media type and tagged with versions 2.0 to 3.0.
 */
package com.cyvira.assetdescription.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Rest controller class for the asset descriptions
 */
@RestController("assetDescriptionController")
@Deprecated
@RequestMapping(value = ControllerConstants.BASE_URL)
public class AssetDescriptionController
{
    /**
     * BASE_URL plus DESC_PATH gives /assetdescriptions/{asset}/type/{type}, so
     * /assetdescriptions/pump7/type/manual binds asset "pump7" and type "manual".
     */
    @GetMapping(value = ControllerConstants.DESC_PATH, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<Void> getDescription(@PathVariable(name = "asset") final String asset,
                                               @PathVariable(name = "type") final String type)
    {
        // Both path values are ignored, and every call gets 410 with no headers or body.
        return new ResponseEntity<>(new HttpHeaders(), HttpStatus.GONE);
    }
}
