/*
 * Collects Android resource identifiers as int constants and groups them by kind into four nested
 * holders: view ids, strings, layouts and drawables. Most fields are literal compile-time
 * constants. A smaller set is blank finals, which take their value from the matching field of this
 * package's R class inside a static initializer. The two kinds behave differently: a literal is
 * copied into every caller when that caller is compiled, while an R-backed field is read when the
 * program runs, after the nested class has initialized. Nothing in the file calls anything else;
 * callers only read the fields.
 */
package com.google.android.exoplayer2.mediaselector;

/**
 * Acts only as a namespace: it has no fields or methods of its own, and each nested class is final
 * with static members only. The same simple name can appear in more than one nested holder with
 * unrelated values, so callers must qualify a name with its holder, as in Ids.toolbar or
 * Layouts.toolbar.
 */
public final class Resources2 {
    /**
     * Holds view id constants. Each one is a plain int, so passing a value from Strings or Layouts
     * where an Ids value is expected still compiles. Only the value itself distinguishes an id
     * from other resource kinds.
     */
    public static final class Ids {
        /**
         * Each initialized static final int here is a constant variable under the Java rules, so
         * javac inlines it. For example, a caller that reads Ids.action_bar gets the number
         * 2131361799 written into its own class file. If that number is edited here, callers
         * compiled against the old value keep it until they are recompiled. Reading such a field
         * also does not initialize Ids, so the static block below does not run because of it.
         */
        public static final int action0 = 2131361798;
        public static final int action_bar = 2131361799;
        public static final int action_bar_activity_content = 2131361800;
        public static final int action_bar_container = 2131361801;
        public static final int action_bar_root = 2131361802;
        public static final int action_bar_spinner = 2131361803;
        public static final int action_bar_subtitle = 2131361804;
        public static final int action_bar_title = 2131361805;
        public static final int action_container = 2131361806;
        public static final int action_context_bar = 2131361807;
        public static final int action_divider = 2131361808;
        public static final int action_image = 2131361809;
        public static final int action_menu_divider = 2131361810;
        public static final int action_menu_presenter = 2131361811;
        public static final int action_mode_bar = 2131361812;
        public static final int action_mode_bar_stub = 2131361813;
        public static final int action_mode_close_button = 2131361814;
        public static final int action_text = 2131361815;
        public static final int actions = 2131361816;
        public static final int activity_chooser_view_content = 2131361817;
        /**
         * Ids.add is 2131361818, while Strings.add further down is 2131689502. The two names live
         * in separate holders and do not clash, but the two values cannot stand in for each other.
         */
        public static final int add = 2131361818;
        /**
         * Down the whole list of literals in Ids, each value is larger than the one before it,
         * from 2131361798 at the top to 2131362160 at the bottom. As a result, no two literal ids
         * in this holder share a value, so each literal can serve as a distinct case label in a
         * switch.
         */
        public static final int alertTitle = 2131361824;
        public static final int async = 2131361827;
        public static final int auto = 2131361829;
        public static final int blocking = 2131361835;
        public static final int bottom = 2131361836;
        public static final int buttonPanel = 2131361847;
        public static final int cancel_action = 2131361849;
        public static final int center = 2131361852;
        public static final int checkbox = 2131361856;
        public static final int chronometer = 2131361857;
        public static final int close_trim = 2131361864;
        public static final int container = 2131361867;
        public static final int contentPanel = 2131361868;
        public static final int controller_layout = 2131361869;
        public static final int controller_layout_bar_portrait = 2131361870;
        public static final int coordinator = 2131361872;
        public static final int custom = 2131361881;
        public static final int customPanel = 2131361882;
        public static final int decor_content_parent = 2131361884;
        public static final int default_activity_button = 2131361885;
        public static final int design_bottom_sheet = 2131361887;
        public static final int design_menu_item_action_area = 2131361888;
        public static final int design_menu_item_action_area_stub = 2131361889;
        public static final int design_menu_item_text = 2131361890;
        public static final int design_navigation_view = 2131361891;
        public static final int edit_query = 2131361901;
        public static final int end = 2131361902;
        public static final int end_padder = 2131361903;
        /**
         * The exo_ ids run from 2131361910 to 2131361928. The value 2131361913 does not appear
         * among them, so the run is not fully consecutive. Any code that does arithmetic across
         * these ids, instead of naming each one, would not line up with the fields.
         */
        public static final int exo_artwork = 2131361910;
        public static final int exo_content_frame = 2131361911;
        public static final int exo_controller = 2131361912;
        public static final int exo_controller_placeholder = 2131361914;
        public static final int exo_duration = 2131361915;
        public static final int exo_frame = 2131361916;
        public static final int exo_next = 2131361917;
        public static final int exo_overlay = 2131361918;
        public static final int exo_pause = 2131361919;
        public static final int exo_play = 2131361920;
        public static final int exo_position = 2131361921;
        public static final int exo_prev = 2131361922;
        public static final int exo_progress = 2131361923;
        public static final int exo_quit_save = 2131361924;
        public static final int exo_repeat_toggle = 2131361925;
        public static final int exo_save = 2131361926;
        public static final int exo_shutter = 2131361927;
        public static final int exo_subtitles = 2131361928;
        public static final int expand_activities_button = 2131361929;
        public static final int expanded_menu = 2131361930;
        /**
         * Here the values start to skip: fill is 2131361941 and fit is 2131361946. Because of gaps
         * like this, the position of a field in the list tells you nothing about its exact value.
         * Only the literal on that line counts.
         */
        public static final int fill = 2131361941;
        public static final int fit = 2131361946;
        public static final int fixed = 2131361947;
        public static final int fixed_height = 2131361948;
        public static final int fixed_width = 2131361949;
        public static final int forever = 2131361951;
        public static final int frame_layout_album_select = 2131361952;
        public static final int frmBorder = 2131361953;
        public static final int ghost_view = 2131361954;
        public static final int home = 2131361959;
        public static final int icon = 2131361962;
        public static final int icon_group = 2131361963;
        public static final int image = 2131361966;
        public static final int imgPhotoEditorClose = 2131361969;
        public static final int imgPhotoEditorImage = 2131361970;
        public static final int info = 2131361971;
        public static final int italic = 2131361975;
        public static final int item_touch_helper_previous_elevation = 2131361976;
        public static final int largeLabel = 2131361978;
        public static final int left = 2131361983;
        public static final int line1 = 2131361986;
        public static final int line3 = 2131361987;
        public static final int listMode = 2131361989;
        public static final int list_item = 2131361990;
        public static final int masked = 2131361991;
        public static final int media_actions = 2131361992;
        public static final int media_adjustments = 2131361993;
        public static final int message = 2131361994;
        public static final int mini = 2131361996;
        public static final int multiply = 2131361998;
        public static final int navigation_header_container = 2131362004;
        public static final int none = 2131362007;
        public static final int normal = 2131362008;
        public static final int notification_background = 2131362009;
        public static final int notification_main_column = 2131362010;
        public static final int notification_main_column_container = 2131362011;
        public static final int parallax = 2131362014;
        public static final int parentPanel = 2131362016;
        public static final int parent_matrix = 2131362017;
        public static final int photoEditorView = 2131362020;
        public static final int pin = 2131362021;
        public static final int progress_circular = 2131362027;
        public static final int progress_horizontal = 2131362028;
        public static final int radio = 2131362030;
        public static final int right = 2131362033;
        public static final int right_icon = 2131362034;
        public static final int right_side = 2131362035;
        public static final int save_image_matrix = 2131362041;
        public static final int save_non_transition_alpha = 2131362042;
        public static final int save_scale_type = 2131362043;
        public static final int screen = 2131362044;
        public static final int scrollIndicatorDown = 2131362047;
        public static final int scrollIndicatorUp = 2131362048;
        public static final int scrollView = 2131362049;
        public static final int scrollable = 2131362050;
        public static final int search_badge = 2131362051;
        public static final int search_bar = 2131362052;
        public static final int search_button = 2131362053;
        public static final int search_close_btn = 2131362054;
        public static final int search_edit_frame = 2131362055;
        public static final int search_go_btn = 2131362056;
        public static final int search_mag_icon = 2131362057;
        public static final int search_plate = 2131362058;
        public static final int search_src_text = 2131362059;
        public static final int search_voice_btn = 2131362060;
        public static final int seekBar_volume_media = 2131362062;
        public static final int select_dialog_listview = 2131362064;
        public static final int shortcut = 2131362068;
        public static final int smallLabel = 2131362074;
        public static final int snackbar_action = 2131362075;
        public static final int snackbar_text = 2131362076;
        public static final int spacer = 2131362078;
        public static final int split_action_bar = 2131362079;
        public static final int src_atop = 2131362083;
        public static final int src_in = 2131362084;
        public static final int src_over = 2131362085;
        public static final int start = 2131362087;
        public static final int status_bar_latest_event_content = 2131362089;
        public static final int submenuarrow = 2131362090;
        public static final int submit_area = 2131362091;
        public static final int surface_view = 2131362092;
        public static final int tabMode = 2131362095;
        public static final int tag_transition_group = 2131362096;
        public static final int text = 2131362097;
        public static final int text2 = 2131362099;
        public static final int textSpacerNoButtons = 2131362100;
        public static final int textSpacerNoTitle = 2131362101;
        public static final int text_input_password_toggle = 2131362108;
        public static final int textinput_counter = 2131362117;
        public static final int textinput_error = 2131362118;
        public static final int texture_view = 2131362119;
        public static final int time = 2131362120;
        public static final int title = 2131362122;
        public static final int titleDividerNoCustom = 2131362123;
        public static final int title_template = 2131362124;
        public static final int toolbar_layout = 2131362126;
        public static final int top = 2131362129;
        public static final int topPanel = 2131362130;
        public static final int touch_outside = 2131362132;
        public static final int transition_current_scene = 2131362133;
        public static final int transition_layout_save = 2131362134;
        public static final int transition_position = 2131362135;
        public static final int transition_scene_layoutid_cache = 2131362136;
        public static final int transition_transform = 2131362137;
        public static final int tvPhotoEditorText = 2131362143;
        public static final int uniform = 2131362149;
        public static final int up = 2131362150;
        public static final int view_offset_helper = 2131362152;
        public static final int visible = 2131362155;
        public static final int wrap_content = 2131362160;

