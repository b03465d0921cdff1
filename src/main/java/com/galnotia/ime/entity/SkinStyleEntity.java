/*
 * Models a keyboard skin's style settings as a tree of plain beans. SkinStyleEntity wraps one
 * SkinConfigBean, which holds one bean each for the keyboard, composition, yun_candidate,
 * candidate, bottom tool view, common colors and toolbar. Nearly every member is a plain getter or
 * setter. The logic lives in constructors that spread a few colors over many fields, two fallback
 * getters in BottomToolViewBean, and setCommonAll, which rebuilds most areas from three colors and
 * some key settings. The 26-key and 9-key beans each declare their own layout classes under the
 * same short names.
 */
package com.galnotia.ime.entity;

import android.text.TextUtils;

import com.galnotia.ime.app.ui.diyskin.view.DIYSkinActivity;

import java.util.List;

/**
 * Outermost bean, holding a single SkinConfigBean and nothing else. skin_config starts null and
 * stays null until setSkin_config runs, so code reaching through getSkin_config has to cope with a
 * null result.
 */
public class SkinStyleEntity {
    private SkinConfigBean skin_config;

    public SkinConfigBean getSkin_config() {
        return skin_config;
    }

    public void setSkin_config(SkinConfigBean skin_config) {
        this.skin_config = skin_config;
    }

    /**
     * Groups one bean per screen area, and every field starts null. setCommonAll fills several
     * areas at once. It needs common and keyboard to exist beforehand, but creates composition,
     * yun_candidate, candidate, bottom_tool_view and toolbar itself.
     */
    public static class SkinConfigBean {
        private KeyboardBean keyboard;// 键盘皮肤
        private CompositionBean composition;// 预编辑区
        private YunCandidateBean yun_candidate;// 云图标
        private CandidateBean candidate;// 候选区
        private BottomToolViewBean bottom_tool_view; // 底部工具栏
        /**
         * Holds only the shared ColorBean. setCommonAll calls setColor on this existing instance
         * instead of creating a new CommonBean, so a null here makes that method throw before it
         * changes anything.
         */
        private CommonBean common;
        /**
         * setCommonAll replaces this with a new ToolbarBean whose pressed color is the main
         * background and whose voice is null, so a toolbar voice set earlier does not survive that
         * call.
         */
        private ToolbarBean toolbar;

        public BottomToolViewBean getBottom_tool_view() {
            return bottom_tool_view;
        }

        public CandidateBean getCandidate() {
            return candidate;
        }

        public CommonBean getCommon() {
            return common;
        }

        public CompositionBean getComposition() {
            return composition;
        }

        /**
         * Returns the stored bean itself, so changes made through the result alter this config
         * directly, the same way setCommonAll works on it.
         */
        public KeyboardBean getKeyboard() {
            return keyboard;
        }

        public ToolbarBean getToolbar() {
            return toolbar;
        }

        public YunCandidateBean getYun_candidate() {
            return yun_candidate;
        }

        public void setBottom_tool_view(BottomToolViewBean bottom_tool_view) {
            this.bottom_tool_view = bottom_tool_view;
        }

        public void setCandidate(CandidateBean candidate) {
            this.candidate = candidate;
        }

        /**
         * Leaving common null, or setting it to null here, stops setCommonAll from working,
         * because that method writes into the existing CommonBean.
         */
        public void setCommon(CommonBean common) {
            this.common = common;
        }

        // 用主背景色、深色背景色、字体色和按键参数填充各区域配置
        public void setCommonAll(String def_main_bg, String def_main_bgdark, String def_main_font
                , int keyBgAlpha, String keyVoice, String keyBgNormal, String keyBgPressed, String font_name
        ) {
            // Before this call, common, keyboard, keyboard.keyboard_26 and keyboard.keyboard_9
            // must be non-null, because they are written through and never created here. If one is
            // null the call throws NullPointerException, and any areas already handled stay
            // changed. Take main background M, dark D and font F. The common colors become M, D,
            // F. The new composition gets empty images, bg_color and bg_edit_color M,
            // arrow-normal, font and edit colors F, arrow-disable and selected colors D, padding
            // defaults from DIYSkinActivity, and zero margins.
            common.setColor(new CommonBean.ColorBean(def_main_bg, def_main_bgdark, def_main_font));

            // 设置 composition
            composition = new CompositionBean(
                    "", "", def_main_bg, def_main_bgdark, def_main_font, DIYSkinActivity.Companion.getDEF_COMPISITION_PADDING_LEFT()
                    , DIYSkinActivity.Companion.getDEF_COMPISITION_PADDING_TOP(), DIYSkinActivity.Companion.getDEF_COMPISITION_PADDING_RIGHT()
                    , DIYSkinActivity.Companion.getDEF_COMPISITION_PADDING_BOTTOM());

            // Replaces the yun_candidate bean outright, so margins or images set on the old one
            // are dropped. The new one has empty bg_img and foreground_img, bg_color M and
            // font_color F. Its paddings come from the DIYSkinActivity companion getters and all
            // its margins are zero.
            yun_candidate = new YunCandidateBean("", def_main_bg, "", def_main_font
                    , DIYSkinActivity.Companion.getDEF_YUN_PADDING_LEFT(), DIYSkinActivity.Companion.getDEF_YUN_PADDING_TOP()
                    , DIYSkinActivity.Companion.getDEF_COMPISITION_PADDING_RIGHT(), DIYSkinActivity.Companion.getDEF_COMPISITION_PADDING_BOTTOM());

            // The new CandidateBean uses F for both normal and first-candidate text, so the first
            // candidate gets no separate color. Its bg_img and bg_color are null and all paddings
            // are zero, discarding whatever the previous bean held.
            candidate = new CandidateBean(def_main_font, def_main_font);

            // The argument order is (svg_color_normal, bg_color, svg_color_pressed). Here icons
            // and text therefore get F, pressed states get D and background fields get M, while
            // bg_img on the new bean stays null.
            bottom_tool_view = new BottomToolViewBean(def_main_font, def_main_bg, def_main_bgdark);

            // Toolbar icons use F normally and M when pressed. The voice is null, so any toolbar
            // sound on the old bean is lost.
            toolbar = new ToolbarBean(def_main_font, def_main_bg, null);

            // keyboard
            keyboard.bg_img = DIYSkinActivity.Companion.getKRYBOARD_BG_NAME();
            // The line above sets bg_img to the keyboard background name from DIYSkinActivity.
            // This line overwrites bg_key_alpha, which is 255 unless set earlier.
            // keyboard.bg_color is left as it was, and so are the voice fields of keyboard_26 and
            // keyboard_9.
            keyboard.bg_key_alpha = keyBgAlpha;
            keyboard.voice = keyVoice;
            keyboard.font = font_name;

            // Each layout is replaced by a fresh bean built without keys_spe, so per-key entries
            // on the old layout are dropped. Letter keys get images keyBgNormal and keyBgPressed,
            // text F normally and M when pressed, long text F, and a null voice. Full class names
            // are needed because Keyboard9Bean nests its own classes with the same short names.
            keyboard.keyboard_26.layout_A_Z = new KeyboardBean.Keyboard26Bean.LayoutAZBean(keyBgNormal, keyBgPressed, def_main_font
                    , def_main_bg, def_main_font, null);
            // Function keys get the same images and the same F/M text colors as the letter keys.
            // This bean has no long-text color, and its voice is null.
            keyboard.keyboard_26.layout_function = new KeyboardBean.Keyboard26Bean.LayoutFunctionBean(keyBgNormal, keyBgPressed, def_main_font
                    , def_main_bg, null);
            // The space key differs from the letter keys only in its long-text color, which is M
            // rather than F.
            keyboard.keyboard_26.layout_space = new KeyboardBean.Keyboard26Bean.LayoutSpaceBean(keyBgNormal, keyBgPressed, def_main_font
                    , def_main_bg, def_main_bg, null);

            // The 9-key layouts repeat the 26-key values. They are built from Keyboard9Bean's own
            // nested classes, which are separate types despite the shared names.
            keyboard.keyboard_9.layout_A_Z = new KeyboardBean.Keyboard9Bean.LayoutAZBean(keyBgNormal, keyBgPressed, def_main_font
                    , def_main_bg, def_main_font, null);
            keyboard.keyboard_9.layout_function = new KeyboardBean.Keyboard9Bean.LayoutFunctionBean(keyBgNormal, keyBgPressed, def_main_font
                    , def_main_bg, null);
            // The shortcut bean takes a single image, keyBgNormal, as its background, and
            // keyBgPressed is not used for it. bg_img_item_normal and bg_img_item_pressed stay
            // null. Text is F normally and M when pressed.
            keyboard.keyboard_9.layout_shortcut = new KeyboardBean.Keyboard9Bean.LayoutShortcutBean(keyBgNormal, def_main_font
                    , def_main_bg, null);
            // Matches the 26-key space bar: images keyBgNormal and keyBgPressed, text F, pressed
            // color M and long-text color M.
            keyboard.keyboard_9.layout_space = new KeyboardBean.Keyboard9Bean.LayoutSpaceBean(keyBgNormal, keyBgPressed, def_main_font
                    , def_main_bg, def_main_bg, null);

            // Only the keyboard-level pop bean is rebuilt, with background D, normal text F and
            // pressed text M. keyboard_9 holds its own layout_pop of a different class, with an
            // int font_color, and this call leaves that one as it was.
            keyboard.layout_pop = new KeyboardBean.LayoutPopBean(def_main_bgdark, def_main_font, def_main_bg);
        }

