package com.termux;

/**
 * View IDs for findViewById. Each value is distinct here, so a lookup inside one layout matches
 * one view, or none if that layout lacks it.
 */
public abstract class R$id {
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
