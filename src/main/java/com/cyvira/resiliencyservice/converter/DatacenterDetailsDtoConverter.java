/*
 * Copies cached datacenter models into response DTOs, moving each model's lat and lon into a
 * separate Location object. Output order matches input order, and an empty input list gives an
 * empty result.
 */
package com.cyvira.resiliencyservice.converter;

import com.cyvira.resiliencyservice.cache.model.Datacenter;
import com.cyvira.resiliencyservice.dto.datacenter.DatacenterDetails;
import com.cyvira.resiliencyservice.dto.datacenter.Location;

import java.util.ArrayList;
import java.util.List;

public class DatacenterDetailsDtoConverter {

    public static List<DatacenterDetails> getDataCenterList(List<Datacenter> modelDatacenters) {
        List<DatacenterDetails> datacenterDetailsList = new ArrayList<>();
        // Each datacenter gets its own Location instance, so no two DTOs share one location
        // object.
        modelDatacenters.forEach(dc -> {
            Location l = new Location();
            l.setLatitude(dc.getLat());
            l.setLongitude(dc.getLon());
            DatacenterDetails datacenterDetails = new DatacenterDetails();
            datacenterDetails.setId(dc.getId());
            datacenterDetails.setName(dc.getName());
            datacenterDetails.setLocation(l);
            datacenterDetailsList.add(datacenterDetails);
        });
        return datacenterDetailsList;
    }
}
