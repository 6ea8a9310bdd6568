/*
 * Turns key states from two sources into one set of upper-case state names: numeric NBKMS state
 * ids and KMIP state names, so both can be shown alike.
 */
package com.cyvira.security.kms.utils;

public class KeyStateMapper {

	private static final String KEY_STATE_INVALID = "INVALID";
	private static final String KEY_STATE_ACTIVE = "ACTIVE";
	private static final String KEY_STATE_INACTIVE = "INACTIVE";
	private static final String KEY_STATE_DEPRECATED = "DEPRECATED";
	private static final String KEY_STATE_PRELIVE = "PRELIVE";
	private static final String KEY_STATE_TERMINATED = "TERMINATED";
	private static final String KEY_STATE_COMPROMISED = "COMPROMISED";
	private static final String KEY_STATE_DESTROYED = "DESTROYED";
	private static final String KEY_STATE_DESTROYED_COMPROMISED = "DESTROYED_COMPROMISED";

	/**
	 * Public method to map from key state id to key state.
	 */
	public static String mapNbkmsKeyStates(int keyState) {

		// The prefix is kept only for unmatched ids, where the default branch appends the id, so 9
		// yields UNKNOWN_STATE_ID_9 and -1 yields UNKNOWN_STATE_ID_-1.
		String strKeyState = "UNKNOWN_STATE_ID_";

		switch (keyState) {
		case 0:
			strKeyState = KEY_STATE_INVALID;
			break;

		case 1:
			strKeyState = KEY_STATE_ACTIVE;
			break;

		case 2:
			strKeyState = KEY_STATE_INACTIVE;
			break;

		case 3:
			strKeyState = KEY_STATE_DEPRECATED;
			break;

		case 4:
			strKeyState = KEY_STATE_PRELIVE;
			break;

		case 5:
			strKeyState = KEY_STATE_TERMINATED;
			break;
		case 6:
			strKeyState = KEY_STATE_COMPROMISED;
			break;

		default:
			strKeyState += keyState;
			break;
		}

		return strKeyState;
	}

	/**
	 * KMIP names are renamed where they differ, PRE_ACTIVE to PRELIVE and DEACTIVATED to INACTIVE,
	 * and the DESTROYED states are reachable only on this path. A null argument makes the string
	 * switch throw NullPointerException.
	 */
	public static String mapKmipKeyStates(String kmipKeyState) {
	    String strKeyState;

	    switch (kmipKeyState) {
        case "PRE_ACTIVE":
            strKeyState = KEY_STATE_PRELIVE;
            break;
        case "ACTIVE":
            strKeyState = KEY_STATE_ACTIVE;
            break;
        case "DEACTIVATED":
            strKeyState = KEY_STATE_INACTIVE;
            break;
        case "COMPROMISED":
            strKeyState = KEY_STATE_COMPROMISED;
            break;
        case "DESTROYED":
            strKeyState = KEY_STATE_DESTROYED;
            break;
        case "DESTROYED_COMPROMISED":
            strKeyState = KEY_STATE_DESTROYED_COMPROMISED;
            break;
        // Unknown names pass through unchanged, so a state like FOO is returned as FOO.
        default:
            strKeyState = kmipKeyState;
            break;
	    }

        return strKeyState;
	}
}
