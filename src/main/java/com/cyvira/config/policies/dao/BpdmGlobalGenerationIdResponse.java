package com.cyvira.config.policies.dao;

import com.cyvira.socket.ConnectionResponse;

/**
 * Holder for server responses.
 */
public class BpdmGlobalGenerationIdResponse extends ConnectionResponse{
    private boolean hasConnectionEnded;

    private BpdmGlobalGenerationIdResponse(int responseCode, String responseString, String responseJson) {
        super(responseCode, responseString, responseJson);
    }

    private BpdmGlobalGenerationIdResponse(int responseCode, String responseString,
            String responseJson, boolean hasConnectionEnded) {

        this(responseCode, responseString, responseJson);
        this.hasConnectionEnded = hasConnectionEnded;
    }

    /**
     * Give information about the Connection after this response.
     * If true, the connection has signaled to be closed and nothing else will be receive.
     * If false, the connection is still open and more responses are pending.
     * @return True if connection has signaled to be closed [NBU status code is present]
     */
    public boolean hasConnectionEnded() {
        return hasConnectionEnded;
    }

    /**
     * Implementation of the builder pattern to generate objects of type BpdmGlobalGenerationIdResponse
     */
    public static class Builder {

        private int responseCode;
        private String responseString;
        private String responseJson;
        private boolean hasEnded;

        public BpdmGlobalGenerationIdResponse build() {
            return
                    new BpdmGlobalGenerationIdResponse(responseCode, responseString, responseJson, hasEnded);
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setResponseString(String responseString) {
            this.responseString = responseString;
            return this;
        }

        /**
         * Signal that the connection has ended
         * @return The current builder
         */
        public Builder end() {
            this.hasEnded = true;
            return this;
        }

        /**
         * Signal that the connection has not ended
         * @return The current builder
         */
        public Builder notEnded() {
            this.hasEnded = false;
            return this;
        }

        /**
         * Set the payload as a JSON String
         * @param data  Response payload as JSON
         * @return The current builder
         */
        public Builder setResponseJson(String data) {
            this.responseJson = data;
            if(responseJson != null) {
                responseJson  = responseJson.replace("\u0000", "");
            }
            return this;
        }
    }
}
