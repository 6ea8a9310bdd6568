package com.cyvira.nbars.oracle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply NBARS gives to an Oracle pre-recovery validation request: one entry a check, with the
 * check's name, its status ("0" when it passed) and the message explaining a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OraclePreRecoveryCheckResponseModel {

    /**
     * Starts as an empty list, so a reply without responseList reads as empty. An explicit null in
     * the JSON still sets null through the setter.
     */
    private List<Response> responseList = new ArrayList<>();

    public List<Response> getResponseList() {
        return responseList;
    }

    public void setResponseList(List<Response> responseList) {
        this.responseList = responseList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {
        private String name;
        private String status;
        /**
         * Declared as Object so any JSON shape is kept: text becomes a String, an object a Map, an
         * array a List.
         */
        private Object message;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getMessage() {
            return message;
        }

        public void setMessage(Object message) {
            this.message = message;
        }
    }
}
