package com.galnotia.ime.app.ui.entity;

/**
 * One custom phrase as downloaded, with the fields it was uploaded with (UploadDiyShortCutPhrasesRequestBean).
 */
public class UploadDiyShortCutPhrasesResponseBean {
    public String code;
    public String phrase;
    public int weight;
}
