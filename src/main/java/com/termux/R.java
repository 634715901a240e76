package com.termux;

public final class R {
    /**
     * Color resource IDs. The fields are not final, so they cannot serve as switch case labels.
     */
    public abstract static class color {
        public static int openclaw_action = 2131034888;
        public static int openclaw_action_border = 2131034889;
        public static int openclaw_action_soft = 2131034890;
        public static int openclaw_danger = 2131034899;
        public static int openclaw_success = 2131034901;
        public static int openclaw_text_secondary = 2131034906;
        public static int openclaw_text_tertiary = 2131034907;
        public static int openclaw_warning = 2131034908;
    }

    /**
     * The fields are not final, so a changed ID is picked up without recompiling the classes that read
     * it.
     */
    public abstract static class drawable {
        public static int ic_service_notification = 2131165366;
        public static int openclaw_status_chip_connected = 2131165443;
        public static int openclaw_status_chip_connecting = 2131165444;
        public static int openclaw_status_chip_error = 2131165445;
        public static int openclaw_status_chip_offline = 2131165446;
        public static int openclaw_status_chip_warning = 2131165447;
        public static int session_background_black_selected = 2131165451;
    }

    /**
     * The number in each name is the font weight, from 400 regular to 700 bold.
     */
    public abstract static class font {
        public static int manrope_400_regular = 2131230720;
        public static int manrope_500_medium = 2131230721;
        public static int manrope_600_semibold = 2131230722;
        public static int manrope_700_bold = 2131230723;
    }

    /**
     * View IDs for findViewById. Each value is distinct here, so a lookup inside one layout matches
     * one view, or none if that layout lacks it.
     */
    public abstract static class id {
        public static int activity_termux_bottom_space_view = 2131296323;
        public static int activity_termux_root_relative_layout = 2131296324;
        public static int activity_termux_root_view = 2131296325;
        public static int drawer_layout = 2131296422;
        public static int new_session_button = 2131296577;
        public static int openclaw_access_body = 2131296600;
        public static int openclaw_access_choice_card = 2131296601;
        public static int openclaw_access_crypto_button = 2131296602;
        public static int openclaw_access_step_text = 2131296603;
        public static int openclaw_access_stripe_button = 2131296604;
        public static int openclaw_access_telegram_button = 2131296605;
        public static int openclaw_access_title = 2131296606;
        public static int openclaw_bring_your_own_key_button = 2131296607;
        public static int openclaw_chat_tab = 2131296608;
        /**
         * The ID with the same name in R$string is a different integer, 2131886428 against 2131296600.
         * The class prefix decides which kind of resource is meant.
         */
        public static int openclaw_compose_shell = 2131296609;
        public static int openclaw_connect_tab = 2131296610;
        public static int openclaw_control_connect_button = 2131296611;
        public static int openclaw_control_placeholder = 2131296612;
        public static int openclaw_control_placeholder_text = 2131296613;
        public static int openclaw_deployment_body = 2131296614;
        public static int openclaw_deployment_byok_button = 2131296615;
        public static int openclaw_deployment_choice_card = 2131296616;
        public static int openclaw_deployment_hermes_button = 2131296617;
        public static int openclaw_deployment_openclaw_button = 2131296618;
        public static int openclaw_deployment_step_text = 2131296619;
        public static int openclaw_deployment_title = 2131296620;
        public static int openclaw_endpoint_value = 2131296621;
        public static int openclaw_header_status_chip = 2131296622;
        public static int openclaw_header_status_dot = 2131296623;
        public static int openclaw_header_status_text = 2131296624;
        public static int openclaw_mode_value = 2131296625;
        public static int openclaw_onboarding = 2131296626;
        public static int openclaw_open_control_button = 2131296627;
        /**
         * The progress view and its percent text have separate IDs, so updating one leaves the other
         * unchanged.
         */
        public static int openclaw_progress = 2131296628;
        public static int openclaw_progress_percent = 2131296629;
        public static int openclaw_retry_button = 2131296630;
        public static int openclaw_runtime_value = 2131296632;
        public static int openclaw_screen_endpoint_value = 2131296633;
        public static int openclaw_screen_open_chat_button = 2131296634;
        public static int openclaw_screen_open_connect_button = 2131296635;
        public static int openclaw_screen_state_value = 2131296636;
        public static int openclaw_screen_tab = 2131296637;
        public static int openclaw_settings_byok_button = 2131296638;
        public static int openclaw_settings_change_deployment_button = 2131296639;
        /**
         * Endpoint and mode text exist under several IDs, one per screen, so writing one view does not
         * update the others.
         */
        public static int openclaw_settings_endpoint_value = 2131296640;
        public static int openclaw_settings_help_button = 2131296641;
        public static int openclaw_settings_mode_value = 2131296642;
        public static int openclaw_settings_preferences_button = 2131296643;
        public static int openclaw_settings_tab = 2131296644;
        public static int openclaw_settings_terminal_button = 2131296645;
        public static int openclaw_start_button = 2131296647;
        public static int openclaw_status_overlay = 2131296648;
        public static int openclaw_status_stage_text = 2131296649;
        public static int openclaw_status_text = 2131296650;
        public static int openclaw_status_title = 2131296651;
        /**
         * Tab buttons and tab panes have separate IDs, such as openclaw_tab_chat_button against
         * openclaw_chat_tab. Using one for the other finds the wrong view.
         */
        public static int openclaw_tab_chat_button = 2131296653;
        public static int openclaw_tab_connect_button = 2131296654;
        public static int openclaw_tab_screen_button = 2131296655;
        public static int openclaw_tab_settings_button = 2131296656;
        public static int openclaw_tab_voice_button = 2131296657;
        public static int openclaw_terminal_button = 2131296658;
        public static int openclaw_voice_endpoint_value = 2131296659;
        public static int openclaw_voice_open_chat_button = 2131296660;
        public static int openclaw_voice_state_value = 2131296661;
        public static int openclaw_voice_tab = 2131296662;
        public static int openclaw_webview = 2131296663;
        public static int session_title = 2131296727;
        public static int settings = 2131296728;
        public static int settings_button = 2131296729;
        public static int terminal_sessions_list = 2131296778;
        public static int terminal_toolbar_text_input = 2131296780;
        public static int terminal_toolbar_view_pager = 2131296781;
        public static int terminal_view = 2131296782;
        public static int toggle_keyboard_button = 2131296811;
    }

