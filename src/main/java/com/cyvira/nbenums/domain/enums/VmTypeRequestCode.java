package com.cyvira.nbenums.domain.enums;

/**
 * Negative codes are query selectors with no image type of their own. Positive codes share values
 * with VmImageType ids (1 for unmapped, 2 for mapped).
 */
public enum VmTypeRequestCode {
    IMAGE_REC_VM_QUERY_ZERO_ONLY(-2),
    IMAGE_REC_VM_QUERY_NONZERO(-1),
    IMAGE_REC_VM_QUERY_ANY(0),
    IMAGE_REC_VM_QUERY_UNMAPPED(1),
    IMAGE_REC_VM_QUERY_MAPPED(2);

    private int requestCode;

    VmTypeRequestCode(int type){
        this.requestCode = type;
    }

    public int value(){
        return requestCode;
    }
}