        public void setComposition(CompositionBean composition) {
            this.composition = composition;
        }

        /**
         * Whatever bean is stored here is changed in place by setCommonAll. That method also
         * requires the bean's keyboard_26 and keyboard_9 to be non-null.
         */
        public void setKeyboard(KeyboardBean keyboard) {
            this.keyboard = keyboard;
        }

        public void setToolbar(ToolbarBean toolbar) {
            this.toolbar = toolbar;
        }

        public void setYun_candidate(YunCandidateBean yun_candidate) {
            this.yun_candidate = yun_candidate;
        }

        /**
         * Colors for toolbar icons in the normal and pressed states, plus a voice value. The
         * no-arg constructor leaves all three null. The three-argument one stores them as given,
         * in the order normal, pressed, voice.
         */
        public static class ToolbarBean {
            private String svg_color_normal;
            private String svg_color_pressed;
            private String voice;

            public ToolbarBean() {
            }

            public ToolbarBean(String svg_color_normal, String svg_color_pressed, String voice) {
                this.svg_color_normal = svg_color_normal;
                this.svg_color_pressed = svg_color_pressed;
                this.voice = voice;
            }

            public String getSvg_color_normal() {
                return svg_color_normal;
            }

            public String getSvg_color_pressed() {
                return svg_color_pressed;
            }

            public String getVoice() {
                return voice;
            }

            public void setSvg_color_normal(String svg_color_normal) {
                this.svg_color_normal = svg_color_normal;
            }

            public void setSvg_color_pressed(String svg_color_pressed) {
                this.svg_color_pressed = svg_color_pressed;
            }

            public void setVoice(String voice) {
                this.voice = voice;
            }
        }

        /**
         * Wraps a single ColorBean. setCommonAll swaps in a new ColorBean rather than editing the
         * fields of the existing one, so references to the old ColorBean keep the old colors.
         */
        public static class CommonBean {
            private ColorBean color;

            /**
             * Returns the stored ColorBean itself, or null if neither setColor nor setCommonAll
             * has run.
             */
            public ColorBean getColor() {
                return color;
            }

            public void setColor(ColorBean color) {
                this.color = color;
            }

            /**
             * The three colors shared across areas. The three-argument constructor takes them in
             * the order main background, dark background, main font. setCommonAll feeds them from
             * its first three parameters in that same order.
             */
            public static class ColorBean {
                private String color_bg_main;
                private String color_bg_dark_main;
                private String color_font_main;

                public ColorBean() {
                }

                public ColorBean(String color_bg_main, String color_bg_dark_main, String color_font_main) {
                    this.color_bg_main = color_bg_main;
                    this.color_bg_dark_main = color_bg_dark_main;
                    this.color_font_main = color_font_main;
                }

                public String getColor_bg_dark_main() {
                    return color_bg_dark_main;
                }

                public String getColor_bg_main() {
                    return color_bg_main;
                }

                public String getColor_font_main() {
                    return color_font_main;
                }

                public void setColor_bg_dark_main(String color_bg_dark_main) {
                    this.color_bg_dark_main = color_bg_dark_main;
                }

                public void setColor_bg_main(String color_bg_main) {
                    this.color_bg_main = color_bg_main;
                }

                public void setColor_font_main(String color_font_main) {
                    this.color_font_main = color_font_main;
                }
            }
        }

        /**
         * Colors for the bottom tool view. Except for the two change_size_arrow getters, every
         * accessor reads or writes its field directly with no fallback. Fields left null by the
         * no-arg constructor stay null until their setters run.
         */
        public static class BottomToolViewBean {
            private String svg_color_normal;
            private String bg_color;

            /**
             * Neither constructor sets this, so it stays null unless setBg_img is called.
             */
            private String bg_img;

            private String svg_color_pressed;
            private String font_color_normal;             // 底部3个老功能的图标颜色 + 表情分类栏图标的颜色
            private String font_color_pressed;             // 底部3个老功能的图标按下图标颜色
            private String checked_bg_color;             // 底部的文字选中颜色

            private String item_font_color;             // 顶部的图标颜色

            private String bottom_bar_svg_color; // 底部快捷键工具栏等图标颜色
            private String bottom_bar_svg_color_disable; // 底部快捷键工具栏图标点击时禁用的颜色
            private String bottom_bar_bg; // 底部快捷键工具栏S背景颜色
            private String bottom_bar_txt_bg; // 底部快捷键工具栏S文字背景颜色
            private String bottom_bar_txt_color; // 底部快捷键工具栏S文字颜色
            private String radio_button_font_color; // 剪贴板 表情 符号图标的颜色
            private String emoji_tablayou_bg_color; // 表情分类栏 的背景色
            private String change_size_arrow_svg_color; // 调整大小箭头的颜色，为空时用 svg_color_normal
            private String change_size_arrow_svg_color_pressed; // 调整大小箭头按下的颜色，为空时用 svg_color_pressed

            public BottomToolViewBean() {
            }

            /**
             * Three colors fill all derived fields. Normal-state and text fields get
             * svg_color_normal, pressed fields get svg_color_pressed, and background-like fields
             * get bg_color. bottom_bar_svg_color_disable also takes bg_color, while the resize
             * arrow (change_size_arrow_svg_color) takes svg_color_normal like the other icons. bg_img
             * is not set and stays null.
             */
            public BottomToolViewBean(String svg_color_normal, String bg_color, String svg_color_pressed) {
                this.svg_color_normal = svg_color_normal;
                this.svg_color_pressed = svg_color_pressed;
                this.bg_color = bg_color;

                this.font_color_normal = svg_color_normal;
                this.font_color_pressed = svg_color_pressed;
                this.checked_bg_color = svg_color_normal;
                this.item_font_color = svg_color_normal;
                this.bottom_bar_svg_color = svg_color_normal;
                this.bottom_bar_svg_color_disable = bg_color;
                this.bottom_bar_bg = bg_color;
                this.bottom_bar_txt_bg = bg_color;
                this.bottom_bar_txt_color = svg_color_normal;
                this.radio_button_font_color = svg_color_normal;
                this.emoji_tablayou_bg_color = bg_color;
                // The arrow takes the icon color like the other icons; bg_color would hide it.
                this.change_size_arrow_svg_color = svg_color_normal;
                this.change_size_arrow_svg_color_pressed = svg_color_pressed;
            }

