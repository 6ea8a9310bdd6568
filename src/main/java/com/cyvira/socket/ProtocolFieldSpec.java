/*
 * Three-state wire setting: FIELD_OMIT sends -1, FIELD_OFF sends 0 and FIELD_ON sends 1.
 */
package com.cyvira.socket;

// protocol specific field spec
public enum ProtocolFieldSpec {
    FIELD_OMIT(-1),
    FIELD_OFF(0),
    FIELD_ON(1);

    private int value;

    private ProtocolFieldSpec(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
