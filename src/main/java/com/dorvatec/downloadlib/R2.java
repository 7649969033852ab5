/*
 * Holds resource ids as int fields grouped by resource type, so code can name views through R2.id
 * and layouts through R2.layout. Most fields are given their values where they are declared. A few
 * are assigned in static blocks instead, which changes how the compiler treats them.
 */
package com.dorvatec.downloadlib;

public final class R2 {
    /**
     * View ids. Callers read these as static fields and never create an instance.
     */
    public static final class id {
        /**
         * A final field given a constant where it is declared is a compile-time constant. Callers
         * inline its value, so a change here reaches only callers that are recompiled. Such a
         * field may appear in switch case labels and annotation values.
         */
        public static final int action_bar = 0x7f090023;
        public static final int action_bar_activity_content = 0x7f090024;
        public static final int action_bar_container = 0x7f090025;
        public static final int action_bar_root = 0x7f090027;
        public static final int action_bar_spinner = 0x7f090028;
        public static final int action_bar_subtitle = 0x7f090029;
        public static final int action_bar_title = 0x7f09002b;
        public static final int action_container = 0x7f09002c;
        public static final int action_context_bar = 0x7f09002d;
        public static final int action_divider = 0x7f09002e;
        public static final int action_image = 0x7f09002f;
        public static final int action_menu_divider = 0x7f090030;
        public static final int action_menu_presenter = 0x7f090031;
        public static final int action_mode_bar = 0x7f090032;
        public static final int action_mode_bar_stub = 0x7f090033;
        public static final int action_mode_close_button = 0x7f090034;
        public static final int action_text = 0x7f090035;
        public static final int actions = 0x7f090036;
        public static final int activity_chooser_view_content = 0x7f090037;
        public static final int add = 0x7f090038;
        public static final int alertTitle = 0x7f09003b;
        public static final int async = 0x7f09004e;
        public static final int blocking = 0x7f090055;
        public static final int bottom = 0x7f090068;
        /**
         * Declared with no value and assigned in the static block below, so unlike its neighbours
         * it is not a compile-time constant. Callers read it at run time once R2.id is
         * initialized, and it cannot serve as a switch case label or annotation value.
         */
        public static final int btnCancelProg;
        public static final int buttonPanel = 0x7f0900bb;
        public static final int checkbox = 0x7f0900cc;
        public static final int chronometer = 0x7f0900cd;
        public static final int contentPanel = 0x7f0900e8;
        public static final int custom = 0x7f0900ec;
        public static final int customPanel = 0x7f0900ed;
        public static final int decor_content_parent = 0x7f0900fa;
        public static final int default_activity_button = 0x7f0900fb;
        public static final int edit_query = 0x7f090142;
        public static final int end = 0x7f090145;
        public static final int expand_activities_button = 0x7f09014a;
        public static final int expanded_menu = 0x7f09014b;
        public static final int forever = 0x7f090156;
        public static final int home = 0x7f09015d;
        public static final int icon = 0x7f090162;
        public static final int icon_group = 0x7f090163;
        public static final int image = 0x7f090166;
        public static final int info = 0x7f090178;
        public static final int italic = 0x7f09017b;
        public static final int left = 0x7f09018d;
        public static final int line1 = 0x7f090192;
        public static final int line3 = 0x7f090193;
        public static final int listMode = 0x7f090194;
        public static final int list_item = 0x7f090195;
        public static final int message = 0x7f0901a8;
        /**
         * A blank final like btnCancelProg, set in the static block below.
         */
        public static final int msg;
        public static final int multiply = 0x7f0901ae;
        public static final int none = 0x7f0901b4;
        public static final int normal = 0x7f0901b5;
        public static final int notification_background = 0x7f0901b6;
        public static final int notification_main_column = 0x7f0901b9;
        public static final int notification_main_column_container = 0x7f0901ba;
        public static final int parentPanel = 0x7f0901c7;
        /**
         * A blank final, set in the static block below. This field is unrelated to any progress
         * field in other classes.
         */
        public static final int progress;
        /**
         * A blank final, set in the static block below.
         */
        public static final int progressBar;
        public static final int progress_circular = 0x7f0901ef;
        public static final int progress_horizontal = 0x7f0901f0;
        public static final int radio = 0x7f0901f7;
        public static final int right = 0x7f090201;
        public static final int right_icon = 0x7f090204;
        public static final int right_side = 0x7f090205;
        public static final int screen = 0x7f090217;
        public static final int scrollIndicatorDown = 0x7f090219;
        public static final int scrollIndicatorUp = 0x7f09021a;
        public static final int scrollView = 0x7f09021b;
        public static final int search_badge = 0x7f09021e;
        public static final int search_bar = 0x7f09021f;
        public static final int search_button = 0x7f090220;
        public static final int search_close_btn = 0x7f090221;
        public static final int search_edit_frame = 0x7f090222;
        public static final int search_go_btn = 0x7f090223;
        public static final int search_mag_icon = 0x7f090224;
        public static final int search_plate = 0x7f090225;
        public static final int search_src_text = 0x7f090226;
        public static final int search_voice_btn = 0x7f090228;
        public static final int select_dialog_listview = 0x7f09022c;
        public static final int shortcut = 0x7f090231;
        public static final int spacer = 0x7f090241;
        public static final int split_action_bar = 0x7f090244;
        public static final int src_atop = 0x7f090245;
        public static final int src_in = 0x7f090246;
        public static final int src_over = 0x7f090247;
        public static final int start = 0x7f090249;
        public static final int submenuarrow = 0x7f09024c;
        public static final int submit_area = 0x7f09024d;
        public static final int tabMode = 0x7f090250;
        public static final int tag_transition_group = 0x7f090252;
        public static final int text = 0x7f090259;
        public static final int text2 = 0x7f09025a;
        public static final int textSpacerNoButtons = 0x7f09025c;
        public static final int textSpacerNoTitle = 0x7f09025d;
        public static final int time = 0x7f090264;
        public static final int title = 0x7f090267;
        public static final int titleDividerNoCustom = 0x7f090268;
        public static final int title_template = 0x7f09026d;
        public static final int top = 0x7f09026f;
        public static final int topPanel = 0x7f090273;
        public static final int uniform = 0x7f090294;
        public static final int up = 0x7f090296;
        public static final int wrap_content = 0x7f0902ae;

