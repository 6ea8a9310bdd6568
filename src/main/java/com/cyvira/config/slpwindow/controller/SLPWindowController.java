/*
 * Exposes REST endpoints under /config/slp-windows to list, fetch, create, patch and delete SLP
 * windows and to produce an impact report for a window. Each handler first checks feature toggle 1
 * and throws UnsupportedOperationException when it is off, then checks the request and delegates
 * the work to SLPWindowService. Access is guarded by the PROTECTION/SLP-WINDOWS object namespace
 * plus a per-method operation. Create and delete reject the Default_24x7_Window name, as does
 * patch when the body names it, and delete also refuses any window that has impact report rows.
 */
package com.cyvira.config.slpwindow.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.PolicyGenerationMismatchException;
import com.cyvira.config.slpwindow.accesscontrol.ACConstants;
import com.cyvira.config.slpwindow.dto.ImpactReportDto;
import com.cyvira.config.slpwindow.dto.SLPWindowDto;
import com.cyvira.config.slpwindow.dto.SlpWindowImpactReport;
import com.cyvira.config.slpwindow.resource.ImpactReportResource;
import com.cyvira.config.slpwindow.service.SLPWindowService;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Contains all SLP window api calls functionality
 */
@RestController("slpWindowController")
@RequestMapping(value = { "/config/slp-windows" })
@AuthorizationNamespace(objectNamespace = { ACConstants.BASE, ACConstants.WINDOWS })
public class SLPWindowController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SLPWindowController.class);
    // Paging defaults used when page[offset] or page[limit] is absent: a limit of 10 starting at
    // offset 0.
    private static final String DEFAULT_PAGE_OFFSET = "0";
    private static final String DEFAULT_PAGE_LIMIT = "10";
    // Every window listing is requested under this fixed policy name.
    public static final String SLP_INTERNAL_POLICY = "SLP_Internal_Policy";
    // Reserved window name that create and delete refuse, and that patch refuses when the body
    // names it.
    public static final String DEFAULT_WINDOW_NAME = "Default_24x7_Window";
    // Message text passed to the error when delete finds the window in use.
    public static final String SLP_WINDOW_IMPACT_REPORT_ERROR = "You can not delete a saved window which is already being used by storage destinations of storage lifecycle policy(s).";

    @Autowired
    private SLPWindowService slpWindowService;

    @Autowired
    private FeatureToggle featureToggle;

    /**
     * List all the SLP windows of the SLP internal policy.
     *
     * @return List of SLPWindowDto
     */
    @RequiresOperation(operation = {ACConstants.OPERATIONS, "VIEW"})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<JSONAPIDocument<List<SLPWindowDto>>> listAllSLPWindows(
            @RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer pageSize,
            @RequestParam(value = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer pageOffset)
            throws PolicyNotFoundException, InvalidParameterException, NBDaoException {
        // Toggle 1 gates every endpoint in this class; when it is off the request fails before any
        // service call.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("SLP Windows API is not supported.");
        }
        LOGGER.debug("Fetching Windows for , " + " " + SLP_INTERNAL_POLICY);

        // Both values come straight from the request parameters; for example,
        // page[limit]=5&page[offset]=10 gives limit 5 and offset 10.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset);
        Page<SLPWindowDto> page = slpWindowService.listAllWindows(SLP_INTERNAL_POLICY, pageRequest);
        // PageWrapper turns the Spring Page and request into the JSON:API document; the third
        // argument is passed as null.
        return new ResponseEntity<>(PageWrapper.of(page, pageRequest, null), HttpStatus.OK);
    }

    /**
     * Fetch the SLP window with the given name.
     *
     * @return SLPWindowDto
     */
    @RequiresOperation(operation = { ACConstants.OPERATIONS, "VIEW" })
    @GetMapping(value = { "/{windowName}" }, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<SLPWindowDto> getSLPWindowByName(@PathVariable String windowName)
            throws PolicyNotFoundException, NBDaoException {
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("SLP Windows API is not supported.");
        }
        LOGGER.debug("Fetching Windows for , " + " " + windowName);

        // Errors from the service lookup propagate unchanged to the caller.
        SLPWindowDto slpWindowDto = slpWindowService.fetchSpecificWindow(windowName);
        return new ResponseEntity<>(slpWindowDto, HttpStatus.OK);
    }

    /**
     * View Impact Report
     *
     * @param slpWindowName schedule name
     * @return ResponseEntity
     */
    @RequiresOperation(operation = { ACConstants.OPERATIONS, "ADD" })
    @PostMapping(value = { "/{slpWindowName}/impact-report" }, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    @ResponseBody
    public ResponseEntity<ImpactReportResource> viewImpactReport(@PathVariable String slpWindowName)
            throws Exception {
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Storage Lifecycle Policy Windows API is not supported.");
        }
        ImpactReportResource resources = new ImpactReportResource();
        // The service builds the usage rows for the window, then convert shapes them into one
        // report for the named window.
        List<SlpWindowImpactReport> list = slpWindowService.viewImpactReport(slpWindowName);
        ImpactReportDto impactReportDto = slpWindowService.convert(list, slpWindowName);
        // When convert returns null, the resource is still returned with 200 and its data left
        // unset.
        if (null != impactReportDto) {
            resources.setData(impactReportDto);
        }
        return new ResponseEntity<>(resources, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Deletes schedule
     *
     * @param slpWindowName schedule name
     * @return ResponseEntity
     */
    @RequiresOperation(operation = { ACConstants.OPERATIONS, "DELETE" })
    @DeleteMapping(value = { "/{slpWindowName}" }, consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<Void> deleteSLPWindow(@PathVariable String slpWindowName) throws Exception {
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Delete SLP Window API is not supported.");
        }
        // Checked before the impact report, so the default window is refused without any service
        // call.
        if (DEFAULT_WINDOW_NAME.equals(slpWindowName)) {
            throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.idname.NotMatched"));
        }
        // The count equals the number of impact report rows; a single row, such as one SLP
        // destination using the window, is enough to block deletion.
        long slpCount = slpWindowService.viewImpactReport(slpWindowName).stream()
                .map(SlpWindowImpactReport::getSlpName).count();
        if (slpCount > 0) {
            throw new InvalidArgumentException(8961,
                    new LocalizableMessage(SLP_WINDOW_IMPACT_REPORT_ERROR));
        }
        // Reached only for a non-default window with no impact report rows; success answers 204
        // with no body.
        slpWindowService.deleteSLPWindow(slpWindowName);
        return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
    }

    /**
     * Create a new SLPWindow
     *
     * @param scheduleDto the SLPWindowDto, based on which a new SLPWindow is created
     * @return ResponseEntity
     */
    @RequiresOperation(operation = { ACConstants.OPERATIONS, "ADD" })
    @PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<SLPWindowDto> createSLPWindow(@Valid @RequestBody SLPWindowDto scheduleDto)
            throws PolicyNotFoundException, NBDaoException, BadRequestException, PolicyGenerationMismatchException {
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Create SLP Window API is not supported.");
        }

        // Validation runs first, so a mismatched or reserved name never reaches the service.
        validateCreateRequest(scheduleDto);

        return new ResponseEntity<>(slpWindowService.createSLPWindow(scheduleDto), HttpStatus.OK);
    }

    // An absent id is allowed, but a present id must equal scheduleName exactly. For example, id
    // "W1" with scheduleName "w1" fails, and so does any request naming Default_24x7_Window.
    private void validateCreateRequest(SLPWindowDto scheduleDto) {
        String id = scheduleDto.getId();
        String scheduleName = scheduleDto.getScheduleName();
        if ((id != null && !id.equals(scheduleName)) || DEFAULT_WINDOW_NAME.equals(scheduleName)) {
            throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.idname.NotMatched"));
        }
    }

    /**
     * Update an existing SLPWindow
     *
     * @param scheduleDto  the SLPWindowDto, based on which a existing SLPWindow is updated
     * @param scheduleName the name of the SLPWindow
     * @return ResponseEntity
     */
    @RequiresOperation(operation = { ACConstants.OPERATIONS, "UPDATE" })
    @PatchMapping(value = "/{scheduleName}", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<SLPWindowDto> updateSLPWindow(@Valid @RequestBody SLPWindowDto scheduleDto,
            @PathVariable String scheduleName)
            throws PolicyNotFoundException, NBDaoException, BadRequestException, PolicyGenerationMismatchException {
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Edit SLP Window API is not supported.");
        }

        // patchSLPWindow receives only the body, so this check is what ties the path name to the
        // window being changed.
        validatePatchRequest(scheduleDto, scheduleName);

        return new ResponseEntity<>(slpWindowService.patchSLPWindow(scheduleDto), HttpStatus.OK);
    }

    // All three checks apply only when the body carries a scheduleName; without one, the body
    // passes whatever its id. When a name is present, both the name and the id must equal the path
    // name, so a null id fails, and the reserved default name is refused. For example, path "W1"
    // with body name "W1" and id "W1" passes, while id "W2" fails.
    private void validatePatchRequest(SLPWindowDto scheduleDto, String scheduleName) {
        String requestSchName = scheduleDto.getScheduleName();
        String requestId = scheduleDto.getId();
        if ((requestSchName != null && !scheduleName.equals(requestSchName))) {
            throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.idname.NotMatched"));
        }
        if ((requestSchName != null && !scheduleName.equals(requestId))) {
            throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.idname.NotMatched"));
        }
        if ((requestSchName != null && DEFAULT_WINDOW_NAME.equals(scheduleDto.getScheduleName()))) {
            throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.slp.idname.NotMatched"));
        }
    }
}