        /**
         * These sixteen fields are blank finals, so they are not constant variables and their
         * values are not inlined into callers. Each must be assigned exactly once in the static
         * block below. Leaving one unassigned, or assigning it twice, is a compile error. They
         * cannot be used as switch case labels or as annotation element values, because neither
         * accepts a value that is not a constant expression.
         */
        public static final int albums_spinner;
        public static final int done;
        public static final int grid_view_album_select;
        public static final int grid_view_image_select;
        public static final int image_view_album_image;
        public static final int image_view_image_select;
        public static final int initial_text_text;
        public static final int layout_album_select;
        public static final int layout_image_select;
        public static final int progress_bar_album_select;
        public static final int progress_bar_image_select;
        public static final int text_view_album_name;
        public static final int text_view_error;
        public static final int text_view_image_select;
        public static final int text_view_selected;
        public static final int toolbar;

        static {
            // Runs once, the first time Ids is initialized, for example when code first reads one
            // of the blank finals. It copies each value from R.id, so these fields follow whatever
            // ids the build gives R rather than a number fixed in this file. Each left-hand name
            // matches its R.id name exactly. When adding a new blank final above, add its
            // assignment here under the same name.
            albums_spinner = R.id.albums_spinner;
            done = R.id.done;
            grid_view_album_select = R.id.grid_view_album_select;
            grid_view_image_select = R.id.grid_view_image_select;
            image_view_album_image = R.id.image_view_album_image;
            image_view_image_select = R.id.image_view_image_select;
            initial_text_text = R.id.initial_text_text;
            layout_album_select = R.id.layout_album_select;
            layout_image_select = R.id.layout_image_select;
            progress_bar_album_select = R.id.progress_bar_album_select;
            progress_bar_image_select = R.id.progress_bar_image_select;
            text_view_album_name = R.id.text_view_album_name;
            text_view_error = R.id.text_view_error;
            text_view_image_select = R.id.text_view_image_select;
            text_view_selected = R.id.text_view_selected;
            // Ids.toolbar takes its value from R.id.toolbar, but Layouts.toolbar is the literal
            // 2131492964. The two share a name but not a source or a value.
            toolbar = R.id.toolbar;
        }
    }

