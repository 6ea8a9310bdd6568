package com.cyvira.spws.universalshare.dto;

/**
 * Spws Delete Universal Share Response. <br>
 */
public class SpwsDeleteUshareResponse extends SpwsResponse {

}
