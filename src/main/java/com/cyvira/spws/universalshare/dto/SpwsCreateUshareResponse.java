package com.cyvira.spws.universalshare.dto;

/**
 * Answer of SPWS to a universal share creation: the new share.
 */
public class SpwsCreateUshareResponse extends SpwsUshareDetails {
}
