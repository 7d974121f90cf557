/*
 * Holds a flat table of named int constants, all inside the nested ViewIds class, whose values
 * start at 0x7f0a0000 and go up by exactly one per entry with no gaps. The names are in
 * case-sensitive code-point order. Every name that starts with an uppercase letter comes before
 * every name that starts with a lowercase one. Inside a name, digits and uppercase letters sort
 * before an underscore, and an underscore sorts before lowercase letters. There are no methods, no
 * mutable state and no required call order; callers read a constant directly, for example
 * ResourceIds.ViewIds.title. Each value equals the base plus the entry's position in the sorted
 * list, so keeping that pattern means an insertion or deletion in the middle changes the value of
 * every later name.
 */
package com.quatador.flamingo;

/**
 * Serves as an outer namespace and declares nothing but the nested class. Being final, it cannot
 * be subclassed, so the constants are reached by qualifying through the nested class or by a
 * static import of its members.
 */
public final class ResourceIds {

    /**
     * Every member is a public static final int set from a literal, so each one is a compile-time
     * constant. The Java compiler copies the number itself into any class that reads it, so a
     * class compiled against an older value keeps the old number until it is recompiled. The
     * values are pairwise distinct, so any of them may appear together as case labels in one
     * switch statement. Because the nested class is static, no ResourceIds instance is needed to
     * reach it.
     */
    public static final class ViewIds {

