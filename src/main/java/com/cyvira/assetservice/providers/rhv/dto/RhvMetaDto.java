/*
 * Carries a single type string that is set once through the constructor.
 */
package com.cyvira.assetservice.providers.rhv.dto;

public class RhvMetaDto {
    private String type;
    public RhvMetaDto(String type){
        this.type = type;
    }
    public String getType(){
        return this.type;
    }
}