    /**
     * Holds string resource ids. Literals and R-backed blank finals are mixed in alphabetical
     * order, and the static block at the end sets every blank final whatever its position. A
     * reader cannot tell which kind a field is from its place in the list, only from whether it
     * has an initializer.
     */
    public static final class Strings {
        /**
         * The abc_ strings are 29 consecutive values, running from 2131689472 on this line to
         * 2131689500 on abc_toolbar_collapse_description. Unlike Ids, this run has no gaps.
         */
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_up_description = 2131689473;
        public static final int abc_action_menu_overflow_description = 2131689474;
        public static final int abc_action_mode_done = 2131689475;
        public static final int abc_activity_chooser_view_see_all = 2131689476;
        public static final int abc_activitychooserview_choose_application = 2131689477;
        public static final int abc_capital_off = 2131689478;
        public static final int abc_capital_on = 2131689479;
        public static final int abc_font_family_body_1_material = 2131689480;
        public static final int abc_font_family_body_2_material = 2131689481;
        public static final int abc_font_family_button_material = 2131689482;
        public static final int abc_font_family_caption_material = 2131689483;
        public static final int abc_font_family_display_1_material = 2131689484;
        public static final int abc_font_family_display_2_material = 2131689485;
        public static final int abc_font_family_display_3_material = 2131689486;
        public static final int abc_font_family_display_4_material = 2131689487;
        public static final int abc_font_family_headline_material = 2131689488;
        public static final int abc_font_family_menu_material = 2131689489;
        public static final int abc_font_family_subhead_material = 2131689490;
        public static final int abc_font_family_title_material = 2131689491;
        public static final int abc_search_hint = 2131689492;
        public static final int abc_searchview_description_clear = 2131689493;
        public static final int abc_searchview_description_query = 2131689494;
        public static final int abc_searchview_description_search = 2131689495;
        public static final int abc_searchview_description_submit = 2131689496;
        public static final int abc_searchview_description_voice = 2131689497;
        public static final int abc_shareactionprovider_share_with = 2131689498;
        public static final int abc_shareactionprovider_share_with_application = 2131689499;
        public static final int abc_toolbar_collapse_description = 2131689500;
        /**
         * The literal 2131689501 is skipped between the abc_ run and this value, 2131689502.
         */
        public static final int add = 2131689502;
        /**
         * This is the first R-backed field in Strings. It is declared without a value in the
         * middle of literal fields, and its value comes from R.string.album_view in the static
         * block.
         */
        public static final int album_view;
        public static final int app_name = 2131689510;
        public static final int appbar_scrolling_view_behavior = 2131689513;
        public static final int bottom_sheet_behavior = 2131689516;
        public static final int character_counter_pattern = 2131689522;
        public static final int default_text = 2131689551;
        public static final int error_null_cursor = 2131689565;
        public static final int exo_controls_fastforward_description = 2131689569;
        public static final int exo_controls_next_description = 2131689570;
        public static final int exo_controls_pause_description = 2131689571;
        public static final int exo_controls_play_description = 2131689572;
        public static final int exo_controls_previous_description = 2131689573;
        public static final int exo_controls_repeat_all_description = 2131689574;
        public static final int exo_controls_repeat_off_description = 2131689575;
        public static final int exo_controls_repeat_one_description = 2131689576;
        public static final int exo_controls_rewind_description = 2131689577;
        public static final int exo_controls_stop_description = 2131689578;
        /**
         * Together with limit_exceeded and no_media just below, this field is assigned from
         * R.string in the static block. None of the three is a compile-time constant.
         */
        public static final int image_view;
        public static final int limit_exceeded;
        public static final int no_media;
        public static final int password_toggle_content_description = 2131689604;
        public static final int path_password_eye = 2131689605;
        public static final int path_password_eye_mask_strike_through = 2131689606;
        public static final int path_password_eye_mask_visible = 2131689607;
        public static final int path_password_strike_through = 2131689608;
        /**
         * Five permission_ fields in a row are blank finals, each copied from the R.string field
         * with the same name. Because none of them is a constant, even a caller that only reads
         * one of them triggers initialization of Strings.
         */
        public static final int permission_force;
        public static final int permission_info;
        public static final int permission_ok;
        public static final int permission_package;
        public static final int permission_settings;
        public static final int search_menu_title = 2131689637;
        /**
         * This is the last of the ten blank finals in Strings. The static block below has exactly
         * ten assignments, one for each of them.
         */
        public static final int selected;
        public static final int status_bar_notification_info_overflow = 2131689644;
        public static final int welcome_next = 2131689657;
        public static final int welcome_text = 2131689658;

