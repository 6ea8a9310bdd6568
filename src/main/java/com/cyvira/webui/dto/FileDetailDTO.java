package com.cyvira.webui.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.enums.FileType;
import com.cyvira.webui.enums.TypeString;
import com.cyvira.webui.policies.util.PolicyUtil;

import java.util.Date;

import static com.cyvira.webui.dto.WebUIAttributesResourceType.FILE_DETAILS_TYPE;

/**
 * Serialized as a JSON:API resource of type "fileDetails"; typeString and fileType are derived
 * once in the constructor and never recomputed.
 */
@Type(FILE_DETAILS_TYPE)
public class FileDetailDTO extends CyviRaResource {
	/**
	 * Millisecond precision with an ISO offset, for example 2020-01-02T03:04:05.678Z for a UTC
	 * date.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
	
	/**
	 * Every instance starts with the resource type as its id, so ids repeat unless setId is
	 * called.
	 */
	@Id(StringIdHandler.class)
	private String id = FILE_DETAILS_TYPE;
	
	private final String name;
	
	private final long size;
	
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = FileDetailDTO.DATE_PATTERN)
	private final Date modifiedDateInUTC;
	
	// This field sets the specific type- file/link/folder/offline
	private final TypeString typeString;
	
	// This field sets the image type of the entry.
	private final FileType fileType;
	
	private final String user;
	
	private final String group;
	
	private final String permissions;
	
	private final long attribute;
	
	private final long ubsType;
	
	

	public FileDetailDTO(String fileName, long fileSize, Date modifiedDateUtc, String user, String group, String permissions, long attribute, long ubsType) {
		this.name = fileName;
		this.size = fileSize;
		this.modifiedDateInUTC = modifiedDateUtc;
		this.user = user;
		this.group = group;
		this.permissions = permissions;
		this.attribute = attribute;
		this.ubsType = ubsType;
		// Order matters: getFileTypeFromFileDetail reads typeString, so it must be set first or
		// links would not get LINK_IMAGE.
		this.typeString = getTypeStringFromFileDetail();
		this.fileType = getFileTypeFromFileDetail();
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public Date getModifiedDateInUTC() {
		return modifiedDateInUTC;
	}

	public TypeString getTypeString() {
		return typeString;
	}

	public FileType getFileType() {
		return fileType;
	}

	public String getUser() {
		return user;
	}

	public String getGroup() {
		return group;
	}

	public String getPermissions() {
		return permissions;
	}

	/**
	 * Raw bit flags are kept out of the JSON; clients get the derived typeString instead.
	 */
	@JsonIgnore
	public long getAttribute() {
		return attribute;
	}

	@JsonIgnore
	public long getUbsType() {
		return ubsType;
	}

	/**
	 * @return true if a UBS type is set, else false
	 */
	private boolean isUBS()
	{
		boolean bRet =false;
		
	    // Zero and negative values both count as no UBS type.
	    if(this.ubsType > 0)
	    	bRet = true;
		
		return bRet;
	}

	/**
	 *
	 * @return the type string depending upon fileDetails type.
	 * <br>FILE/LINK/FOLDER/OFFLINE
	 */
	private TypeString getTypeStringFromFileDetail()
	{
		TypeString type;
		if (isLink())
			type = TypeString.LINK;
		else if (isFolder())
			type = TypeString.FOLDER;
		else if (isOffline())
			type = TypeString.OFFLINE;
		else
			type = TypeString.FILE;
		return type;
	}

	/**
	 *
	 * @return true if file is a symbolic link, else false
	 */
	private boolean isLink()
	{
		// Bit 4 marks a link. It is tested before the folder and offline bits, so an entry with
		// both 4 and 2 set (attribute 6) is reported as LINK.
		return ((getAttribute() & 4L) > 0);
	}
	/**
	 *
	 * @return true if file is offline else false
	 */
	private boolean isOffline()
	{
		// Bit 8 marks offline; it only wins when neither the link bit nor the folder test matched.
		return ((getAttribute() & 8L) > 0);
	}
	/**
	 * Checks the directory attribute first, then a set of special UBS types that are shown as folders.
	 * @return true if type is folder else false
	 */
	private boolean isFolder() {
		// Bit 2 marks a directory; for example attribute 3 has it set and is a folder.
		final long IFile_Attribute_Directory = 2;
		boolean bRet = false;

		// One way to determine folder
		if ((getAttribute() & IFile_Attribute_Directory)  > 0)
			return true;

		// other way to determine folder, special UBS type.
		if (isUBS() &&
			(ubsType == 268566560L       ||
				ubsType == 268566562L    ||
				ubsType == 268566553L    ||
				ubsType == 268566554L    ||
				ubsType == 268566566L    ||
				ubsType == 269746179L    ||
				ubsType == 270073859L    ||
				ubsType == 269746177L    ||
				ubsType == 270073857L    ||
				ubsType == 270008321L    ||
				ubsType == 270139393L    ||
				ubsType == 269877249L    ||
				ubsType == 268566565L    ||
				ubsType == 270270465L    ||
				ubsType == 270270466L    ||
				ubsType == 268566571L    ||
				ubsType == 270598147L    ||
				ubsType == 270598176L    ||
				ubsType == 270598180L    ||
				ubsType == 270598160L    ||
				ubsType == 270598152L    ||
				ubsType == 268566596L    ||
				ubsType == 271187969L    ||
				ubsType == 271187971L)
			)
			bRet = true;

		return bRet;
	}

	/**
	 * Function sets the type of File.
	 * <br>It sets the specific type of file as well as type of image depending its extension or special attributes.
	 * @return Specific types of file extensions
	 */
	private FileType getFileTypeFromFileDetail() {
		FileType fType = FileType.NOT_SET_YET;
		//The purpose of this method is to decide the fileImageType based on UBS
		// type.

		if(isUBS())
		{
			// Some codes here (2752514, 1572866, 1703938, 1441794, 2752516, 268566564) are not in
			// the isFolder list, so those entries get a special image but still show as FILE.
			if(ubsType == 268566560L  ||
				ubsType == 271187971L )
				fType = FileType.EXCHANGE_SERVER;
			else if(ubsType == 268566553L  ||
					ubsType == 268566554L)
				fType = FileType.EXCHANGE_MAILBOXES;
			else if(ubsType == 268566562L ||
					ubsType == 268566566L ||
					ubsType == 2752514L
			)
			{
				fType = FileType.EXCHANGE_IS;
			}
			else if(ubsType == 269746179L ||
					ubsType == 270073859L)
				fType = FileType.EXCHANGE_MBOX_MBOX;
			else if(ubsType == 269746177L ||
					ubsType == 270073857L)
				fType = FileType.EXCHANGE_FOLDERS;
			else if(ubsType == 1572866L ||
					ubsType == 1703938L)
				fType = FileType.MAILBOXSTORE_IMAGE;
			else if(ubsType == 268566565L ||
				ubsType == 268566564L)
				fType = FileType.SHAREPOINT_IMAGE;
			else if(ubsType == 270008321L ||
					ubsType == 270139393L)
				fType = FileType.STORAGE_IMAGE;
			else if (ubsType == 269877249L ||
					ubsType == 2752516L )
				fType = FileType.STORAGE_IMAGE;
			else if(ubsType == 270270466L)
				fType = FileType.DIR_IMAGE;
			else if(ubsType == 1441794L)
				fType = FileType.EXCHANGE_2K_DB;
			else if(ubsType == 268566596L)
				fType = FileType.EXCHANGE_DATABASE_AVAILABILITY_GRP;
			else if(ubsType == 271187969L)
				fType = FileType.EXCHANGE_DAG;
		}
		// A link always shows the link image, even when the UBS type picked another image.
		if(typeString == TypeString.LINK) {
			fType = FileType.LINK_IMAGE;
		}
		//If file type is still not selected choose based on the file name.
		if(fType == FileType.NOT_SET_YET) {
			// Only reached when no UBS rule and no link rule matched; the image then comes from
			// the name.
			fType = PolicyUtil.getFileType(this.getName());
		}

		return fType;
	}


	@Override
	public String toString() {
		return "FileDetailDTO [name=" + name + ", size=" + size + ", modifiedDateInUTC=" + modifiedDateInUTC
				+ ", typeString=" + typeString + ", fileType=" + fileType + ", user=" + user + ", group=" + group
				+ ", permissions=" + permissions + "]";
	}


}
