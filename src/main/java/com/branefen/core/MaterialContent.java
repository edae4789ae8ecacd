package com.branefen.core;

/**
 * One piece of online content of a material group: where it is fetched from, where its files go,
 * and its listing data.
 */
public class MaterialContent extends MaterialItem2 {

    private IconType contentType;
    private String uniqueName;
    private String funName;
    private String rootFileName;
    private String contentUriPath;
    private String contentFilePath;
    private String contentDownFilePath;
    private String contentHot;
    private String contentMinVersion;
    private int contentOrder;
    private String iconUriPath;
    private String materialUTC;

    public void setContentType(IconType contentType) {
        this.contentType = contentType;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getRootFileName() {
        return rootFileName;
    }

    public void setRootFileName(String rootFileName) {
        this.rootFileName = rootFileName;
    }

    public String getContentUriPath() {
        return contentUriPath;
    }

    public void setContentUriPath(String contentUriPath) {
        this.contentUriPath = contentUriPath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }

    public void setContentDownFilePath(String contentDownFilePath) {
        this.contentDownFilePath = contentDownFilePath;
    }

    public void setContentHot(String contentHot) {
        this.contentHot = contentHot;
    }

    public void setContentMinVersion(String contentMinVersion) {
        this.contentMinVersion = contentMinVersion;
    }

    public void setContentOrder(int contentOrder) {
        this.contentOrder = contentOrder;
    }

    public void setIconUriPath(String iconUriPath) {
        this.iconUriPath = iconUriPath;
    }

    public void setMaterialUTC(String materialUTC) {
        this.materialUTC = materialUTC;
    }
}
