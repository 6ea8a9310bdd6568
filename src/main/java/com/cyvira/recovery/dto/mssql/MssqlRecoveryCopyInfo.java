/*
 * Keeps three ImageCopyInfo lists as a Spring component named mssqlRecoveryCopyInfo, which gets
 * Spring's default singleton scope because no scope annotation is present. The setters accept only
 * non-null lists, so once a list is stored it can be replaced but never cleared back to null. The
 * getters hand out the stored lists themselves rather than copies. equals and hashCode compare the
 * three lists in order.
 */
package com.cyvira.recovery.dto.mssql;

import com.cyvira.recoveryclient.dto.ImageCopyInfo;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("mssqlRecoveryCopyInfo")
public class MssqlRecoveryCopyInfo {
	
	/* Image copy info of the full backup images */
	private List<ImageCopyInfo> fullRecoveryCollection;
	
	/* Image copy info of the incremental backup images */
	private List<ImageCopyInfo> incrRecoveryCollection;
	
	/* Image copy info of the transaction log backup images */
	private List<ImageCopyInfo> trxLogRecoveryCollection;
	
	/**
	 * A null argument is ignored and the earlier list is kept; for example, setting a list and
	 * then calling this with null still leaves the first list in place.
	 */
	public void setFullRecoveryCollection(List<ImageCopyInfo> fullimageCopyInfo){
        if (fullimageCopyInfo != null)
            this.fullRecoveryCollection=fullimageCopyInfo;
	}
	public void setIncrRecoveryCollection(List<ImageCopyInfo> incrimageCopyInfo){
	    if(incrimageCopyInfo != null)
	        this.incrRecoveryCollection=incrimageCopyInfo;
	}
	public void setTrxLogRecoveryCollection(List<ImageCopyInfo> trximageCopyInfo){
	    if(trximageCopyInfo != null)
	        this.trxLogRecoveryCollection=trximageCopyInfo;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object and its hash
	 * code.
	 */
	public List<ImageCopyInfo> getFullRecoveryCollection(){
		return this.fullRecoveryCollection;
	}
	
    public List<ImageCopyInfo> getIncrRecoveryCollection(){
        return this.incrRecoveryCollection;
    }
    
    public List<ImageCopyInfo> getTrxLogRecoveryCollection(){
        return this.trxLogRecoveryCollection;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        MssqlRecoveryCopyInfo other = (MssqlRecoveryCopyInfo) obj;
        if ((this.getFullRecoveryCollection() == null && other.getFullRecoveryCollection() != null)
                || (this.getFullRecoveryCollection() != null && other.getFullRecoveryCollection() == null)) {
            return false;
        }
        // List.equals checks size, order and each ImageCopyInfo pair with that type's equals.
        if(this.getFullRecoveryCollection() != null && !this.getFullRecoveryCollection().equals(other.getFullRecoveryCollection())){
            return false;
        }

        if ((this.getIncrRecoveryCollection() == null && other.getIncrRecoveryCollection() != null)
                || (this.getIncrRecoveryCollection() != null && other.getIncrRecoveryCollection() == null)) {
            return false;
        }
        if(this.getIncrRecoveryCollection() != null && !this.getIncrRecoveryCollection().equals(other.getIncrRecoveryCollection())){
            return false;
        }
        
        if ((this.getTrxLogRecoveryCollection() == null && other.getTrxLogRecoveryCollection() != null)
                || (this.getTrxLogRecoveryCollection() != null && other.getTrxLogRecoveryCollection() == null)) {
            return false;
        }
        if(this.getTrxLogRecoveryCollection() != null && !this.getTrxLogRecoveryCollection().equals(other.getTrxLogRecoveryCollection())){
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 23;
        // A null list contributes 0 after the multiply, unlike AlternateFileLocation, which skips
        // null fields. With all three lists null the result is 23*31*31*31 = 685193.
        result = prime * result + ((getFullRecoveryCollection() == null) ? 0 : getFullRecoveryCollection().hashCode());
        result = prime * result + ((getIncrRecoveryCollection() == null) ? 0 : getIncrRecoveryCollection().hashCode());
        result = prime * result + ((getTrxLogRecoveryCollection() == null) ? 0 : getTrxLogRecoveryCollection().hashCode());
        return result;
    }
}
