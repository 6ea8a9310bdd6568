package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/// <summary>
    /// 0 None applicable
    /// 1 VMWARE The job is a VMware job.
    /// 2 HYPERV The job is a Hyper-V job.
    /// 3 VXVI: The jobs is VxVI job.
    /// 4 HYPERSCALE
    /// 5 RHV: A Red Hat Virtualization job.
    /// 6 AHV: An AHV job
    /// </summary>
    public enum JobApplicationType {

        NONE(0),
        VMWARE(1),
        HYPERV(2),
        VXVI(3),
        HYPERSCALE(4),
        RHV(5),
        AHV(6);

        int id;

        JobApplicationType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        @JsonValue
        public String getName() {
            return name();
        }

        /**
         * An unknown id falls back to NONE rather than throwing, so it cannot be told apart from
         * id 0.
         */
        public static JobApplicationType fromId(int id) {
            for (JobApplicationType val : JobApplicationType.values()) {
                if (val.getId() == id) {
                    return val;
                }
            }
            return JobApplicationType.NONE;
        }

        /**
         * Null or an unknown name also falls back to NONE.
         */
        public static JobApplicationType fromName(String name) {
            if (name != null) {
                for (JobApplicationType val : JobApplicationType.values()) {
                    if (val.getName().equals(name)) {
                        return val;
                    }
                }
            }

            return JobApplicationType.NONE;
        }

        @Override
        public String toString() {
            return name() + " (" + id + ")";
        }
}
