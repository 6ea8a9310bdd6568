package com.cyvira.spws.universalshare.dto;

/**
 * SPWS Update Universal Share Response Object. <br>
 */
public class SpwsUpdateUshareResponse extends SpwsResponse {

}