        static {
            // Copies the ten R-backed string ids in declaration order. Since no field initializer
            // in Strings reads another field, the order of these assignments does not affect any
            // result.
            album_view = R.string.album_view;
            image_view = R.string.image_view;
            limit_exceeded = R.string.limit_exceeded;
            no_media = R.string.no_media;
            permission_force = R.string.permission_force;
            permission_info = R.string.permission_info;
            permission_ok = R.string.permission_ok;
            permission_package = R.string.permission_package;
            permission_settings = R.string.permission_settings;
            selected = R.string.selected;
        }
    }

    /**
     * Holds layout resource ids. Six of them come from R.layout, and the rest are literals. Two
     * fields named toolbar exist in different holders: this one is a literal, while the one in Ids
     * is read from R.
     */
    public static final class Layouts {
        /**
         * The abc_ layouts take the 27 consecutive values from 2131492864 to 2131492890. After
         * that, the next literal jumps to 2131492903.
         */
        public static final int abc_action_bar_title_item = 2131492864;
        public static final int abc_action_bar_up_container = 2131492865;
        public static final int abc_action_menu_item_layout = 2131492866;
        public static final int abc_action_menu_layout = 2131492867;
        public static final int abc_action_mode_bar = 2131492868;
        public static final int abc_action_mode_close_item_material = 2131492869;
        public static final int abc_activity_chooser_view = 2131492870;
        public static final int abc_activity_chooser_view_list_item = 2131492871;
        public static final int abc_alert_dialog_button_bar_material = 2131492872;
        public static final int abc_alert_dialog_material = 2131492873;
        public static final int abc_alert_dialog_title_material = 2131492874;
        public static final int abc_dialog_title_material = 2131492875;
        public static final int abc_expanded_menu_layout = 2131492876;
        public static final int abc_list_menu_item_checkbox = 2131492877;
        public static final int abc_list_menu_item_icon = 2131492878;
        public static final int abc_list_menu_item_layout = 2131492879;
        public static final int abc_list_menu_item_radio = 2131492880;
        public static final int abc_popup_menu_header_item_layout = 2131492881;
        public static final int abc_popup_menu_item_layout = 2131492882;
        public static final int abc_screen_content_include = 2131492883;
        public static final int abc_screen_simple = 2131492884;
        public static final int abc_screen_simple_overlay_action_mode = 2131492885;
        public static final int abc_screen_toolbar = 2131492886;
        public static final int abc_search_dropdown_item_icons_2line = 2131492887;
        public static final int abc_search_view = 2131492888;
        public static final int abc_select_dialog_material = 2131492889;
        public static final int abc_tooltip = 2131492890;
        /**
         * Declared blank so that the activity layouts resolve through R.layout when Layouts
         * initializes, rather than through a number written here.
         */
        public static final int activity_album_select;
        public static final int activity_image_select;
        public static final int design_bottom_navigation_item = 2131492903;
        public static final int design_bottom_sheet_dialog = 2131492904;
        public static final int design_layout_snackbar = 2131492905;
        public static final int design_layout_snackbar_include = 2131492906;
        public static final int design_layout_tab_icon = 2131492907;
        public static final int design_layout_tab_text = 2131492908;
        public static final int design_menu_item_action_area = 2131492909;
        public static final int design_navigation_item = 2131492910;
        public static final int design_navigation_item_header = 2131492911;
        public static final int design_navigation_item_separator = 2131492912;
        public static final int design_navigation_item_subheader = 2131492913;
        public static final int design_navigation_menu = 2131492914;
        public static final int design_navigation_menu_item = 2131492915;
        public static final int design_text_input_password_icon = 2131492916;
        public static final int exo_playback_control_view = 2131492920;
        public static final int exo_simple_player_view = 2131492921;
        /**
         * Both grid_view_item_ layouts are R-backed. If either is left out of the static block,
         * the file does not compile.
         */
        public static final int grid_view_item_album_select;
        public static final int grid_view_item_image_select;
        public static final int notification_action = 2131492932;
        public static final int notification_action_tombstone = 2131492933;
        public static final int notification_media_action = 2131492934;
        public static final int notification_media_cancel_action = 2131492935;
        public static final int notification_template_big_media = 2131492936;
        public static final int notification_template_big_media_custom = 2131492937;
        public static final int notification_template_big_media_narrow = 2131492938;
        public static final int notification_template_big_media_narrow_custom = 2131492939;
        public static final int notification_template_custom_big = 2131492940;
        public static final int notification_template_icon_group = 2131492941;
        public static final int notification_template_lines_media = 2131492942;
        public static final int notification_template_media = 2131492943;
        public static final int notification_template_media_custom = 2131492944;
        public static final int notification_template_part_chronometer = 2131492945;
        public static final int notification_template_part_time = 2131492946;
        public static final int select_dialog_item_material = 2131492952;
        public static final int select_dialog_multichoice_material = 2131492953;
        public static final int select_dialog_singlechoice_material = 2131492954;
        /**
         * The two spinner layouts are also R-backed, and they are assigned last in the static
         * block.
         */
        public static final int spinner_item;
        public static final int spinner_item_head;
        public static final int support_simple_spinner_dropdown_item = 2131492960;
        /**
         * This literal, 2131492964, is inlined into callers. Ids.toolbar, with the same name, is
         * R-backed and read when the program runs.
         */
        public static final int toolbar = 2131492964;
        public static final int view_photo_editor_image = 2131492966;
        public static final int view_photo_editor_text = 2131492967;

