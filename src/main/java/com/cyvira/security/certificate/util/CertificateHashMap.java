/*
 * Groups CertificateInfo records into lists keyed by their state. The map keeps states in the
 * order they first appear, and each list keeps the input order.
 */
package com.cyvira.security.certificate.util;

import com.cyvira.security.certificate.dao.table.CertificateInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CertificateHashMap {
    private final Map<Integer, List<CertificateInfo>> certificateMap;
    
    public CertificateHashMap() {
        this.certificateMap = new LinkedHashMap<>();
    }
    
    public Map<Integer, List<CertificateInfo>> getCertificateMap() {
        return this.certificateMap;
    }
    
    public List<CertificateInfo> getCertificateList(int state) {
        return this.certificateMap.get(state);
    }
    
    /**
     * Appends to existing lists, so calling this twice with the same list adds each record again.
     */
    public void createCertificateMapFromList(List<CertificateInfo> emmCertificateList) {
        for (CertificateInfo emmCertificate : emmCertificateList) {
            Integer key = emmCertificate.getState();
            if (!this.certificateMap.containsKey(key)) {
                this.certificateMap.put(key, new ArrayList<>());
            }
            this.certificateMap.get(key).add(emmCertificate);
        }
    }

    /**
     * Returns 0 for a state that has no list, whereas getCertificateList returns null for it.
     */
    public int getStateCount(int state) {
        return this.certificateMap.get(state) != null ? this.certificateMap.get(state).size() : 0;
    }
}
