/*
 * Shows a single-choice dialog listing the skins that SkinManager reads, with the skin whose id
 * was saved in preferences preselected. The constructor reads the skin setting once. It derives
 * both the names and the starting index from that setting, then builds the dialog. The radio
 * listener only records the chosen position. OK saves that skin and, when an input method instance
 * exists, reloads the keyboard skin; Cancel and dismissal leave the saved skin unchanged.
 */
package com.galnotia.ime.view.diaolg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import skin.SkinManager;
import app.util2.PrefUtils;

import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.entity.SkinSettingEntity;

import java.util.ArrayList;

public class SkinDlg {

    private SkinManager config;
    private AlertDialog alertDialog;
    /**
     * Position in the skin list, updated by the radio listener and read by the OK handler to pick
     * which id to save.
     */
    private int currentSelectedIndex;
    /**
     * Read once in the constructor, and both the names and the saved index come from this same
     * object, so dialog rows line up with list entries and their ids.
     */
    private SkinSettingEntity skinSettingEntity;

    /**
     * Returns the list position whose id equals the saved "pref_selected_skin_scheme" value, or 0
     * when no entry matches or there is no skin setting, so the first skin is then preselected.
     */
    public int getSavedSkinIndex(SkinSettingEntity skinSettingEntity) {
        //读取上次保存的主题id
        String id = (String) PrefUtils.getPref("pref_selected_skin_scheme", "default", true);

        for (int i = 0; skinSettingEntity != null && i<skinSettingEntity.getSkin_list().size();i++) {

            // Matching is by id, not by name, so a skin that was renamed but kept its id is still
            // found.
            if (id.equals(skinSettingEntity.getSkin_list().get(i).getId())) {
                //找到设置为当前的主题哪项
                return i;
            }
        }
        return 0;
    }


    public SkinDlg(Context context) {
        config = SkinManager.getInstance(context);
        //读取主题配置文件
        skinSettingEntity = config.readSkinSetting();
        String[] skinNames = getSkinsName(skinSettingEntity);
        //找出当前主题为哪项
        currentSelectedIndex = getSavedSkinIndex(skinSettingEntity);
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.title_themes)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //保存主题（没有主题配置时列表为空，无可保存）
                        if (skinSettingEntity == null) return;
                        // currentSelectedIndex is used rather than which, because which here
                        // identifies the OK button, not a list row.
                        config.setSkinScheme(skinSettingEntity.getSkin_list().get(currentSelectedIndex).getId(),false);
                        //重新加载主题
                        if (Trime.instance != null) {
                            Trime.getInstance().keyboardSwitcher.changeKeyboardSkin();
                        }

                    }
                })
                .setSingleChoiceItems(skinNames, currentSelectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentSelectedIndex = which;
                    }
                })
                .create();
    }


    /**
     * Names come back in list order, so dialog row i maps to getSkin_list().get(i); a null setting
     * gives an empty array and so an empty list.
     */
    public String[] getSkinsName(SkinSettingEntity skinSettingEntity){
        ArrayList<String> skinsNameList = new ArrayList<>();
        if (skinSettingEntity == null) {
            return new String[0];
        } else {
            for (SkinSettingEntity.SkinListBean skinsBean: skinSettingEntity.getSkin_list()) {
                skinsNameList.add(skinsBean.getName());
            }
            return skinsNameList.toArray(new String[skinsNameList.size()]);
        }
    }


    public void show() {
        // A dialog that is already visible is not shown again, so repeated calls do not stack.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
