package com.galnotia.ime.app.ui.entity;

import java.util.List;

/*
响应：
    [
            {title: "常用短语", val: ["常用短语1", "常用短语2", "常用短语3"]},
            {title: "常用数字", val: ["常用数字1", "常用数字2", "常用数字3"]},
            {title: "个人资料", val: ["个人资料1", "个人资料2", "个人资料3"]}
    ]
 */
public class UploadShortCutPhrasesResponseBean {

    /**
     * title : 常用短语
     * val : ["常用短语1","常用短语2","常用短语3"]
     */

    public String title;
    public List<String> val;

    public String getTitle() {
        return title;
    }

    public List<String> getVal() {
        return val;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVal(List<String> val) {
        this.val = val;
    }

}
