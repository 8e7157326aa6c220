/*
 * Gathers named int constants, one per drawable name, in a class that can be neither instantiated
 * from outside nor subclassed, so the fields are read only through the class itself. Each value is
 * a compile-time constant, so Java copies it into every class that reads it when that class is
 * compiled; a change here reaches callers only after they are rebuilt. The 219 names run in
 * ascending character order, and each value is one more than the one before, from 2131165190 to
 * 2131165408. No two fields share a value, so each int maps back to exactly one name.
 */
package com.wiyun.lap;

/**
 * Being final forbids subclasses, which keeps the set of names fixed to what is declared here;
 * with only static final fields there is no mutable state to share between callers, and reading
 * them needs no setup or call order.
 */
public final class R$drawable {
    /**
     * Code outside this class cannot call this constructor and no factory method exists, so all
     * access is static, for example R$drawable.add rather than through an object.
     */
    private R$drawable() {
    }

    /**
     * Lowest value in the set, and the base for every entry below. Each later line adds one, so an
     * entry's value equals 2131165190 plus its position counting from zero; add, at position 84,
     * is 2131165190 + 84 = 2131165274, matching its declaration.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    /**
     * The two numbered names sort next to each other and hold adjacent values, 2131165194 and
     * 2131165195. Their suffixes are zero-padded to the same width, so the position of each name
     * in the list agrees with the order of its number.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;
    public static final int abc_btn_colored_material = 2131165196;
    public static final int abc_btn_default_mtrl_shape = 2131165197;
    public static final int abc_btn_radio_material = 2131165198;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;
    /**
     * Here too the suffixes _00001 and _00012 have equal width, so character order and numeric
     * order agree. In plain character comparison, "12" comes before "2" because '1' is less than
     * '2'.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;
    public static final int abc_cab_background_internal_bg = 2131165203;
    public static final int abc_cab_background_top_material = 2131165204;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165205;
    public static final int abc_control_background_material = 2131165206;
    public static final int abc_dialog_material_background = 2131165207;
    public static final int abc_edit_text_material = 2131165208;
    public static final int abc_ic_ab_back_material = 2131165209;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;
    public static final int abc_ic_clear_material = 2131165211;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;
    public static final int abc_ic_go_search_api_material = 2131165213;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;
    public static final int abc_ic_menu_overflow_material = 2131165216;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;
    public static final int abc_ic_search_api_material = 2131165220;
    public static final int abc_ic_star_black_16dp = 2131165221;
    public static final int abc_ic_star_black_36dp = 2131165222;
    public static final int abc_ic_star_black_48dp = 2131165223;
    public static final int abc_ic_star_half_black_16dp = 2131165224;
    public static final int abc_ic_star_half_black_36dp = 2131165225;
    public static final int abc_ic_star_half_black_48dp = 2131165226;
    public static final int abc_ic_voice_search_api_material = 2131165227;
    public static final int abc_item_background_holo_dark = 2131165228;
    public static final int abc_item_background_holo_light = 2131165229;
    public static final int abc_list_divider_material = 2131165230;
    public static final int abc_list_divider_mtrl_alpha = 2131165231;
    public static final int abc_list_focused_holo = 2131165232;
    public static final int abc_list_longpressed_holo = 2131165233;
    public static final int abc_list_pressed_holo_dark = 2131165234;
    public static final int abc_list_pressed_holo_light = 2131165235;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165236;
    public static final int abc_list_selector_background_transition_holo_light = 2131165237;
    public static final int abc_list_selector_disabled_holo_dark = 2131165238;
    public static final int abc_list_selector_disabled_holo_light = 2131165239;
    public static final int abc_list_selector_holo_dark = 2131165240;
    public static final int abc_list_selector_holo_light = 2131165241;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165242;
    public static final int abc_popup_background_mtrl_mult = 2131165243;
    public static final int abc_ratingbar_indicator_material = 2131165244;
    public static final int abc_ratingbar_material = 2131165245;
    public static final int abc_ratingbar_small_material = 2131165246;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165247;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165248;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165249;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165250;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165251;
    public static final int abc_seekbar_thumb_material = 2131165252;
    public static final int abc_seekbar_tick_mark_material = 2131165253;
    public static final int abc_seekbar_track_material = 2131165254;
    public static final int abc_spinner_mtrl_am_alpha = 2131165255;
    public static final int abc_spinner_textfield_background_material = 2131165256;
    public static final int abc_switch_thumb_material = 2131165257;
    public static final int abc_switch_track_mtrl_alpha = 2131165258;
    public static final int abc_tab_indicator_material = 2131165259;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165260;
    public static final int abc_text_cursor_material = 2131165261;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165262;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165263;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165267;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165268;
    public static final int abc_textfield_default_mtrl_alpha = 2131165269;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_material = 2131165272;
    public static final int abc_vector_test = 2131165273;
    /**
     * First name without the abc_ prefix. Because the underscore sorts before lowercase letters,
     * every abc_ name, including abc_vector_test, comes ahead of add. The abc_ run covers 84
     * values, 2131165190 through 2131165273.
     */
    public static final int add = 2131165274;
    public static final int arrow_down = 2131165275;
    public static final int avd_hide_password = 2131165276;
    public static final int avd_show_password = 2131165277;
    public static final int back = 2131165278;
    /**
     * bg_card_white comes just before bg_card_white_thin. A name that is a prefix of another
     * always sorts first, which keeps a base name and its longer variants next to each other with
     * adjacent values.
     */
    public static final int bg_card_white = 2131165279;
    public static final int bg_card_white_thin = 2131165280;
    public static final int bg_clickable_general = 2131165281;
    public static final int bg_deal_off = 2131165282;
    public static final int bg_gray_hollow_button = 2131165283;
    public static final int bg_gray_input = 2131165284;
    public static final int bg_gray_round_button = 2131165285;
    public static final int bg_green_button = 2131165286;
    public static final int bg_preselect_category = 2131165287;
    public static final int bg_primary_button = 2131165288;
    public static final int bg_primary_round_button = 2131165289;
    public static final int bg_rect_white_blue_btn = 2131165290;
    public static final int bg_red_round_button = 2131165291;
    public static final int bg_round_gray_input = 2131165292;
    public static final int bg_whte_roundrect_button = 2131165293;
    public static final int bg_whte_roundrect_button_normal = 2131165294;
    public static final int bg_whte_roundrect_button_pressed = 2131165295;
    /**
     * bga_sbl_shadow follows every bg_ name because '_' sorts before 'a'. This is the same rule
     * that places the abc_ names ahead of add.
     */
    public static final int bga_sbl_shadow = 2131165296;
    public static final int bottom_shadow = 2131165297;
    public static final int british = 2131165298;
    public static final int browse = 2131165299;
    public static final int browse_selected = 2131165300;
    public static final int canada = 2131165301;
    public static final int checkbox = 2131165302;
    public static final int checkbox_selected_only = 2131165303;
    public static final int checked_tick = 2131165304;
    public static final int close = 2131165305;
    public static final int common_full_open_on_phone = 2131165306;
    /**
     * The eighteen common_google_signin_btn names form one unbroken run, 2131165307 through
     * 2131165324. A value lies in this group exactly when it falls in that range, and that stays
     * true only while no other name sorts between them.
     */
    public static final int common_google_signin_btn_icon_dark = 2131165307;
    public static final int common_google_signin_btn_icon_dark_focused = 2131165308;
    public static final int common_google_signin_btn_icon_dark_normal = 2131165309;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165310;
    public static final int common_google_signin_btn_icon_disabled = 2131165311;
    public static final int common_google_signin_btn_icon_light = 2131165312;
    public static final int common_google_signin_btn_icon_light_focused = 2131165313;
    public static final int common_google_signin_btn_icon_light_normal = 2131165314;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131165315;
    public static final int common_google_signin_btn_text_dark = 2131165316;
    public static final int common_google_signin_btn_text_dark_focused = 2131165317;
    public static final int common_google_signin_btn_text_dark_normal = 2131165318;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131165319;
    public static final int common_google_signin_btn_text_disabled = 2131165320;
    public static final int common_google_signin_btn_text_light = 2131165321;
    public static final int common_google_signin_btn_text_light_focused = 2131165322;
    public static final int common_google_signin_btn_text_light_normal = 2131165323;
    public static final int common_google_signin_btn_text_light_normal_background = 2131165324;
    public static final int default_product_image = 2131165325;
    public static final int design_bottom_navigation_item_background = 2131165326;
    public static final int design_fab_background = 2131165327;
    public static final int design_ic_visibility = 2131165328;
    public static final int design_ic_visibility_off = 2131165329;
    public static final int design_password_eye = 2131165330;
    public static final int design_snackbar_background = 2131165331;
    public static final int down = 2131165332;
    public static final int drawer_list = 2131165333;
    public static final int empty_hint = 2131165334;
    public static final int filter = 2131165335;
    public static final int forward = 2131165336;
    public static final int france = 2131165337;
    public static final int germany = 2131165338;
    public static final int googleg_disabled_color_18 = 2131165339;
    public static final int googleg_standard_color_18 = 2131165340;
    /**
     * guide1 to guide3 hold 2131165341 to 2131165343, so guide n equals 2131165340 + n for n from
     * 1 to 3.
     */
    public static final int guide1 = 2131165341;
    public static final int guide2 = 2131165342;
    public static final int guide3 = 2131165343;
    public static final int help = 2131165344;
    public static final int ic_loading_rotate = 2131165345;
    public static final int ic_mtrl_chip_checked_black = 2131165346;
    public static final int ic_mtrl_chip_checked_circle = 2131165347;
    public static final int ic_mtrl_chip_close_circle = 2131165348;
    public static final int ic_pulltorefresh_arrow = 2131165349;
    public static final int india = 2131165350;
    public static final int italy = 2131165351;
    public static final int japan = 2131165352;
    public static final int kprogresshud_spinner = 2131165353;
    public static final int list = 2131165354;
    public static final int list_selected = 2131165355;
    /**
     * loading_01 through loading_12 are twelve consecutive values, 2131165356 to 2131165367, so
     * frame k (from 1 to 12) equals loading_01 + (k - 1). For example, k = 12 gives 2131165356 +
     * 11 = 2131165367. This holds only while no other name sorts inside the run.
     */
    public static final int loading_01 = 2131165356;
    public static final int loading_02 = 2131165357;
    public static final int loading_03 = 2131165358;
    public static final int loading_04 = 2131165359;
    public static final int loading_05 = 2131165360;
    public static final int loading_06 = 2131165361;
    public static final int loading_07 = 2131165362;
    public static final int loading_08 = 2131165363;
    public static final int loading_09 = 2131165364;
    public static final int loading_10 = 2131165365;
    public static final int loading_11 = 2131165366;
    public static final int loading_12 = 2131165367;
    /**
     * mail directly follows loading_12 with 2131165367 + 1 = 2131165368, showing that unrelated
     * groups also leave no gap between them.
     */
    public static final int mail = 2131165368;
    public static final int market = 2131165369;
    public static final int market_selected = 2131165370;
    public static final int mtrl_snackbar_background = 2131165371;
    public static final int mtrl_tabs_default_indicator = 2131165372;
    public static final int my_list = 2131165373;
    public static final int my_list_selected = 2131165374;
    public static final int navigation_empty_icon = 2131165375;
    public static final int notification_action_background = 2131165376;
    public static final int notification_bg = 2131165377;
    public static final int notification_bg_low = 2131165378;
    public static final int notification_bg_low_normal = 2131165379;
    public static final int notification_bg_low_pressed = 2131165380;
    public static final int notification_bg_normal = 2131165381;
    public static final int notification_bg_normal_pressed = 2131165382;
    public static final int notification_icon_background = 2131165383;
    public static final int notification_template_icon_bg = 2131165384;
    public static final int notification_template_icon_low_bg = 2131165385;
    public static final int notification_tile_bg = 2131165386;
    public static final int notify_panel_notification_icon_bg = 2131165387;
    /**
     * popular and popular_selected are adjacent, at 2131165388 and 2131165389. The same pairing of
     * a base name followed by its _selected form appears for browse, list, market and my_list, and
     * each of those pairs is also exactly one apart.
     */
    public static final int popular = 2131165388;
    public static final int popular_selected = 2131165389;
    public static final int progressbar = 2131165390;
    public static final int progressloading = 2131165391;
    public static final int radio_normal = 2131165392;
    public static final int radio_selected = 2131165393;
    public static final int radiobox = 2131165394;
    public static final int rate = 2131165395;
    public static final int refresh_large = 2131165396;
    public static final int search = 2131165397;
    public static final int share = 2131165398;
    public static final int sort = 2131165399;
    public static final int spain = 2131165400;
    public static final int subscribe = 2131165401;
    public static final int tick = 2131165402;
    public static final int tick_small = 2131165403;
    public static final int tooltip_frame_dark = 2131165404;
    public static final int tooltip_frame_light = 2131165405;
    public static final int unchecked_gray = 2131165406;
    public static final int unchecked_transparent = 2131165407;
    /**
     * Highest value and last name. The span 2131165408 − 2131165190 + 1 is 219, equal to the
     * number of fields, which confirms that the list has no gaps or repeats. The largest value
     * stays below Integer.MAX_VALUE (2147483647) by 16318239, so every value fits in a positive
     * int.
     */
    public static final int usa = 2131165408;
}
