/*
 * Pairs two lists that describe an SQL Server backup: per-file entries and metadata entries. They
 * are set together by the two-argument constructor or separately by the setters. Both lists are
 * kept by reference and may be null.
 */
package com.cyvira.catalog.images.beans;

import com.cyvira.catalog.service.images.beans.MssqlFileInfo;
import com.cyvira.catalog.service.images.beans.MssqlMetadataInfo;

import java.util.List;

public class MssqlDataCollection {

    private List<MssqlFileInfo> mssqlFileList;
    private List<MssqlMetadataInfo> mssqlMetaDataList;

    public List<MssqlFileInfo> getMssqlFileList() {
        return mssqlFileList;
    }

    public void setMssqlFileList(List<MssqlFileInfo> msqlList) {
        this.mssqlFileList = msqlList;
    }

    /**
     * The accessors spell the property Metadata while the field spells it MetaData, so bean-based
     * mappers see the name mssqlMetadataList.
     */
    public void setMssqlMetadataList(List<MssqlMetadataInfo> msqlMdList) {
        this.mssqlMetaDataList = msqlMdList;
    }

    public List<MssqlMetadataInfo> getMssqlMetadataList() {
        return this.mssqlMetaDataList;
    }
    public MssqlDataCollection() {

    }

    public MssqlDataCollection(List<MssqlFileInfo> msqlList,List<MssqlMetadataInfo> msqlMdList) {
        mssqlFileList = msqlList;
        mssqlMetaDataList = msqlMdList;
    }

}
