package com.galnotia.ime.app.ui.entity;

import ime.db.DatabaseManager;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.ShortCutEntity;

import com.gx.greendao.ShortCutEntityDao;
import com.galnotia.ime.MyApplication;

import java.util.ArrayList;
import java.util.List;

/*
请求：
        [
        {title: "常用短语", val: ["常用短语1", "常用短语2", "常用短语3"]},
        {title: "常用数字", val: ["常用数字1", "常用数字2", "常用数字3"]},
        {title: "个人资料", val: ["个人资料1", "个人资料2", "个人资料3"]}
        ]
*/
public class UploadShortCutPhrasesRequestBean {
    /**
     * title : 常用短语
     * val : ["常用短语1","常用短语2","常用短语3"]
     */

    public String title;
    public List<String> val;

    public UploadShortCutPhrasesRequestBean(String title, List<String> val) {
        this.title = title;
        this.val = val;
    }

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

    /**
     * Builds one entry per ShortCutContentType row, titled with its name and listing
     * that type's phrases. A type with no phrases still gives an entry with an empty val list. An
     * empty type table gives an empty list.
     */
    public static List<UploadShortCutPhrasesRequestBean>getRequestBean(){
        //上传的格式:[ //常用短语同步 //  {"title":"常用短语","val":["常用短语1","常用短语2","常用短语3"]}, //  {"title":"常用数字","val":["常用数字1","常用数字2","常用数字3"]}, //  {"title":"个人资料","val":["个人资料1","个人资料2","个人资料3"]} //]
        List<UploadShortCutPhrasesRequestBean> list=new ArrayList<>();
        // Set before getSession() is called, and it overwrites the shared singleton's context for
        // every other caller.
        DatabaseManager.INSTANCE.context = MyApplication.myApplication;

        List<ShortCutContentType> shortCutContentTypeList = DatabaseManager.INSTANCE.getSession().loadAll(ShortCutContentType.class);
        for (ShortCutContentType contentType : shortCutContentTypeList) {
            Long contentTypeId = contentType.id;
            // Runs one query per content type, so the work grows with the number of types.
            List<ShortCutEntity> shortCutEntityList = DatabaseManager.INSTANCE.getSession().queryBuilder(ShortCutEntity.class)
                    .where(ShortCutEntityDao.Properties.ContentTypeId.eq(contentTypeId))
                    .orderAsc(ShortCutEntityDao.Properties.SortNum)
                    .list();
            // Only the phrase text is kept. The ascending SortNum order is the only ordering
            // carried in val.
            ArrayList<String> phrases=new ArrayList<>();
            for (ShortCutEntity shortCutEntity:shortCutEntityList){
                phrases.add(shortCutEntity.content);
            }
            UploadShortCutPhrasesRequestBean bean=new UploadShortCutPhrasesRequestBean(contentType.name,phrases);
            list.add(bean);
        }
        return list;
    }

}