    /**
     * Layout IDs for inflation or setContentView; each one names one layout file.
     */
    public abstract static class layout {
        public static int activity_openclaw = 2131492892;
        public static int activity_settings = 2131492894;
        public static int activity_termux = 2131492895;
        public static int item_terminal_sessions_list = 2131492920;
        public static int view_terminal_toolbar_extra_keys = 2131493002;
        public static int view_terminal_toolbar_text_input = 2131493003;
    }

    /**
     * Launcher icon ID; mipmap resources hold density variants of the icon.
     */
    public abstract static class mipmap {
        public static int ic_launcher = 2131689472;
    }

    /**
     * String IDs resolve at run time to text for the current locale. Code holds only these integers,
     * so the wording and translations change without touching code.
     */
    public abstract static class string {
        /**
         * Fields are sorted by name, and the IDs rise in the same order. Beyond that, the numeric
         * order of an ID means nothing.
         */
        public static int action_autofill_password = 2131886108;
        public static int action_autofill_username = 2131886109;
        public static int action_create_named_session_confirm = 2131886112;
        public static int action_file_received_edit = 2131886115;
        public static int action_file_received_open_directory = 2131886116;
        public static int action_kill_process = 2131886117;
        public static int action_new_session_failsafe = 2131886119;
        public static int action_open_help = 2131886121;
        public static int action_open_settings = 2131886122;
        public static int action_rename_session_confirm = 2131886123;
        public static int action_report_issue = 2131886124;
        public static int action_reset_terminal = 2131886125;
        public static int action_select_url = 2131886127;
        public static int action_share_selected_text = 2131886129;
        public static int action_share_transcript = 2131886130;
        public static int action_style_terminal = 2131886131;
        public static int action_styling_install = 2131886132;
        public static int action_toggle_keep_screen_on = 2131886133;
        public static int application_name = 2131886138;
        public static int bootstrap_error_abort = 2131886139;
        public static int bootstrap_error_body = 2131886140;
        public static int bootstrap_error_installed_on_portable_sd = 2131886141;
        public static int bootstrap_error_not_primary_user_message = 2131886142;
        public static int bootstrap_error_title = 2131886143;
        public static int bootstrap_error_try_again = 2131886144;
        public static int bootstrap_installer_body = 2131886145;
        /**
         * Field names come from resource names. Renaming the resource renames this field and breaks
         * every reference to it.
         */
        public static int error_display_over_other_apps_permission_not_granted_to_start_terminal = 2131886197;
        public static int error_run_command_service_api_help = 2131886212;
        public static int error_run_command_service_invalid_execution_command_runner = 2131886213;
        public static int error_run_command_service_invalid_intent_action = 2131886214;
        public static int error_run_command_service_mandatory_extra_missing = 2131886215;
        public static int error_styling_not_installed = 2131886217;
        public static int error_termux_service_execution_command_shell_name_unset = 2131886220;
        public static int error_termux_service_invalid_execution_command_runner = 2131886221;
        public static int error_termux_service_start_failed_bg = 2131886222;
        public static int error_termux_service_start_failed_general = 2131886223;
        public static int error_termux_service_unsupported_execution_command_runner = 2131886224;
        public static int error_termux_service_unsupported_execution_command_shell_create_mode = 2131886225;
        public static int msg_add_termux_debug_info = 2131886340;
        public static int msg_disabling_terminal_toolbar = 2131886343;
        public static int msg_enabling_terminal_toolbar = 2131886345;
        public static int msg_generating_report = 2131886347;
        public static int msg_max_terminals_reached = 2131886348;
        public static int msg_select_url_copied_to_clipboard = 2131886352;
        public static int msg_terminal_reset = 2131886356;
        public static int notification_action_exit = 2131886423;
        public static int notification_action_wake_lock = 2131886424;
        public static int notification_action_wake_unlock = 2131886425;
        /**
         * Same name as the view ID in R$id, but a different integer. Passing this one to findViewById
         * does not find the view.
         */
        public static int openclaw_access_body = 2131886428;
        public static int openclaw_access_byok = 2131886429;
        public static int openclaw_access_crypto = 2131886431;
        public static int openclaw_access_step = 2131886432;
        public static int openclaw_access_stripe = 2131886433;
        public static int openclaw_access_telegram = 2131886434;
        public static int openclaw_access_title = 2131886435;
        public static int openclaw_analytics_body = 2131886436;
        public static int openclaw_analytics_title = 2131886437;
        public static int openclaw_app_name = 2131886438;
        public static int openclaw_byok_automation_pending = 2131886443;
        public static int openclaw_byok_automation_ready = 2131886444;
        public static int openclaw_byok_chat_hint = 2131886445;
        public static int openclaw_byok_config_pending = 2131886446;
        public static int openclaw_byok_config_ready = 2131886447;
        public static int openclaw_byok_default_agent_body = 2131886449;
        public static int openclaw_byok_default_agent_ready = 2131886452;
        public static int openclaw_byok_header_kicker = 2131886456;
        public static int openclaw_byok_header_status = 2131886457;
        public static int openclaw_byok_header_status_attention = 2131886458;
        public static int openclaw_byok_header_status_ready = 2131886459;
        public static int openclaw_byok_header_status_running = 2131886460;
        public static int openclaw_byok_hermes_not_installed = 2131886461;
        public static int openclaw_byok_hermes_settings_info = 2131886462;
        public static int openclaw_byok_hermes_unavailable = 2131886463;
        public static int openclaw_byok_provider_pending = 2131886473;
        public static int openclaw_byok_provider_ready = 2131886474;
        public static int openclaw_byok_reply_missing_config = 2131886475;
        public static int openclaw_byok_reply_placeholder = 2131886476;
        public static int openclaw_byok_settings_status_idle = 2131886483;
        public static int openclaw_byok_settings_status_import_azure_only = 2131886484;
        public static int openclaw_byok_settings_status_imported = 2131886485;
        public static int openclaw_byok_settings_status_invalid = 2131886486;
        public static int openclaw_byok_settings_status_missing_automation = 2131886487;
        public static int openclaw_byok_settings_status_provider_changed = 2131886488;
        public static int openclaw_byok_tool_status_missing_config = 2131886495;
        public static int openclaw_byok_tool_status_running = 2131886496;
        public static int openclaw_control_loading = 2131886654;
        public static int openclaw_control_waiting_body = 2131886497;
        public static int openclaw_control_waiting_title = 2131886498;
        public static int openclaw_deployment_body = 2131886499;
        public static int openclaw_deployment_byok_button = 2131886500;
        public static int openclaw_deployment_byok_description = 2131886501;
        public static int openclaw_deployment_hermes_button = 2131886502;
        public static int openclaw_deployment_hermes_description = 2131886503;
        public static int openclaw_deployment_openclaw_button = 2131886504;
        public static int openclaw_deployment_openclaw_description = 2131886505;
        public static int openclaw_deployment_step = 2131886506;
        public static int openclaw_deployment_title = 2131886507;
        public static int openclaw_endpoint_label = 2131886508;
        public static int openclaw_go_to_connect = 2131886509;
        public static int openclaw_keep_body = 2131886510;
        public static int openclaw_keep_body_hermes = 2131886511;
        public static int openclaw_keep_title = 2131886512;
        /**
         * Mode and runtime labels each come in hermes, hosted and local variants as separate IDs, so
         * each group is chosen independently.
         */
        public static int openclaw_mode_hermes = 2131886513;
        public static int openclaw_mode_hosted = 2131886514;
        public static int openclaw_mode_label = 2131886515;
        public static int openclaw_mode_local = 2131886516;
        public static int openclaw_onboarding_body = 2131886517;
        public static int openclaw_onboarding_start = 2131886518;
        public static int openclaw_onboarding_step = 2131886519;
        /**
         * The step IDs follow name order, not step order: one is 2131886520, three is 2131886521, two
         * is 2131886522. Never derive a step from ID arithmetic.
         */
        public static int openclaw_onboarding_step_one = 2131886520;
        public static int openclaw_onboarding_step_three = 2131886521;
        public static int openclaw_onboarding_step_two = 2131886522;
        public static int openclaw_onboarding_title = 2131886523;
        public static int openclaw_open_control = 2131886524;
        public static int openclaw_open_help = 2131886525;
        public static int openclaw_open_settings = 2131886526;
        public static int openclaw_open_terminal = 2131886527;
        /**
         * The percent label is a string resource, so its wording and any digit grouping come from the
         * translation, not from code.
         */
        public static int openclaw_progress_percent = 2131886528;
        public static int openclaw_progress_stage_attention = 2131886529;
        public static int openclaw_progress_stage_default = 2131886530;
        public static int openclaw_progress_syncing = 2131886531;
        public static int openclaw_retry = 2131886533;
        public static int openclaw_runtime_hermes = 2131886534;
        public static int openclaw_runtime_hosted = 2131886535;
        public static int openclaw_runtime_label = 2131886536;
        public static int openclaw_runtime_local = 2131886537;
        public static int openclaw_settings_body = 2131886544;
        public static int openclaw_settings_change_deployment_button = 2131886545;
        public static int openclaw_settings_mode_title = 2131886546;
        public static int openclaw_settings_title = 2131886547;
        public static int openclaw_shell_title = 2131886549;
        /**
         * Status string names differ from the status chip drawable names. For example, there is ready
         * here and connected there, so code must map states to both explicitly.
         */
        public static int openclaw_status_attention = 2131886550;
        public static int openclaw_status_connecting = 2131886551;
        public static int openclaw_status_ready = 2131886554;
        public static int openclaw_status_setup_required = 2131886555;
        public static int openclaw_support_action_body = 2131886557;
        public static int openclaw_support_action_button = 2131886653;
        public static int openclaw_support_action_title = 2131886558;
        public static int openclaw_support_button = 2131886559;
        public static int openclaw_support_chooser_title = 2131886560;
        public static int openclaw_support_no_email_app = 2131886561;
        public static int openclaw_tab_chat = 2131886562;
        public static int openclaw_tab_connect = 2131886563;
        public static int openclaw_tab_settings = 2131886565;
        public static int title_confirm_kill_process = 2131886640;
        public static int title_create_named_session = 2131886641;
        public static int title_file_received = 2131886642;
        public static int title_max_terminals_reached = 2131886643;
        public static int title_rename_session = 2131886645;
        public static int title_select_url_dialog = 2131886647;
        public static int title_select_url_none_found = 2131886648;
        public static int title_share_selected_text = 2131886649;
        public static int title_share_selected_text_with = 2131886650;
        public static int title_share_transcript = 2131886651;
        public static int title_share_transcript_with = 2131886652;
    }

    /**
     * Preference screens are loaded by these IDs. Renaming an XML file renames its field here and
     * every reference to it.
     */
    public abstract static class xml {
        public static int root_preferences = 2132082690;
        public static int termux_api_debugging_preferences = 2132082692;
        public static int termux_api_preferences = 2132082693;
        public static int termux_debugging_preferences = 2132082694;
        public static int termux_float_debugging_preferences = 2132082695;
        public static int termux_float_preferences = 2132082696;
        public static int termux_preferences = 2132082697;
        public static int termux_tasker_debugging_preferences = 2132082698;
        public static int termux_tasker_preferences = 2132082699;
        public static int termux_terminal_io_preferences = 2132082700;
        public static int termux_terminal_view_preferences = 2132082701;
        public static int termux_widget_debugging_preferences = 2132082702;
        public static int termux_widget_preferences = 2132082703;
    }
}
