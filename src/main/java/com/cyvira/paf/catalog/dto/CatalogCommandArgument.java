/*
 * Wraps a CommandArgumentRequest and derives numeric disk and media type codes from its diskType
 * and mediaId strings.
 */
package com.cyvira.paf.catalog.dto;

public class CatalogCommandArgument {
	
    private enum MediaType{
    	DISK(0),
    	RMEDIA(2);
    	
    	private final int mediaVal;
    	
    	private MediaType(int mediaVal) {
            this.mediaVal = mediaVal;
        }
    	
    	private final int getMediaVal() {
            return mediaVal;
        }
    }
    
    
    final private static String DISK_TYPE_BASIC = "BasicDisk";
    final private static String DISK_TYPE_ADVANCED = "AdvancedDisk";
	private CommandArgumentRequest cmdReq;
	
	public CatalogCommandArgument(CommandArgumentRequest cmdReq) {
        super();
        this.cmdReq = cmdReq;
    }

	/**
	 * True for null, empty or whitespace-only input such as "  ".
	 */
	private static boolean isNullOrBlank( String input ) {
		boolean key_exists = ( input != null ) && (! input.trim().isEmpty() );

		return ( ! key_exists ) ;
	}
	
	
	/**
	 * Gives 1 for "BasicDisk" and 6 for "AdvancedDisk", matched case-sensitively, and
	 * ActionType.UNKNOWN's -1 otherwise; cmdReq must be non-null.
	 */
	private int applyDiskType() {
	    int diskType = ActionType.UNKNOWN.getActionVal();
		if ( ! isNullOrBlank( cmdReq.getDiskType()) ) {
		    String diskTypeName = cmdReq.getDiskType();
 
		    if (DISK_TYPE_BASIC.equals(diskTypeName))
		    {
				diskType = DiskType.BASIC_DISK.getDiskTypeVal();
			} else if (DISK_TYPE_ADVANCED.equals(diskTypeName))
			{
			    diskType = DiskType.ADVANCED_DISK.getDiskTypeVal();
			}
		}
		return diskType;
	}
	
	/**
	 * A non-blank mediaId gives RMEDIA's 2 even when diskType is set; otherwise a non-blank
	 * diskType gives DISK's 0, and with neither it is 2 again.
	 */
	private int applyMediaType() {
	    int mediaType = MediaType.RMEDIA.mediaVal;
	    
		if ( ! isNullOrBlank( cmdReq.getMediaId()) ) {
			mediaType = MediaType.RMEDIA.mediaVal;
		}else if ( ! isNullOrBlank( cmdReq.getDiskType()) ) {
			mediaType = MediaType.DISK.mediaVal;

		} else {
			mediaType = MediaType.RMEDIA.mediaVal;
		}
		
		return mediaType;
	}
	
	
}
