package com.galnotia.ime.app.ui.entity;

/*
请求：
    [
            {code: "dh", phrase: "电话", weight: 1},
            {code: "dz", phrase: "地址", weight: 2}
    ]
 */
/**
 * One custom phrase as uploaded: the code typed, the phrase it gives and its weight (the line
 * "phrase\tcode\tweight" of the custom phrase file).
 */
public class UploadDiyShortCutPhrasesRequestBean {
    public String code;
    public String phrase;
    public int weight;

    public UploadDiyShortCutPhrasesRequestBean(String code, String phrase, int weight) {
        this.code = code;
        this.phrase = phrase;
        this.weight = weight;
    }
}