            public String getBg_color() {
                return bg_color;
            }

            public String getBg_img() {
                return bg_img;
            }

            public String getBottom_bar_bg() {
                return bottom_bar_bg;
            }

            public String getBottom_bar_svg_color() {
                return bottom_bar_svg_color;
            }

            public String getBottom_bar_svg_color_disable() {
                return bottom_bar_svg_color_disable;
            }

            public String getBottom_bar_txt_bg() {
                return bottom_bar_txt_bg;
            }

            public String getBottom_bar_txt_color() {
                return bottom_bar_txt_color;
            }

            public String getChange_size_arrow_svg_color() {
                // Returns the normal icon color when the stored arrow color is null or empty, as
                // TextUtils.isEmpty checks both. For example, after
                // setChange_size_arrow_svg_color("") with svg_color_normal "X", this returns "X".
                // If both are null it returns null.
                return TextUtils.isEmpty(change_size_arrow_svg_color) ? getSvg_color_normal() : change_size_arrow_svg_color;
            }

            public String getChange_size_arrow_svg_color_pressed() {
                // Applies the same fallback to the pressed state: a null or empty stored value
                // yields getSvg_color_pressed(). Beans built with the three-color constructor
                // already hold svg_color_pressed here, so for them the stored value and the
                // fallback agree unless a setter later changes one of them.
                return TextUtils.isEmpty(change_size_arrow_svg_color_pressed) ? getSvg_color_pressed() : change_size_arrow_svg_color_pressed;
            }

            public String getChecked_bg_color() {
                return checked_bg_color;
            }

            public String getEmoji_tablayou_bg_color() {
                return emoji_tablayou_bg_color;
            }

            public String getFont_color_normal() {
                return font_color_normal;
            }

            public String getFont_color_pressed() {
                return font_color_pressed;
            }

            public String getItem_font_color() {
                return item_font_color;
            }

            public String getRadio_button_font_color() {
                return radio_button_font_color;
            }

            public String getSvg_color_normal() {
                return svg_color_normal;
            }

            public String getSvg_color_pressed() {
                return svg_color_pressed;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public void setBg_img(String bg_img) {
                this.bg_img = bg_img;
            }

            public void setBottom_bar_bg(String bottom_bar_bg) {
                this.bottom_bar_bg = bottom_bar_bg;
            }

            public void setBottom_bar_svg_color(String bottom_bar_svg_color) {
                this.bottom_bar_svg_color = bottom_bar_svg_color;
            }

            public void setBottom_bar_svg_color_disable(String bottom_bar_svg_color_disable) {
                this.bottom_bar_svg_color_disable = bottom_bar_svg_color_disable;
            }

            public void setBottom_bar_txt_bg(String bottom_bar_txt_bg) {
                this.bottom_bar_txt_bg = bottom_bar_txt_bg;
            }

            public void setBottom_bar_txt_color(String bottom_bar_txt_color) {
                this.bottom_bar_txt_color = bottom_bar_txt_color;
            }

            public void setChange_size_arrow_svg_color(String change_size_arrow_svg_color) {
                this.change_size_arrow_svg_color = change_size_arrow_svg_color;
            }

            public void setChange_size_arrow_svg_color_pressed(String change_size_arrow_svg_color_pressed) {
                this.change_size_arrow_svg_color_pressed = change_size_arrow_svg_color_pressed;
            }

            public void setChecked_bg_color(String checked_bg_color) {
                this.checked_bg_color = checked_bg_color;
            }

            public void setEmoji_tablayou_bg_color(String emoji_tablayou_bg_color) {
                this.emoji_tablayou_bg_color = emoji_tablayou_bg_color;
            }

            public void setFont_color_normal(String font_color_normal) {
                this.font_color_normal = font_color_normal;
            }

            public void setFont_color_pressed(String font_color_pressed) {
                this.font_color_pressed = font_color_pressed;
            }

            public void setItem_font_color(String item_font_color) {
                this.item_font_color = item_font_color;
            }

            public void setRadio_button_font_color(String radio_button_font_color) {
                this.radio_button_font_color = radio_button_font_color;
            }

            public void setSvg_color_normal(String svg_color_normal) {
                this.svg_color_normal = svg_color_normal;
            }

            public void setSvg_color_pressed(String svg_color_pressed) {
                this.svg_color_pressed = svg_color_pressed;
            }
        }

        /**
         * Colors, background and padding for the candidate area. The two-argument constructor sets
         * only the two text colors, leaving bg_img and bg_color null and every padding at zero.
         */
        public static class CandidateBean {
            private String bg_img;
            private String bg_color;
            private String font_color_normal;
            private String font_color_first;


            /**
             * These paddings have no initializer and no constructor takes them, so they read 0
             * until a setter writes them.
             */
            private int padding_left;
            private int padding_top;
            private int padding_right;
            private int padding_bottom;

            public CandidateBean() {
            }

            /**
             * Takes the normal text color first and the first-candidate color second. setCommonAll
             * passes the same value for both.
             */
            public CandidateBean(String font_color_normal, String font_color_first) {
                this.font_color_normal = font_color_normal;
                this.font_color_first = font_color_first;
            }

            public String getBg_color() {
                return bg_color;
            }

            public String getBg_img() {
                return bg_img;
            }

            public String getFont_color_first() {
                return font_color_first;
            }

            public String getFont_color_normal() {
                return font_color_normal;
            }

            public int getPadding_bottom() {
                return padding_bottom;
            }

            public int getPadding_left() {
                return padding_left;
            }

            public int getPadding_right() {
                return padding_right;
            }

            public int getPadding_top() {
                return padding_top;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public void setBg_img(String bg_img) {
                this.bg_img = bg_img;
            }

            public void setFont_color_first(String font_color_first) {
                this.font_color_first = font_color_first;
            }

            public void setFont_color_normal(String font_color_normal) {
                this.font_color_normal = font_color_normal;
            }

            public void setPadding_bottom(int padding_bottom) {
                this.padding_bottom = padding_bottom;
            }

            public void setPadding_left(int padding_left) {
                this.padding_left = padding_left;
            }

            public void setPadding_right(int padding_right) {
                this.padding_right = padding_right;
            }

            public void setPadding_top(int padding_top) {
                this.padding_top = padding_top;
            }
        }

        /**
         * Appearance of the yun_candidate area: images, colors, padding and margins. Its
         * eight-argument constructor fills everything except the four margins, which stay 0.
         */
        public static class YunCandidateBean {
            private String bg_img;// 背景图
            private String bg_color;// 背景色

            private String foreground_img;// 前置图标
            private String font_color;// 图标颜色
            private int padding_left;
            private int padding_top;
            private int padding_right;
            private int padding_bottom;
            /**
             * No constructor sets the margins, so only the setters below change them from 0.
             */
            private int margin_left;
            private int margin_top;
            private int margin_right;
            private int margin_bottom;

            public YunCandidateBean() {
            }

            /**
             * Parameters run bg_img, bg_color, foreground_img, font_color, then padding left, top,
             * right and bottom. The body assigns them in another order, but each field gets its
             * own parameter.
             */
            public YunCandidateBean(String bg_img, String bg_color, String foreground_img, String font_color
                    , int padding_left, int padding_top, int padding_right, int padding_bottom) {
                this.foreground_img = foreground_img;
                this.bg_img = bg_img;
                this.bg_color = bg_color;
                this.font_color = font_color;
                this.padding_left = padding_left;
                this.padding_top = padding_top;
                this.padding_right = padding_right;
                this.padding_bottom = padding_bottom;
            }

