/*
 * Carries cloud workload settings (discovery host, polling frequency, disabled flag and last
 * successful discovery time), which Jackson serializes through the annotated fields. The flag is
 * never set directly: the two-argument constructor and the frequency setter derive it from whether
 * the frequency is zero, and after the no-argument constructor the frequency is 0 while the flag
 * is false. toJsonString gives a hand-built JSON equivalent for use when Jackson fails.
 */
package com.cyvira.discovery.cloud.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Specific to workload type <code>cloud</code>
 */
public class CloudWorkloadSpecificData {
        @JsonProperty ("discoveryHost")
        private String discoveryHost;

        /**
         * Seconds between discoveries; zero marks discovery as disabled.
         */
        @JsonProperty ("discoveryFrequencySeconds")
        private int discoveryFrequencySeconds;

        @JsonProperty ("isDiscoveryDisabled")
        private boolean isDiscoveryDisabled = false;

        /**
         * Set only through its setter; nothing in this class fills it.
         */
        @JsonProperty ("lastSuccessfulDiscoveryTime")
        private String lastSuccessfulDiscoveryTime;

        public CloudWorkloadSpecificData () {
                super();
        }

        /**
         * Example: ("h1", 0) gives isDiscoveryDisabled true, while ("h1", 600) gives false.
         */
        public CloudWorkloadSpecificData (String discoveryHost, int discoveryFrequencySeconds) {
                super();
                this.discoveryHost = discoveryHost;
                this.discoveryFrequencySeconds = discoveryFrequencySeconds;
                isDiscoveryDisabled = discoveryFrequencySeconds == 0;
        }

        public int getdiscoveryFrequencySeconds () {
                return discoveryFrequencySeconds;
        }

        /**
         * Updates the flag together with the frequency so the two agree after every set; for
         * example, setting 0 and then 600 leaves the flag false.
         */
        public void setdiscoveryFrequencySeconds (int discoveryFrequencySeconds) {
                this.discoveryFrequencySeconds = discoveryFrequencySeconds;
                isDiscoveryDisabled = discoveryFrequencySeconds == 0;
        }

        public String getDiscoveryHost () {
                return discoveryHost;
        }

        public void setDiscoveryHost (String discoveryHost) {
                this.discoveryHost = discoveryHost;
        }

        /**
         * Same key as on the field, so Jackson emits a single isDiscoveryDisabled entry.
         */
        @JsonProperty ("isDiscoveryDisabled")
        public boolean isDiscoveryDisabled () {
                return isDiscoveryDisabled;
        }

        public String getLastSuccessfulDiscoveryTime () {
                return lastSuccessfulDiscoveryTime;
        }

        public void setLastSuccessfulDiscoveryTime (String lastSuccessfulDiscoveryTime) {
                this.lastSuccessfulDiscoveryTime = lastSuccessfulDiscoveryTime;
        }

        /**
         * Readable form for logging; toJsonString is the JSON fallback.
         */
        @Override
        public String toString () {
                final StringBuilder sb = new StringBuilder(
                                "CloudWorkloadSpecificData{");
                sb.append("discoveryHost='").append(discoveryHost).append('\'');
                sb.append(", discoveryFrequencySeconds=").append(discoveryFrequencySeconds).append('\'');
                sb.append(", isDiscoveryDisabled=").append(isDiscoveryDisabled).append('\'');
                sb.append(", lastSuccessfulDiscoveryTime=").append(lastSuccessfulDiscoveryTime);
                sb.append('}');
                return sb.toString();
        }

        /**
         * Get a string representation which has workload specific data in json format.
         * Returns such a structure:
         *
         * {
         *     "discoveryHost":"discovery-host.example",
         *     "discoveryFrequencySeconds":null,
         *     "isDiscoveryDisabled":false,
         *     "lastSuccessfulDiscoveryTime":null
         * }
         *
         * @return workload specific data in json format as string.
         */
        public String toJsonString () {
                // Fallback JSON built by hand: frequency and isDiscoveryDisabled are taken from
                // the object; last discovery time is always null.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{");
                stringBuilder.append("\"discoveryHost\":" + "\"" + this.discoveryHost + "\",");

                // Example: new CloudWorkloadSpecificData("h1", 0) yields
                // {"discoveryHost":"h1","discoveryFrequencySeconds":0,"isDiscoveryDisabled":true,"lastSuccessfulDiscoveryTime":null}.
                stringBuilder.append("\"discoveryFrequencySeconds\":" + this.discoveryFrequencySeconds + ",");

                stringBuilder.append("\"isDiscoveryDisabled\":" + this.isDiscoveryDisabled + ",");

                stringBuilder.append("\"lastSuccessfulDiscoveryTime\":"
                                + null);

                stringBuilder.append("}");

                return stringBuilder.toString();
        }
}
