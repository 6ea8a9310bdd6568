/*
 * Exposes a read-only GET endpoint that returns the field descriptions for one view and workload
 * pair. The path segments are bound to the View and WorkloadType enums, the descriptions come from
 * WorkloadFieldsService, and the response carries both enum names, the descriptions and a self
 * link rebuilt from the same arguments.
 */
package com.cyvira.assetdb.workloadfields.controller;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.linkTo;
import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.assetdb.workloadfields.service.WorkloadFieldsService;
import com.cyvira.assetdbclient.workloadfields.dto.AssetViewDto;
import com.cyvira.assetdbclient.workloadfields.schema.View;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("workloadFields")
@RequestMapping("/workload-fields")
public class WorkloadFieldsController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(WorkloadFieldsController.class);

    @Autowired
    private WorkloadFieldsService workloadFieldsService;

    /**
     * Spring converts each path segment to its enum constant by name, so only a workload that
     * passes conversion but has no registered schema reaches the service's InvalidInputException.
     */
    @GetMapping(value = "/views/{view}/workloads/{workload}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<AssetViewDto> getDescription(
            @PathVariable(name = "view") final View view,
            @PathVariable(name = "workload") final WorkloadType workload
    ) throws InvalidInputException {
        // Arguments are evaluated before the constructor runs, so an unregistered workload throws
        // in the service call before any DTO or link is built.
        final AssetViewDto assetViewDto = new AssetViewDto(
                workload.name(),
                view.name(),
                workloadFieldsService.getDescription(view, workload)
        );
        assetViewDto.addLink("self", urlOf(view, workload));
        return new ResponseEntity<>(assetViewDto, HttpStatus.OK);
    }

    /**
     * Calling getDescription on the methodOn proxy only records the invocation so its mapping can
     * be turned into an href; the service is not called. Java still requires handling the declared
     * checked exception, and on that path the link becomes the literal text error.
     */
    private String urlOf(final View view, final WorkloadType workload) {
        try {
            return linkTo(methodOn(WorkloadFieldsController.class).getDescription(view, workload)).withSelfRel()
                    .expand().getHref();
        } catch (InvalidInputException e) {
            LOGGER.error("Failed to set up link, this code should be unreachable.", e);
            return "error";
        }
    }
}