            public String getBg_color() {
                return bg_color;
            }

            public String getBg_img() {
                return bg_img;
            }

            public String getFont_color() {
                return font_color;
            }

            public String getForeground_img() {
                return foreground_img;
            }

            public int getMargin_bottom() {
                return margin_bottom;
            }

            public int getMargin_left() {
                return margin_left;
            }

            public int getMargin_right() {
                return margin_right;
            }

            public int getMargin_top() {
                return margin_top;
            }

            public int getPadding_bottom() {
                return padding_bottom;
            }

            public int getPadding_left() {
                return padding_left;
            }

            public int getPadding_right() {
                return padding_right;
            }

            public int getPadding_top() {
                return padding_top;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public void setBg_img(String bg_img) {
                this.bg_img = bg_img;
            }

            public void setFont_color(String font_color) {
                this.font_color = font_color;
            }

            public void setForeground_img(String foreground_img) {
                this.foreground_img = foreground_img;
            }

            public void setMargin_bottom(int margin_bottom) {
                this.margin_bottom = margin_bottom;
            }

            public void setMargin_left(int margin_left) {
                this.margin_left = margin_left;
            }

            public void setMargin_right(int margin_right) {
                this.margin_right = margin_right;
            }

            public void setMargin_top(int margin_top) {
                this.margin_top = margin_top;
            }

            public void setPadding_bottom(int padding_bottom) {
                this.padding_bottom = padding_bottom;
            }

            public void setPadding_left(int padding_left) {
                this.padding_left = padding_left;
            }

            public void setPadding_right(int padding_right) {
                this.padding_right = padding_right;
            }

            public void setPadding_top(int padding_top) {
                this.padding_top = padding_top;
            }
        }

        /**
         * Appearance of the composition area, including the background and button colors used for
         * its edit page. It has two filling constructors whose parameter orders differ, and every
         * color is a String. A call is therefore matched to a constructor only by argument count,
         * and misordered colors would not cause a compile error.
         */
        public static class CompositionBean {
            private String bg_img;
            private String bg_color;
            private String foreground_img;// 前置图标

            private String bg_edit_color; // 预编辑区进入编辑页面背景色

            private String svg_edit_arrow_color_normal;
            private String svg_edit_arrow_color_disable;
            private String font_color; // 字体颜色
            private String font_color_selected; // 字体选中颜色
            private String font_color_edit; // 预编辑区 进入编辑按钮的颜色

            private int padding_left;
            private int padding_top;
            private int padding_right;
            private int padding_bottom;
            /**
             * Margins start at 0 explicitly, and neither filling constructor takes them, so only
             * the setters change them.
             */
            private int margin_left = 0;
            private int margin_top = 0;
            private int margin_right = 0;
            private int margin_bottom = 0;

            public CompositionBean() {
            }

            /**
             * In this short form, foreground_img comes before bg_color, and the disabled arrow
             * color comes before the normal one. The other fields are derived: bg_edit_color
             * copies bg_color, font_color and font_color_edit copy the normal arrow color, and
             * font_color_selected copies the disabled one. For example,
             * ("a","b","c","d","e",1,2,3,4) gives bg_img a, foreground_img b, bg_color and
             * bg_edit_color c, disable and selected d, and normal, font and edit e.
             */
            public CompositionBean(String bg_img, String foreground_img, String bg_color, String svg_edit_arrow_color_disable, String svg_edit_arrow_color_normal
                    , int padding_left, int padding_top, int padding_right, int padding_bottom) {
                this.bg_img = bg_img;
                this.bg_color = bg_color;
                this.foreground_img = foreground_img;

                this.bg_edit_color = bg_color;
                this.svg_edit_arrow_color_normal = svg_edit_arrow_color_normal;
                this.svg_edit_arrow_color_disable = svg_edit_arrow_color_disable;
                this.font_color = svg_edit_arrow_color_normal;
                this.font_color_selected = svg_edit_arrow_color_disable;
                this.font_color_edit = svg_edit_arrow_color_normal;
                this.padding_left = padding_left;
                this.padding_top = padding_top;
                this.padding_right = padding_right;
                this.padding_bottom = padding_bottom;
            }

            /**
             * In this full form every color is passed explicitly. bg_color comes before
             * foreground_img and the normal arrow color before the disabled one, the reverse of
             * the short form. Moving a call between the two constructors without reordering its
             * arguments puts colors into the wrong fields with no compile error.
             */
            public CompositionBean(String bg_img, String bg_color, String foreground_img, String bg_edit_color, String svg_edit_arrow_color_normal
                    , String svg_edit_arrow_color_disable, String font_color, String font_color_selected, String font_color_edit
                    , int padding_left, int padding_top, int padding_right, int padding_bottom) {
                this.bg_img = bg_img;
                this.bg_color = bg_color;
                this.foreground_img = foreground_img;

                this.bg_edit_color = bg_edit_color;
                this.svg_edit_arrow_color_normal = svg_edit_arrow_color_normal;
                this.svg_edit_arrow_color_disable = svg_edit_arrow_color_disable;
                this.font_color = font_color;
                this.font_color_selected = font_color_selected;
                this.font_color_edit = font_color_edit;
                this.padding_left = padding_left;
                this.padding_top = padding_top;
                this.padding_right = padding_right;
                this.padding_bottom = padding_bottom;
            }

            public String getBg_color() {
                return bg_color;
            }

            public String getBg_edit_color() {
                return bg_edit_color;
            }

            public String getBg_img() {
                return bg_img;
            }

            public String getFont_color() {
                return font_color;
            }

            public String getFont_color_edit() {
                return font_color_edit;
            }

            public String getFont_color_selected() {
                return font_color_selected;
            }

            public String getForeground_img() {
                return foreground_img;
            }

            public int getMargin_bottom() {
                return margin_bottom;
            }

            public int getMargin_left() {
                return margin_left;
            }

            public int getMargin_right() {
                return margin_right;
            }

            public int getMargin_top() {
                return margin_top;
            }

            public int getPadding_bottom() {
                return padding_bottom;
            }

            public int getPadding_left() {
                return padding_left;
            }

            public int getPadding_right() {
                return padding_right;
            }

            public int getPadding_top() {
                return padding_top;
            }

            public String getSvg_edit_arrow_color_disable() {
                return svg_edit_arrow_color_disable;
            }

            public String getSvg_edit_arrow_color_normal() {
                return svg_edit_arrow_color_normal;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public void setBg_edit_color(String bg_edit_color) {
                this.bg_edit_color = bg_edit_color;
            }

            public void setBg_img(String bg_img) {
                this.bg_img = bg_img;
            }

            public void setFont_color(String font_color) {
                this.font_color = font_color;
            }

            public void setFont_color_edit(String font_color_edit) {
                this.font_color_edit = font_color_edit;
            }

            public void setFont_color_selected(String font_color_selected) {
                this.font_color_selected = font_color_selected;
            }

            public void setForeground_img(String foreground_img) {
                this.foreground_img = foreground_img;
            }

            public void setMargin_bottom(int margin_bottom) {
                this.margin_bottom = margin_bottom;
            }

            public void setMargin_left(int margin_left) {
                this.margin_left = margin_left;
            }

            public void setMargin_right(int margin_right) {
                this.margin_right = margin_right;
            }

            public void setMargin_top(int margin_top) {
                this.margin_top = margin_top;
            }

            public void setPadding_bottom(int padding_bottom) {
                this.padding_bottom = padding_bottom;
            }

            public void setPadding_left(int padding_left) {
                this.padding_left = padding_left;
            }

            public void setPadding_right(int padding_right) {
                this.padding_right = padding_right;
            }

            public void setPadding_top(int padding_top) {
                this.padding_top = padding_top;
            }

            public void setSvg_edit_arrow_color_disable(String svg_edit_arrow_color_disable) {
                this.svg_edit_arrow_color_disable = svg_edit_arrow_color_disable;
            }

            public void setSvg_edit_arrow_color_normal(String svg_edit_arrow_color_normal) {
                this.svg_edit_arrow_color_normal = svg_edit_arrow_color_normal;
            }
        }