        /**
         * First entry and lowest value: 0x7f0a0000 is 2131361792 in decimal, well below
         * Integer.MAX_VALUE, so plain signed comparisons order these constants correctly. The
         * upper sixteen bits are 0x7f0a for every entry, so value & 0xFFFF gives a zero-based
         * position. That position is 0 here and reaches 0x567, or 1383, at the last entry, which
         * makes 1384 constants in all.
         */
        public static final int ALT = 0x7f0a0000;
        /**
         * Uppercase-initial names come first because 'A' to 'Z' have code points 65 to 90, below
         * the 97 to 122 of 'a' to 'z'. CTRL follows ALT because 'C' (67) is above 'A' (65), and it
         * takes position 1.
         */
        public static final int CTRL = 0x7f0a0001;
        public static final int FUNCTION = 0x7f0a0002;
        /**
         * HeaderRoot has only its first letter uppercase, but it still sorts among the
         * all-uppercase names by that first character. 'H' (72) falls between the 'F' (70) of
         * FUNCTION and the 'M' (77) of META, which gives it position 3.
         */
        public static final int HeaderRoot = 0x7f0a0003;
        public static final int META = 0x7f0a0004;
        /**
         * The five names starting with Pano take positions 5 to 9 (0x7f0a0005 to 0x7f0a0009). They
         * are ordered by the character after the shared prefix: 'D', 'L', 'R', then the two
         * starting with 'T'. Among those two, Text comes before TouchGuide because 'e' (101) is
         * below 'o' (111).
         */
        public static final int PanoDevice = 0x7f0a0005;
        public static final int PanoLeft = 0x7f0a0006;
        public static final int PanoRight = 0x7f0a0007;
        public static final int PanoText = 0x7f0a0008;
        public static final int PanoTouchGuide = 0x7f0a0009;
        /**
         * SHIFT and SYM close the uppercase block at positions 10 and 11. Their second characters
         * decide the order, since 'H' (72) is below 'Y' (89).
         */
        public static final int SHIFT = 0x7f0a000a;
        public static final int SYM = 0x7f0a000b;
        /**
         * First lowercase-initial name, at position 12 (0x7f0a000c), right after the twelve
         * uppercase-initial names. Any new uppercase-initial name would land before this point and
         * push this value, and every value after it, up by one.
         */
        public static final int accessibility_action_clickable_span = 0x7f0a000c;
        /**
         * The numbered names _0 to _31 are sorted as text, not as numbers. After _0 and _1 come
         * _10 to _19, then _2, then _20 to _29, then _3, _30, _31, and finally _4 to _9. The 32
         * names fill positions 13 to 44, so the suffix number and the value do not rise together.
         */
        public static final int accessibility_custom_action_0 = 0x7f0a000d;
        public static final int accessibility_custom_action_1 = 0x7f0a000e;
        /**
         * The name ending _10 follows the one ending _1 because the shorter string is a prefix of
         * the longer one, and a prefix sorts before any longer string that begins with it. It
         * therefore gets 0x7f0a000f, position 15, ahead of the name ending _2.
         */
        public static final int accessibility_custom_action_10 = 0x7f0a000f;
        public static final int accessibility_custom_action_11 = 0x7f0a0010;
        public static final int accessibility_custom_action_12 = 0x7f0a0011;
        public static final int accessibility_custom_action_13 = 0x7f0a0012;
        public static final int accessibility_custom_action_14 = 0x7f0a0013;
        public static final int accessibility_custom_action_15 = 0x7f0a0014;
        public static final int accessibility_custom_action_16 = 0x7f0a0015;
        public static final int accessibility_custom_action_17 = 0x7f0a0016;
        public static final int accessibility_custom_action_18 = 0x7f0a0017;
        public static final int accessibility_custom_action_19 = 0x7f0a0018;
        /**
         * The name ending _2 is compared with the one ending _19 at the first digit, where '1'
         * (49) is below '2' (50). So all ten two-digit names starting with 1 come before it, and
         * it receives 0x7f0a0019, position 25, instead of the third slot of the run.
         */
        public static final int accessibility_custom_action_2 = 0x7f0a0019;
        public static final int accessibility_custom_action_20 = 0x7f0a001a;
        public static final int accessibility_custom_action_21 = 0x7f0a001b;
        public static final int accessibility_custom_action_22 = 0x7f0a001c;
        public static final int accessibility_custom_action_23 = 0x7f0a001d;
        public static final int accessibility_custom_action_24 = 0x7f0a001e;
        public static final int accessibility_custom_action_25 = 0x7f0a001f;
        public static final int accessibility_custom_action_26 = 0x7f0a0020;
        public static final int accessibility_custom_action_27 = 0x7f0a0021;
        public static final int accessibility_custom_action_28 = 0x7f0a0022;
        public static final int accessibility_custom_action_29 = 0x7f0a0023;
        /**
         * The name ending _3 comes after the _2x names, and the prefix rule then places _30 and
         * _31 directly behind it at positions 37 and 38.
         */
        public static final int accessibility_custom_action_3 = 0x7f0a0024;
        public static final int accessibility_custom_action_30 = 0x7f0a0025;
        public static final int accessibility_custom_action_31 = 0x7f0a0026;
        /**
         * The names ending _4 to _9 come last in the numbered run because their first digit is
         * above the '3' of _30 and _31. The name ending _9 gets 0x7f0a002c, position 44, the
         * highest value of the run.
         */
        public static final int accessibility_custom_action_4 = 0x7f0a0027;
        public static final int accessibility_custom_action_5 = 0x7f0a0028;
        public static final int accessibility_custom_action_6 = 0x7f0a0029;
        public static final int accessibility_custom_action_7 = 0x7f0a002a;
        public static final int accessibility_custom_action_8 = 0x7f0a002b;
        public static final int accessibility_custom_action_9 = 0x7f0a002c;
        /**
         * Sorts ahead of every account_ name because the uppercase 'M' (77) after the shared
         * "account" is below the underscore (95). A camel-case continuation of a prefix therefore
         * comes before the underscore continuations of the same prefix. Here that gives position
         * 45, directly after the numbered run.
         */
        public static final int accountMiddleContainer = 0x7f0a002d;
        /**
         * The account_ block runs from 0x7f0a002e to 0x7f0a0050, 35 names in all. Inside it, names
         * are compared character by character after the shared prefix, so the 'a' of alert puts
         * this name first.
         */
        public static final int account_alert = 0x7f0a002e;
        public static final int account_arrow = 0x7f0a002f;
        public static final int account_change_avatar_indicator = 0x7f0a0030;
        public static final int account_change_avatar_progress = 0x7f0a0031;
        public static final int account_check_mark = 0x7f0a0032;
        public static final int account_coordinator = 0x7f0a0033;
        /**
         * This name is a prefix of the next two, so it sorts before them. The name ending _one
         * comes before the one ending _two because 'o' (111) is below 't' (116), giving three
         * consecutive values, 0x34 to 0x36 in the low bits.
         */
        public static final int account_custom_dialog_button = 0x7f0a0034;
        public static final int account_custom_dialog_button_one = 0x7f0a0035;
        public static final int account_custom_dialog_button_two = 0x7f0a0036;
        public static final int account_custom_dialog_description = 0x7f0a0037;
        public static final int account_custom_dialog_message = 0x7f0a0038;
        public static final int account_default_image = 0x7f0a0039;
        public static final int account_display_name = 0x7f0a003a;
        public static final int account_edit_accounts = 0x7f0a003b;
        public static final int account_email = 0x7f0a003c;
        public static final int account_img_avatar = 0x7f0a003d;
        public static final int account_info = 0x7f0a003e;
        public static final int account_info_avatar_fragment_container = 0x7f0a003f;
        public static final int account_info_email = 0x7f0a0040;
        public static final int account_info_group = 0x7f0a0041;
        public static final int account_info_item_subtitle = 0x7f0a0042;
        public static final int account_info_item_title = 0x7f0a0043;
        public static final int account_info_items_list = 0x7f0a0044;
        public static final int account_info_name = 0x7f0a0045;
        public static final int account_key = 0x7f0a0046;
        public static final int account_manage_accounts_header = 0x7f0a0047;
        /**
         * account_name is a prefix of account_names, so they sit side by side at 0x7f0a0048 and
         * 0x7f0a0049. Both come before account_profile_image because 'n' (110) is below 'p' (112).
         */
        public static final int account_name = 0x7f0a0048;
        public static final int account_names = 0x7f0a0049;
        public static final int account_profile_image = 0x7f0a004a;
        public static final int account_remove = 0x7f0a004b;
        public static final int account_security_switch = 0x7f0a004c;
        public static final int account_sign_in = 0x7f0a004d;
        public static final int account_sign_in_screen = 0x7f0a004e;
        public static final int account_state_toggle = 0x7f0a004f;
        public static final int account_username = 0x7f0a0050;
        /**
         * Precedes action_bar because the digit '0' (48) is below the underscore (95). It takes
         * position 0x51, or 81, ahead of all the action_ names.
         */
        public static final int action0 = 0x7f0a0051;
        /**
         * The action_bar_ family shares a longer prefix, so its members sit together: action_bar
         * itself first by the prefix rule, then the names ending activity_content, container,
         * root, spinner, subtitle and title in letter order.
         */
        public static final int action_bar = 0x7f0a0052;
        public static final int action_bar_activity_content = 0x7f0a0053;
        public static final int action_bar_container = 0x7f0a0054;
        public static final int action_bar_root = 0x7f0a0055;
        public static final int action_bar_spinner = 0x7f0a0056;
        public static final int action_bar_subtitle = 0x7f0a0057;
        public static final int action_bar_title = 0x7f0a0058;
        public static final int action_container = 0x7f0a0059;
        public static final int action_context_bar = 0x7f0a005a;
        public static final int action_divider = 0x7f0a005b;
        public static final int action_image = 0x7f0a005c;
        public static final int action_menu_divider = 0x7f0a005d;
        public static final int action_menu_presenter = 0x7f0a005e;
        public static final int action_message = 0x7f0a005f;
        public static final int action_mode_bar = 0x7f0a0060;
        public static final int action_mode_bar_stub = 0x7f0a0061;
        public static final int action_mode_close_button = 0x7f0a0062;
        /**
         * The four action_tab_ names take positions 99 to 102 in the order home, news, profile,
         * shop. That is plain letter order of the word after the prefix, not any order of
         * appearance elsewhere.
         */
        public static final int action_tab_home = 0x7f0a0063;
        public static final int action_tab_news = 0x7f0a0064;
        public static final int action_tab_profile = 0x7f0a0065;
        public static final int action_tab_shop = 0x7f0a0066;
        public static final int action_text = 0x7f0a0067;
        /**
         * The 's' (115) after the shared "action" is above the underscore (95), so this name comes
         * after every action_ name and lands at 0x7f0a0068, position 104.
         */
        public static final int actions = 0x7f0a0068;
        public static final int active_account_tick = 0x7f0a0069;
        public static final int activity = 0x7f0a006a;
        public static final int activity_chooser_view_content = 0x7f0a006b;
        /**
         * ad is a prefix of every ad_ name, so it sorts ahead of them at 0x7f0a006c. The ad_ names
         * then follow in letter order of the text after the underscore.
         */
        public static final int ad = 0x7f0a006c;
        public static final int ad_container = 0x7f0a006d;
        public static final int ad_image_view = 0x7f0a006e;
        public static final int ad_in_progress_label = 0x7f0a006f;
        public static final int ad_label = 0x7f0a0070;
        public static final int ad_player_bottom_toolbar = 0x7f0a0071;
        public static final int ad_skip_button = 0x7f0a0072;
        public static final int ad_skip_text = 0x7f0a0073;
        /**
         * add follows the whole ad_ group, at 0x7f0a0074, because its second 'd' (100) is above
         * the underscore (95) that the ad_ names carry in the same position.
         */
        public static final int add = 0x7f0a0074;
        public static final int add_email = 0x7f0a0075;
        public static final int add_email_group = 0x7f0a0076;
        public static final int add_gif_image_view = 0x7f0a0077;
        public static final int adjust_height = 0x7f0a0078;
        public static final int adjust_width = 0x7f0a0079;
        /**
         * alertTitle, all and always sort by their third character, 'e' (101), 'l' (108) and 'w'
         * (119). The uppercase 'T' inside alertTitle plays no part, because the comparison is
         * already decided before it.
         */
        public static final int alertTitle = 0x7f0a007a;
        public static final int all = 0x7f0a007b;
        public static final int always = 0x7f0a007c;
        public static final int answer = 0x7f0a007d;
        public static final int app_info_settings = 0x7f0a007e;
        public static final int app_lock_button = 0x7f0a007f;
        public static final int app_lock_desc = 0x7f0a0080;
        public static final int app_lock_title = 0x7f0a0081;
        public static final int app_review_prompt_dialog = 0x7f0a0082;
        public static final int app_security_switch = 0x7f0a0083;
        public static final int article = 0x7f0a0084;
        /**
         * Sorts before the article_ names that follow because 'R' (82) is below the underscore
         * (95). It takes 0x7f0a0085 while article itself, a prefix of both, sits one below at
         * 0x7f0a0084.
         */
        public static final int articleRecyclerView = 0x7f0a0085;
        public static final int article_close_button = 0x7f0a0086;
        public static final int article_floating_footer = 0x7f0a0087;
        public static final int article_fragment_container = 0x7f0a0088;
        public static final int article_header = 0x7f0a0089;
        public static final int article_header_divider = 0x7f0a008a;
        public static final int article_parent_url = 0x7f0a008b;
        public static final int article_progress_bar = 0x7f0a008c;
        public static final int article_root = 0x7f0a008d;
        public static final int article_share_button = 0x7f0a008e;
        public static final int async = 0x7f0a008f;
        public static final int attribution_gradient = 0x7f0a0090;
        public static final int attribution_source_name = 0x7f0a0091;
        public static final int attribution_source_site = 0x7f0a0092;
        public static final int audio_list_view = 0x7f0a0093;
        public static final int author_image = 0x7f0a0094;
        public static final int author_image_view = 0x7f0a0095;
        public static final int author_name = 0x7f0a0096;
        public static final int auto = 0x7f0a0097;
        /**
         * The three names sharing this long prefix differ only at the word before _tag_key.
         * Container, options and position are in letter order, so they hold 0x98 to 0x9a in the
         * low bits.
         */
        public static final int autoplay_manager_container_tag_key = 0x7f0a0098;
        public static final int autoplay_manager_options_tag_key = 0x7f0a0099;
        public static final int autoplay_manager_position_tag_key = 0x7f0a009a;
        public static final int autoplay_video_card_footer = 0x7f0a009b;
        public static final int autoplay_video_card_header = 0x7f0a009c;
        /**
         * First name starting with 'b', at 0x7f0a009d (157). Everything from here to the first 'c'
         * name keeps its value only as long as no name is added or removed above it.
         */
        public static final int back_button = 0x7f0a009d;
        public static final int background_image_view = 0x7f0a009e;
        public static final int background_place_holder_image_view = 0x7f0a009f;
        public static final int badge = 0x7f0a00a0;
        public static final int badge_layout = 0x7f0a00a1;
        public static final int barrier = 0x7f0a00a2;
        public static final int beginning = 0x7f0a00a3;
        public static final int bg_image = 0x7f0a00a4;
        public static final int black = 0x7f0a00a5;
        public static final int blocking = 0x7f0a00a6;
        public static final int blurred_background_image_view = 0x7f0a00a7;
        public static final int bold = 0x7f0a00a8;
        /**
         * bookkeeping, both and bottom are ordered by their fourth character: 'k' (107), 'h'... is
         * compared first at the third, where "boo" is below "bot". Between both and bottom, 'h'
         * (104) is below 't' (116).
         */
        public static final int bookkeeping = 0x7f0a00a9;
        public static final int both = 0x7f0a00aa;
        public static final int bottom = 0x7f0a00ab;
        public static final int bottom_crop = 0x7f0a00ac;
        public static final int bottom_gradient = 0x7f0a00ad;
        public static final int bottom_navigation_view = 0x7f0a00ae;
        public static final int brand_logo_background_shape = 0x7f0a00af;
        public static final int browser_actions_header_text = 0x7f0a00b0;
        public static final int browser_actions_menu_item_icon = 0x7f0a00b1;
        public static final int browser_actions_menu_item_text = 0x7f0a00b2;
        public static final int browser_actions_menu_items = 0x7f0a00b3;
        public static final int browser_actions_menu_view = 0x7f0a00b4;
        public static final int btn_cancel = 0x7f0a00b5;
        public static final int btn_ok = 0x7f0a00b6;
        /**
         * button is a prefix of buttonPanel and of the button_ names, so it comes first.
         * buttonPanel follows because 'P' (80) is below the underscore (95), and only after it
         * come the button_ entries.
         */
        public static final int button = 0x7f0a00b7;
        public static final int buttonPanel = 0x7f0a00b8;
        /**
         * The four names ending _0 to _3 take positions 185 to 188. Their text order matches
         * numeric order here because each suffix is a single digit; a two-digit suffix such as _10
         * would sort between _1 and _2.
         */
        public static final int button_0 = 0x7f0a00b9;
        public static final int button_1 = 0x7f0a00ba;
        public static final int button_2 = 0x7f0a00bb;
        public static final int button_3 = 0x7f0a00bc;
        /**
         * Comes after the name ending _3 because the digit '3' (51) is below the letter 'p' (112),
         * so it gets 0x7f0a00bd, position 189.
         */
        public static final int button_play_pause_toggle = 0x7f0a00bd;
        public static final int cancel_action = 0x7f0a00be;
        /**
         * The canvass_ group fills 0x7f0a00bf to 0x7f0a00ca, twelve names in letter order of the
         * text after the prefix, with tag coming before tag_add_new by the prefix rule.
         */
        public static final int canvass_bottom_sheet_container = 0x7f0a00bf;
        public static final int canvass_carousel_stream = 0x7f0a00c0;
        public static final int canvass_dim_background = 0x7f0a00c1;
        public static final int canvass_layout = 0x7f0a00c2;
        public static final int canvass_reactions_header_layout = 0x7f0a00c3;
        public static final int canvass_sentiments = 0x7f0a00c4;
        public static final int canvass_stream_fragment_container = 0x7f0a00c5;
        public static final int canvass_tag = 0x7f0a00c6;
        public static final int canvass_tag_add_new = 0x7f0a00c7;
        public static final int canvass_toolbar = 0x7f0a00c8;
        public static final int canvass_toolbar_tabs_container = 0x7f0a00c9;
        public static final int canvass_trending_tags_stream = 0x7f0a00ca;
        public static final int card_image_id = 0x7f0a00cb;
        public static final int carousel_footer = 0x7f0a00cc;
        public static final int carousel_header = 0x7f0a00cd;
        public static final int carousel_image_container = 0x7f0a00ce;
        public static final int carousel_image_only_container = 0x7f0a00cf;
        public static final int carousel_link_container = 0x7f0a00d0;
        public static final int carousel_link_only_container = 0x7f0a00d1;
        public static final int carousel_text_container = 0x7f0a00d2;
        public static final int carousel_view_all_container = 0x7f0a00d3;
        /**
         * The nine cast_button_type_ names take 0xd4 to 0xdc in the low bits. They are ordered by
         * the word after the prefix: closed_caption comes before custom because 'l' (108) is below
         * 'u' (117), and skip_next comes before skip_previous.
         */
        public static final int cast_button_type_closed_caption = 0x7f0a00d4;
        public static final int cast_button_type_custom = 0x7f0a00d5;
        public static final int cast_button_type_empty = 0x7f0a00d6;
        public static final int cast_button_type_forward_30_seconds = 0x7f0a00d7;
        public static final int cast_button_type_mute_toggle = 0x7f0a00d8;
        public static final int cast_button_type_play_pause_toggle = 0x7f0a00d9;
        public static final int cast_button_type_rewind_30_seconds = 0x7f0a00da;
        public static final int cast_button_type_skip_next = 0x7f0a00db;
        public static final int cast_button_type_skip_previous = 0x7f0a00dc;
        /**
         * The three names sharing this prefix end in help_text_body_view, help_text_header_view
         * and view. The first two come ahead because 'h' (104) is below 'v' (118).
         */
        public static final int cast_featurehighlight_help_text_body_view = 0x7f0a00dd;
        public static final int cast_featurehighlight_help_text_header_view = 0x7f0a00de;
        public static final int cast_featurehighlight_view = 0x7f0a00df;
        public static final int cast_notification_id = 0x7f0a00e0;
        public static final int category_name_text = 0x7f0a00e1;
        /**
         * center is a prefix of the four center_ names, so it sorts first at 0x7f0a00e2. The
         * others follow by their next word: crop, horizontal, inside and vertical.
         */
        public static final int center = 0x7f0a00e2;
        public static final int center_crop = 0x7f0a00e3;
        public static final int center_horizontal = 0x7f0a00e4;
        public static final int center_inside = 0x7f0a00e5;
        public static final int center_vertical = 0x7f0a00e6;
        public static final int chains = 0x7f0a00e7;
        public static final int checkbox = 0x7f0a00e8;
        public static final int checked = 0x7f0a00e9;
        public static final int choice_list = 0x7f0a00ea;
        public static final int chronometer = 0x7f0a00eb;
        public static final int clip_horizontal = 0x7f0a00ec;
        public static final int clip_vertical = 0x7f0a00ed;
        public static final int close_action = 0x7f0a00ee;
        /**
         * Sorts before the comment_ names because the third character 'l' (108) is below 'm'
         * (109); the uppercase letters later in the name never come into play.
         */
        public static final int collapseActionView = 0x7f0a00ef;
        public static final int comment_footer_row = 0x7f0a00f0;
        public static final int comment_header = 0x7f0a00f1;
        public static final int comment_text = 0x7f0a00f2;
        public static final int comment_text_row = 0x7f0a00f3;
        public static final int comment_title = 0x7f0a00f4;
        public static final int comment_title_row = 0x7f0a00f5;
        public static final int comment_typing_indicator_row = 0x7f0a00f6;
        public static final int comment_user_labels_recycler_view = 0x7f0a00f7;
        public static final int comment_user_labels_row = 0x7f0a00f8;
        public static final int comment_view_all_replies_row = 0x7f0a00f9;
        /**
         * Follows every comment_ name because, at the position where those names have an
         * underscore (95), this one has an 's' (115). It receives 0x7f0a00fa.
         */
        public static final int comments_share = 0x7f0a00fa;
        public static final int compose_layout = 0x7f0a00fb;
        public static final int compose_layout_container = 0x7f0a00fc;
        public static final int compose_layout_divider = 0x7f0a00fd;
        public static final int compose_message_box_container = 0x7f0a00fe;
        /**
         * This entry is 0x7f0a00ff, position 255, and the next is 0x7f0a0100, position 256. The
         * carry moves into the third hex digit, but since these are plain ints the step is still
         * exactly one.
         */
        public static final int compose_user_label_image_view = 0x7f0a00ff;
        public static final int compose_user_label_text_view = 0x7f0a0100;
        /**
         * confirm_redeem is a prefix of the 19 names after it, so it leads a run of 20 from
         * 0x7f0a0101 to 0x7f0a0114. All of them precede the confirmation_ names because the
         * underscore (95) is below 'a' (97).
         */
        public static final int confirm_redeem = 0x7f0a0101;
        public static final int confirm_redeem_balance_after_purchase = 0x7f0a0102;
        public static final int confirm_redeem_balance_after_purchase_title = 0x7f0a0103;
        public static final int confirm_redeem_confirm_button = 0x7f0a0104;
        public static final int confirm_redeem_container = 0x7f0a0105;
        public static final int confirm_redeem_content_group = 0x7f0a0106;
        public static final int confirm_redeem_current_balance = 0x7f0a0107;
        public static final int confirm_redeem_current_balance_title = 0x7f0a0108;
        public static final int confirm_redeem_description = 0x7f0a0109;
        public static final int confirm_redeem_divider = 0x7f0a010a;
        public static final int confirm_redeem_insufficient_points_label = 0x7f0a010b;
        public static final int confirm_redeem_loading_bar = 0x7f0a010c;
        public static final int confirm_redeem_redeem_request_loading_bar = 0x7f0a010d;
        public static final int confirm_redeem_retry_description = 0x7f0a010e;
        public static final int confirm_redeem_retry_group = 0x7f0a010f;
        public static final int confirm_redeem_retry_icon = 0x7f0a0110;
        public static final int confirm_redeem_retry_title = 0x7f0a0111;
        public static final int confirm_redeem_title = 0x7f0a0112;
        public static final int confirm_redeem_total_cost = 0x7f0a0113;
        public static final int confirm_redeem_total_cost_title = 0x7f0a0114;
        /**
         * The three confirmation_ names come after the whole confirm_redeem run, as the character
         * after "confirm" decides: 'a' against the run's underscore.
         */
        public static final int confirmation_input_text = 0x7f0a0115;
        public static final int confirmation_text = 0x7f0a0116;
        public static final int confirmation_title = 0x7f0a0117;
        /**
         * container, container_all and container_current share a prefix and come before content,
         * because "conta" is below "conte" at the fifth character, 'a' (97) against 'e' (101).
         */
        public static final int container = 0x7f0a0118;
        public static final int container_all = 0x7f0a0119;
        public static final int container_current = 0x7f0a011a;
        public static final int content = 0x7f0a011b;
        /**
         * contentPanel and contentWrapper sort ahead of content_controls, since 'P' (80) and 'W'
         * (87) are below the underscore (95); between the two, 'P' decides.
         */
        public static final int contentPanel = 0x7f0a011c;
        public static final int contentWrapper = 0x7f0a011d;
        public static final int content_controls = 0x7f0a011e;
        public static final int content_loading_progress_bar = 0x7f0a011f;
        public static final int contextual_area = 0x7f0a0120;
        public static final int contextual_light_box = 0x7f0a0121;
        public static final int contextual_recycler_view = 0x7f0a0122;
        public static final int control_closed_captions = 0x7f0a0123;
        public static final int control_multi_audio = 0x7f0a0124;
        public static final int control_multi_video = 0x7f0a0125;
        public static final int controllers = 0x7f0a0126;
        public static final int coordinator = 0x7f0a0127;
        public static final int correct = 0x7f0a0128;
        public static final int created_time = 0x7f0a0129;
        /**
         * The five cta_ names hold 0x12a to 0x12e in the low bits, ordered discount_percent,
         * headline, layout, new_price, original_price by the first differing letter.
         */
        public static final int cta_discount_percent = 0x7f0a012a;
        public static final int cta_headline = 0x7f0a012b;
        public static final int cta_layout = 0x7f0a012c;
        public static final int cta_new_price = 0x7f0a012d;
        public static final int cta_original_price = 0x7f0a012e;
        public static final int current_account_tick = 0x7f0a012f;
        public static final int current_balance = 0x7f0a0130;
        public static final int current_balance_description = 0x7f0a0131;
        public static final int current_points_balance = 0x7f0a0132;
        /**
         * custom is a prefix of customPanel and of the custom_dialog_ names. customPanel sorts
         * between them because 'P' (80) is below the underscore (95).
         */
        public static final int custom = 0x7f0a0133;
        public static final int customPanel = 0x7f0a0134;
        public static final int custom_dialog_cancel = 0x7f0a0135;
        public static final int custom_dialog_close_button = 0x7f0a0136;
        public static final int custom_dialog_container = 0x7f0a0137;
        public static final int custom_dialog_image = 0x7f0a0138;
        public static final int custom_dialog_message = 0x7f0a0139;
        public static final int custom_dialog_ok = 0x7f0a013a;
        public static final int custom_dialog_points = 0x7f0a013b;
        public static final int custom_dialog_title = 0x7f0a013c;
        public static final int daily_points_reached_dialog = 0x7f0a013d;
        public static final int dark = 0x7f0a013e;
        public static final int decor_content_parent = 0x7f0a013f;
        /**
         * defaultStrategy precedes default_activity_button because the uppercase 'S' (83) is below
         * the underscore (95). It receives 0x7f0a0140, position 320.
         */
        public static final int defaultStrategy = 0x7f0a0140;
        public static final int default_activity_button = 0x7f0a0141;
        public static final int description = 0x7f0a0142;
        public static final int design_bottom_sheet = 0x7f0a0143;
        public static final int design_menu_item_action_area = 0x7f0a0144;
        public static final int design_menu_item_action_area_stub = 0x7f0a0145;
        public static final int design_menu_item_text = 0x7f0a0146;
        public static final int design_navigation_view = 0x7f0a0147;
        public static final int dialog_button = 0x7f0a0148;
        public static final int dimensions = 0x7f0a0149;
        public static final int direct = 0x7f0a014a;
        /**
         * disableHome precedes dismiss because at the fourth character 'a' (97) is below 'm'
         * (109).
         */
        public static final int disableHome = 0x7f0a014b;
        public static final int dismiss = 0x7f0a014c;
        public static final int dismiss_image_view = 0x7f0a014d;
        public static final int dont_have_code = 0x7f0a014e;
        /**
         * The double_play_ad_ names form a run of 38, from 0x7f0a014f to 0x7f0a0174. Within it,
         * the feedback_ sub-group sorts between downloads and image by its first letter. The two
         * later double_play_ names with other second words follow the whole run.
         */
        public static final int double_play_ad_app_icon = 0x7f0a014f;
        public static final int double_play_ad_app_name = 0x7f0a0150;
        public static final int double_play_ad_asset_container = 0x7f0a0151;
        public static final int double_play_ad_category = 0x7f0a0152;
        public static final int double_play_ad_container = 0x7f0a0153;
        public static final int double_play_ad_cpc_wrapper = 0x7f0a0154;
        public static final int double_play_ad_cpi_wrapper = 0x7f0a0155;
        public static final int double_play_ad_cta = 0x7f0a0156;
        public static final int double_play_ad_dot = 0x7f0a0157;
        public static final int double_play_ad_downloads = 0x7f0a0158;
        /**
         * The feedback_ sub-group is ordered by the word after feedback_: actions_info,
         * actions_popup_title, group, hide_image, and so on. The prefix rule keeps actions_info
         * ahead of actions_popup_title by 'i' (105) against 'p' (112).
         */
        public static final int double_play_ad_feedback_actions_info = 0x7f0a0159;
        public static final int double_play_ad_feedback_actions_popup_title = 0x7f0a015a;
        public static final int double_play_ad_feedback_group = 0x7f0a015b;
        public static final int double_play_ad_feedback_hide_image = 0x7f0a015c;
        public static final int double_play_ad_feedback_hide_text_view = 0x7f0a015d;
        public static final int double_play_ad_feedback_hide_wrapper = 0x7f0a015e;
        public static final int double_play_ad_feedback_icon = 0x7f0a015f;
        public static final int double_play_ad_feedback_more = 0x7f0a0160;
        public static final int double_play_ad_feedback_peak = 0x7f0a0161;
        public static final int double_play_ad_feedback_policy_image = 0x7f0a0162;
        public static final int double_play_ad_feedback_policy_wrapper = 0x7f0a0163;
        public static final int double_play_ad_feedback_root_view = 0x7f0a0164;
        public static final int double_play_ad_feedback_submit = 0x7f0a0165;
        public static final int double_play_ad_feedback_subtitle = 0x7f0a0166;
        public static final int double_play_ad_feedback_title = 0x7f0a0167;
        public static final int double_play_ad_feedback_wrapper = 0x7f0a0168;
        public static final int double_play_ad_image = 0x7f0a0169;
        public static final int double_play_ad_info_container = 0x7f0a016a;
        public static final int double_play_ad_install_button = 0x7f0a016b;
        public static final int double_play_ad_learn_more = 0x7f0a016c;
        public static final int double_play_ad_rating_bar = 0x7f0a016d;
        public static final int double_play_ad_sponsor_name = 0x7f0a016e;
        public static final int double_play_ad_sponsored_icon = 0x7f0a016f;
        public static final int double_play_ad_sponsored_text = 0x7f0a0170;
        public static final int double_play_ad_title = 0x7f0a0171;
        public static final int double_play_ad_video = 0x7f0a0172;
        public static final int double_play_ad_video_container = 0x7f0a0173;
        public static final int double_play_ad_video_play = 0x7f0a0174;
        public static final int double_play_carousel_ads_container = 0x7f0a0175;
        public static final int double_play_feedback_policy_text_view = 0x7f0a0176;
        /**
         * The dp_ names sort after all double_ names because the second character 'p' (112) is
         * above 'o' (111). The dp_ad_ part runs 23 entries, from 0x7f0a0177 to 0x7f0a018d.
         */
        public static final int dp_ad_app_downloads = 0x7f0a0177;
        public static final int dp_ad_app_icon = 0x7f0a0178;
        public static final int dp_ad_app_name = 0x7f0a0179;
        public static final int dp_ad_app_rating_bar = 0x7f0a017a;
        public static final int dp_ad_asset_container = 0x7f0a017b;
        public static final int dp_ad_card_container = 0x7f0a017c;
        public static final int dp_ad_category = 0x7f0a017d;
        public static final int dp_ad_container = 0x7f0a017e;
        public static final int dp_ad_cpc_cta = 0x7f0a017f;
        public static final int dp_ad_cpc_wrapper = 0x7f0a0180;
        public static final int dp_ad_cpi_cta = 0x7f0a0181;
        public static final int dp_ad_cpi_wrapper = 0x7f0a0182;
        public static final int dp_ad_cta = 0x7f0a0183;
        public static final int dp_ad_feedback_icon = 0x7f0a0184;
        public static final int dp_ad_image = 0x7f0a0185;
        public static final int dp_ad_info_container = 0x7f0a0186;
        public static final int dp_ad_sponsor_name = 0x7f0a0187;
        public static final int dp_ad_sponsored_icon = 0x7f0a0188;
        public static final int dp_ad_sponsored_text = 0x7f0a0189;
        public static final int dp_ad_summary = 0x7f0a018a;
        public static final int dp_ad_title = 0x7f0a018b;
        public static final int dp_ad_video = 0x7f0a018c;
        public static final int dp_ad_video_container = 0x7f0a018d;
        /**
         * The dp_art_ names begin here at 0x7f0a018e and continue to 0x7f0a01b6. Any change inside
         * them moves every value from here down to the end of the list.
         */
        public static final int dp_art_author_name = 0x7f0a018e;
        /**
         * The dp_art_ff_ names sort before the dp_art_footer_ names because, after the shared
         * "dp_art_f", 'f' (102) is below 'o' (111).
         */
        public static final int dp_art_ff_comments_container = 0x7f0a018f;
        public static final int dp_art_ff_container = 0x7f0a0190;
        public static final int dp_art_ff_divider = 0x7f0a0191;
        public static final int dp_art_ff_img_comments = 0x7f0a0192;
        public static final int dp_art_ff_img_share = 0x7f0a0193;
        public static final int dp_art_ff_txt_comments = 0x7f0a0194;
        public static final int dp_art_footer_comment_container = 0x7f0a0195;
        public static final int dp_art_footer_comment_divider = 0x7f0a0196;
        public static final int dp_art_footer_comment_img_bottom = 0x7f0a0197;
        public static final int dp_art_footer_comment_txt_bottom = 0x7f0a0198;
        public static final int dp_art_footer_comment_uuid = 0x7f0a0199;
        public static final int dp_art_header_category = 0x7f0a019a;
        public static final int dp_art_header_top = 0x7f0a019b;
        public static final int dp_art_img_author_profile = 0x7f0a019c;
        public static final int dp_art_img_comments_top = 0x7f0a019d;
        /**
         * Sits between the names ending comments_top and source because, after "dp_art_img_", the
         * text "shareIcon" is compared with "source" at the second letter, where 'h' (104) is
         * below 'o' (111).
         */
        public static final int dp_art_img_shareIcon = 0x7f0a019e;
        public static final int dp_art_img_source = 0x7f0a019f;
        public static final int dp_art_img_view_part_article_type = 0x7f0a01a0;
        public static final int dp_art_img_view_part_background = 0x7f0a01a1;
        public static final int dp_art_img_view_part_content_view_background = 0x7f0a01a2;
        public static final int dp_art_img_view_part_status_bar_padding = 0x7f0a01a3;
        public static final int dp_art_img_view_part_video_playback = 0x7f0a01a4;
        /**
         * The dp_art_rs_ names take 0x1a5 to 0x1ad in the low bits. dp_art_rs_container precedes
         * the dp_art_rs_item_ names because 'c' (99) is below 'i' (105).
         */
        public static final int dp_art_rs_container = 0x7f0a01a5;
        public static final int dp_art_rs_item_provider = 0x7f0a01a6;
        public static final int dp_art_rs_item_provider_logo = 0x7f0a01a7;
        public static final int dp_art_rs_item_relative_published_time = 0x7f0a01a8;
        public static final int dp_art_rs_item_share = 0x7f0a01a9;
        public static final int dp_art_rs_item_thumbnail = 0x7f0a01aa;
        public static final int dp_art_rs_item_title = 0x7f0a01ab;
        public static final int dp_art_rs_pb_loading = 0x7f0a01ac;
        public static final int dp_art_rs_txt_more_stories = 0x7f0a01ad;
        public static final int dp_art_sm_ad_container = 0x7f0a01ae;
        public static final int dp_art_source = 0x7f0a01af;
        /**
         * dp_art_title is a prefix of dp_art_title_divider, so the two are adjacent. Both come
         * before the dp_art_txt_ names because "ti" is below "tx" at the second letter.
         */
        public static final int dp_art_title = 0x7f0a01b0;
        public static final int dp_art_title_divider = 0x7f0a01b1;
        public static final int dp_art_txt_absolute_time = 0x7f0a01b2;
        public static final int dp_art_txt_comments_title = 0x7f0a01b3;
        public static final int dp_art_txt_period = 0x7f0a01b4;
        public static final int dp_art_webview_summary = 0x7f0a01b5;
        public static final int dp_art_webview_txt_more_external_article = 0x7f0a01b6;
        /**
         * The dp_card_ names fill twelve values, 0x7f0a01b7 to 0x7f0a01c2, in letter order of the
         * word after the prefix.
         */
        public static final int dp_card_author_signature = 0x7f0a01b7;
        public static final int dp_card_category = 0x7f0a01b8;
        public static final int dp_card_comments_count = 0x7f0a01b9;
        public static final int dp_card_comments_icon = 0x7f0a01ba;
        public static final int dp_card_container = 0x7f0a01bb;
        public static final int dp_card_follow = 0x7f0a01bc;
        public static final int dp_card_image = 0x7f0a01bd;
        public static final int dp_card_share = 0x7f0a01be;
        public static final int dp_card_source = 0x7f0a01bf;
        public static final int dp_card_source_image = 0x7f0a01c0;
        public static final int dp_card_time = 0x7f0a01c1;
        public static final int dp_card_title = 0x7f0a01c2;
        public static final int dp_carousel_ads_container = 0x7f0a01c3;
        public static final int dp_slide_show_card_gallery = 0x7f0a01c4;
        public static final int dp_story_card_summary = 0x7f0a01c5;
        public static final int dp_video_card_playback_container = 0x7f0a01c6;
        /**
         * The drop_ names run 26 entries, from 0x7f0a01c7 to 0x7f0a01e0. Within them, points_pill
         * is a prefix of points_pill_guest, which is in turn a prefix of the next name, so the
         * three sit in that nested order.
         */
        public static final int drop_close = 0x7f0a01c7;
        public static final int drop_header_view = 0x7f0a01c8;
        public static final int drop_header_watched_check_mark = 0x7f0a01c9;
        public static final int drop_item_root = 0x7f0a01ca;
        public static final int drop_item_text_placeholder = 0x7f0a01cb;
        public static final int drop_list = 0x7f0a01cc;
        public static final int drop_loading_progress_bar = 0x7f0a01cd;
        public static final int drop_pager = 0x7f0a01ce;
        public static final int drop_pager_container = 0x7f0a01cf;
        public static final int drop_placeholder_image = 0x7f0a01d0;
        public static final int drop_player_gradient = 0x7f0a01d1;
        public static final int drop_player_poster = 0x7f0a01d2;
        public static final int drop_player_view = 0x7f0a01d3;
        public static final int drop_points_pill = 0x7f0a01d4;
        public static final int drop_points_pill_guest = 0x7f0a01d5;
        public static final int drop_points_pill_guest_sign_in_title = 0x7f0a01d6;
        public static final int drop_points_pill_points_title = 0x7f0a01d7;
        public static final int drop_retry_view = 0x7f0a01d8;
        public static final int drop_screen_container = 0x7f0a01d9;
        public static final int drop_title = 0x7f0a01da;
        public static final int drop_title_image = 0x7f0a01db;
        public static final int drop_vdms_player_controls = 0x7f0a01dc;
        public static final int drop_video_controls = 0x7f0a01dd;
        public static final int drop_video_overlay = 0x7f0a01de;
        public static final int drop_video_segment_bar = 0x7f0a01df;
        public static final int drop_view = 0x7f0a01e0;
        /**
         * Follows the whole drop_ run because, at the character after "drop", the underscore (95)
         * of those names is below this name's 's' (115).
         */
        public static final int drops_pager_error_text = 0x7f0a01e1;
        public static final int dynamic_moments_cta_button = 0x7f0a01e2;
        public static final int dynamic_moments_dynamic_ad_container = 0x7f0a01e3;
        public static final int dynamic_moments_dynamic_ad_view_pager = 0x7f0a01e4;
        public static final int dynamic_moments_dynamic_ad_view_pager_container = 0x7f0a01e5;
        public static final int dynamic_moments_portrait_background = 0x7f0a01e6;
        public static final int dynamic_moments_static_image_only_ad = 0x7f0a01e7;
        public static final int earn = 0x7f0a01e8;
        public static final int edit_email = 0x7f0a01e9;
        public static final int edit_email_group = 0x7f0a01ea;
        public static final int edit_query = 0x7f0a01eb;
        public static final int email_address = 0x7f0a01ec;
        public static final int email_close = 0x7f0a01ed;
        public static final int email_hint = 0x7f0a01ee;
        public static final int email_mismatch_message = 0x7f0a01ef;
        public static final int email_settings = 0x7f0a01f0;
        public static final int email_settings_loading_bar = 0x7f0a01f1;
        public static final int empty_tags_view = 0x7f0a01f2;
        public static final int end = 0x7f0a01f3;
        public static final int end_padder = 0x7f0a01f4;
        public static final int end_text = 0x7f0a01f5;
        /**
         * enterAlways is a prefix of enterAlwaysCollapsed, so the two are adjacent at 0x7f0a01f6
         * and 0x7f0a01f7, and both precede error_container because 'n' (110) is below 'r' (114).
         */
        public static final int enterAlways = 0x7f0a01f6;
        public static final int enterAlwaysCollapsed = 0x7f0a01f7;
        public static final int error_container = 0x7f0a01f8;
        public static final int error_image = 0x7f0a01f9;
        /**
         * error_message precedes error_msg because at the second letter after the underscore 'e'
         * (101) is below 's' (115).
         */
        public static final int error_message = 0x7f0a01fa;
        public static final int error_msg = 0x7f0a01fb;
        public static final int error_text_view = 0x7f0a01fc;
        public static final int error_view = 0x7f0a01fd;
        public static final int existing_user_dialog = 0x7f0a01fe;
        /**
         * Precedes expand because at the third character 'i' (105) is below 'p' (112).
         */
        public static final int exitUntilCollapsed = 0x7f0a01ff;
        /**
         * expand is a prefix of the next two names. expand_activities_button comes before
         * expanded_controller_layout because the underscore (95) is below 'e' (101).
         */
        public static final int expand = 0x7f0a0200;
        public static final int expand_activities_button = 0x7f0a0201;
        public static final int expanded_controller_layout = 0x7f0a0202;
        public static final int expanded_menu = 0x7f0a0203;
        public static final int experiment_list = 0x7f0a0204;
        public static final int experiment_name = 0x7f0a0205;
        public static final int expiration_description = 0x7f0a0206;
        public static final int expired = 0x7f0a0207;
        public static final int fade_overlay = 0x7f0a0208;
        /**
         * fill leads fill_horizontal and fill_vertical by the prefix rule. filled comes after both
         * because its 'e' (101) is above their underscore (95).
         */
        public static final int fill = 0x7f0a0209;
        public static final int fill_horizontal = 0x7f0a020a;
        public static final int fill_vertical = 0x7f0a020b;
        public static final int filled = 0x7f0a020c;
        /**
         * The four fit_ names take 0x20d to 0x210 in the low bits, in the order center, end,
         * start, xy by first letter.
         */
        public static final int fit_center = 0x7f0a020d;
        public static final int fit_end = 0x7f0a020e;
        public static final int fit_start = 0x7f0a020f;
        public static final int fit_xy = 0x7f0a0210;
        public static final int fixed = 0x7f0a0211;
        public static final int flip = 0x7f0a0212;
        public static final int forever = 0x7f0a0213;
        public static final int fragment_container = 0x7f0a0214;
        public static final int full_screen_image_view = 0x7f0a0215;
        public static final int full_screen_image_view_container = 0x7f0a0216;
        public static final int gallery_card_footer = 0x7f0a0217;
        public static final int gallery_card_header = 0x7f0a0218;
        public static final int ghost_view = 0x7f0a0219;
        public static final int gif_selector_container = 0x7f0a021a;
        public static final int gif_thumbnail = 0x7f0a021b;
        public static final int glide_custom_view_target_tag = 0x7f0a021c;
        public static final int gone = 0x7f0a021d;
        public static final int got_invited_text = 0x7f0a021e;
        public static final int group_divider = 0x7f0a021f;
        public static final int groups = 0x7f0a0220;
        public static final int guest_group = 0x7f0a0221;
        public static final int guest_promo_description = 0x7f0a0222;
        public static final int guest_sign_in_text = 0x7f0a0223;
        /**
         * guideline leads a run of guideline_ names by the prefix rule. guidelines_container comes
         * after them all because its 's' (115) is above their underscore (95).
         */
        public static final int guideline = 0x7f0a0224;
        public static final int guideline_account_instructions = 0x7f0a0225;
        public static final int guideline_account_warning = 0x7f0a0226;
        public static final int guideline_container = 0x7f0a0227;
        public static final int guideline_header = 0x7f0a0228;
        public static final int guideline_practices_text = 0x7f0a0229;
        public static final int guideline_text = 0x7f0a022a;
        public static final int guideline_violations_text = 0x7f0a022b;
        public static final int guidelines_container = 0x7f0a022c;
        /**
         * The four camel-case header names come before every header_ name because their uppercase
         * letters 'I', 'S' and 'T' are below the underscore. headerImage is a prefix of
         * headerImageLeft, so it comes first.
         */
        public static final int headerImage = 0x7f0a022d;
        public static final int headerImageLeft = 0x7f0a022e;
        public static final int headerSubTitle = 0x7f0a022f;
        public static final int headerTitle = 0x7f0a0230;
        public static final int header_category_container = 0x7f0a0231;
        public static final int header_drag_indicator = 0x7f0a0232;
        public static final int header_image_view = 0x7f0a0233;
        public static final int header_reactions_text_view = 0x7f0a0234;
        public static final int header_start = 0x7f0a0235;
        public static final int header_view = 0x7f0a0236;
        public static final int header_viewing_text_view = 0x7f0a0237;
        public static final int hidden_tabs = 0x7f0a0238;
        public static final int hidden_view = 0x7f0a0239;
        /**
         * home, homeAsUp and the home_ names follow the same pattern: the bare prefix, then the
         * camel-case continuation with 'A' (65), then the underscore names, the first of which
         * gets 0x7f0a023c.
         */
        public static final int home = 0x7f0a023a;
        public static final int homeAsUp = 0x7f0a023b;
        public static final int home_eol_tap_button = 0x7f0a023c;
        public static final int home_eol_text = 0x7f0a023d;
        public static final int home_feed = 0x7f0a023e;
        public static final int home_feed_container = 0x7f0a023f;
        public static final int home_toolbar = 0x7f0a0240;
        public static final int home_toolbar_back = 0x7f0a0241;
        public static final int home_toolbar_close = 0x7f0a0242;
        public static final int home_toolbar_points = 0x7f0a0243;
        public static final int home_toolbar_title = 0x7f0a0244;
        public static final int icon = 0x7f0a0245;
        public static final int icon_group = 0x7f0a0246;
        public static final int icon_only = 0x7f0a0247;
        public static final int icon_view = 0x7f0a0248;
        /**
         * Precedes image because the second character 'f' (102) is below 'm' (109). The uppercase
         * 'R' only matters against names that share "if", and none do.
         */
        public static final int ifRoom = 0x7f0a0249;
        public static final int image = 0x7f0a024a;
        public static final int image_gif = 0x7f0a024b;
        public static final int image_loading_progress = 0x7f0a024c;
        public static final int image_message = 0x7f0a024d;
        public static final int image_preview = 0x7f0a024e;
        public static final int image_preview_layout = 0x7f0a024f;
        public static final int image_preview_loading = 0x7f0a0250;
        public static final int image_view_container = 0x7f0a0251;
        public static final int inactive_account_holder = 0x7f0a0252;
        public static final int incorrect = 0x7f0a0253;
        public static final int info = 0x7f0a0254;
        public static final int inputExtractAccessories = 0x7f0a0255;
        public static final int inputExtractAction = 0x7f0a0256;
        public static final int insufficient_points_icon = 0x7f0a0257;
        public static final int insufficient_points_title = 0x7f0a0258;
        public static final int interactions_container = 0x7f0a0259;
        public static final int interactivity_ar_dismiss_button = 0x7f0a025a;
        public static final int interactivity_ar_icon = 0x7f0a025b;
        public static final int interactivity_ar_text = 0x7f0a025c;
        /**
         * The inventory_item_details group is 21 entries, 0x7f0a025d to 0x7f0a0271. The bare
         * prefix is first, and every continuation uses an underscore.
         */
        public static final int inventory_item_details = 0x7f0a025d;
        public static final int inventory_item_details_brand_image = 0x7f0a025e;
        public static final int inventory_item_details_brand_name = 0x7f0a025f;
        public static final int inventory_item_details_content_root = 0x7f0a0260;
        public static final int inventory_item_details_cta = 0x7f0a0261;
        public static final int inventory_item_details_description = 0x7f0a0262;
        public static final int inventory_item_details_disclaimer = 0x7f0a0263;
        public static final int inventory_item_details_disclaimer_title = 0x7f0a0264;
        public static final int inventory_item_details_error = 0x7f0a0265;
        public static final int inventory_item_details_image = 0x7f0a0266;
        public static final int inventory_item_details_image_sold_out_overlay = 0x7f0a0267;
        public static final int inventory_item_details_insufficient_points_label = 0x7f0a0268;
        public static final int inventory_item_details_item_name = 0x7f0a0269;
        public static final int inventory_item_details_loading_bar = 0x7f0a026a;
        public static final int inventory_item_details_lock_icon = 0x7f0a026b;
        public static final int inventory_item_details_points = 0x7f0a026c;
        public static final int inventory_item_details_price = 0x7f0a026d;
        public static final int inventory_item_details_redeem_button_background = 0x7f0a026e;
        public static final int inventory_item_details_redemption_details = 0x7f0a026f;
        public static final int inventory_item_details_redemption_details_title = 0x7f0a0270;
        public static final int inventory_item_details_scroll_view = 0x7f0a0271;
        /**
         * Precedes the invite_ names because at the fifth character 's' (115) is below 't' (116).
         */
        public static final int invisible = 0x7f0a0272;
        /**
         * invite_friends leads a run of invite_friends_ names. The invitee_ names come after the
         * whole run because the underscore (95) after "invite" is below 'e' (101).
         */
        public static final int invite_friends = 0x7f0a0273;
        public static final int invite_friends_back = 0x7f0a0274;
        public static final int invite_friends_button = 0x7f0a0275;
        public static final int invite_friends_code = 0x7f0a0276;
        public static final int invite_friends_code_placeholder = 0x7f0a0277;
        public static final int invite_friends_code_title = 0x7f0a0278;
        public static final int invite_friends_container = 0x7f0a0279;
        public static final int invite_friends_content_container = 0x7f0a027a;
        public static final int invite_friends_description = 0x7f0a027b;
        public static final int invite_friends_error_layout = 0x7f0a027c;
        public static final int invite_friends_image = 0x7f0a027d;
        public static final int invite_friends_subtitle = 0x7f0a027e;
        public static final int invite_friends_title = 0x7f0a027f;
        public static final int invitee_apply_button = 0x7f0a0280;
        public static final int invitee_code_layout = 0x7f0a0281;
        public static final int invitee_code_text = 0x7f0a0282;
        public static final int invitee_layout = 0x7f0a0283;
        public static final int invitee_overlay_container = 0x7f0a0284;
        public static final int invitee_overlay_layout = 0x7f0a0285;
        public static final int italic = 0x7f0a0286;
        /**
         * The single item_ name comes before the iv names because 't' (116) is below 'v' (118).
         * ivSlide is then a prefix of ivSlideshowSlide, which keeps the two adjacent.
         */
        public static final int item_touch_helper_previous_elevation = 0x7f0a0287;
        public static final int ivReadMoreCarat = 0x7f0a0288;
        public static final int ivShareOverlay = 0x7f0a0289;
        public static final int ivSlide = 0x7f0a028a;
        public static final int ivSlideshowSlide = 0x7f0a028b;
        /**
         * labeled precedes largeLabel because at the third character 'b' (98) is below 'r' (114),
         * even though largeLabel contains uppercase letters.
         */
        public static final int labeled = 0x7f0a028c;
        public static final int largeLabel = 0x7f0a028d;
        public static final int last_post_author_name = 0x7f0a028e;
        public static final int last_post_by = 0x7f0a028f;
        /**
         * left leads leftCancelButton and leftNavButton ('C' 67 below 'N' 78), which precede
         * left_border and left_text_width_guideline by the underscore rule.
         */
        public static final int left = 0x7f0a0290;
        public static final int leftCancelButton = 0x7f0a0291;
        public static final int leftNavButton = 0x7f0a0292;
        public static final int left_border = 0x7f0a0293;
        public static final int left_text_width_guideline = 0x7f0a0294;
        public static final int light = 0x7f0a0295;
        public static final int lightbox_toolbar = 0x7f0a0296;
        /**
         * line1 and line3 hold the consecutive values 0x7f0a0297 and 0x7f0a0298 although their
         * digits skip 2. The value follows the position in the list, not the digits inside the
         * name.
         */
        public static final int line1 = 0x7f0a0297;
        public static final int line3 = 0x7f0a0298;
        /**
         * The link_ names fill 0x299 to 0x2a5 in the low bits. link_preview is a prefix of five
         * names that follow it, so all six stay together.
         */
        public static final int link_background_selector = 0x7f0a0299;
        public static final int link_caption = 0x7f0a029a;
        public static final int link_container = 0x7f0a029b;
        public static final int link_image = 0x7f0a029c;
        public static final int link_info = 0x7f0a029d;
        public static final int link_preview = 0x7f0a029e;
        public static final int link_preview_image = 0x7f0a029f;
        public static final int link_preview_info = 0x7f0a02a0;
        public static final int link_preview_layout = 0x7f0a02a1;
        public static final int link_preview_text = 0x7f0a02a2;
        public static final int link_preview_url = 0x7f0a02a3;
        public static final int link_text = 0x7f0a02a4;
        public static final int link_url = 0x7f0a02a5;
        public static final int listMode = 0x7f0a02a6;
        public static final int list_item = 0x7f0a02a7;
        public static final int live_stream_indicator = 0x7f0a02a8;
        public static final int live_stream_seek_bar = 0x7f0a02a9;
        /**
         * Follows live_stream_seek_bar because the second character 'l' (108) is above 'i' (105).
         * The three ll names keep their own order by the uppercase letter after "ll": 'C', 'E',
         * 'R'.
         */
        public static final int llCaptionContainer = 0x7f0a02aa;
        public static final int llExternalArticleSummary = 0x7f0a02ab;
        public static final int llReadMoreContainer = 0x7f0a02ac;
        public static final int loading_indicator = 0x7f0a02ad;
        public static final int loading_progress_bar = 0x7f0a02ae;
        public static final int locked = 0x7f0a02af;
        public static final int logo = 0x7f0a02b0;
        public static final int main_content = 0x7f0a02b1;
        /**
         * mask is a prefix of masked, so they are adjacent at 0x7f0a02b2 and 0x7f0a02b3.
         */
        public static final int mask = 0x7f0a02b2;
        public static final int masked = 0x7f0a02b3;
        public static final int medal_image = 0x7f0a02b4;
        public static final int media_actions = 0x7f0a02b5;
        public static final int medium = 0x7f0a02b6;
        public static final int menu_item_content_preferences = 0x7f0a02b7;
        public static final int menu_item_settingss = 0x7f0a02b8;
        public static final int menu_item_web_search = 0x7f0a02b9;
        public static final int message = 0x7f0a02ba;
        public static final int message_box = 0x7f0a02bb;
        public static final int message_box_container = 0x7f0a02bc;
        public static final int message_user_label_image_view = 0x7f0a02bd;
        public static final int message_user_label_text_view = 0x7f0a02be;
        public static final int middle = 0x7f0a02bf;
        public static final int mini = 0x7f0a02c0;
        public static final int modal_close = 0x7f0a02c1;
        public static final int modal_image = 0x7f0a02c2;
        public static final int more_news = 0x7f0a02c3;
        public static final int more_news_arrow = 0x7f0a02c4;
        public static final int more_news_back = 0x7f0a02c5;
        public static final int more_news_content_container = 0x7f0a02c6;
        public static final int more_news_text = 0x7f0a02c7;
        public static final int more_news_title = 0x7f0a02c8;
        public static final int more_options = 0x7f0a02c9;
        /**
         * The mr_ names form a run of 46, from 0x7f0a02ca to 0x7f0a02f7, the largest single-prefix
         * run before the uv_ names. mr_art sorts first because 'a' is the lowest letter used after
         * the prefix.
         */
        public static final int mr_art = 0x7f0a02ca;
        public static final int mr_cast_checkbox = 0x7f0a02cb;
        public static final int mr_cast_close_button = 0x7f0a02cc;
        public static final int mr_cast_group_icon = 0x7f0a02cd;
        public static final int mr_cast_group_name = 0x7f0a02ce;
        public static final int mr_cast_list = 0x7f0a02cf;
        public static final int mr_cast_meta = 0x7f0a02d0;
        public static final int mr_cast_meta_art = 0x7f0a02d1;
        public static final int mr_cast_meta_subtitle = 0x7f0a02d2;
        public static final int mr_cast_meta_title = 0x7f0a02d3;
        public static final int mr_cast_route_icon = 0x7f0a02d4;
        public static final int mr_cast_route_name = 0x7f0a02d5;
        public static final int mr_cast_stop_button = 0x7f0a02d6;
        public static final int mr_cast_volume_layout = 0x7f0a02d7;
        public static final int mr_cast_volume_slider = 0x7f0a02d8;
        public static final int mr_chooser_list = 0x7f0a02d9;
        public static final int mr_chooser_route_desc = 0x7f0a02da;
        public static final int mr_chooser_route_icon = 0x7f0a02db;
        public static final int mr_chooser_route_name = 0x7f0a02dc;
        public static final int mr_chooser_title = 0x7f0a02dd;
        public static final int mr_close = 0x7f0a02de;
        public static final int mr_control_divider = 0x7f0a02df;
        public static final int mr_control_playback_ctrl = 0x7f0a02e0;
        public static final int mr_control_subtitle = 0x7f0a02e1;
        public static final int mr_control_title = 0x7f0a02e2;
        public static final int mr_control_title_container = 0x7f0a02e3;
        public static final int mr_custom_control = 0x7f0a02e4;
        public static final int mr_default_control = 0x7f0a02e5;
        public static final int mr_dialog_area = 0x7f0a02e6;
        public static final int mr_dialog_header_name = 0x7f0a02e7;
        public static final int mr_expandable_area = 0x7f0a02e8;
        public static final int mr_group_expand_collapse = 0x7f0a02e9;
        public static final int mr_group_volume_route_name = 0x7f0a02ea;
        public static final int mr_group_volume_slider = 0x7f0a02eb;
        public static final int mr_media_main_control = 0x7f0a02ec;
        public static final int mr_name = 0x7f0a02ed;
        public static final int mr_picker_close_button = 0x7f0a02ee;
        public static final int mr_picker_list = 0x7f0a02ef;
        public static final int mr_picker_route_icon = 0x7f0a02f0;
        public static final int mr_picker_route_name = 0x7f0a02f1;
        public static final int mr_playback_control = 0x7f0a02f2;
        public static final int mr_title_bar = 0x7f0a02f3;
        public static final int mr_volume_control = 0x7f0a02f4;
        public static final int mr_volume_group_list = 0x7f0a02f5;
        public static final int mr_volume_item_icon = 0x7f0a02f6;
        public static final int mr_volume_slider = 0x7f0a02f7;
        /**
         * The two mtrl_ names come after the mr_ run because the second character 't' (116) is
         * above 'r' (114). multiply follows them because 'u' (117) is above 't'.
         */
        public static final int mtrl_child_content_container = 0x7f0a02f8;
        public static final int mtrl_internal_children_alpha_tag = 0x7f0a02f9;
        public static final int multiply = 0x7f0a02fa;
        public static final int mute_unmute_control = 0x7f0a02fb;
        public static final int name_label = 0x7f0a02fc;
        public static final int navigation_header_container = 0x7f0a02fd;
        /**
         * negative leads negative_action, negative_count and negative_icon by the prefix rule. The
         * neutral and positive groups later repeat the same shape of bare name, then _count and
         * _icon.
         */
        public static final int negative = 0x7f0a02fe;
        public static final int negative_action = 0x7f0a02ff;
        public static final int negative_count = 0x7f0a0300;
        public static final int negative_icon = 0x7f0a0301;
        public static final int neutral = 0x7f0a0302;
        public static final int neutral_count = 0x7f0a0303;
        public static final int neutral_icon = 0x7f0a0304;
        public static final int never = 0x7f0a0305;
        public static final int new_email_address = 0x7f0a0306;
        public static final int new_reactions_count_container = 0x7f0a0307;
        public static final int new_reactions_count_image_view = 0x7f0a0308;
        public static final int new_reactions_count_text_view = 0x7f0a0309;
        /**
         * newest follows every new_ name because, after the shared "new", the underscore (95) of
         * those names is below 'e' (101).
         */
        public static final int newest = 0x7f0a030a;
        public static final int news = 0x7f0a030b;
        /**
         * nonExistent precedes none because at the fourth character the uppercase 'E' (69) is
         * below the lowercase 'e' (101). The two differ there only in case, yet they are separate
         * constants.
         */
        public static final int nonExistent = 0x7f0a030c;
        public static final int none = 0x7f0a030d;
        public static final int normal = 0x7f0a030e;
        /**
         * notAnswered precedes notification_background because the uppercase 'A' (65) is below 'i'
         * (105).
         */
        public static final int notAnswered = 0x7f0a030f;
        public static final int notification_background = 0x7f0a0310;
        public static final int notification_main_column = 0x7f0a0311;
        public static final int notification_main_column_container = 0x7f0a0312;
        /**
         * off and on take 0x7f0a0313 and 0x7f0a0314. They are ordered by their second letter, 'f'
         * against 'n'.
         */
        public static final int off = 0x7f0a0313;
        public static final int on = 0x7f0a0314;
        public static final int onboarding_congrats_dialog = 0x7f0a0315;
        public static final int onboarding_watch = 0x7f0a0316;
        public static final int onboarding_watch_skip = 0x7f0a0317;
        public static final int onboarding_welcome = 0x7f0a0318;
        public static final int onboarding_welcome_bg_img = 0x7f0a0319;
        public static final int onboarding_welcome_container = 0x7f0a031a;
        public static final int onboarding_welcome_green_check_mark = 0x7f0a031b;
        public static final int onboarding_welcome_next_button = 0x7f0a031c;
        public static final int onboarding_welcome_program_terms = 0x7f0a031d;
        public static final int onboarding_welcome_red_cross_mark = 0x7f0a031e;
        public static final int onboarding_welcome_sign_in = 0x7f0a031f;
        public static final int onboarding_welcome_text = 0x7f0a0320;
        public static final int onboarding_welcome_yahoo_play_logo = 0x7f0a0321;
        public static final int options_header_container = 0x7f0a0322;
        public static final int options_header_divider = 0x7f0a0323;
        public static final int options_header_text_view = 0x7f0a0324;
        public static final int options_list_view = 0x7f0a0325;
        public static final int outline = 0x7f0a0326;
        public static final int packed = 0x7f0a0327;
        /**
         * pageOneIndicator and pageTwoIndicator are ordered by 'O' (79) against 'T' (84).
         */
        public static final int pageOneIndicator = 0x7f0a0328;
        public static final int pageTwoIndicator = 0x7f0a0329;
        public static final int panorama_container = 0x7f0a032a;
        public static final int panorama_image_view = 0x7f0a032b;
        public static final int panorama_scroll_view = 0x7f0a032c;
        public static final int panorama_scrollbar = 0x7f0a032d;
        public static final int parallax = 0x7f0a032e;
        public static final int parent = 0x7f0a032f;
        public static final int parentPanel = 0x7f0a0330;
        public static final int parent_matrix = 0x7f0a0331;
        /**
         * Follows parent_matrix because at the second character 'b' (98) is above 'a' (97), and it
         * comes before the pe names because 'b' is below 'e'.
         */
        public static final int pbLoader = 0x7f0a0332;
        public static final int percent = 0x7f0a0333;
        public static final int permission_error_title = 0x7f0a0334;
        public static final int permission_rationale = 0x7f0a0335;
        /**
         * This single name precedes the phoenix_ names because at the third character 'n' (110) is
         * below 'o' (111).
         */
        public static final int phnx_account_inset_recycler = 0x7f0a0336;
        public static final int phoenix_account_info_header = 0x7f0a0337;
        public static final int phoenix_account_switcher_recycler = 0x7f0a0338;
        public static final int phoenix_add_account = 0x7f0a0339;
        public static final int phoenix_app_security_toggle_title = 0x7f0a033a;
        public static final int phoenix_custom_dialog = 0x7f0a033b;
        public static final int phoenix_custom_dialog_title = 0x7f0a033c;
        public static final int phoenix_custom_dialog_two_button_icon = 0x7f0a033d;
        public static final int phoenix_custom_dialog_two_button_message = 0x7f0a033e;
        public static final int phoenix_custom_dialog_two_button_one = 0x7f0a033f;
        public static final int phoenix_custom_dialog_two_button_title = 0x7f0a0340;
        public static final int phoenix_custom_dialog_two_button_two = 0x7f0a0341;
        public static final int phoenix_manage_accounts_list = 0x7f0a0342;
        public static final int phoenix_progressbar = 0x7f0a0343;
        public static final int phoenix_security_configure_timeout = 0x7f0a0344;
        public static final int phoenix_security_configure_timeout_heading = 0x7f0a0345;
        public static final int phoenix_security_scrollview = 0x7f0a0346;
        /**
         * The six names ending _0 to _5 take 0x7f0a0347 to 0x7f0a034c, positions 839 to 844. With
         * single-digit suffixes, text order and number order agree.
         */
        public static final int phoenix_security_timeout_0 = 0x7f0a0347;
        public static final int phoenix_security_timeout_1 = 0x7f0a0348;
        public static final int phoenix_security_timeout_2 = 0x7f0a0349;
        public static final int phoenix_security_timeout_3 = 0x7f0a034a;
        public static final int phoenix_security_timeout_4 = 0x7f0a034b;
        public static final int phoenix_security_timeout_5 = 0x7f0a034c;
        /**
         * Follows the name ending _5 because the digit '5' (53) is below 'i' (105).
         */
        public static final int phoenix_security_timeout_interval_group = 0x7f0a034d;
        public static final int phoenix_security_toggle_title = 0x7f0a034e;
        public static final int phoenix_security_toolbar = 0x7f0a034f;
        public static final int phoenix_toolbar = 0x7f0a0350;
        public static final int phoenix_webview = 0x7f0a0351;
        /**
         * pin precedes pip_container because at the third character 'n' (110) is below 'p' (112).
         */
        public static final int pin = 0x7f0a0352;
        public static final int pip_container = 0x7f0a0353;
        public static final int play_pause = 0x7f0a0354;
        public static final int play_time_control = 0x7f0a0355;
        public static final int playable_moments_ad_container = 0x7f0a0356;
        public static final int playable_moments_game_mode_container = 0x7f0a0357;
        public static final int playable_moments_webview = 0x7f0a0358;
        public static final int playable_moments_webview_click = 0x7f0a0359;
        public static final int player_bottom_toolbar = 0x7f0a035a;
        /**
         * This name precedes the points_limit_ names because, after the shared "point", the
         * underscore (95) is below 's' (115).
         */
        public static final int point_limit_dismiss = 0x7f0a035b;
        public static final int points_limit_message = 0x7f0a035c;
        public static final int points_limit_refresh = 0x7f0a035d;
        public static final int points_limit_title = 0x7f0a035e;
        public static final int poll = 0x7f0a035f;
        public static final int popular = 0x7f0a0360;
        public static final int positive = 0x7f0a0361;
        public static final int positive_action = 0x7f0a0362;
        public static final int positive_count = 0x7f0a0363;
        public static final int positive_icon = 0x7f0a0364;
        public static final int post_by = 0x7f0a0365;
        public static final int post_text_button_in_composer = 0x7f0a0366;
        /**
         * profile leads the profile_ names by the prefix rule. Within them, the profile_ic_ names
         * sort between profile_help and profile_image because "ic" is below "im".
         */
        public static final int profile = 0x7f0a0367;
        public static final int profile_container = 0x7f0a0368;
        public static final int profile_error_dialog = 0x7f0a0369;
        public static final int profile_header_separator_line = 0x7f0a036a;
        public static final int profile_help = 0x7f0a036b;
        public static final int profile_ic_help = 0x7f0a036c;
        public static final int profile_ic_invite_friends = 0x7f0a036d;
        public static final int profile_ic_privacy_dashboard = 0x7f0a036e;
        public static final int profile_ic_rewards_info = 0x7f0a036f;
        public static final int profile_ic_send_feedback = 0x7f0a0370;
        public static final int profile_image = 0x7f0a0371;
        public static final int profile_invite_friends_bonus_text = 0x7f0a0372;
        public static final int profile_invite_friends_title = 0x7f0a0373;
        public static final int profile_name = 0x7f0a0374;
        public static final int profile_privacy_dashboard = 0x7f0a0375;
        public static final int profile_rewards_info = 0x7f0a0376;
        public static final int profile_send_feedback = 0x7f0a0377;
        public static final int profile_signup_signin_button = 0x7f0a0378;
        public static final int profile_user_activity_list = 0x7f0a0379;
        public static final int program_terms_dialog = 0x7f0a037a;
        /**
         * progressBar and progress_bar are separate constants, 0x7f0a037b and 0x7f0a037c. The
         * camel-case one comes first because 'B' (66) is below the underscore (95), so referring
         * to one name in place of the other gives a different value.
         */
        public static final int progressBar = 0x7f0a037b;
        public static final int progress_bar = 0x7f0a037c;
        public static final int progress_circular = 0x7f0a037d;
        public static final int progress_horizontal = 0x7f0a037e;
        public static final int publish_info = 0x7f0a037f;
        /**
         * pullDownFromTop and pullUpFromBottom are ordered by 'D' (68) against 'U' (85).
         */
        public static final int pullDownFromTop = 0x7f0a0380;
        public static final int pullUpFromBottom = 0x7f0a0381;
        /**
         * The question_ names fill 0x382 to 0x388 in the low bits, in letter order of the word
         * after the prefix.
         */
        public static final int question_answer_state = 0x7f0a0382;
        public static final int question_lock = 0x7f0a0383;
        public static final int question_option_title = 0x7f0a0384;
        public static final int question_progress = 0x7f0a0385;
        public static final int question_results_text = 0x7f0a0386;
        public static final int question_timer = 0x7f0a0387;
        public static final int question_title = 0x7f0a0388;
        public static final int quiz = 0x7f0a0389;
        public static final int radio = 0x7f0a038a;
        public static final int reactions_header_divider = 0x7f0a038b;
        public static final int read_more = 0x7f0a038c;
        public static final int redeem = 0x7f0a038d;
        public static final int reenter_new_email_address = 0x7f0a038e;
        public static final int referral_bonus_received_dialog = 0x7f0a038f;
        public static final int register_phone_screen = 0x7f0a0390;
        public static final int regular = 0x7f0a0391;
        /**
         * The four camel-case removeAccountOnboarding names come before remove_image_preview and
         * remove_link_preview because 'A' (65) is below the underscore (95).
         */
        public static final int removeAccountOnboardingAnimationRow = 0x7f0a0392;
        public static final int removeAccountOnboardingBackgroundImage = 0x7f0a0393;
        public static final int removeAccountOnboardingDescription = 0x7f0a0394;
        public static final int removeAccountOnboardingTitle = 0x7f0a0395;
        public static final int remove_image_preview = 0x7f0a0396;
        public static final int remove_link_preview = 0x7f0a0397;
        public static final int reply_container = 0x7f0a0398;
        public static final int reply_count = 0x7f0a0399;
        public static final int reply_icon = 0x7f0a039a;
        /**
         * right leads rightCancelButton and rightNavButton, which precede the right_ names by the
         * underscore rule, as in the left group earlier.
         */
        public static final int right = 0x7f0a039b;
        public static final int rightCancelButton = 0x7f0a039c;
        public static final int rightNavButton = 0x7f0a039d;
        public static final int right_border = 0x7f0a039e;
        public static final int right_icon = 0x7f0a039f;
        public static final int right_side = 0x7f0a03a0;
        public static final int right_text_width_guideline = 0x7f0a03a1;
        /**
         * The rl names precede rotate because at the second character 'l' (108) is below 'o'
         * (111).
         */
        public static final int rlCommentsButtonContainer = 0x7f0a03a2;
        public static final int rlContent = 0x7f0a03a3;
        public static final int rlSlideshowFooter = 0x7f0a03a4;
        public static final int rotate = 0x7f0a03a5;
        public static final int save_and_continue = 0x7f0a03a6;
        public static final int save_image_matrix = 0x7f0a03a7;
        public static final int save_non_transition_alpha = 0x7f0a03a8;
        public static final int save_scale_type = 0x7f0a03a9;
        public static final int screen = 0x7f0a03aa;
        public static final int scroll = 0x7f0a03ab;
        public static final int scrollIndicatorDown = 0x7f0a03ac;
        public static final int scrollIndicatorUp = 0x7f0a03ad;
        /**
         * scrollView (0x7f0a03ae), scrollable (0x7f0a03af) and scrollview (0x7f0a03b0) show the
         * case-sensitive order: 'V' (86) is below 'a' (97), which is below 'v' (118). scrollView
         * and scrollview are distinct constants with different values.
         */
        public static final int scrollView = 0x7f0a03ae;
        public static final int scrollable = 0x7f0a03af;
        public static final int scrollview = 0x7f0a03b0;
        /**
         * The search_ names take 0x3b1 to 0x3bb in the low bits, in letter order of the text after
         * the prefix.
         */
        public static final int search_badge = 0x7f0a03b1;
        public static final int search_bar = 0x7f0a03b2;
        public static final int search_button = 0x7f0a03b3;
        public static final int search_close_btn = 0x7f0a03b4;
        public static final int search_edit_frame = 0x7f0a03b5;
        public static final int search_gif = 0x7f0a03b6;
        public static final int search_go_btn = 0x7f0a03b7;
        public static final int search_mag_icon = 0x7f0a03b8;
        public static final int search_plate = 0x7f0a03b9;
        public static final int search_src_text = 0x7f0a03ba;
        public static final int search_voice_btn = 0x7f0a03bb;
        public static final int season_chooser_item_radio_button = 0x7f0a03bc;
        public static final int security_settings = 0x7f0a03bd;
        /**
         * seek_bar is a prefix of seek_bar_controls, so the two are adjacent.
         */
        public static final int seek_bar = 0x7f0a03be;
        public static final int seek_bar_controls = 0x7f0a03bf;
        public static final int select_dialog_listview = 0x7f0a03c0;
        public static final int selected = 0x7f0a03c1;
        public static final int sentiment_icons = 0x7f0a03c2;
        public static final int sentiments_count_icon_layout = 0x7f0a03c3;
        /**
         * settings leads a run of 16 entries, 0x7f0a03c4 to 0x7f0a03d3. settings_footer_ sorts its
         * seven names internally by the word after it.
         */
        public static final int settings = 0x7f0a03c4;
        public static final int settings_account_list_container = 0x7f0a03c5;
        public static final int settings_back = 0x7f0a03c6;
        public static final int settings_container = 0x7f0a03c7;
        public static final int settings_footer_close_button = 0x7f0a03c8;
        public static final int settings_footer_container = 0x7f0a03c9;
        public static final int settings_footer_credits = 0x7f0a03ca;
        public static final int settings_footer_privacy = 0x7f0a03cb;
        public static final int settings_footer_program_terms = 0x7f0a03cc;
        public static final int settings_footer_text = 0x7f0a03cd;
        public static final int settings_footer_title = 0x7f0a03ce;
        public static final int settings_icon = 0x7f0a03cf;
        public static final int settings_invite_friends = 0x7f0a03d0;
        public static final int settings_title = 0x7f0a03d1;
        public static final int settings_version = 0x7f0a03d2;
        public static final int settings_yahoo_logo = 0x7f0a03d3;
        public static final int shadow_top_guideline = 0x7f0a03d4;
        public static final int share_with_friends_label = 0x7f0a03d5;
        /**
         * shop leads the shop_ names. Within them, shop_card_ comes before shop_feed and
         * shop_item_ by the letter after shop_.
         */
        public static final int shop = 0x7f0a03d6;
        public static final int shop_card_background = 0x7f0a03d7;
        public static final int shop_card_disclaimer = 0x7f0a03d8;
        public static final int shop_card_item = 0x7f0a03d9;
        public static final int shop_card_item_points = 0x7f0a03da;
        public static final int shop_card_item_price = 0x7f0a03db;
        public static final int shop_card_item_subtitle = 0x7f0a03dc;
        public static final int shop_card_item_thumbnail = 0x7f0a03dd;
        public static final int shop_card_item_thumbnail_foreground = 0x7f0a03de;
        public static final int shop_card_item_title = 0x7f0a03df;
        public static final int shop_feed = 0x7f0a03e0;
        public static final int shop_item_brand_image = 0x7f0a03e1;
        public static final int shop_item_image = 0x7f0a03e2;
        public static final int shop_item_image_sold_out_overlay = 0x7f0a03e3;
        public static final int shop_item_lock_icon = 0x7f0a03e4;
        public static final int shop_item_points = 0x7f0a03e5;
        public static final int shop_item_points_placeholder = 0x7f0a03e6;
        public static final int shop_item_price = 0x7f0a03e7;
        public static final int shop_item_root = 0x7f0a03e8;
        public static final int shop_item_subtitle = 0x7f0a03e9;
        public static final int shop_item_subtitle_placeholder = 0x7f0a03ea;
        public static final int shop_item_title = 0x7f0a03eb;
        public static final int shop_item_title_placeholder = 0x7f0a03ec;
        public static final int shop_message = 0x7f0a03ed;
        public static final int shop_retry_icon = 0x7f0a03ee;
        public static final int shop_retry_title = 0x7f0a03ef;
        public static final int shop_screen_container = 0x7f0a03f0;
        /**
         * Follows shop_screen_container because at the fourth character 'r' (114) is above 'p'
         * (112).
         */
        public static final int shortcut = 0x7f0a03f1;
        /**
         * The three camel-case show names come before every show_ name because 'C', 'H' and 'T'
         * are below the underscore; among themselves they follow that letter order.
         */
        public static final int showCustom = 0x7f0a03f2;
        public static final int showHome = 0x7f0a03f3;
        public static final int showTitle = 0x7f0a03f4;
        public static final int show_card_view = 0x7f0a03f5;
        public static final int show_gif = 0x7f0a03f6;
        public static final int show_image = 0x7f0a03f7;
        public static final int show_item_text_placeholder = 0x7f0a03f8;
        public static final int show_placeholder_card_view = 0x7f0a03f9;
        public static final int show_placeholder_title = 0x7f0a03fa;
        public static final int show_progress_bar = 0x7f0a03fb;
        /**
         * show_screen leads a run of 17 entries from 0x7f0a03fc to 0x7f0a040c. The
         * show_screen_season_chooser_ names stay together inside it.
         */
        public static final int show_screen = 0x7f0a03fc;
        public static final int show_screen_close_button = 0x7f0a03fd;
        public static final int show_screen_container = 0x7f0a03fe;
        public static final int show_screen_episode_foreground_shadow = 0x7f0a03ff;
        public static final int show_screen_list_item_duration = 0x7f0a0400;
        public static final int show_screen_list_item_image = 0x7f0a0401;
        public static final int show_screen_list_item_now_playing = 0x7f0a0402;
        public static final int show_screen_list_item_title = 0x7f0a0403;
        public static final int show_screen_message = 0x7f0a0404;
        public static final int show_screen_season_chooser_buttons_bg = 0x7f0a0405;
        public static final int show_screen_season_chooser_cancel_button = 0x7f0a0406;
        public static final int show_screen_season_chooser_dropdown = 0x7f0a0407;
        public static final int show_screen_season_chooser_list = 0x7f0a0408;
        public static final int show_screen_season_chooser_ok_button = 0x7f0a0409;
        public static final int show_screen_season_chooser_title = 0x7f0a040a;
        public static final int show_screen_show_description = 0x7f0a040b;
        public static final int show_screen_show_thumbnail = 0x7f0a040c;
        public static final int show_season_episode_list = 0x7f0a040d;
        public static final int show_season_scroll_progress = 0x7f0a040e;
        public static final int show_title = 0x7f0a040f;
        public static final int sidebar_copyright = 0x7f0a0410;
        public static final int sidebar_credits = 0x7f0a0411;
        public static final int sign_in_button = 0x7f0a0412;
        public static final int signed_in_group = 0x7f0a0413;
        public static final int signup_signin_button = 0x7f0a0414;
        public static final int simple_arrowplayer_view = 0x7f0a0415;
        public static final int singleton = 0x7f0a0416;
        public static final int skippable_ad_text_view = 0x7f0a0417;
        /**
         * slide is a prefix of slideshowPagerFragmentContainer, so the two are adjacent.
         */
        public static final int slide = 0x7f0a0418;
        public static final int slideshowPagerFragmentContainer = 0x7f0a0419;
        /**
         * The sm_countdown_ names come before smallLabel because, after "sm", the underscore (95)
         * is below 'a' (97). smart_top follows smallLabel because 'l' (108) is below 'r' (114).
         */
        public static final int sm_countdown_container = 0x7f0a041a;
        public static final int sm_countdown_textview = 0x7f0a041b;
        public static final int smallLabel = 0x7f0a041c;
        public static final int smart_top = 0x7f0a041d;
        public static final int smart_top_carousel_stream = 0x7f0a041e;
        public static final int smart_top_container = 0x7f0a041f;
        public static final int snackbar_action = 0x7f0a0420;
        public static final int snackbar_text = 0x7f0a0421;
        public static final int snap = 0x7f0a0422;
        public static final int snapMargins = 0x7f0a0423;
        /**
         * The sold_out_ names take 0x424 to 0x426 in the low bits: background, subtitle, title.
         */
        public static final int sold_out_background = 0x7f0a0424;
        public static final int sold_out_subtitle = 0x7f0a0425;
        public static final int sold_out_title = 0x7f0a0426;
        public static final int sort_options_list = 0x7f0a0427;
        public static final int sort_tab_down_layout = 0x7f0a0428;
        public static final int sort_tab_up_layout = 0x7f0a0429;
        /**
         * spacer, spinner, split_action_bar, the sponsored_moments_ names and spread are ordered
         * by their third character: 'a', 'i', 'l', 'o', 'r'.
         */
        public static final int spacer = 0x7f0a042a;
        public static final int spinner = 0x7f0a042b;
        public static final int split_action_bar = 0x7f0a042c;
        public static final int sponsored_moments_ad_card_container = 0x7f0a042d;
        public static final int sponsored_moments_ad_container = 0x7f0a042e;
        public static final int sponsored_moments_ad_header = 0x7f0a042f;
        public static final int sponsored_moments_ad_start = 0x7f0a0430;
        public static final int sponsored_moments_ad_un_mute_button = 0x7f0a0431;
        public static final int sponsored_moments_ad_video_container = 0x7f0a0432;
        public static final int sponsored_moments_cta = 0x7f0a0433;
        public static final int sponsored_moments_image_only_ad = 0x7f0a0434;
        public static final int sponsored_moments_image_only_ad_container = 0x7f0a0435;
        /**
         * spread is a prefix of spread_inside, so the two are adjacent.
         */
        public static final int spread = 0x7f0a0436;
        public static final int spread_inside = 0x7f0a0437;
        /**
         * The three src_ names are ordered atop, in, over by their first letters 'a', 'i', 'o'.
         */
        public static final int src_atop = 0x7f0a0438;
        public static final int src_in = 0x7f0a0439;
        public static final int src_over = 0x7f0a043a;
        public static final int standard = 0x7f0a043b;
        public static final int start = 0x7f0a043c;
        public static final int start_conversation_button = 0x7f0a043d;
        public static final int start_conversation_card_view = 0x7f0a043e;
        public static final int start_text = 0x7f0a043f;
        public static final int state_container = 0x7f0a0440;
        public static final int state_container_middle = 0x7f0a0441;
        public static final int status_bar_latest_event_content = 0x7f0a0442;
        public static final int status_text = 0x7f0a0443;
        public static final int stream_list = 0x7f0a0444;
        public static final int stream_view = 0x7f0a0445;
        public static final int stretch = 0x7f0a0446;
        public static final int submenuarrow = 0x7f0a0447;
        public static final int submit_area = 0x7f0a0448;
        public static final int subtitle_view = 0x7f0a0449;
        public static final int suggested_tags_view = 0x7f0a044a;
        /**
         * Follows suggested_tags_view because at the second character 'v' (118) is above 'u'
         * (117).
         */
        public static final int svCaptionHolder = 0x7f0a044b;
        public static final int swipe_container = 0x7f0a044c;
        public static final int swipe_to_refresh_home_feed = 0x7f0a044d;
        /**
         * tabMode precedes tab_host, and tab_host precedes tabs. 'M' (77) is below the underscore
         * (95), which is below 's' (115).
         */
        public static final int tabMode = 0x7f0a044e;
        public static final int tab_host = 0x7f0a044f;
        public static final int tabs = 0x7f0a0450;
        /**
         * The eight tag_ names fill 0x7f0a0451 to 0x7f0a0458. The four tag_accessibility_ names
         * lead because 'a' is the lowest first letter after the prefix.
         */
        public static final int tag_accessibility_actions = 0x7f0a0451;
        public static final int tag_accessibility_clickable_spans = 0x7f0a0452;
        public static final int tag_accessibility_heading = 0x7f0a0453;
        public static final int tag_accessibility_pane_title = 0x7f0a0454;
        public static final int tag_screen_reader_focusable = 0x7f0a0455;
        public static final int tag_transition_group = 0x7f0a0456;
        public static final int tag_unhandled_key_event_manager = 0x7f0a0457;
        public static final int tag_unhandled_key_listeners = 0x7f0a0458;
        public static final int tap_to_play = 0x7f0a0459;
        public static final int targetScale = 0x7f0a045a;
        /**
         * text is followed, in order, by text2, the four camel-case text names and then
         * text_comment. '2' (50) is below the uppercase letters, which are below the underscore
         * (95).
         */
        public static final int text = 0x7f0a045b;
        public static final int text2 = 0x7f0a045c;
        public static final int textSpacerNoButtons = 0x7f0a045d;
        public static final int textSpacerNoTitle = 0x7f0a045e;
        public static final int textStart = 0x7f0a045f;
        public static final int textTitle = 0x7f0a0460;
        public static final int text_comment = 0x7f0a0461;
        public static final int text_input_password_toggle = 0x7f0a0462;
        public static final int text_list_view = 0x7f0a0463;
        public static final int text_width_guideline = 0x7f0a0464;
        public static final int textinput_counter = 0x7f0a0465;
        public static final int textinput_error = 0x7f0a0466;
        public static final int textinput_helper_text = 0x7f0a0467;
        public static final int thin = 0x7f0a0468;
        public static final int thumb_card_footer = 0x7f0a0469;
        public static final int thumb_card_header = 0x7f0a046a;
        public static final int thumbs_down_count = 0x7f0a046b;
        public static final int thumbs_up_count = 0x7f0a046c;
        /**
         * time leads time_watched and the timer names. The underscore (95) after "time" is below
         * the 'r' (114) of timer.
         */
        public static final int time = 0x7f0a046d;
        public static final int time_watched = 0x7f0a046e;
        public static final int timer = 0x7f0a046f;
        public static final int timer_alarm_bells = 0x7f0a0470;
        public static final int timer_background_circle = 0x7f0a0471;
        public static final int timer_background_line = 0x7f0a0472;
        public static final int timer_progress_bar = 0x7f0a0473;
        public static final int timer_text = 0x7f0a0474;
        /**
         * title leads titleDividerNoCustom and titleSubtitle ('D' below 'S'), and these precede
         * the title_ names by the underscore rule.
         */
        public static final int title = 0x7f0a0475;
        public static final int titleDividerNoCustom = 0x7f0a0476;
        public static final int titleSubtitle = 0x7f0a0477;
        public static final int title_box = 0x7f0a0478;
        public static final int title_container = 0x7f0a0479;
        public static final int title_hint = 0x7f0a047a;
        public static final int title_template = 0x7f0a047b;
        public static final int title_view = 0x7f0a047c;
        /**
         * The five toggleAccountOnboarding names come before toolbar because at the third
         * character 'g' (103) is below 'o' (111).
         */
        public static final int toggleAccountOnboardingAnimationDisabledRow = 0x7f0a047d;
        public static final int toggleAccountOnboardingAnimationRow = 0x7f0a047e;
        public static final int toggleAccountOnboardingBackgroundImage = 0x7f0a047f;
        public static final int toggleAccountOnboardingDescription = 0x7f0a0480;
        public static final int toggleAccountOnboardingTitle = 0x7f0a0481;
        public static final int toolbar = 0x7f0a0482;
        /**
         * The tooltip_ names form a run of 15, 0x7f0a0483 to 0x7f0a0491, in letter order of the
         * text after the prefix.
         */
        public static final int tooltip_arrow = 0x7f0a0483;
        public static final int tooltip_bottomframe = 0x7f0a0484;
        public static final int tooltip_close_button = 0x7f0a0485;
        public static final int tooltip_content_container = 0x7f0a0486;
        public static final int tooltip_contentholder = 0x7f0a0487;
        public static final int tooltip_contenttv = 0x7f0a0488;
        public static final int tooltip_dismiss = 0x7f0a0489;
        public static final int tooltip_msg_view = 0x7f0a048a;
        public static final int tooltip_pointer_down = 0x7f0a048b;
        public static final int tooltip_pointer_up = 0x7f0a048c;
        public static final int tooltip_popup_root = 0x7f0a048d;
        public static final int tooltip_shadow = 0x7f0a048e;
        public static final int tooltip_text = 0x7f0a048f;
        public static final int tooltip_title = 0x7f0a0490;
        public static final int tooltip_topframe = 0x7f0a0491;
        /**
         * top leads topPanel and topTranslucentView ('P' below 'T'), and those precede topic_title
         * because uppercase letters are below 'i' (105).
         */
        public static final int top = 0x7f0a0492;
        public static final int topPanel = 0x7f0a0493;
        public static final int topTranslucentView = 0x7f0a0494;
        public static final int topic_title = 0x7f0a0495;
        public static final int total_reply_count = 0x7f0a0496;
        public static final int total_time = 0x7f0a0497;
        public static final int touch_outside = 0x7f0a0498;
        public static final int transition_current_scene = 0x7f0a0499;
        public static final int transition_layout_save = 0x7f0a049a;
        public static final int transition_position = 0x7f0a049b;
        public static final int transition_scene_layoutid_cache = 0x7f0a049c;
        public static final int transition_transform = 0x7f0a049d;
        public static final int trending_tags_container = 0x7f0a049e;
        public static final int trending_tags_custom_view = 0x7f0a049f;
        public static final int trending_tags_header = 0x7f0a04a0;
        public static final int trending_tags_stream_container = 0x7f0a04a1;
        public static final int trending_tags_viewholder = 0x7f0a04a2;
        /**
         * The trivia_eliminated_dialog_ names come before the trivia_win_dialog_ names because 'e'
         * (101) is below 'w' (119). Each group has four names ending in the same four words.
         */
        public static final int trivia_eliminated_dialog_continue_button = 0x7f0a04a3;
        public static final int trivia_eliminated_dialog_description = 0x7f0a04a4;
        public static final int trivia_eliminated_dialog_image = 0x7f0a04a5;
        public static final int trivia_eliminated_dialog_title = 0x7f0a04a6;
        public static final int trivia_win_dialog_continue_button = 0x7f0a04a7;
        public static final int trivia_win_dialog_description = 0x7f0a04a8;
        public static final int trivia_win_dialog_image = 0x7f0a04a9;
        public static final int trivia_win_dialog_title = 0x7f0a04aa;
        public static final int try_again = 0x7f0a04ab;
        /**
         * tsReadMore comes before the tv names because 's' (115) is below 'v' (118). Among the tv
         * names, the camel-case ones precede tv_tag_item_contain by the underscore rule.
         */
        public static final int tsReadMore = 0x7f0a04ac;
        public static final int tvCaption = 0x7f0a04ad;
        public static final int tvDummyCaption = 0x7f0a04ae;
        public static final int tvHeading = 0x7f0a04af;
        public static final int tvPageNumber = 0x7f0a04b0;
        public static final int tv_tag_item_contain = 0x7f0a04b1;
        public static final int typing_indicator_loader_gif = 0x7f0a04b2;
        public static final int typing_indicator_user_count = 0x7f0a04b3;
        public static final int typing_users_count_container = 0x7f0a04b4;
        public static final int typing_users_count_gif_image_view = 0x7f0a04b5;
        public static final int typing_users_count_text_view = 0x7f0a04b6;
        public static final int unchecked = 0x7f0a04b7;
        public static final int uniform = 0x7f0a04b8;
        public static final int unknown = 0x7f0a04b9;
        public static final int unlabeled = 0x7f0a04ba;
        public static final int unposted_comment_container = 0x7f0a04bb;
        public static final int up = 0x7f0a04bc;
        public static final int update_button = 0x7f0a04bd;
        public static final int useLogo = 0x7f0a04be;
        /**
         * The five user_activity_list_item_ names take 0x4bf to 0x4c3 in the low bits, ordered by
         * decorator_bar, decorator_point, name, points, title.
         */
        public static final int user_activity_list_item_decorator_bar = 0x7f0a04bf;
        public static final int user_activity_list_item_decorator_point = 0x7f0a04c0;
        public static final int user_activity_list_item_name = 0x7f0a04c1;
        public static final int user_activity_list_item_points = 0x7f0a04c2;
        public static final int user_activity_list_item_title = 0x7f0a04c3;
        public static final int user_comment_count = 0x7f0a04c4;
        public static final int user_history_fragment_container = 0x7f0a04c5;
        public static final int user_labels_container = 0x7f0a04c6;
        public static final int user_labels_divider = 0x7f0a04c7;
        public static final int user_labels_recycler_view = 0x7f0a04c8;
        public static final int user_labels_text_view = 0x7f0a04c9;
        public static final int user_profile_image = 0x7f0a04ca;
        public static final int user_profile_name = 0x7f0a04cb;
        /**
         * The uv_ names form the largest single-prefix run, 51 entries from 0x7f0a04cc to
         * 0x7f0a04fe. Removing or adding one shifts the value of every later name, down to the
         * last entry.
         */
        public static final int uv_action_contact = 0x7f0a04cc;
        public static final int uv_action_search = 0x7f0a04cd;
        public static final int uv_admin_avatar = 0x7f0a04ce;
        public static final int uv_admin_name = 0x7f0a04cf;
        public static final int uv_admin_response = 0x7f0a04d0;
        public static final int uv_avatar = 0x7f0a04d1;
        public static final int uv_comment_count = 0x7f0a04d2;
        public static final int uv_comment_edit_text = 0x7f0a04d3;
        public static final int uv_contact_button = 0x7f0a04d4;
        public static final int uv_container = 0x7f0a04d5;
        public static final int uv_creator = 0x7f0a04d6;
        public static final int uv_date = 0x7f0a04d7;
        public static final int uv_detail = 0x7f0a04d8;
        public static final int uv_divider = 0x7f0a04d9;
        public static final int uv_email = 0x7f0a04da;
        public static final int uv_header_text = 0x7f0a04db;
        public static final int uv_helpful_button = 0x7f0a04dc;
        public static final int uv_helpful_section = 0x7f0a04dd;
        public static final int uv_icon = 0x7f0a04de;
        public static final int uv_list = 0x7f0a04df;
        public static final int uv_menu_search = 0x7f0a04e0;
        public static final int uv_name = 0x7f0a04e1;
        public static final int uv_new_idea = 0x7f0a04e2;
        public static final int uv_password = 0x7f0a04e3;
        public static final int uv_post_comment = 0x7f0a04e4;
        public static final int uv_response_date = 0x7f0a04e5;
        public static final int uv_response_divider = 0x7f0a04e6;
        public static final int uv_response_status = 0x7f0a04e7;
        public static final int uv_response_text = 0x7f0a04e8;
        public static final int uv_select_field = 0x7f0a04e9;
        public static final int uv_signin_email = 0x7f0a04ea;
        public static final int uv_signin_forgot_password = 0x7f0a04eb;
        public static final int uv_signin_name = 0x7f0a04ec;
        public static final int uv_signin_password = 0x7f0a04ed;
        public static final int uv_signin_password_fields = 0x7f0a04ee;
        public static final int uv_status = 0x7f0a04ef;
        public static final int uv_subscribe = 0x7f0a04f0;
        public static final int uv_subscribe_checkbox = 0x7f0a04f1;
        public static final int uv_subscriber_count = 0x7f0a04f2;
        public static final int uv_suggestion_details = 0x7f0a04f3;
        public static final int uv_suggestion_status = 0x7f0a04f4;
        public static final int uv_suggestion_status_color = 0x7f0a04f5;
        public static final int uv_suggestion_title = 0x7f0a04f6;
        /**
         * uv_text is a prefix of uv_text2 and uv_text_field. The digit '2' (50) is below the
         * underscore (95), so uv_text2 comes second.
         */
        public static final int uv_text = 0x7f0a04f7;
        public static final int uv_text2 = 0x7f0a04f8;
        public static final int uv_text_field = 0x7f0a04f9;
        public static final int uv_title = 0x7f0a04fa;
        public static final int uv_unhelpful_button = 0x7f0a04fb;
        public static final int uv_version = 0x7f0a04fc;
        public static final int uv_view_flipper = 0x7f0a04fd;
        public static final int uv_webview = 0x7f0a04fe;
        public static final int variant_selection_group = 0x7f0a04ff;
        /**
         * The vdms_player_ names run 16 entries, 0x7f0a0500 to 0x7f0a050f. The skip_ names inside
         * them are ordered by the character where their spellings first differ.
         */
        public static final int vdms_player_controls = 0x7f0a0500;
        public static final int vdms_player_fullscreen = 0x7f0a0501;
        public static final int vdms_player_icon = 0x7f0a0502;
        public static final int vdms_player_live_badge = 0x7f0a0503;
        public static final int vdms_player_poster = 0x7f0a0504;
        public static final int vdms_player_seek_bar = 0x7f0a0505;
        public static final int vdms_player_skip_back = 0x7f0a0506;
        /**
         * Among the names starting vdms_player_skip_fo, the ones with "r" after "fo" come before
         * the one with "w", because 'r' (114) is below 'w' (119). Each name here must be
         * referenced exactly as spelled.
         */
        public static final int vdms_player_skip_forward = 0x7f0a0507;
        public static final int vdms_player_skip_forward_back_layout = 0x7f0a0508;
        public static final int vdms_player_skip_foward_back_linear_layout = 0x7f0a0509;
        /**
         * The four skip_guideline_ names are ordered horizontal, left_vertical, right_vertical,
         * vertical by first letter, at 0x50a to 0x50d in the low bits.
         */
        public static final int vdms_player_skip_guideline_horizontal = 0x7f0a050a;
        public static final int vdms_player_skip_guideline_left_vertical = 0x7f0a050b;
        public static final int vdms_player_skip_guideline_right_vertical = 0x7f0a050c;
        public static final int vdms_player_skip_guideline_vertical = 0x7f0a050d;
        public static final int vdms_player_video_surface = 0x7f0a050e;
        public static final int vdms_player_view = 0x7f0a050f;
        /**
         * Follows the vdms_ names because at the second character 'e' (101) is above 'd' (100).
         */
        public static final int version_label = 0x7f0a0510;
        public static final int video_quality_control = 0x7f0a0511;
        public static final int video_title = 0x7f0a0512;
        public static final int video_view = 0x7f0a0513;
        public static final int view_all_replies = 0x7f0a0514;
        public static final int view_all_text = 0x7f0a0515;
        public static final int view_offset_helper = 0x7f0a0516;
        public static final int view_page_indicator_group = 0x7f0a0517;
        /**
         * Follows view_page_indicator_group because, after "view", the underscore (95) is below
         * 'p' (112).
         */
        public static final int viewpager = 0x7f0a0518;
        public static final int visible = 0x7f0a0519;
        public static final int visible_tab_down_image_view = 0x7f0a051a;
        public static final int visible_tab_down_text_view = 0x7f0a051b;
        public static final int visible_tab_up_image_view = 0x7f0a051c;
        public static final int visible_tab_up_text_view = 0x7f0a051d;
        public static final int volume_item_container = 0x7f0a051e;
        /**
         * vpSlideshow precedes vpi because the uppercase 'S' (83) is below 'i' (105).
         */
        public static final int vpSlideshow = 0x7f0a051f;
        public static final int vpi = 0x7f0a0520;
        /**
         * The watch_ names run 22 entries, 0x7f0a0521 to 0x7f0a0536. watched_check_mark follows
         * them all because the underscore (95) after "watch" is below 'e' (101).
         */
        public static final int watch_close = 0x7f0a0521;
        public static final int watch_container = 0x7f0a0522;
        public static final int watch_header_view = 0x7f0a0523;
        public static final int watch_loading_progress_bar = 0x7f0a0524;
        public static final int watch_player = 0x7f0a0525;
        public static final int watch_player_controls = 0x7f0a0526;
        public static final int watch_player_countdown_upnext = 0x7f0a0527;
        public static final int watch_player_fastforward = 0x7f0a0528;
        public static final int watch_player_gradient = 0x7f0a0529;
        public static final int watch_player_pause = 0x7f0a052a;
        public static final int watch_player_poster = 0x7f0a052b;
        public static final int watch_player_rewind = 0x7f0a052c;
        public static final int watch_player_seekbar = 0x7f0a052d;
        public static final int watch_player_timewatched = 0x7f0a052e;
        public static final int watch_player_totaltime = 0x7f0a052f;
        public static final int watch_retry_view = 0x7f0a0530;
        public static final int watch_screen = 0x7f0a0531;
        public static final int watch_title = 0x7f0a0532;
        public static final int watch_title_gradient = 0x7f0a0533;
        public static final int watch_title_image = 0x7f0a0534;
        /**
         * Comes after watch_title_image because, after "watch_t", 'o' (111) is above 'i' (105).
         * The uppercase letters later in the name play no part.
         */
        public static final int watch_tooltipRelativeLayout = 0x7f0a0535;
        public static final int watch_vdms_player_controls = 0x7f0a0536;
        public static final int watched_check_mark = 0x7f0a0537;
        /**
         * webView (0x7f0a0538) and web_view (0x7f0a0539) are separate constants. The camel-case
         * name comes first because 'V' (86) is below the underscore (95).
         */
        public static final int webView = 0x7f0a0538;
        public static final int web_view = 0x7f0a0539;
        public static final int welcome_dialog = 0x7f0a053a;
        public static final int wide = 0x7f0a053b;
        public static final int wifi = 0x7f0a053c;
        public static final int withText = 0x7f0a053d;
        /**
         * wrap is a prefix of wrap_content, so the two are adjacent.
         */
        public static final int wrap = 0x7f0a053e;
        public static final int wrap_content = 0x7f0a053f;
        /**
         * The final prefix group begins here at 0x7f0a0540 and runs 40 entries to the end. The 36
         * names from 0x7f0a0544 onward share a longer second prefix and sort after the four
         * shorter account names by the letter that follows.
         */
        public static final int yahoo_account_divider_bottom = 0x7f0a0540;
        public static final int yahoo_account_img_icon = 0x7f0a0541;
        public static final int yahoo_account_progress = 0x7f0a0542;
        public static final int yahoo_account_txt_menu_item = 0x7f0a0543;
        public static final int yahoo_videosdk_cast_overlay = 0x7f0a0544;
        public static final int yahoo_videosdk_cast_relative_layout = 0x7f0a0545;
        public static final int yahoo_videosdk_chrome_ad_more_info = 0x7f0a0546;
        public static final int yahoo_videosdk_chrome_ad_slug = 0x7f0a0547;
        public static final int yahoo_videosdk_chrome_cast = 0x7f0a0548;
        public static final int yahoo_videosdk_chrome_container = 0x7f0a0549;
        public static final int yahoo_videosdk_chrome_gradient = 0x7f0a054a;
        public static final int yahoo_videosdk_chrome_live_badge = 0x7f0a054b;
        public static final int yahoo_videosdk_chrome_multi_audio = 0x7f0a054c;
        public static final int yahoo_videosdk_chrome_mute_unmute = 0x7f0a054d;
        public static final int yahoo_videosdk_chrome_play_pause = 0x7f0a054e;
        public static final int yahoo_videosdk_chrome_popout = 0x7f0a054f;
        public static final int yahoo_videosdk_chrome_progress = 0x7f0a0550;
        public static final int yahoo_videosdk_chrome_progress_buffer = 0x7f0a0551;
        public static final int yahoo_videosdk_chrome_seekbar = 0x7f0a0552;
        public static final int yahoo_videosdk_chrome_time_remaining = 0x7f0a0553;
        public static final int yahoo_videosdk_chrome_toggle_closed_captions = 0x7f0a0554;
        public static final int yahoo_videosdk_chrome_toggle_full_screen = 0x7f0a0555;
        public static final int yahoo_videosdk_error_overlay_text_message = 0x7f0a0556;
        public static final int yahoo_videosdk_fullscreen_container = 0x7f0a0557;
        public static final int yahoo_videosdk_image = 0x7f0a0558;
        public static final int yahoo_videosdk_lightbox_clipping_guide = 0x7f0a0559;
        public static final int yahoo_videosdk_lightbox_layer_container = 0x7f0a055a;
        public static final int yahoo_videosdk_lightbox_recycler_view = 0x7f0a055b;
        public static final int yahoo_videosdk_overlay_bitmap_initial = 0x7f0a055c;
        public static final int yahoo_videosdk_overlay_button_play = 0x7f0a055d;
        public static final int yahoo_videosdk_overlay_button_retry = 0x7f0a055e;
        public static final int yahoo_videosdk_popout_view = 0x7f0a055f;
        public static final int yahoo_videosdk_proxy_overlay = 0x7f0a0560;
        public static final int yahoo_videosdk_smart_top_title = 0x7f0a0561;
        public static final int yahoo_videosdk_smart_top_title_height = 0x7f0a0562;
        public static final int yahoo_videosdk_text_cast_message = 0x7f0a0563;
        public static final int yahoo_videosdk_text_cast_to = 0x7f0a0564;
        public static final int yahoo_videosdk_text_stop_casting = 0x7f0a0565;
        public static final int yahoo_videosdk_text_title = 0x7f0a0566;
        /**
         * Last entry and highest value, 0x7f0a0567, which is 2131363175 in decimal and position
         * 1383. A new name that sorts after this one would get 0x7f0a0568 without changing any
         * existing value; a name placed anywhere earlier shifts every value from its slot onward.
         */
        public static final int yahoo_videosdk_toolbar_share = 0x7f0a0567;
    }
}
