package com.cyvira.webui.policies.dto;

import java.util.List;

/**
 * The values a snapshot parameter may take, each with its display name, and the id of the default.
 */
public class SnapshotParameterValueListDto {

    /**
     * defaultId refers to one entry of values by its value. The two are set independently, and
     * nothing here checks that they match.
     */
    private String defaultId;
    private List<SnapshotParameterValue> values;

    public String getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(String defaultId) {
        this.defaultId = defaultId;
    }

    public List<SnapshotParameterValue> getValues() {
        return values;
    }

    public void setValues(List<SnapshotParameterValue> values) {
        this.values = values;
    }

    /**
     * One value of a snapshot parameter and the name shown for it.
     */
    public static class SnapshotParameterValue {

        private String displayName;
        private String value;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
