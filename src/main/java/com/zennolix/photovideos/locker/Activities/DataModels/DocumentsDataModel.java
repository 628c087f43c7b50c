/*
 * Pairs a document's name with its ending as two public strings, set through the two-argument
 * constructor, the setters or direct field access; the no-argument constructor leaves both null.
 */
package com.zennolix.photovideos.locker.Activities.DataModels;

public class DocumentsDataModel {

    public String doc_nam;
    public String doc_ends;

    public DocumentsDataModel() {

    }

    public DocumentsDataModel(String name, String ext) {

        this.doc_nam = name;
        this.doc_ends = ext;
    }

    public String getDoc_nam() {
        return doc_nam;
    }

    public void setDoc_nam(String doc_nam) {
        this.doc_nam = doc_nam;
    }

    public String getDoc_ends() {
        return doc_ends;
    }

    public void setDoc_ends(String doc_ends) {
        this.doc_ends = doc_ends;
    }
}
