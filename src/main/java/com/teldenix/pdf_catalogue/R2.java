/*
 * Integer constants named like Android resource ids, grouped as layout ids in Layout and view ids
 * in Id. ProgressDialog2 passes Layout.view_custom_progress to the layout inflater and Id.msg,
 * Id.progress and Id.progressBar to findViewById, so those values have to equal the ids the build
 * assigns to those resources. As literal static final ints they are compile-time constants that
 * javac copies into each class using them. Nothing here links them to the resource table, so a
 * changed id means editing the number here and recompiling every class that uses it.
 */
package com.teldenix.pdf_catalogue;

public final class R2 {
    /**
     * Values here are layout resource ids for LayoutInflater.inflate; a value that names no layout
     * makes inflate throw Resources.NotFoundException. Of these, ProgressDialog2 reads
     * view_custom_progress.
     */
    public static final class Layout{

        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;

        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        public static final int abc_tooltip = 2131427354;
        public static final int notification_action = 2131427445;
        public static final int notification_action_tombstone = 2131427446;
        public static final int notification_template_custom_big = 2131427453;
        public static final int notification_template_icon_group = 2131427454;
        public static final int notification_template_part_chronometer = 2131427458;
        public static final int notification_template_part_time = 2131427459;
        public static final int select_dialog_item_material = 2131427477;
        public static final int select_dialog_multichoice_material = 2131427478;
        public static final int select_dialog_singlechoice_material = 2131427479;
        public static final int support_simple_spinner_dropdown_item = 2131427484;
        /**
         * Inflated by ProgressDialog2's constructor. The layout it names must contain views with
         * the ids msg, progress and progressBar; otherwise findViewById returns null and the later
         * setText or setProgress calls throw NullPointerException.
         */
        public static final int view_custom_progress=2131427495;

    }
    /**
     * View ids matched against the ids of views in an inflated layout; findViewById returns null
     * when no view in the tree carries the given id.
     */
    public static final class Id {
        public static final int action_bar = 2131296291;
        public static final int action_bar_activity_content = 2131296292;
        public static final int action_bar_container = 2131296293;
        public static final int action_bar_root = 2131296295;
        public static final int action_bar_spinner = 2131296296;
        public static final int action_bar_subtitle = 2131296297;
        public static final int action_bar_title = 2131296299;
        public static final int action_container = 2131296300;
        public static final int action_context_bar = 2131296301;
        public static final int action_divider = 2131296302;
        public static final int action_image = 2131296303;
        public static final int action_menu_divider = 2131296304;
        public static final int action_menu_presenter = 2131296305;
        public static final int action_mode_bar = 2131296306;
        public static final int action_mode_bar_stub = 2131296307;
        public static final int action_mode_close_button = 2131296308;
        public static final int action_text = 2131296309;
        public static final int actions = 2131296310;
        public static final int activity_chooser_view_content = 2131296311;
        public static final int add = 2131296312;
        public static final int alertTitle = 2131296315;
        public static final int async = 2131296334;
        public static final int blocking = 2131296341;
        public static final int bottom = 2131296360;
        public static final int buttonPanel = 2131296443;
        public static final int checkbox = 2131296460;
        public static final int chronometer = 2131296461;
        public static final int contentPanel = 2131296488;
        public static final int custom = 2131296492;
        public static final int customPanel = 2131296493;
        public static final int decor_content_parent = 2131296506;
        public static final int default_activity_button = 2131296507;
        public static final int edit_query = 2131296578;
        public static final int end = 2131296581;
        public static final int expand_activities_button = 2131296586;
        public static final int expanded_menu = 2131296587;
        public static final int forever = 2131296598;
        public static final int home = 2131296605;
        public static final int icon = 2131296610;
        public static final int icon_group = 2131296611;
        public static final int image = 2131296614;
        public static final int info = 2131296632;
        public static final int italic = 2131296635;
        public static final int left = 2131296653;
        public static final int line1 = 2131296658;
        public static final int line3 = 2131296659;
        public static final int listMode = 2131296660;
        public static final int list_item = 2131296661;
        public static final int message = 2131296680;
        public static final int multiply = 2131296686;
        public static final int none = 2131296692;
        public static final int normal = 2131296693;
        public static final int notification_background = 2131296694;
        public static final int notification_main_column = 2131296697;
        public static final int notification_main_column_container = 2131296698;
        public static final int parentPanel = 2131296711;
        public static final int progress_circular = 2131296751;
        public static final int progress_horizontal = 2131296752;
        public static final int radio = 2131296759;
        public static final int right = 2131296769;
        public static final int right_icon = 2131296772;
        public static final int right_side = 2131296773;
        public static final int screen = 2131296791;
        public static final int scrollIndicatorDown = 2131296793;
        public static final int scrollIndicatorUp = 2131296794;
        public static final int scrollView = 2131296795;
        public static final int search_badge = 2131296798;
        public static final int search_bar = 2131296799;
        public static final int search_button = 2131296800;
        public static final int search_close_btn = 2131296801;
        public static final int search_edit_frame = 2131296802;
        public static final int search_go_btn = 2131296803;
        public static final int search_mag_icon = 2131296804;
        public static final int search_plate = 2131296805;
        public static final int search_src_text = 2131296806;
        public static final int search_voice_btn = 2131296808;
        public static final int select_dialog_listview = 2131296812;
        public static final int shortcut = 2131296817;
        public static final int spacer = 2131296833;
        public static final int split_action_bar = 2131296836;
        public static final int src_atop = 2131296837;
        public static final int src_in = 2131296838;
        public static final int src_over = 2131296839;
        public static final int start = 2131296841;
        public static final int submenuarrow = 2131296844;
        public static final int submit_area = 2131296845;
        public static final int tabMode = 2131296848;
        public static final int tag_transition_group = 2131296850;
        public static final int text = 2131296857;
        public static final int text2 = 2131296858;
        public static final int textSpacerNoButtons = 2131296860;
        public static final int textSpacerNoTitle = 2131296861;
        public static final int time = 2131296868;
        public static final int title = 2131296871;
        public static final int titleDividerNoCustom = 2131296872;
        public static final int title_template = 2131296877;
        public static final int top = 2131296879;
        public static final int topPanel = 2131296883;
        public static final int uniform = 2131296916;
        public static final int up = 2131296918;
        public static final int wrap_content = 2131296942;

        /**
         * Becomes messageView in ProgressDialog2; the view must be a TextView, since the result is
         * assigned to a TextView field and any other view type fails with ClassCastException.
         */
        public static final int msg=2131296685;
        /**
         * Becomes progressText, the TextView that setProgress fills with the number and a percent
         * sign, so a progress of 40 shows "40%".
         */
        public static final int progress=2131296747;
        /**
         * Becomes progressBar, which must be a ProgressBar; setProgress switches off its
         * indeterminate mode before setting the value.
         */
        public static final int progressBar=2131296748;
    }
}