        /**
         * Keyboard-wide settings (background, font, voice, key alpha) plus the 26-key, 9-key and
         * pop-up sub-beans. All object references start null, so code walking into keyboard_26,
         * keyboard_9 or layout_pop must expect null until they are set.
         */
        public static class KeyboardBean {
            private String bg_img;
            private String bg_color;
            private String font;
            private String voice;
            /**
             * Starts at 255, while the other ints in these beans start at 0. It keeps that value
             * until setBg_key_alpha or setCommonAll overwrites it.
             */
            private int bg_key_alpha = 255;
            private Keyboard26Bean keyboard_26;
            private Keyboard9Bean keyboard_9;
            /**
             * Typed as KeyboardBean's own nested LayoutPopBean, which has three String colors.
             * Keyboard9Bean declares a different class under the same short name.
             */
            private LayoutPopBean layout_pop;

            public String getBg_color() {
                return bg_color;
            }

            public String getBg_img() {
                return bg_img;
            }

            public int getBg_key_alpha() {
                return bg_key_alpha;
            }

            public String getFont() {
                return font;
            }

            public Keyboard26Bean getKeyboard_26() {
                return keyboard_26;
            }

            public Keyboard9Bean getKeyboard_9() {
                return keyboard_9;
            }

            public LayoutPopBean getLayout_pop() {
                return layout_pop;
            }

