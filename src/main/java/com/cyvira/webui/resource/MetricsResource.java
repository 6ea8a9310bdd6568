package com.cyvira.webui.resource;

import com.cyvira.webui.dto.MetricDto;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * Resource class for a list of Metric DTOs
 */
public class MetricsResource
{
    /**
     * Bean validation fails when data is null, but an empty list passes.
     */
    @NotNull
    private List<MetricDto> data;

    public MetricsResource()
    {
    }

    /*
     * @param metricDto representation of metrics
     */
    public MetricsResource(List<MetricDto> metricDto)
    {
        this.data = metricDto;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public List<MetricDto> getData()
    {
        return this.data;
    }

    /**
     * Sets the data.
     *
     * @param data the new data
     */
    public void setData(List<MetricDto> data)
    {
        this.data = data;
    }
}
