/*
 * Mutable holder of one boolean flag, which stays false until setValue changes it.
 */
package com.cyvira.nbdrpkg;

public class NBDRBoolean {
    private boolean validChecksum = false;
     
   public void setValue(boolean value) {
	validChecksum = value;
   }

   public boolean getValue() {
	return validChecksum;
   }
}