            public String getVoice() {
                return voice;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public void setBg_img(String bg_img) {
                this.bg_img = bg_img;
            }

            public void setBg_key_alpha(int bg_key_alpha) {
                this.bg_key_alpha = bg_key_alpha;
            }

            public void setFont(String font) {
                this.font = font;
            }

            public void setKeyboard_26(Keyboard26Bean keyboard_26) {
                this.keyboard_26 = keyboard_26;
            }

            public void setKeyboard_9(Keyboard9Bean keyboard_9) {
                this.keyboard_9 = keyboard_9;
            }

            public void setLayout_pop(LayoutPopBean layout_pop) {
                this.layout_pop = layout_pop;
            }

            public void setVoice(String voice) {
                this.voice = voice;
            }


            /**
             * Settings for the 9-key layout. Inside this class, the short names LayoutAZBean,
             * LayoutFunctionBean, LayoutShortcutBean, LayoutPopBean and LayoutSpaceBean resolve to
             * the classes nested here. They do not refer to the same-named classes of
             * Keyboard26Bean or KeyboardBean.
             */
            public static class Keyboard9Bean {

                private String voice; // 声音
                private LayoutAZBean layout_A_Z;
                private LayoutFunctionBean layout_function;
                private LayoutShortcutBean layout_shortcut;
                /**
                 * Because of that scoping, this field has the type Keyboard9Bean.LayoutPopBean,
                 * whose font_color is an int. It cannot hold the String-colored pop bean that
                 * setCommonAll builds for the keyboard.
                 */
                private LayoutPopBean layout_pop;
                private LayoutSpaceBean layout_space;

                public String getVoice() {
                    return voice;
                }

                public LayoutAZBean getLayout_A_Z() {
                    return layout_A_Z;
                }

                public LayoutFunctionBean getLayout_function() {
                    return layout_function;
                }

                public LayoutPopBean getLayout_pop() {
                    return layout_pop;
                }

                public LayoutShortcutBean getLayout_shortcut() {
                    return layout_shortcut;
                }

                public LayoutSpaceBean getLayout_space() {
                    return layout_space;
                }


                public void setLayout_A_Z(LayoutAZBean layout_A_Z) {
                    this.layout_A_Z = layout_A_Z;
                }

                public void setLayout_function(LayoutFunctionBean layout_function) {
                    this.layout_function = layout_function;
                }

                public void setLayout_pop(LayoutPopBean layout_pop) {
                    this.layout_pop = layout_pop;
                }

                public void setLayout_shortcut(LayoutShortcutBean layout_shortcut) {
                    this.layout_shortcut = layout_shortcut;
                }

                public void setLayout_space(LayoutSpaceBean layout_space) {
                    this.layout_space = layout_space;
                }

                /**
                 * setCommonAll never writes this field, so a voice set here survives that call.
                 * The per-layout beans it creates carry null voices instead.
                 */
                public void setVoice(String voice) {
                    this.voice = voice;
                }

                /**
                 * Appearance of the 9-key shortcut area: one background, separate item images for
                 * the normal and pressed states, text colors and a voice value.
                 */
                public static class LayoutShortcutBean {
                    private String bg_img; // 背景
                    private String bg_img_item_normal;// 条目默认背景
                    private String bg_img_item_pressed;// 条目按下背景

                    private String font_color_normal;
                    private String font_color_pressed;
                    private String voice;

                    public LayoutShortcutBean() {
                    }

                    /**
                     * Takes bg_img, the normal and pressed text colors, and voice. The two item
                     * images are not parameters and stay null until their setters run.
                     */
                    public LayoutShortcutBean(String bg_img, String font_color_normal, String font_color_pressed, String voice) {
                        this.bg_img = bg_img;
                        this.font_color_normal = font_color_normal;
                        this.font_color_pressed = font_color_pressed;
                        this.voice = voice;
                    }

                    public String getBg_img() {
                        return bg_img;
                    }

                    /**
                     * Returns null unless setBg_img_item_normal has run, since no constructor sets
                     * this field.
                     */
                    public String getBg_img_item_normal() {
                        return bg_img_item_normal;
                    }

                    public String getBg_img_item_pressed() {
                        return bg_img_item_pressed;
                    }

                    public String getFont_color_normal() {
                        return font_color_normal;
                    }

                    public String getFont_color_pressed() {
                        return font_color_pressed;
                    }

                    public String getVoice() {
                        return voice;
                    }

                    public void setBg_img(String bg_img) {
                        this.bg_img = bg_img;
                    }

                    public void setBg_img_item_normal(String bg_img_item_normal) {
                        this.bg_img_item_normal = bg_img_item_normal;
                    }

                    public void setBg_img_item_pressed(String bg_img_item_pressed) {
                        this.bg_img_item_pressed = bg_img_item_pressed;
                    }

                    public void setFont_color_normal(String font_color_normal) {
                        this.font_color_normal = font_color_normal;
                    }

                    public void setFont_color_pressed(String font_color_pressed) {
                        this.font_color_pressed = font_color_pressed;
                    }

                    public void setVoice(String voice) {
                        this.voice = voice;
                    }
                }

                /**
                 * Unlike KeyboardBean.LayoutPopBean, this class holds a background image and an
                 * int color. It has only the implicit no-arg constructor, so its fields start as
                 * null and 0.
                 */
                public static class LayoutPopBean {
                    private String bg_img;
                    private int font_color;

                    public String getBg_img() {
                        return bg_img;
                    }

                    /**
                     * Returns an int rather than a String like the other color fields in these
                     * beans, and 0 when never set.
                     */
                    public int getFont_color() {
                        return font_color;
                    }

                    public void setBg_img(String bg_img) {
                        this.bg_img = bg_img;
                    }

                    public void setFont_color(int font_color) {
                        this.font_color = font_color;
                    }
                }

                /**
                 * Space-key appearance for the 9-key layout: images and icon colors for the normal
                 * and pressed states, a long-text color and a voice. Its fields mirror
                 * Keyboard26Bean.LayoutSpaceBean, but the two are distinct types.
                 */
                public static class LayoutSpaceBean {
                    private String bg_img_normal;
                    private String bg_img_pressed;
                    private String font_svg_color_normal;
                    private String font_svg_color_pressed;
                    private String long_txt_color;
                    private String voice; // 声音

                    public LayoutSpaceBean() {
                    }

                    /**
                     * Stores each argument in the field of the same name; nothing is derived or
                     * defaulted.
                     */
                    public LayoutSpaceBean(String bg_img_normal, String bg_img_pressed, String font_svg_color_normal, String font_svg_color_pressed, String long_txt_color, String voice) {
                        this.bg_img_normal = bg_img_normal;
                        this.bg_img_pressed = bg_img_pressed;
                        this.font_svg_color_normal = font_svg_color_normal;
                        this.font_svg_color_pressed = font_svg_color_pressed;
                        this.long_txt_color = long_txt_color;
                        this.voice = voice;
                    }

                    public String getBg_img_normal() {
                        return bg_img_normal;
                    }

                    public String getBg_img_pressed() {
                        return bg_img_pressed;
                    }

                    public String getFont_svg_color_normal() {
                        return font_svg_color_normal;
                    }

                    public String getFont_svg_color_pressed() {
                        return font_svg_color_pressed;
                    }

                    public String getLong_txt_color() {
                        return long_txt_color;
                    }

                    public String getVoice() {
                        return voice;
                    }

                    public void setBg_img_normal(String bg_img_normal) {
                        this.bg_img_normal = bg_img_normal;
                    }

                    public void setBg_img_pressed(String bg_img_pressed) {
                        this.bg_img_pressed = bg_img_pressed;
                    }

                    public void setFont_svg_color_normal(String font_svg_color_normal) {
                        this.font_svg_color_normal = font_svg_color_normal;
                    }

                    public void setFont_svg_color_pressed(String font_svg_color_pressed) {
                        this.font_svg_color_pressed = font_svg_color_pressed;
                    }

                    public void setLong_txt_color(String long_txt_color) {
                        this.long_txt_color = long_txt_color;
                    }

                    public void setVoice(String voice) {
                        this.voice = voice;
                    }
                }

                /**
                 * Function-key appearance for the 9-key layout. It can also hold a keys_spe list
                 * of named per-key entries that carry the same image and color fields.
                 */
                public static class LayoutFunctionBean {
                    private String bg_img_normal;
                    private String bg_img_pressed;
                    private String font_svg_color_normal;
                    private String font_svg_color_pressed;
                    private String voice; // 声音
                    /**
                     * No constructor fills this list, so it is null until setKeys_spe runs. The
                     * fresh beans created by setCommonAll also leave it null.
                     */
                    private List<KeysSpeBean> keys_spe;

                    public LayoutFunctionBean() {
                    }

                    /**
                     * Sets every field except keys_spe, one argument per field in declaration
                     * order.
                     */
                    public LayoutFunctionBean(String bg_img_normal, String bg_img_pressed, String font_svg_color_normal, String font_svg_color_pressed, String voice) {
                        this.bg_img_normal = bg_img_normal;
                        this.bg_img_pressed = bg_img_pressed;
                        this.font_svg_color_normal = font_svg_color_normal;
                        this.font_svg_color_pressed = font_svg_color_pressed;
                        this.voice = voice;
                    }

                    public String getBg_img_normal() {
                        return bg_img_normal;
                    }

                    public String getBg_img_pressed() {
                        return bg_img_pressed;
                    }

                    public String getFont_svg_color_normal() {
                        return font_svg_color_normal;
                    }

                    public String getFont_svg_color_pressed() {
                        return font_svg_color_pressed;
                    }

                    /**
                     * Returns the stored list itself rather than a copy, so a caller that modifies
                     * it changes this bean. The result may be null.
                     */
                    public List<KeysSpeBean> getKeys_spe() {
                        return keys_spe;
                    }

                    public String getVoice() {
                        return voice;
                    }

                    public void setBg_img_normal(String bg_img_normal) {
                        this.bg_img_normal = bg_img_normal;
                    }

                    public void setBg_img_pressed(String bg_img_pressed) {
                        this.bg_img_pressed = bg_img_pressed;
                    }

                    public void setFont_svg_color_normal(String font_svg_color_normal) {
                        this.font_svg_color_normal = font_svg_color_normal;
                    }

                    public void setFont_svg_color_pressed(String font_svg_color_pressed) {
                        this.font_svg_color_pressed = font_svg_color_pressed;
                    }

                    public void setKeys_spe(List<KeysSpeBean> keys_spe) {
                        this.keys_spe = keys_spe;
                    }

                    public void setVoice(String voice) {
                        this.voice = voice;
                    }

                    /**
                     * One entry of the function-key keys_spe list. It has only the implicit
                     * constructor, so every field, name included, is null until set. It uses
                     * font_svg_color_* fields and has no long-text color.
                     */
                    public static class KeysSpeBean {
                        private String name; // 名称 "space"
                        private String bg_img_normal;
                        private String bg_img_pressed;
                        private String font_svg_color_normal;
                        private String font_svg_color_pressed;
                        private String voice;

                        public String getBg_img_normal() {
                            return bg_img_normal;
                        }

                        public String getBg_img_pressed() {
                            return bg_img_pressed;
                        }

                        public String getFont_svg_color_normal() {
                            return font_svg_color_normal;
                        }

                        public String getFont_svg_color_pressed() {
                            return font_svg_color_pressed;
                        }

                        public String getName() {
                            return name;
                        }

                        public String getVoice() {
                            return voice;
                        }

                        public void setBg_img_normal(String bg_img_normal) {
                            this.bg_img_normal = bg_img_normal;
                        }

                        public void setBg_img_pressed(String bg_img_pressed) {
                            this.bg_img_pressed = bg_img_pressed;
                        }

                        public void setFont_svg_color_normal(String font_svg_color_normal) {
                            this.font_svg_color_normal = font_svg_color_normal;
                        }

                        public void setFont_svg_color_pressed(String font_svg_color_pressed) {
                            this.font_svg_color_pressed = font_svg_color_pressed;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public void setVoice(String voice) {
                            this.voice = voice;
                        }
                    }
                }

                /**
                 * Letter-key appearance for the 9-key layout. Compared with the function-key bean,
                 * it uses font_color_* instead of font_svg_color_* and adds long_txt_color.
                 */
                public static class LayoutAZBean {
                    private String bg_img_normal;
                    private String bg_img_pressed;
                    private String font_color_normal;
                    private String font_color_pressed;
                    private String long_txt_color;
                    private String voice;
                    /**
                     * Null until setKeys_spe runs; the constructor below does not take it.
                     */
                    private List<KeysSpeBean> keys_spe;

                    public LayoutAZBean() {
                    }

                    /**
                     * Stores its six arguments unchanged in the order normal image, pressed image,
                     * normal text, pressed text, long text, voice.
                     */
                    public LayoutAZBean(String bg_img_normal, String bg_img_pressed, String font_color_normal, String font_color_pressed, String long_txt_color, String voice) {
                        this.bg_img_normal = bg_img_normal;
                        this.bg_img_pressed = bg_img_pressed;
                        this.font_color_normal = font_color_normal;
                        this.font_color_pressed = font_color_pressed;
                        this.long_txt_color = long_txt_color;
                        this.voice = voice;
                    }

                    public String getBg_img_normal() {
                        return bg_img_normal;
                    }

                    public String getBg_img_pressed() {
                        return bg_img_pressed;
                    }

                    public String getFont_color_normal() {
                        return font_color_normal;
                    }

                    public String getFont_color_pressed() {
                        return font_color_pressed;
                    }

                    /**
                     * Returns the stored list reference, which may be null, so edits to it go
                     * straight into this bean.
                     */
                    public List<KeysSpeBean> getKeys_spe() {
                        return keys_spe;
                    }

                    public String getLong_txt_color() {
                        return long_txt_color;
                    }

                    public String getVoice() {
                        return voice;
                    }

                    public void setBg_img_normal(String bg_img_normal) {
                        this.bg_img_normal = bg_img_normal;
                    }

                    public void setBg_img_pressed(String bg_img_pressed) {
                        this.bg_img_pressed = bg_img_pressed;
                    }

                    public void setFont_color_normal(String font_color_normal) {
                        this.font_color_normal = font_color_normal;
                    }

                    public void setFont_color_pressed(String font_color_pressed) {
                        this.font_color_pressed = font_color_pressed;
                    }

                    public void setKeys_spe(List<KeysSpeBean> keys_spe) {
                        this.keys_spe = keys_spe;
                    }

                    public void setLong_txt_color(String long_txt_color) {
                        this.long_txt_color = long_txt_color;
                    }

                    public void setVoice(String voice) {
                        this.voice = voice;
                    }

                    /**
                     * One entry of the letter-key keys_spe list. Like the function-key entry it
                     * has only the implicit constructor, but it carries font_color_* fields and a
                     * long_txt_color.
                     */
                    public static class KeysSpeBean {
                        private String name; // 名称 "space"
                        private String bg_img_normal;
                        private String bg_img_pressed;
                        private String font_color_normal;
                        private String font_color_pressed;
                        private String long_txt_color;
                        private String voice;

                        public String getBg_img_normal() {
                            return bg_img_normal;
                        }

                        public String getBg_img_pressed() {
                            return bg_img_pressed;
                        }

                        public String getFont_color_normal() {
                            return font_color_normal;
                        }

                        public String getFont_color_pressed() {
                            return font_color_pressed;
                        }

                        public String getLong_txt_color() {
                            return long_txt_color;
                        }

                        public String getName() {
                            return name;
                        }

                        public String getVoice() {
                            return voice;
                        }

                        public void setBg_img_normal(String bg_img_normal) {
                            this.bg_img_normal = bg_img_normal;
                        }

                        public void setBg_img_pressed(String bg_img_pressed) {
                            this.bg_img_pressed = bg_img_pressed;
                        }

                        public void setFont_color_normal(String font_color_normal) {
                            this.font_color_normal = font_color_normal;
                        }

                        public void setFont_color_pressed(String font_color_pressed) {
                            this.font_color_pressed = font_color_pressed;
                        }

                        public void setLong_txt_color(String long_txt_color) {
                            this.long_txt_color = long_txt_color;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public void setVoice(String voice) {
                            this.voice = voice;
                        }
                    }
                }
            }

            /**
             * Settings for the 26-key layout: a voice plus letter, function and space layouts,
             * with no shortcut or pop layout. Its nested classes are separate types from
             * Keyboard9Bean's even where names and fields match, so a bean of one cannot be
             * assigned to a field of the other.
             */
            public static class Keyboard26Bean {

                private String voice; // 声音
                private LayoutAZBean layout_A_Z;
                private LayoutFunctionBean layout_function;
                /**
                 * Holds a Keyboard26Bean.LayoutSpaceBean. It starts null and setCommonAll replaces
                 * it with a new bean.
                 */
                private LayoutSpaceBean layout_space;

                public String getVoice() {
                    return voice;
                }

                public LayoutAZBean getLayout_A_Z() {
                    return layout_A_Z;
                }

                public LayoutFunctionBean getLayout_function() {
                    return layout_function;
                }

                public LayoutSpaceBean getLayout_space() {
                    return layout_space;
                }


                public void setLayout_A_Z(LayoutAZBean layout_A_Z) {
                    this.layout_A_Z = layout_A_Z;
                }

                public void setLayout_function(LayoutFunctionBean layout_function) {
                    this.layout_function = layout_function;
                }

                public void setLayout_space(LayoutSpaceBean layout_space) {
                    this.layout_space = layout_space;
                }


                /**
                 * setCommonAll leaves this voice alone, so a value stored here outlives that call.
                 */
                public void setVoice(String voice) {
                    this.voice = voice;
                }


                /**
                 * Space bar for the 26-key layout, with the same fields and constructor order as
                 * the 9-key space bar bean.
                 */
                public static class LayoutSpaceBean {
                    private String bg_img_normal;
                    private String bg_img_pressed;
                    private String font_svg_color_normal;
                    private String font_svg_color_pressed;
                    private String long_txt_color;
                    private String voice; // 声音

                    public LayoutSpaceBean() {
                    }

                    /**
                     * Copies the six arguments into their fields in the order given, with no
                     * derived values.
                     */
                    public LayoutSpaceBean(String bg_img_normal, String bg_img_pressed, String font_svg_color_normal, String font_svg_color_pressed, String long_txt_color, String voice) {
                        this.bg_img_normal = bg_img_normal;
                        this.bg_img_pressed = bg_img_pressed;
                        this.font_svg_color_normal = font_svg_color_normal;
                        this.font_svg_color_pressed = font_svg_color_pressed;
                        this.long_txt_color = long_txt_color;
                        this.voice = voice;
                    }

                    public String getBg_img_normal() {
                        return bg_img_normal;
                    }

                    public String getBg_img_pressed() {
                        return bg_img_pressed;
                    }

                    public String getFont_svg_color_normal() {
                        return font_svg_color_normal;
                    }

                    public String getFont_svg_color_pressed() {
                        return font_svg_color_pressed;
                    }

                    public String getLong_txt_color() {
                        return long_txt_color;
                    }

                    public String getVoice() {
                        return voice;
                    }

                    public void setBg_img_normal(String bg_img_normal) {
                        this.bg_img_normal = bg_img_normal;
                    }

                    public void setBg_img_pressed(String bg_img_pressed) {
                        this.bg_img_pressed = bg_img_pressed;
                    }

                    public void setFont_svg_color_normal(String font_svg_color_normal) {
                        this.font_svg_color_normal = font_svg_color_normal;
                    }

                    public void setFont_svg_color_pressed(String font_svg_color_pressed) {
                        this.font_svg_color_pressed = font_svg_color_pressed;
                    }

                    public void setLong_txt_color(String long_txt_color) {
                        this.long_txt_color = long_txt_color;
                    }

                    public void setVoice(String voice) {
                        this.voice = voice;
                    }
                }

                /**
                 * Function-key appearance for the 26-key layout: images, icon colors and voice,
                 * plus an optional keys_spe list of named per-key entries.
                 */
                public static class LayoutFunctionBean {
                    private String bg_img_normal;
                    private String bg_img_pressed;
                    private String font_svg_color_normal;
                    private String font_svg_color_pressed;
                    private String voice; // 声音
                    /**
                     * Null until setKeys_spe runs, since neither constructor sets it.
                     */
                    private List<KeysSpeBean> keys_spe;

                    public LayoutFunctionBean() {
                    }

                    /**
                     * Stores five arguments in declaration order and leaves keys_spe untouched.
                     */
                    public LayoutFunctionBean(String bg_img_normal, String bg_img_pressed, String font_svg_color_normal, String font_svg_color_pressed, String voice) {
                        this.bg_img_normal = bg_img_normal;
                        this.bg_img_pressed = bg_img_pressed;
                        this.font_svg_color_normal = font_svg_color_normal;
                        this.font_svg_color_pressed = font_svg_color_pressed;
                        this.voice = voice;
                    }

                    public String getBg_img_normal() {
                        return bg_img_normal;
                    }

                    public String getBg_img_pressed() {
                        return bg_img_pressed;
                    }

                    public String getFont_svg_color_normal() {
                        return font_svg_color_normal;
                    }

                    public String getFont_svg_color_pressed() {
                        return font_svg_color_pressed;
                    }

                    /**
                     * Returns the field itself, so changes a caller makes to the list appear in
                     * this bean. It is null if never set.
                     */
                    public List<KeysSpeBean> getKeys_spe() {
                        return keys_spe;
                    }

                    public String getVoice() {
                        return voice;
                    }

                    public void setBg_img_normal(String bg_img_normal) {
                        this.bg_img_normal = bg_img_normal;
                    }

                    public void setBg_img_pressed(String bg_img_pressed) {
                        this.bg_img_pressed = bg_img_pressed;
                    }

                    public void setFont_svg_color_normal(String font_svg_color_normal) {
                        this.font_svg_color_normal = font_svg_color_normal;
                    }

                    public void setFont_svg_color_pressed(String font_svg_color_pressed) {
                        this.font_svg_color_pressed = font_svg_color_pressed;
                    }

                    public void setKeys_spe(List<KeysSpeBean> keys_spe) {
                        this.keys_spe = keys_spe;
                    }

                    public void setVoice(String voice) {
                        this.voice = voice;
                    }

                    /**
                     * Named per-key entry for 26-key function keys. All six fields start null,
                     * because only the implicit constructor exists.
                     */
                    public static class KeysSpeBean {
                        private String name; // 名称 "space"
                        private String bg_img_normal;
                        private String bg_img_pressed;
                        private String font_svg_color_normal;
                        private String font_svg_color_pressed;
                        private String voice;

                        public String getBg_img_normal() {
                            return bg_img_normal;
                        }

                        public String getBg_img_pressed() {
                            return bg_img_pressed;
                        }

                        public String getFont_svg_color_normal() {
                            return font_svg_color_normal;
                        }

                        public String getFont_svg_color_pressed() {
                            return font_svg_color_pressed;
                        }

                        public String getName() {
                            return name;
                        }

                        public String getVoice() {
                            return voice;
                        }

                        public void setBg_img_normal(String bg_img_normal) {
                            this.bg_img_normal = bg_img_normal;
                        }

                        public void setBg_img_pressed(String bg_img_pressed) {
                            this.bg_img_pressed = bg_img_pressed;
                        }

                        public void setFont_svg_color_normal(String font_svg_color_normal) {
                            this.font_svg_color_normal = font_svg_color_normal;
                        }

                        public void setFont_svg_color_pressed(String font_svg_color_pressed) {
                            this.font_svg_color_pressed = font_svg_color_pressed;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public void setVoice(String voice) {
                            this.voice = voice;
                        }
                    }
                }

                /**
                 * Letter-key appearance for the 26-key layout. It matches the 9-key letter layout
                 * field for field but is a separate type.
                 */
                public static class LayoutAZBean {
                    private String bg_img_normal;
                    private String bg_img_pressed;
                    private String font_color_normal;
                    private String font_color_pressed;
                    private String long_txt_color;
                    private String voice;
                    /**
                     * Stays null until setKeys_spe runs; neither constructor touches it.
                     */
                    private List<KeysSpeBean> keys_spe;

                    public LayoutAZBean() {
                    }

                    /**
                     * Copies six arguments into their fields in declaration order, leaving
                     * keys_spe as it was.
                     */
                    public LayoutAZBean(String bg_img_normal, String bg_img_pressed, String font_color_normal, String font_color_pressed, String long_txt_color, String voice) {
                        this.bg_img_normal = bg_img_normal;
                        this.bg_img_pressed = bg_img_pressed;
                        this.font_color_normal = font_color_normal;
                        this.font_color_pressed = font_color_pressed;
                        this.long_txt_color = long_txt_color;
                        this.voice = voice;
                    }

                    public String getBg_img_normal() {
                        return bg_img_normal;
                    }

                    public String getBg_img_pressed() {
                        return bg_img_pressed;
                    }

                    public String getFont_color_normal() {
                        return font_color_normal;
                    }

                    public String getFont_color_pressed() {
                        return font_color_pressed;
                    }

                    /**
                     * Hands back the stored list reference, which may be null, rather than a copy.
                     */
                    public List<KeysSpeBean> getKeys_spe() {
                        return keys_spe;
                    }

                    public String getLong_txt_color() {
                        return long_txt_color;
                    }

                    public String getVoice() {
                        return voice;
                    }

                    public void setBg_img_normal(String bg_img_normal) {
                        this.bg_img_normal = bg_img_normal;
                    }

                    public void setBg_img_pressed(String bg_img_pressed) {
                        this.bg_img_pressed = bg_img_pressed;
                    }

                    public void setFont_color_normal(String font_color_normal) {
                        this.font_color_normal = font_color_normal;
                    }

                    public void setFont_color_pressed(String font_color_pressed) {
                        this.font_color_pressed = font_color_pressed;
                    }

                    public void setKeys_spe(List<KeysSpeBean> keys_spe) {
                        this.keys_spe = keys_spe;
                    }

                    public void setLong_txt_color(String long_txt_color) {
                        this.long_txt_color = long_txt_color;
                    }

                    public void setVoice(String voice) {
                        this.voice = voice;
                    }

                    /**
                     * Named per-key entry for 26-key letter keys, with text colors and a long-text
                     * color. Every field is null until its setter runs.
                     */
                    public static class KeysSpeBean {
                        private String name; // 名称 "space"
                        private String bg_img_normal;
                        private String bg_img_pressed;
                        private String font_color_normal;
                        private String font_color_pressed;
                        private String long_txt_color;
                        private String voice;

                        public String getBg_img_normal() {
                            return bg_img_normal;
                        }

                        public String getBg_img_pressed() {
                            return bg_img_pressed;
                        }

                        public String getFont_color_normal() {
                            return font_color_normal;
                        }

                        public String getFont_color_pressed() {
                            return font_color_pressed;
                        }

                        public String getLong_txt_color() {
                            return long_txt_color;
                        }

                        public String getName() {
                            return name;
                        }

                        public String getVoice() {
                            return voice;
                        }

                        public void setBg_img_normal(String bg_img_normal) {
                            this.bg_img_normal = bg_img_normal;
                        }

                        public void setBg_img_pressed(String bg_img_pressed) {
                            this.bg_img_pressed = bg_img_pressed;
                        }

                        public void setFont_color_normal(String font_color_normal) {
                            this.font_color_normal = font_color_normal;
                        }

                        public void setFont_color_pressed(String font_color_pressed) {
                            this.font_color_pressed = font_color_pressed;
                        }

                        public void setLong_txt_color(String long_txt_color) {
                            this.long_txt_color = long_txt_color;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public void setVoice(String voice) {
                            this.voice = voice;
                        }
                    }
                }
            }


            /**
             * Keyboard-level pop-up colors, all Strings: a background plus normal and pressed text
             * colors. This is the type of KeyboardBean.layout_pop, while Keyboard9Bean.layout_pop
             * uses a different class of the same short name.
             */
            public static class LayoutPopBean {
                private String bg_color;
                private String font_color_normal;
                private String font_color_pressed;

                public LayoutPopBean() {
                }

                /**
                 * Takes the background, then the normal text color, then the pressed text color.
                 * Each argument goes to its own field with nothing derived.
                 */
                public LayoutPopBean(String bg_color, String font_color_normal, String font_color_pressed) {
                    this.bg_color = bg_color;
                    this.font_color_normal = font_color_normal;
                    this.font_color_pressed = font_color_pressed;
                }

                public String getBg_color() {
                    return bg_color;
                }

                public String getFont_color_normal() {
                    return font_color_normal;
                }

                public String getFont_color_pressed() {
                    return font_color_pressed;
                }


                public void setBg_color(String bg_color) {
                    this.bg_color = bg_color;
                }

                public void setFont_color_normal(String font_color_normal) {
                    this.font_color_normal = font_color_normal;
                }

                public void setFont_color_pressed(String font_color_pressed) {
                    this.font_color_pressed = font_color_pressed;
                }
            }
        }
    }
}
