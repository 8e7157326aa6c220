/*
 * Server-sent look of the app: a page size and colour strings for the title bar, buttons, search,
 * sort, filter, content and tab bar.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class UIConfig extends CommonResponse {
    @Expose
    public int lowest_today_page_size;

    @Expose
    public String title_bar_bg_color;

    @Expose
    public String add_button_bg_color;

    @Expose
    public String search_bar_bg_color;

    @Expose
    public String sort_tint_color;

    @Expose
    public String sort_text_color;

    @Expose
    public String filter_tint_color;

    @Expose
    public String filter_text_color;

    @Expose
    public String content_bg_color;

    @Expose
    public String tab_bar_bg_color;

    /**
     * The tab bar has separate colours for icons and text, each with a selected and an unselected
     * value.
     */
    @Expose
    public String tab_bar_icon_color_unselected;

    @Expose
    public String tab_bar_icon_color_selected;

    @Expose
    public String tab_bar_text_color_unselected;

    @Expose
    public String tab_bar_text_color_selected;
}
