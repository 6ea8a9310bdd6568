/*
 * Holds cloud workload data tied to a config id and turns it into text: Jackson serializes the
 * four annotated fields, while toString and toJsonString build text by hand for fallback use. The
 * frequency setter stores no frequency and only derives the disabled flag from it.
 */
package com.cyvira.discovery.cloud.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Specific to workload type <code>cloud</code>
 */
public class CloudWorkloadConfigIdSpecificData {
        @JsonProperty ("discoveryHost")
        private String discoveryHost;

        /**
         * Has no getter or setter; Jackson reads and writes it through the field annotation, as it
         * does with configId.
         */
        @JsonProperty ("cloudPointServer")
        private String cloudPointServer;

        /**
         * Stays false unless setdiscoveryFrequencySeconds receives zero; the three-argument
         * constructor leaves it false.
         */
        @JsonProperty ("isDiscoveryDisabled")
        private boolean isDiscoveryDisabled = false;

        @JsonProperty ("configId")
        private String configId;

        public CloudWorkloadConfigIdSpecificData () {
                super();
        }

        public CloudWorkloadConfigIdSpecificData (String discoveryHost, String cloudPointServer, String configId) {
                super();
                this.discoveryHost = discoveryHost;
                this.cloudPointServer = cloudPointServer;
                this.configId = configId;
        }

        /**
         * Keeps only whether the frequency is zero: 0 sets the flag true, while 3600 or -5 set it
         * false.
         */
        public void setdiscoveryFrequencySeconds (int discoveryFrequencySeconds) {
                this.isDiscoveryDisabled = (discoveryFrequencySeconds == 0);
        }

        public String getDiscoveryHost () {
                return discoveryHost;
        }

        public void setDiscoveryHost (String discoveryHost) {
                this.discoveryHost = discoveryHost;
        }

        /**
         * Ties the getter to the same JSON key as the field, so the key stays isDiscoveryDisabled
         * rather than a name derived from the is-prefix.
         */
        @JsonProperty ("isDiscoveryDisabled")
        public boolean isDiscoveryDisabled () {
                return isDiscoveryDisabled;
        }

        /**
         * Readable form that createWorkloadConfigIdSpecificData returns when Jackson serialization
         * fails.
         */
        @Override
        public String toString () {
                final StringBuilder sb = new StringBuilder(
                                "CloudWorkloadConfigIdSpecificData{");
                sb.append("discoveryHost='").append(discoveryHost).append('\'');
                sb.append(", configId=").append(configId).append('\'');
                sb.append(", cloudPointServer=").append(cloudPointServer).append('\'');
                sb.append(", isDiscoveryDisabled=").append(isDiscoveryDisabled);
                sb.append('}');
                return sb.toString();
        }

        /**
         * Get a string representation which has workload specific data in json format.
         * Returns such a structure: {"discoveryHost": "discovery-host.example",
         *   "configId": "2333333333333333etc",
         *   "cloudPointServer":"CP541",
         *   "isDiscoveryDisabled":false
         * }
         *
         * @return workload specific data in json format as string.
         */
        public String toJsonString () {
                // Fallback JSON built by hand: values are not escaped, and a null field prints as
                // "null" inside quotes.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{");
                stringBuilder.append("\"discoveryHost\":" + "\"" + this.discoveryHost + "\",");
                stringBuilder.append("\"configId\":" + "\"" + this.configId + "\",");

                stringBuilder.append("\"cloudPointServer\":" + "\"" + this.cloudPointServer + "\",");

                // The flag is appended unquoted, so it lands as a JSON boolean, for example
                // "isDiscoveryDisabled":false.
                stringBuilder.append("\"isDiscoveryDisabled\":" + this.isDiscoveryDisabled);
                stringBuilder.append("}");

                return stringBuilder.toString();
        }
}
