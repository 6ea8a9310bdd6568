package com.cyvira.config.mssql.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

import lombok.Getter;
import lombok.Setter;

/**
 * The instance group an instance belongs to, as the instance's relationship: the group key is the
 * id, the name rides along.
 */
@Getter
@Setter
@Type(MSSQLInstanceGroupResourceType.MSSQL_INSTANCE_GROUP_DTO_TYPE)
public class MSSQLInstanceGroupRelationshipDataDto extends CyviRaResource {

	/**
	 * IntegerIdHandler turns the id text into an Integer and back, since JSON:API ids are strings
	 * on the wire.
	 */
	@Id(IntegerIdHandler.class)
	private Integer instanceGroupId;

	private String instanceGroupName;
}