        static {
            // Assigns all six R-backed layout ids. It runs on the first read of any of them, and
            // not on a read of a literal field.
            activity_album_select = R.layout.activity_album_select;
            activity_image_select = R.layout.activity_image_select;
            grid_view_item_album_select = R.layout.grid_view_item_album_select;
            grid_view_item_image_select = R.layout.grid_view_item_image_select;
            spinner_item = R.layout.spinner_item;
            spinner_item_head = R.layout.spinner_item_head;
        }
    }

    /**
     * Holds drawable resource ids. All but one are literals, and ic_arrow_back is the single value
     * read from R.
     */
    public static final class Drawables {
        /**
         * The abc_ drawables take the 83 consecutive values from 2131230727 to 2131230809. This
         * run continues without a gap through avd_hide_password, avd_show_password, border and
         * border75, up to 2131230813.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
        public static final int abc_action_bar_item_background_material = 2131230728;
        public static final int abc_btn_borderless_material = 2131230729;
        public static final int abc_btn_check_material = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
        public static final int abc_btn_colored_material = 2131230733;
        public static final int abc_btn_default_mtrl_shape = 2131230734;
        public static final int abc_btn_radio_material = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
        public static final int abc_cab_background_internal_bg = 2131230740;
        public static final int abc_cab_background_top_material = 2131230741;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
        public static final int abc_control_background_material = 2131230743;
        public static final int abc_dialog_material_background = 2131230744;
        public static final int abc_edit_text_material = 2131230745;
        public static final int abc_ic_ab_back_material = 2131230746;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
        public static final int abc_ic_clear_material = 2131230748;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
        public static final int abc_ic_go_search_api_material = 2131230750;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
        public static final int abc_ic_menu_overflow_material = 2131230753;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
        public static final int abc_ic_search_api_material = 2131230757;
        public static final int abc_ic_star_black_16dp = 2131230758;
        public static final int abc_ic_star_black_36dp = 2131230759;
        public static final int abc_ic_star_black_48dp = 2131230760;
        public static final int abc_ic_star_half_black_16dp = 2131230761;
        public static final int abc_ic_star_half_black_36dp = 2131230762;
        public static final int abc_ic_star_half_black_48dp = 2131230763;
        public static final int abc_ic_voice_search_api_material = 2131230764;
        public static final int abc_item_background_holo_dark = 2131230765;
        public static final int abc_item_background_holo_light = 2131230766;
        public static final int abc_list_divider_mtrl_alpha = 2131230767;
        public static final int abc_list_focused_holo = 2131230768;
        public static final int abc_list_longpressed_holo = 2131230769;
        public static final int abc_list_pressed_holo_dark = 2131230770;
        public static final int abc_list_pressed_holo_light = 2131230771;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
        public static final int abc_list_selector_background_transition_holo_light = 2131230773;
        public static final int abc_list_selector_disabled_holo_dark = 2131230774;
        public static final int abc_list_selector_disabled_holo_light = 2131230775;
        public static final int abc_list_selector_holo_dark = 2131230776;
        public static final int abc_list_selector_holo_light = 2131230777;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
        public static final int abc_popup_background_mtrl_mult = 2131230779;
        public static final int abc_ratingbar_indicator_material = 2131230780;
        public static final int abc_ratingbar_material = 2131230781;
        public static final int abc_ratingbar_small_material = 2131230782;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
        public static final int abc_seekbar_thumb_material = 2131230788;
        public static final int abc_seekbar_tick_mark_material = 2131230789;
        public static final int abc_seekbar_track_material = 2131230790;
        public static final int abc_spinner_mtrl_am_alpha = 2131230791;
        public static final int abc_spinner_textfield_background_material = 2131230792;
        public static final int abc_switch_thumb_material = 2131230793;
        public static final int abc_switch_track_mtrl_alpha = 2131230794;
        public static final int abc_tab_indicator_material = 2131230795;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
        public static final int abc_text_cursor_material = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
        public static final int abc_textfield_default_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
        public static final int abc_textfield_search_material = 2131230808;
        public static final int abc_vector_test = 2131230809;
        public static final int avd_hide_password = 2131230810;
        public static final int avd_show_password = 2131230811;
        public static final int border = 2131230812;
        public static final int border75 = 2131230813;
        /**
         * After border75 at 2131230813, the values jump to 2131230845. Values rise by one again
         * through exo_edit_mode_logo at 2131230860.
         */
        public static final int design_bottom_navigation_item_background = 2131230845;
        public static final int design_fab_background = 2131230846;
        public static final int design_ic_visibility = 2131230847;
        public static final int design_ic_visibility_off = 2131230848;
        public static final int design_password_eye = 2131230849;
        public static final int design_snackbar_background = 2131230850;
        public static final int exo_controls_fastforward = 2131230851;
        public static final int exo_controls_next = 2131230852;
        public static final int exo_controls_pause = 2131230853;
        public static final int exo_controls_play = 2131230854;
        public static final int exo_controls_previous = 2131230855;
        public static final int exo_controls_repeat_all = 2131230856;
        public static final int exo_controls_repeat_off = 2131230857;
        public static final int exo_controls_repeat_one = 2131230858;
        public static final int exo_controls_rewind = 2131230859;
        public static final int exo_edit_mode_logo = 2131230860;
        public static final int green_border = 2131230863;
        public static final int ic_action_frame_step = 2131230864;
        public static final int ic_action_save = 2131230865;
        public static final int ic_action_stop = 2131230866;
        /**
         * This is the only blank final in Drawables, so it is the only drawable id whose read
         * causes Drawables to initialize and run its static block.
         */
        public static final int ic_arrow_back;
        /**
         * The values here are no longer consecutive: ic_close_black_24dp is 2131230874, then
         * ic_done_black_24dp is 2131230878.
         */
        public static final int ic_close_black_24dp = 2131230874;
        public static final int ic_done_black_24dp = 2131230878;
        public static final int ic_done_white = 2131230879;
        public static final int ic_image_black_24dp = 2131230882;
        public static final int ic_launcher_background = 2131230887;
        public static final int ic_launcher_foreground = 2131230888;
        public static final int ic_movie_black_24dp = 2131230890;
        public static final int ic_photo_camera_black_24dp = 2131230895;
        public static final int ic_plus_one_black_24dp = 2131230900;
        public static final int ic_remove = 2131230904;
        public static final int ic_save_black_24dp = 2131230907;
        public static final int ic_video_library_black_24dp = 2131230917;
        public static final int ic_videocam_black_24dp = 2131230918;
        public static final int ic_volume_up_black_24dp = 2131230919;
        /**
         * From here to the last field, the literals run consecutively from 2131230920 to
         * 2131230944, with no value skipped.
         */
        public static final int image_placeholder = 2131230920;
        public static final int navigation_empty_icon = 2131230921;
        public static final int notification_action_background = 2131230922;
        public static final int notification_bg = 2131230923;
        public static final int notification_bg_low = 2131230924;
        public static final int notification_bg_low_normal = 2131230925;
        public static final int notification_bg_low_pressed = 2131230926;
        public static final int notification_bg_normal = 2131230927;
        public static final int notification_bg_normal_pressed = 2131230928;
        public static final int notification_icon_background = 2131230929;
        public static final int notification_template_icon_bg = 2131230930;
        public static final int notification_template_icon_low_bg = 2131230931;
        public static final int notification_tile_bg = 2131230932;
        public static final int notify_panel_notification_icon_bg = 2131230933;
        public static final int p1 = 2131230934;
        public static final int p2 = 2131230935;
        public static final int p3 = 2131230936;
        public static final int p4 = 2131230937;
        public static final int p5 = 2131230938;
        public static final int p6 = 2131230939;
        public static final int rborder10 = 2131230940;
        public static final int rbordert = 2131230941;
        public static final int rounded_border_tv = 2131230942;
        public static final int tooltip_frame_dark = 2131230943;
        public static final int tooltip_frame_light = 2131230944;

        static {
            // This single assignment fills ic_arrow_back from R.drawable. It is the only work done
            // when Drawables initializes.
            ic_arrow_back = R.drawable.ic_arrow_back;
        }
    }
}
