/*
 * Serialises the stored T9 symbol table into a JSON string with two arrays, zh and number, each
 * holding key/val pairs. getRequestBeanOfJson loads every T9SymbolListEntity row, sends type 0
 * rows to zh and type 2 rows to number, then hands the filled bean to Gson. ZHBean and NUMBean
 * share the same key/val shape.
 */
package com.galnotia.ime.app.ui.entity;

import ime.db.DatabaseManager;
import ime.db.entity.T9SymbolListEntity;

import com.google.gson.Gson;
import com.galnotia.ime.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class UploadUserSettingT9RequestBean{

    /**
     * Gson uses the field names number and zh as the JSON property names, so renaming them changes
     * the output.
     */
    private List<NUMBean> number;
    private List<ZHBean> zh;

    public List<NUMBean> getNumber() {
        return number;
    }

    public List<ZHBean> getZh() {
        return zh;
    }

    public void setNumber(List<NUMBean> number) {
        this.number = number;
    }

    public void setZh(List<ZHBean> zh) {
        this.zh = zh;
    }

    public static class ZHBean {
        /**
         * key : dxz
         * val : 吧
         */

        private String key;
        private String val;

        public ZHBean(String key, String val) {
            this.key = key;
            this.val = val;
        }

        public String getKey() {
            return key;
        }

        public String getVal() {
            return val;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }

    public static class NUMBean {
        /**
         * key : wx1
         * val : 1
         */

        private String key;
        private String val;

        public NUMBean(String key, String val) {
            this.key = key;
            this.val = val;
        }

        public String getKey() {
            return key;
        }

        public String getVal() {
            return val;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
    public static String getRequestBeanOfJson(){
        DatabaseManager.INSTANCE.context = MyApplication.myApplication;

        List<T9SymbolListEntity> t9SymbolList = DatabaseManager.INSTANCE.getSession().loadAll(T9SymbolListEntity.class);
        List<ZHBean>zhBeans=new ArrayList<>();
        List<NUMBean>numBeans=new ArrayList<>();
        for(T9SymbolListEntity t9Symbol:t9SymbolList)
        {
            // Rows whose type is neither 0 nor 2 are left out; with no rows at all both arrays are
            // empty rather than null.
            switch (t9Symbol.type){
                case 0:
                    // The entity's show becomes the key and code becomes the value unchanged.
                    // For example, key "dxz" maps to val "吧".
                    zhBeans.add(new ZHBean(t9Symbol.show,t9Symbol.code));
                    break;
                case 2:
                    numBeans.add(new NUMBean(t9Symbol.show,t9Symbol.code));
                    break;
            }
        }
        // Uses the implicit no-argument constructor, since the class declares none.
        UploadUserSettingT9RequestBean bean=new UploadUserSettingT9RequestBean();
        bean.setZh(zhBeans);
        bean.setNumber(numBeans);
        // Gson writes the private fields in declaration order, so an empty table gives
        // {"number":[],"zh":[]}.
        return new Gson().toJson(bean);
    }
}
