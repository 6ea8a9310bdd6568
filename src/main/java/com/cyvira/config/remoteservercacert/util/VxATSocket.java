/*
 * Formats bytes as uppercase hex, with a colon between each pair of digits.
 */
package com.cyvira.config.remoteservercacert.util;

import java.net.Socket;

import javax.xml.bind.DatatypeConverter;

public class VxATSocket extends Socket {

	  public static String byteArray2HexString(byte[] in) 
	  {
	    String resultTemp = DatatypeConverter.printHexBinary(in);
	    int requiredLength = resultTemp.length() + resultTemp.length()/2 ;
	    StringBuilder prettyHash = new StringBuilder(requiredLength);
	    for (int counter = 0; counter < resultTemp.length(); counter++)
	    {
	       prettyHash.append(resultTemp.substring(counter,counter+1));
	       // A colon follows every odd index except the last. For example, bytes 0x0A and 0xFF
	       // give "0AFF" and then "0A:FF"; empty input gives an empty string.
	       if(((0 != counter) && (0 == ((counter + 1) % 2))) && (counter != resultTemp.length()-1))
	       {
	          prettyHash.append(":");
	       }
	    }
	    return new String(prettyHash);
	  }
			
	
}
