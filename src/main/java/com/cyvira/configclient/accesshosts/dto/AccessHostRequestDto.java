/*
 * JSON:API resource of type accessHostRequest, carrying a client-supplied hostname and a validate
 * flag, with bean validation limits on the hostname.
 */
package com.cyvira.configclient.accesshosts.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Type("accessHostRequest")
public class AccessHostRequestDto extends CyviRaResource {
	@Id private String id;
	/**
	 * The hostname must be one or more non-whitespace characters and at most 1024 long, so "my
	 * host" fails the pattern and an empty string fails both checks.
	 */
	@Pattern(regexp = "\\S+", message = "common.error.IsWhitespace")
	@Size(min=1, max=1024, message = "host.error.hostname.limitexceed")
	private String hostname;
	private boolean validate;
}