        static {
            btnCancelProg = 0x7f09007a;
            msg = 0x7f0901ad;
            progress = 0x7f0901eb;
            progressBar = 0x7f0901ec;
        }
    }

    /**
     * Layout ids. Every field but the last is a compile-time constant given its value in place.
     */
    public static final class layout {
        public static final int abc_action_bar_title_item = 0x7f0b0000;
        public static final int abc_action_bar_up_container = 0x7f0b0001;
        public static final int abc_action_menu_item_layout = 0x7f0b0002;
        public static final int abc_action_menu_layout = 0x7f0b0003;
        public static final int abc_action_mode_bar = 0x7f0b0004;
        public static final int abc_action_mode_close_item_material = 0x7f0b0005;
        public static final int abc_activity_chooser_view = 0x7f0b0006;
        public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0b0008;
        public static final int abc_alert_dialog_material = 0x7f0b0009;
        public static final int abc_alert_dialog_title_material = 0x7f0b000a;
        public static final int abc_dialog_title_material = 0x7f0b000b;
        public static final int abc_expanded_menu_layout = 0x7f0b000c;
        public static final int abc_list_menu_item_checkbox = 0x7f0b000d;
        public static final int abc_list_menu_item_icon = 0x7f0b000e;
        public static final int abc_list_menu_item_layout = 0x7f0b000f;
        public static final int abc_list_menu_item_radio = 0x7f0b0010;
        public static final int abc_popup_menu_header_item_layout = 0x7f0b0011;
        public static final int abc_popup_menu_item_layout = 0x7f0b0012;
        public static final int abc_screen_content_include = 0x7f0b0013;
        public static final int abc_screen_simple = 0x7f0b0014;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0015;
        public static final int abc_screen_toolbar = 0x7f0b0016;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0017;
        public static final int abc_search_view = 0x7f0b0018;
        public static final int abc_select_dialog_material = 0x7f0b0019;
        public static final int abc_tooltip = 0x7f0b001a;
        public static final int notification_action = 0x7f0b0075;
        public static final int notification_action_tombstone = 0x7f0b0076;
        public static final int notification_template_custom_big = 0x7f0b007d;
        public static final int notification_template_icon_group = 0x7f0b007e;
        public static final int notification_template_part_chronometer = 0x7f0b0082;
        public static final int notification_template_part_time = 0x7f0b0083;
        public static final int select_dialog_item_material = 0x7f0b0095;
        public static final int select_dialog_multichoice_material = 0x7f0b0096;
        public static final int select_dialog_singlechoice_material = 0x7f0b0097;
        public static final int support_simple_spinner_dropdown_item = 0x7f0b009c;
        /**
         * A blank final assigned in the static block below, so references to it are not inlined
         * and it cannot be a switch case label.
         */
        public static final int view_custom_progress;

        static {
            // Runs once, when R2.layout is first initialized, and must be this field's only
            // assignment.
            view_custom_progress = 0x7f0b00a7;
        }
    }
}
