package com.galtavia.cguindia.superstockest.model;

/**
 * One document of the profile's Documents tab: a label and the file's URL. Built on the device
 * from the profile's file fields.
 */
public class DocumentModel {

    private String name;
    private String fileUrl;

    public DocumentModel(String name, String fileUrl) {
        this.name = name;
        this.fileUrl = fileUrl;
    }

    public String getName() { return name; }
    public String getFileUrl() { return fileUrl; }
}
