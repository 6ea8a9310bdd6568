/*
 * Receives metric key/value counts posted by the client and forwards each one to the telemetry
 * singleton as a gauge, and lets the client trigger a flush of what has been collected. Metrics
 * without their own user context are attributed to a hash of the caller's bearer token, so entries
 * sent with one token share a context value without the token itself being passed on.
 */
package com.cyvira.webui.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.telemetry.NBTelemetryUnified;
import com.cyvira.webui.dto.MetricAttributes;
import com.cyvira.webui.dto.MetricDto;
import com.cyvira.webui.resource.MetricsResource;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Metrics Controller takes metric counts from client side and passes them to telemetry
 */
@RestController
@RequestMapping("/wui/metrics")
public class MetricsController {

    /**
     * store metric counts as telemetry gauges
     * @param metricsResource
     * @param request
     * @return accepted response
     * @throws Exception
     */
    @PostMapping(value = "/", produces = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<MetricsResource> gaugeList(@RequestBody MetricsResource metricsResource, HttpServletRequest request)
            throws Exception {

        String jwt = HeaderUtility.readBearerToken(request);
        // The token's String.hashCode is turned into its decimal text, so a hash of -123 gives
        // "-123"; it is computed on every request, even when there is no data.
        String jwtHash = String.valueOf(jwt.hashCode());
        // A null resource, null data or an empty list skips gauging but still returns 202 Accepted
        // with no body.
        if (metricsResource != null && metricsResource.getData() != null && !(metricsResource.getData().isEmpty())) {
            gaugeData(metricsResource.getData(), jwtHash);
        }

        return new ResponseEntity<MetricsResource>(HttpStatus.ACCEPTED);

    }

    /**
     * flush the collected telemetry
     *
     * @throws Exception
     */
    @PostMapping(value = "/flush", produces = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0")
    @ResponseBody
    public void flush() throws Exception {
        NBTelemetryUnified.getInstance().flush();
    }

    private void gaugeData(List<MetricDto> metricDtoList, String jwtHash)  {
            for (MetricDto metricDto: metricDtoList) {
                // Entries without attributes are skipped; a missing user context is written onto
                // the DTO itself before the gauge call reads it back.
                if(metricDto.getAttributes()!= null){
                    MetricAttributes metricAttributes =  metricDto.getAttributes();
                    if(metricAttributes.getUserContext() == null ) {
                        metricAttributes.setUserContext(jwtHash);
                    }
                    NBTelemetryUnified.getInstance().gauge(metricAttributes.getUserContext(),metricAttributes.getKey(), metricAttributes.getValue());
                }
            }
    }

}
