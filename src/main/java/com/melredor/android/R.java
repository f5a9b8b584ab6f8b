package com.melredor.android;

/** Application resources. */
public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorAccent = 2131099692;
        public static int melredorCanvas = 2131099714;
        public static int melredorIconBackground = 2131099715;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131230844;
        public static int ic_launcher_foreground = 2131230845;
        public static int ic_launcher_monochrome = 2131230846;
        public static int melredor_wordmark = 2131230850;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }

    public static final class string {
        public static int a11y_dashboard_protection_ring = 2131689472;
        public static int a11y_dashboard_protection_ring_pct = 2131689473;
        public static int a11y_loading = 2131689474;
        public static int a11y_mobile_risk_ring = 2131689475;
        public static int a11y_mobile_risk_ring_range = 2131689476;
        public static int a11y_nominees_verified_ring = 2131689477;
        public static int a11y_notifications_none = 2131689478;
        public static int a11y_notifications_unknown = 2131689479;
        public static int a11y_notifications_unread = 2131689480;
        public static int a11y_readiness_ring = 2131689481;
        public static int about_eyebrow = 2131689509;
        public static int about_field_build = 2131689510;
        public static int about_field_package = 2131689511;
        public static int about_field_platform = 2131689512;
        public static int about_field_version = 2131689513;
        public static int about_hero_label = 2131689514;
        public static int about_hero_subtitle = 2131689515;
        public static int about_link_privacy = 2131689516;
        public static int about_link_privacy_sub = 2131689517;
        public static int about_link_security = 2131689518;
        public static int about_link_security_sub = 2131689519;
        public static int about_link_terms = 2131689520;
        public static int about_link_terms_sub = 2131689521;
        public static int about_platform_value = 2131689522;
        public static int about_row_support = 2131689523;
        public static int about_row_support_sub = 2131689524;
        public static int about_row_whats_new_sub = 2131689525;
        public static int about_section_legal = 2131689526;
        public static int about_section_more = 2131689527;
        public static int about_section_this_build = 2131689528;
        public static int about_third_party_body = 2131689529;
        public static int about_third_party_title = 2131689530;
        public static int access_condition_death = 2131689531;
        public static int access_condition_manual = 2131689532;
        public static int access_condition_none = 2131689533;
        public static int access_condition_time_lock = 2131689534;
        public static int access_grant_action = 2131689535;
        public static int access_grant_action_record = 2131689536;
        public static int access_grant_approve_action = 2131689537;
        public static int access_grant_awaiting_body = 2131689538;
        public static int access_grant_awaiting_you = 2131689539;
        public static int access_grant_chip_awaiting = 2131689540;
        public static int access_grant_chip_recorded = 2131689541;
        public static int access_grant_chip_set = 2131689542;
        public static int access_grant_document_title = 2131689543;
        public static int access_grant_empty_body = 2131689544;
        public static int access_grant_empty_body_norerader = 2131689545;
        public static int access_grant_empty_title = 2131689546;
        public static int access_grant_error_title = 2131689547;
        public static int access_grant_no_nominees = 2131689548;
        public static int access_grant_no_reader_body = 2131689549;
        public static int access_grant_no_reader_title = 2131689550;
        public static int access_grant_note_body = 2131689551;
        public static int access_grant_note_title = 2131689552;
        public static int access_grant_offline_body = 2131689553;
        public static int access_grant_recorded_body = 2131689554;
        public static int access_grant_recorded_title = 2131689555;
        public static int access_grant_release_at_helper = 2131689556;
        public static int access_grant_release_at_label = 2131689557;
        public static int access_grant_unknown_recipient = 2131689558;
        public static int access_grant_use_documents = 2131689559;
        public static int access_grant_vault_title = 2131689560;
        public static int access_type_full = 2131689561;
        public static int access_type_read = 2131689562;
        public static int access_type_read_write = 2131689563;
        public static int account_locked_back = 2131689564;
        public static int account_locked_back_sub = 2131689565;
        public static int account_locked_body = 2131689566;
        public static int account_locked_eyebrow = 2131689567;
        public static int account_locked_headline = 2131689568;
        public static int account_locked_options_title = 2131689569;
        public static int account_locked_reset_action = 2131689570;
        public static int account_locked_server_said = 2131689571;
        public static int account_locked_support_sub = 2131689572;
        public static int account_locked_support_title = 2131689573;
        public static int account_locked_title = 2131689574;
        public static int account_locked_when_body = 2131689575;
        public static int account_locked_when_title = 2131689576;
        public static int account_locked_why_body = 2131689577;
        public static int account_locked_why_title = 2131689578;
        public static int account_risk_error_title = 2131689579;
        public static int account_risk_event_unknown = 2131689580;
        public static int account_risk_events_empty = 2131689581;
        public static int account_risk_events_error = 2131689582;
        public static int account_risk_events_more = 2131689583;
        public static int account_risk_events_title = 2131689584;
        public static int account_risk_explainer = 2131689585;
        public static int account_risk_factor_value = 2131689586;
        public static int account_risk_factors_title = 2131689587;
        public static int account_risk_filter_all = 2131689588;
        public static int account_risk_history_empty = 2131689589;
        public static int account_risk_history_error = 2131689590;
        public static int account_risk_history_title = 2131689591;
        public static int account_risk_point = 2131689592;
        public static int account_risk_score_label = 2131689593;
        public static int account_risk_status = 2131689594;
        public static int account_risk_trend = 2131689595;
        public static int action_add = 2131689596;
        public static int action_back = 2131689597;
        public static int action_cancel = 2131689598;
        public static int action_confirm = 2131689599;
        public static int action_delete = 2131689600;
        public static int action_done = 2131689601;
        public static int action_edit = 2131689602;
        public static int action_reject = 2131689603;
        public static int action_retry = 2131689604;
        public static int action_save = 2131689605;
        public static int action_show_more = 2131689606;
        public static int action_try_again = 2131689607;
        public static int action_unlock = 2131689608;
        public static int after_loss_add_note = 2131689609;
        public static int after_loss_all_settled = 2131689610;
        public static int after_loss_category_digital = 2131689611;
        public static int after_loss_category_documents = 2131689612;
        public static int after_loss_category_financial = 2131689613;
        public static int after_loss_category_government = 2131689614;
        public static int after_loss_category_legal = 2131689615;
        public static int after_loss_category_other = 2131689616;
        public static int after_loss_category_people = 2131689617;
        public static int after_loss_category_property = 2131689618;
        public static int after_loss_checklist_header = 2131689619;
        public static int after_loss_done = 2131689620;
        public static int after_loss_edit_note = 2131689621;
        public static int after_loss_empty_detail = 2131689622;
        public static int after_loss_empty_title = 2131689623;
        public static int after_loss_error_title = 2131689624;
        public static int after_loss_eyebrow = 2131689625;
        public static int after_loss_guidance_intro = 2131689626;
        public static int after_loss_guidance_none = 2131689627;
        public static int after_loss_guidance_title = 2131689628;
        public static int after_loss_guidance_unavailable_title = 2131689629;
        public static int after_loss_guide_step = 2131689630;
        public static int after_loss_intro = 2131689631;
        public static int after_loss_loading = 2131689632;
        public static int after_loss_locked_title = 2131689633;
        public static int after_loss_not_needed = 2131689634;
        public static int after_loss_not_open_yet = 2131689635;
        public static int after_loss_not_saved_title = 2131689636;
        public static int after_loss_note_label = 2131689637;
        public static int after_loss_resume = 2131689638;
        public static int after_loss_resume_hint = 2131689639;
        public static int after_loss_save_note = 2131689640;
        public static int after_loss_scope_note = 2131689641;
        public static int after_loss_settled = 2131689642;
        public static int after_loss_started = 2131689643;
        public static int after_loss_status_done = 2131689644;
        public static int after_loss_status_in_progress = 2131689645;
        public static int after_loss_status_not_needed = 2131689646;
        public static int after_loss_status_pending = 2131689647;
        public static int after_loss_title = 2131689648;
        public static int ai_assistant_answer_title = 2131689649;
        public static int ai_assistant_ask_action = 2131689650;
        public static int ai_assistant_ask_failed = 2131689651;
        public static int ai_assistant_clear = 2131689652;
        public static int ai_assistant_disclaimer = 2131689653;
        public static int ai_assistant_error_title = 2131689654;
        public static int ai_assistant_intro = 2131689655;
        public static int ai_assistant_question_helper = 2131689656;
        public static int ai_assistant_question_label = 2131689657;
        public static int ai_assistant_sources_title = 2131689658;
        public static int ai_assistant_unavailable_body = 2131689659;
        public static int ai_assistant_unavailable_title = 2131689660;
        public static int aireview_accept = 2131689661;
        public static int aireview_action_error_title = 2131689662;
        public static int aireview_confidence = 2131689663;
        public static int aireview_document = 2131689664;
        public static int aireview_empty_body = 2131689665;
        public static int aireview_empty_title = 2131689666;
        public static int aireview_error_title = 2131689667;
        public static int aireview_expires = 2131689668;
        public static int aireview_eyebrow = 2131689669;
        public static int aireview_field_doctype = 2131689670;
        public static int aireview_field_family = 2131689671;
        public static int aireview_field_tag = 2131689672;
        public static int aireview_no_matches_body = 2131689673;
        public static int aireview_no_matches_title = 2131689674;
        public static int aireview_pending_title = 2131689675;
        public static int aireview_search = 2131689676;
        public static int aireview_search_error_title = 2131689677;
        public static int aireview_search_title = 2131689678;
        public static int aireview_suggested_doc = 2131689679;
        public static int alive_signals_banner_off_subtitle = 2131689680;
        public static int alive_signals_banner_off_title = 2131689681;
        public static int alive_signals_banner_on_subtitle = 2131689682;
        public static int alive_signals_banner_on_title = 2131689683;
        public static int alive_signals_before_you_decide = 2131689684;
        public static int alive_signals_choice_title = 2131689685;
        public static int alive_signals_error_body = 2131689686;
        public static int alive_signals_error_title = 2131689687;
        public static int alive_signals_eyebrow = 2131689688;
        public static int alive_signals_note_decline_body = 2131689689;
        public static int alive_signals_note_decline_title = 2131689690;
        public static int alive_signals_note_purpose_body = 2131689691;
        public static int alive_signals_note_purpose_title = 2131689692;
        public static int alive_signals_note_reported_body = 2131689693;
        public static int alive_signals_note_reported_title = 2131689694;
        public static int alive_signals_note_withdraw_body = 2131689695;
        public static int alive_signals_note_withdraw_title = 2131689696;
        public static int alive_signals_save_failed = 2131689697;
        public static int alive_signals_saving = 2131689698;
        public static int alive_signals_title = 2131689699;
        public static int alive_signals_toggle_subtitle = 2131689700;
        public static int alive_signals_toggle_title = 2131689701;
        public static int allocations_clear_action = 2131689702;
        public static int allocations_clear_confirm_body = 2131689703;
        public static int allocations_clear_confirm_title = 2131689704;
        public static int allocations_error_title = 2131689705;
        public static int allocations_group_title = 2131689706;
        public static int allocations_intro = 2131689707;
        public static int allocations_no_nominees = 2131689708;
        public static int allocations_percent_helper = 2131689709;
        public static int allocations_save_action = 2131689710;
        public static int allocations_stored_empty = 2131689711;
        public static int allocations_stored_title = 2131689712;
        public static int allocations_total = 2131689713;
        public static int app_name = 2131689717;
        public static int asset_health_empty = 2131689718;
        public static int asset_health_healthy = 2131689719;
        public static int asset_health_issue_expired = 2131689720;
        public static int asset_health_issue_expiring = 2131689721;
        public static int asset_health_issue_matured = 2131689722;
        public static int asset_health_issue_no_nominee = 2131689723;
        public static int asset_health_issue_stale = 2131689724;
        public static int asset_health_summary = 2131689725;
        public static int asset_health_title = 2131689726;
        public static int asset_insights_empty_detail = 2131689727;
        public static int asset_insights_empty_title = 2131689728;
        public static int asset_insights_error_title = 2131689729;
        public static int asset_insights_eyebrow = 2131689730;
        public static int asset_insights_holdings_valued = 2131689731;
        public static int asset_insights_label_diversification = 2131689732;
        public static int asset_insights_label_holdings = 2131689733;
        public static int asset_insights_takeaway = 2131689734;
        public static int asset_insights_takeaway_balanced = 2131689735;
        public static int asset_insights_takeaway_concentrated = 2131689736;
        public static int asset_insights_takeaway_narrow_one = 2131689737;
        public static int asset_insights_takeaway_narrow_other = 2131689738;
        public static int asset_insights_takeaway_unvalued = 2131689739;
        public static int asset_insights_title = 2131689740;
        public static int asset_insights_top_concentration = 2131689741;
        public static int asset_insights_value_categories = 2131689742;
        public static int asset_insights_where_value = 2131689743;
        public static int assets_action_title = 2131689744;
        public static int assets_add_action = 2131689745;
        public static int assets_add_checklist = 2131689746;
        public static int assets_add_title = 2131689747;
        public static int assets_confirmed_empty_body = 2131689748;
        public static int assets_confirmed_empty_title = 2131689749;
        public static int assets_confirmed_error_title = 2131689750;
        public static int assets_confirmed_title = 2131689751;
        public static int assets_detail_confirmed_at = 2131689752;
        public static int assets_detail_error_title = 2131689753;
        public static int assets_detail_loading = 2131689754;
        public static int assets_detail_provider = 2131689755;
        public static int assets_detail_remove = 2131689756;
        public static int assets_detail_remove_warning = 2131689757;
        public static int assets_detail_status = 2131689758;
        public static int assets_detail_type = 2131689759;
        public static int assets_detail_value = 2131689760;
        public static int assets_discovery_eyebrow = 2131689761;
        public static int assets_field_name = 2131689762;
        public static int assets_field_provider = 2131689763;
        public static int assets_field_value = 2131689764;
        public static int assets_leads_blocked_body = 2131689765;
        public static int assets_leads_blocked_title = 2131689766;
        public static int assets_leads_covered = 2131689767;
        public static int assets_leads_none = 2131689768;
        public static int assets_pending_empty_body = 2131689769;
        public static int assets_pending_empty_title = 2131689770;
        public static int assets_pending_error_title = 2131689771;
        public static int assets_pending_title = 2131689772;
        public static int assets_questionnaire_body = 2131689773;
        public static int assets_questionnaire_title = 2131689774;
        public static int assets_refresh = 2131689775;
        public static int assets_type_label = 2131689776;
        public static int assets_types_unavailable_body = 2131689777;
        public static int assets_types_unavailable_title = 2131689778;
        public static int assets_update_failed = 2131689779;
        public static int assets_updated = 2131689780;
        public static int assets_updating = 2131689781;
        public static int audit_empty_body = 2131689782;
        public static int audit_empty_title = 2131689783;
        public static int audit_error_title = 2131689784;
        public static int audit_eyebrow = 2131689785;
        public static int audit_load_more = 2131689786;
        public static int audit_note_body = 2131689787;
        public static int audit_note_title = 2131689788;
        public static int audit_recent_title = 2131689789;
        public static int audit_untitled = 2131689790;
        public static int audit_verify_action = 2131689791;
        public static int audit_verify_body = 2131689792;
        public static int audit_verify_broken_body = 2131689793;
        public static int audit_verify_broken_title = 2131689794;
        public static int audit_verify_failed_title = 2131689795;
        public static int audit_verify_intact_body = 2131689796;
        public static int audit_verify_intact_title = 2131689797;
        public static int audit_verify_more = 2131689798;
        public static int audit_verify_title = 2131689799;
        public static int auth_validation_consent_required = 2131689800;
        public static int auth_validation_digits_only = 2131689801;
        public static int auth_validation_email_invalid = 2131689802;
        public static int auth_validation_logout_confirm = 2131689803;
        public static int auth_validation_name_required = 2131689804;
        public static int auth_validation_onboarding_incomplete = 2131689805;
        public static int auth_validation_otp_length = 2131689806;
        public static int auth_validation_password_stronger = 2131689807;
        public static int auth_validation_password_very_weak = 2131689808;
        public static int auth_validation_password_weak = 2131689809;
        public static int auth_validation_passwords_mismatch = 2131689810;
        public static int auth_validation_phone_invalid = 2131689811;
        public static int auth_validation_recovery_duplicates = 2131689812;
        public static int auth_validation_recovery_invalid_word = 2131689813;
        public static int auth_validation_recovery_mismatch = 2131689814;
        public static int auth_validation_recovery_word_count = 2131689815;
        public static int auth_validation_restart = 2131689816;
        public static int auth_validation_token_required = 2131689817;
        public static int backup_chip_fresh = 2131689818;
        public static int backup_chip_stale = 2131689819;
        public static int backup_create_action = 2131689820;
        public static int backup_delete_confirm_action = 2131689821;
        public static int backup_delete_confirm_body = 2131689822;
        public static int backup_delete_confirm_title = 2131689823;
        public static int backup_empty_body = 2131689824;
        public static int backup_empty_title = 2131689825;
        public static int backup_error_body = 2131689826;
        public static int backup_error_title = 2131689827;
        public static int backup_eyebrow = 2131689828;
        public static int backup_list_heading = 2131689829;
        public static int backup_locked_body = 2131689830;
        public static int backup_locked_title = 2131689831;
        public static int backup_name_helper = 2131689832;
        public static int backup_name_label = 2131689833;
        public static int backup_name_placeholder = 2131689834;
        public static int backup_note_sealed_body = 2131689835;
        public static int backup_note_sealed_title = 2131689836;
        public static int backup_restore_action = 2131689837;
        public static int backup_restore_confirm_action = 2131689838;
        public static int backup_restore_confirm_body = 2131689839;
        public static int backup_restore_confirm_title = 2131689840;
        public static int backup_title = 2131689841;
        public static int billing_cancel = 2131689842;
        public static int billing_cancel_confirm_body = 2131689843;
        public static int billing_cancel_confirm_body_no_date = 2131689844;
        public static int billing_cancel_confirm_title = 2131689845;
        public static int billing_cancel_keep_action = 2131689846;
        public static int billing_current_title = 2131689847;
        public static int billing_entitlement_assets = 2131689848;
        public static int billing_entitlement_nominees = 2131689849;
        public static int billing_entitlement_plan = 2131689850;
        public static int billing_entitlement_storage = 2131689851;
        public static int billing_entitlements_error_title = 2131689852;
        public static int billing_entitlements_title = 2131689853;
        public static int billing_error_title = 2131689854;
        public static int billing_eyebrow = 2131689855;
        public static int billing_invoices_empty_body = 2131689856;
        public static int billing_invoices_empty_title = 2131689857;
        public static int billing_invoices_title = 2131689858;
        public static int billing_longevity_error_title = 2131689859;
        public static int billing_longevity_escrow = 2131689860;
        public static int billing_longevity_export = 2131689861;
        public static int billing_longevity_export_done = 2131689862;
        public static int billing_longevity_export_note_body = 2131689863;
        public static int billing_longevity_export_note_title = 2131689864;
        public static int billing_longevity_export_write_failed = 2131689865;
        public static int billing_longevity_notice_days = 2131689866;
        public static int billing_longevity_notice_label = 2131689867;
        public static int billing_longevity_passphrase_confirm_hint = 2131689868;
        public static int billing_longevity_passphrase_confirm_label = 2131689869;
        public static int billing_longevity_passphrase_hint = 2131689870;
        public static int billing_longevity_passphrase_label = 2131689871;
        public static int billing_longevity_subtitle = 2131689872;
        public static int billing_longevity_title = 2131689873;
        public static int billing_none_body = 2131689874;
        public static int billing_none_title = 2131689875;
        public static int billing_offline_body = 2131689876;
        public static int billing_plan_current = 2131689877;
        public static int billing_plan_not_available_in_app = 2131689878;
        public static int billing_plans_empty_body = 2131689879;
        public static int billing_plans_empty_title = 2131689880;
        public static int billing_plans_store_unavailable = 2131689881;
        public static int billing_plans_tap_to_upgrade = 2131689882;
        public static int billing_plans_title = 2131689883;
        public static int billing_purchase_no_activity = 2131689884;
        public static int billing_purchase_nothing_happened = 2131689885;
        public static int billing_purchase_pending = 2131689886;
        public static int billing_purchase_product_unavailable = 2131689887;
        public static int billing_purchase_store_error = 2131689888;
        public static int billing_purchase_unacknowledged = 2131689889;
        public static int billing_purchase_verified = 2131689890;
        public static int billing_purchase_verify_failed = 2131689891;
        public static int billing_receipt_download = 2131689892;
        public static int billing_receipt_fetch_failed = 2131689893;
        public static int billing_receipt_saved = 2131689894;
        public static int billing_receipt_selected = 2131689895;
        public static int billing_receipt_share = 2131689896;
        public static int billing_receipt_share_failed = 2131689897;
        public static int billing_receipt_write_failed = 2131689898;
        public static int billing_restore = 2131689899;
        public static int billing_restore_nothing = 2131689900;
        public static int billing_restore_restored = 2131689901;
        public static int billing_restore_store_unavailable = 2131689902;
        public static int billing_resume = 2131689903;
        public static int billing_store_checking = 2131689904;
        public static int billing_store_message_title = 2131689905;
        public static int billing_store_no_product = 2131689906;
        public static int billing_store_play_unavailable = 2131689907;
        public static int billing_store_ready = 2131689908;
        public static int billing_store_svoc_disabled = 2131689909;
        public static int billing_store_title = 2131689910;
        public static int billing_subscription_error_title = 2131689911;
        public static int billing_trial_ends_in_days = 2131689912;
        public static int billing_trial_ends_tomorrow = 2131689913;
        public static int billing_trial_reminder_body = 2131689914;
        public static int billing_value_unknown = 2131689915;
        public static int break_glass_action = 2131689916;
        public static int break_glass_code_helper = 2131689917;
        public static int break_glass_code_label = 2131689918;
        public static int break_glass_error_title = 2131689919;
        public static int break_glass_eyebrow = 2131689920;
        public static int break_glass_note_body = 2131689921;
        public static int break_glass_note_title = 2131689922;
        public static int break_glass_nothing_body = 2131689923;
        public static int break_glass_nothing_title = 2131689924;
        public static int break_glass_offline_body = 2131689925;
        public static int break_glass_opened_body = 2131689926;
        public static int break_glass_opened_section = 2131689927;
        public static int break_glass_opened_title = 2131689928;
        public static int break_glass_owner_helper = 2131689929;
        public static int break_glass_owner_label = 2131689930;
    
        public static int break_glass_waiting_body = 2131689931;
        public static int break_glass_waiting_title = 2131689932;
        public static int break_glass_withheld_body = 2131689933;
        public static int break_glass_withheld_title = 2131689934;
        public static int coverage_gap_rate_helper = 2131690156;
        public static int coverage_gap_result_title = 2131690157;
        public static int coverage_gap_savings = 2131690158;
        public static int coverage_gap_tenx = 2131690159;
        public static int coverage_gap_years = 2131690160;
        public static int coverage_gap_years_helper = 2131690161;
        public static int dashboard_action_required_body = 2131690162;
        public static int dashboard_action_required_title = 2131690163;
        public static int dashboard_confirm_ok = 2131690164;
        public static int dashboard_hero_subtitle = 2131690165;
        public static int dashboard_life_signal_confirmed = 2131690166;
        public static int dashboard_life_signal_missed = 2131690167;
        public static int dashboard_life_signal_state_unknown = 2131690168;
        public static int dashboard_life_signal_subtitle = 2131690169;
        public static int dashboard_life_signal_title = 2131690170;
        public static int dashboard_next_check = 2131690171;
        public static int dashboard_next_check_title = 2131690172;
        public static int dashboard_pct_ready = 2131690173;
        public static int dashboard_pill_alerts = 2131690174;
        public static int dashboard_pill_assets = 2131690175;
        public static int dashboard_pill_nominees = 2131690176;
        public static int dashboard_pill_ready = 2131690177;
        public static int dashboard_protected = 2131690178;
        public static int dashboard_protection_header = 2131690179;
        public static int dashboard_readiness_subtitle = 2131690180;
        public static int dashboard_row_life_check_subtitle = 2131690181;
        public static int dashboard_row_life_check_title = 2131690182;
        public static int dashboard_row_nominees_subtitle = 2131690183;
        public static int dashboard_row_nominees_title = 2131690184;
        public static int dashboard_row_recovery_subtitle = 2131690185;
        public static int dashboard_row_recovery_title = 2131690186;
        public static int dashboard_sections_header = 2131690187;
        public static int dashboard_setup_needed = 2131690188;
        public static int dashboard_stat_unread = 2131690189;
        public static int dashboard_stat_vault_items = 2131690190;
        public static int dashboard_status_unknown = 2131690191;
        public static int dashboard_steps_ready = 2131690192;
        public static int dashboard_unread_notifications = 2131690193;
        public static int dashboard_vault_items = 2131690194;
        public static int dashboard_welcome_back = 2131690195;
        public static int dashboard_welcome_back_named = 2131690196;
        public static int data_rights_cancel_deletion = 2131690197;
        public static int data_rights_checking = 2131690198;
        public static int data_rights_deletion_label = 2131690199;
        public static int data_rights_download_check = 2131690200;
        public static int data_rights_erasure = 2131690201;
        public static int data_rights_erasure_unavailable = 2131690202;
        public static int data_rights_error_title = 2131690203;
        public static int data_rights_export_label = 2131690204;
        public static int data_rights_failed_body = 2131690205;
        public static int data_rights_failed_title = 2131690206;
        public static int data_rights_hold_body = 2131690207;
        public static int data_rights_hold_no_contact = 2131690208;
        public static int data_rights_hold_since = 2131690209;
        public static int data_rights_hold_title = 2131690210;
        public static int data_rights_hold_unknown_body = 2131690211;
        public static int data_rights_hold_unknown_title = 2131690212;
        public static int data_rights_hold_who = 2131690213;
        public static int data_rights_none = 2131690214;
        public static int data_rights_request_deletion = 2131690215;
        public static int data_rights_request_export = 2131690216;
        public static int data_rights_subtitle = 2131690217;
        public static int data_rights_unverified_body = 2131690218;
        public static int data_rights_unverified_title = 2131690219;
        public static int data_rights_verified_body = 2131690220;
        public static int data_rights_verified_title = 2131690221;
        public static int data_rights_your_data = 2131690222;
        public static int deliver_both = 2131690226;
        public static int deliver_both_hint = 2131690227;
        public static int deliver_death = 2131690228;
        public static int deliver_death_hint = 2131690229;
        public static int deliver_inactivity = 2131690230;
        public static int deliver_inactivity_hint = 2131690231;
        public static int developer_action_error_title = 2131690232;
        public static int developer_apikeys_empty_body = 2131690233;
        public static int developer_apikeys_empty_title = 2131690234;
        public static int developer_apikeys_error_title = 2131690235;
        public static int developer_apikeys_title = 2131690236;
        public static int developer_create_key_action = 2131690237;
        public static int developer_create_key_title = 2131690238;
        public static int developer_create_webhook_action = 2131690239;
        public static int developer_create_webhook_title = 2131690240;
        public static int developer_events_label = 2131690241;
        public static int developer_eyebrow = 2131690242;
        public static int developer_field_description = 2131690243;
        public static int developer_field_label = 2131690244;
        public static int developer_field_scopes = 2131690245;
        public static int developer_field_url = 2131690246;
        public static int developer_key_delete = 2131690247;
        public static int developer_key_prefix = 2131690248;
        public static int developer_key_scopes = 2131690249;
        public static int developer_pause = 2131690250;
        public static int developer_resume = 2131690251;
        public static int developer_revoke = 2131690252;
        public static int developer_rotate = 2131690253;
        public static int developer_secret_apikey_title = 2131690254;
        public static int developer_secret_copy = 2131690255;
        public static int developer_secret_dismiss = 2131690256;
        public static int developer_secret_signing_title = 2131690257;
        public static int developer_secret_warning = 2131690258;
        public static int developer_webhooks_empty_body = 2131690259;
        public static int developer_webhooks_empty_title = 2131690260;
        public static int developer_webhooks_error_title = 2131690261;
        public static int developer_webhooks_title = 2131690262;
        public static int device_integrity_warning_title = 2131690263;
        public static int device_trust_body = 2131690264;
        public static int device_trust_empty = 2131690265;
        public static int device_trust_empty_title = 2131690266;
        public static int device_trust_error_title = 2131690267;
        public static int device_trust_eyebrow = 2131690268;
        public static int device_trust_identity_unknown = 2131690269;
        public static int device_trust_identity_unknown_title = 2131690270;
        public static int device_trust_rename = 2131690271;
        public static int device_trust_rename_helper = 2131690272;
        public static int device_trust_rename_label = 2131690273;
        public static int device_trust_rename_save = 2131690274;
        public static int device_trust_rename_title = 2131690275;
        public static int device_trust_revoke = 2131690276;
        public static int device_trust_risk = 2131690277;
        public static int device_trust_this_device = 2131690278;
        public static int device_trust_title = 2131690279;
        public static int device_trust_verify = 2131690280;
        public static int devices_empty_body = 2131690281;
        public static int devices_empty_title = 2131690282;
        public static int devices_error_title = 2131690283;
        public static int devices_eyebrow = 2131690284;
        public static int devices_hero_label = 2131690285;
        public static int devices_hero_sub = 2131690286;
        public static int devices_note_body = 2131690287;
        public static int devices_note_title = 2131690288;
        public static int devices_registered_title = 2131690289;
        public static int devices_revoke_confirm_action = 2131690290;
        public static int devices_revoke_confirm_body = 2131690291;
        public static int devices_revoke_confirm_title = 2131690292;
        public static int devices_this_device_note = 2131690293;
        public static int digital_action_close = 2131690294;
        public static int digital_action_download_close = 2131690295;
        public static int digital_action_memorialize = 2131690296;
        public static int digital_action_transfer = 2131690297;
        public static int digital_action_undecided = 2131690298;
        public static int digital_blocker_executor_missing = 2131690299;
        public static int digital_blocker_executor_unresolvable = 2131690300;
        public static int digital_blocker_recipient_missing = 2131690301;
        public static int digital_blocker_recipient_unresolvable = 2131690302;
        public static int digital_blocker_requirements = 2131690303;
        public static int digital_executor_accounts_title = 2131690304;
        public static int digital_executor_blocked_body = 2131690305;
        public static int digital_executor_blocked_title = 2131690306;
        public static int digital_executor_carried_by = 2131690307;
        public static int digital_executor_empty_body = 2131690308;
        public static int digital_executor_empty_title = 2131690309;
        public static int digital_executor_error_title = 2131690310;
        public static int digital_executor_eyebrow = 2131690311;
        public static int digital_executor_locked_title = 2131690312;
        public static int digital_executor_name_action = 2131690313;
        public static int digital_executor_none_body = 2131690314;
        public static int digital_executor_none_title = 2131690315;
        public static int digital_executor_note_body = 2131690316;
        public static int digital_executor_note_title = 2131690317;
        public static int digital_executor_offline_body = 2131690318;
        public static int digital_executor_plan_unavailable_body = 2131690319;
        public static int digital_executor_plan_unavailable_title = 2131690320;
        public static int digital_executor_ready = 2131690321;
        public static int digital_executor_recipient = 2131690322;
        public static int digital_executor_record_action = 2131690323;
        public static int digital_executor_role = 2131690324;
        public static int digital_executor_role_label = 2131690325;
        public static int digital_executor_who_title = 2131690326;
        public static int disclosure_kind_asset = 2131690327;
        public static int disclosure_kind_condition = 2131690328;
        public static int disclosure_kind_date = 2131690329;
        public static int disclosure_kind_document = 2131690330;
        public static int disclosure_kind_instruction = 2131690331;
        public static int disclosure_kind_message = 2131690332;
        public static int disclosure_kind_metadata = 2131690333;
        public static int disclosure_kind_other = 2131690334;
        public static int disclosure_kind_secret = 2131690335;
        public static int disclosure_package_acknowledge = 2131690336;
        public static int disclosure_package_acknowledge_note = 2131690337;
        public static int disclosure_package_acknowledged_body = 2131690338;
        public static int disclosure_package_acknowledged_title = 2131690339;
        public static int disclosure_package_available_from = 2131690340;
        public static int disclosure_package_chip_conditional = 2131690341;
        public static int disclosure_package_chip_open = 2131690342;
        public static int disclosure_package_empty_body = 2131690343;
        public static int disclosure_package_empty_title = 2131690344;
        public static int disclosure_package_error_title = 2131690345;
        public static int disclosure_package_expires_body = 2131690346;
        public static int disclosure_package_expires_title = 2131690347;
        public static int disclosure_package_eyebrow = 2131690348;
        public static int disclosure_package_gate_body = 2131690349;
        public static int disclosure_package_gate_title = 2131690350;
        public static int disclosure_package_note_body = 2131690351;
        public static int disclosure_package_note_title = 2131690352;
        public static int disclosure_package_row_subtitle = 2131690353;
        public static int disclosure_package_unlabelled = 2131690354;
        public static int disclosure_package_withheld_body = 2131690355;
        public static int disclosure_package_withheld_title = 2131690356;
        public static int disclosure_policy_cooling_helper = 2131690357;
        public static int disclosure_policy_cooling_label = 2131690358;
        public static int disclosure_policy_error_title = 2131690359;
        public static int disclosure_policy_eyebrow = 2131690360;
        public static int disclosure_policy_nocooling_body = 2131690361;
        public static int disclosure_policy_nocooling_title = 2131690362;
        public static int disclosure_policy_note_body = 2131690363;
        public static int disclosure_policy_note_title = 2131690364;
        public static int disclosure_policy_offline_body = 2131690365;
        public static int disclosure_policy_save = 2131690366;
        public static int disclosure_policy_single_body = 2131690367;
        public static int disclosure_policy_single_title = 2131690368;
        public static int disclosure_policy_threshold_helper = 2131690369;
        public static int disclosure_policy_threshold_label = 2131690370;
        public static int disclosure_policy_unreachable_body = 2131690371;
        public static int disclosure_policy_unreachable_title = 2131690372;
        public static int disclosure_policy_unset_body = 2131690373;
        public static int disclosure_policy_unset_title = 2131690374;
        public static int disclosure_preview_blocked_by = 2131690375;
        public static int disclosure_preview_blocker_access_request = 2131690376;
        public static int disclosure_preview_blocker_event = 2131690377;
        public static int disclosure_preview_blocker_expired = 2131690378;
        public static int disclosure_preview_blocker_legal_hold = 2131690379;
        public static int disclosure_preview_blocker_reverification = 2131690380;
        public static int disclosure_preview_blocker_revoked = 2131690381;
        public static int disclosure_preview_blocker_secondary_approval = 2131690382;
        public static int disclosure_preview_blocker_waiting = 2131690383;
        public static int disclosure_preview_chip_withheld = 2131690384;
        public static int disclosure_preview_chip_would_receive = 2131690385;
        public static int disclosure_preview_dry_run = 2131690386;
        public static int disclosure_preview_error_body = 2131690387;
        public static int disclosure_preview_error_title = 2131690388;
        public static int disclosure_preview_eyebrow = 2131690389;
        public static int disclosure_preview_identity = 2131690390;
        public static int disclosure_preview_idle = 2131690391;
        public static int disclosure_preview_no_outcome_code = 2131690392;
        public static int disclosure_preview_no_recipient = 2131690393;
        public static int disclosure_preview_no_steps = 2131690394;

        public static int category_banking = 2131689968;
        public static int category_crypto = 2131689969;
        public static int category_documents = 2131689970;
        public static int category_insurance = 2131689971;
        public static int category_legal = 2131689972;
        public static int category_other = 2131689973;
        public static int category_passwords = 2131689974;
        public static int category_property = 2131689975;
        public static int cd_threshold_decrease = 2131689976;
        public static int cd_threshold_increase = 2131689977;
        public static int change_passphrase_action = 2131689978;
        public static int change_passphrase_confirm_label = 2131689979;
        public static int change_passphrase_current_label = 2131689980;
        public static int change_passphrase_done = 2131689981;
        public static int change_passphrase_forgot_action = 2131689982;
        public static int change_passphrase_forgot_body = 2131689983;
        public static int change_passphrase_forgot_contacts_action = 2131689984;
        public static int change_passphrase_forgot_phrase_action = 2131689985;
        public static int change_passphrase_forgot_title = 2131689986;
        public static int change_passphrase_mismatch = 2131689987;
        public static int change_passphrase_new_helper = 2131689988;
        public static int change_passphrase_new_label = 2131689989;
        public static int change_passphrase_note_body = 2131689990;
        public static int change_passphrase_note_title = 2131689991;
        public static int change_passphrase_title = 2131689992;
        public static int change_passphrase_too_weak = 2131689993;
        public static int change_passphrase_wrong_current = 2131689994;
        public static int chat_back = 2131689995;
        public static int chat_conversation_fallback = 2131689996;
        public static int chat_empty_body = 2131689997;
        public static int chat_empty_title = 2131689998;
        public static int chat_error_title = 2131689999;
        public static int chat_eyebrow = 2131690000;
        public static int chat_message_label = 2131690001;
        public static int chat_refresh = 2131690002;
        public static int chat_send = 2131690003;
        public static int chat_thread_error_title = 2131690004;
        public static int chat_transport_polling = 2131690005;
        public static int chat_transport_retrying = 2131690006;
        public static int claim_kit_body = 2131690007;
        public static int claim_kit_could_not_store = 2131690008;
        public static int claim_kit_not_a_pdf = 2131690009;
        public static int claim_kit_open = 2131690010;
        public static int claim_kit_saved = 2131690011;
        public static int claim_kit_title = 2131690012;
        public static int claims_amount_invalid = 2131690013;
        public static int claims_created = 2131690014;
        public static int claims_documents = 2131690015;
        public static int claims_empty_body = 2131690016;
        public static int claims_empty_title = 2131690017;
        public static int claims_error_title = 2131690018;
        public static int claims_forms = 2131690019;
        public static int claims_gate_title = 2131690020;
        public static int claims_kit_summary = 2131690021;
        public static int claims_kit_title = 2131690022;
        public static int claims_no_assets_body = 2131690023;
        public static int claims_no_assets_title = 2131690024;
        public static int claims_open_detail = 2131690025;
        public static int claims_open_provider = 2131690026;
        public static int claims_provider_instructions = 2131690027;
        public static int claims_refresh = 2131690028;
        public static int claims_selected = 2131690029;
        public static int claims_subtitle = 2131690030;
        public static int claims_timeline = 2131690031;
        public static int claims_title = 2131690032;
        public static int claims_unknown_policy = 2131690033;
        public static int claims_unknown_status = 2131690034;
        public static int claims_uploaded_documents = 2131690035;
        public static int command_center_badge_at_risk = 2131690038;
        public static int command_center_badge_improving = 2131690039;
        public static int command_center_badge_strong = 2131690040;
        public static int command_center_checks_met = 2131690041;
        public static int command_center_criterion_met = 2131690042;
        public static int command_center_criterion_not_met = 2131690043;
        public static int command_center_criterion_unchecked = 2131690044;
        public static int command_center_domains = 2131690045;
        public static int command_center_eyebrow = 2131690046;
        public static int command_center_readiness_label = 2131690047;
        public static int command_center_readiness_progress = 2131690048;
        public static int command_center_score_breakdown = 2131690049;
        public static int consent_amend_action = 2131690069;
        public static int consent_amend_done = 2131690070;
        public static int consent_amend_expiry_helper = 2131690071;
        public static int consent_amend_intro = 2131690072;
        public static int consent_amend_submit = 2131690073;
        public static int consent_amend_title = 2131690074;
        public static int consent_audit_failed = 2131690075;
        public static int consent_cooldown_active = 2131690076;
        public static int consent_covers = 2131690077;
        public static int consent_covers_none = 2131690078;
        public static int consent_covers_unknown = 2131690079;
        public static int consent_empty_body = 2131690080;
        public static int consent_empty_title = 2131690081;
        public static int consent_error_title = 2131690082;
        public static int consent_grant_action = 2131690083;
        public static int consent_grant_done = 2131690084;
        public static int consent_grant_error_expiry = 2131690085;
        public static int consent_grant_error_recipient = 2131690086;
        public static int consent_grant_error_scope = 2131690087;
        public static int consent_grant_error_signature = 2131690088;
        public static int consent_grant_expiry = 2131690089;
        public static int consent_grant_expiry_helper = 2131690090;
        public static int consent_grant_no_nominees = 2131690091;
        public static int consent_grant_recipient = 2131690092;
        public static int consent_grant_recipient_type = 2131690093;
        public static int consent_grant_scopes = 2131690094;
        public static int consent_grant_signature = 2131690095;
        public static int consent_grant_signature_helper = 2131690096;
        public static int consent_grant_submit = 2131690097;
        public static int consent_grant_title = 2131690098;
        public static int consent_grant_trigger = 2131690099;
        public static int consent_grant_trigger_death = 2131690100;
        public static int consent_grant_trigger_emergency = 2131690101;
        public static int consent_grant_trigger_immediate = 2131690102;
        public static int consent_grant_trigger_inactivity = 2131690103;
        public static int consent_grant_wording_title = 2131690104;
        public static int consent_hide_record = 2131690105;
        public static int consent_ledger_heading = 2131690106;
        public static int consent_note_body = 2131690107;
        public static int consent_note_title = 2131690108;
        public static int consent_record_empty = 2131690109;
        public static int consent_revoke = 2131690110;
        public static int consent_revoke_all_action = 2131690111;
        public static int consent_revoke_all_confirm_body = 2131690112;
        public static int consent_revoke_all_confirm_title = 2131690113;
        public static int consent_revoke_all_partial = 2131690114;
        public static int consent_revoke_confirm_action = 2131690115;
        public static int consent_revoke_confirm_body = 2131690116;
        public static int consent_revoke_confirm_title = 2131690117;
        public static int consent_revoke_cooldown_note = 2131690118;
        public static int consent_revoke_default_reason = 2131690119;
        public static int consent_revoke_reason_label = 2131690120;
        public static int consent_show_record = 2131690121;
        public static int consent_until = 2131690122;
        public static int contacts_add = 2131690123;
        public static int contacts_delete_confirm_body = 2131690124;
        public static int contacts_delete_confirm_title = 2131690125;
        public static int contacts_empty_body = 2131690126;
        public static int contacts_empty_title = 2131690127;
        public static int contacts_error_title = 2131690128;
        public static int contacts_eyebrow = 2131690129;
        public static int contacts_field_email = 2131690130;
        public static int contacts_field_name = 2131690131;
        public static int contacts_field_phone = 2131690132;
        public static int contacts_field_priority = 2131690133;
        public static int contacts_field_relationship = 2131690134;
        public static int contacts_form_edit = 2131690135;
        public static int contacts_form_new = 2131690136;
        public static int contacts_list_title = 2131690137;
        public static int contacts_priority_helper = 2131690138;
        public static int contacts_row_meta = 2131690139;
        public static int coverage_gap_compute = 2131690140;
        public static int coverage_gap_debt = 2131690141;
        public static int coverage_gap_dime = 2131690142;
        public static int coverage_gap_disclaimer = 2131690143;
        public static int coverage_gap_discount_rate = 2131690144;
        public static int coverage_gap_education = 2131690145;
        public static int coverage_gap_error_title = 2131690146;
        public static int coverage_gap_existing_cover = 2131690147;
        public static int coverage_gap_eyebrow = 2131690148;
        public static int coverage_gap_hlv = 2131690149;
        public static int coverage_gap_income = 2131690150;
        public static int coverage_gap_income_growth = 2131690151;
        public static int coverage_gap_inputs_title = 2131690152;
        public static int coverage_gap_intro = 2131690153;
        public static int coverage_gap_mortgage = 2131690154;
        public static int coverage_gap_need = 2131690155;
        public static int cap_table_add = 2131689942;
        public static int cap_table_company = 2131689943;
        public static int cap_table_delete_body = 2131689944;
        public static int cap_table_delete_confirm = 2131689945;
        public static int cap_table_delete_title = 2131689946;
        public static int cap_table_empty_body = 2131689947;
        public static int cap_table_empty_title = 2131689948;
        public static int cap_table_error_title = 2131689949;
        public static int cap_table_eyebrow = 2131689950;
        public static int cap_table_holder = 2131689951;
        public static int cap_table_note_body = 2131689952;
        public static int cap_table_note_title = 2131689953;
        public static int cap_table_offline_body = 2131689954;
        public static int cap_table_over_body = 2131689955;
        public static int cap_table_over_title = 2131689956;
        public static int cap_table_percent = 2131689957;
        public static int cap_table_percentage = 2131689958;
        public static int cap_table_percentage_helper = 2131689959;
        public static int cap_table_plaintext_body = 2131689960;
        public static int cap_table_plaintext_title = 2131689961;
        public static int cap_table_quantity = 2131689962;
        public static int cap_table_register = 2131689963;
        public static int cap_table_register_helper = 2131689964;
        public static int cap_table_save = 2131689965;
        public static int cap_table_share_class = 2131689966;
        public static int cap_table_unnamed_holder = 2131689967;
    
    // String resource ids for the disclosure preview, dispute, document health, document room,
    // documents, duress, emergency access and contacts, erase, escalations, e-signature, estate
    // records, estate report, executor and family centre screens.
        public static int executor_value_yes=2131690824;

        public static int family_center_counts=2131690825;

        public static int family_center_critical=2131690826;

        public static int family_center_error_title=2131690827;

        public static int family_center_farewell=2131690828;

        public static int family_center_for=2131690829;

        public static int family_center_gate_title=2131690830;

        public static int family_center_legacy_locked=2131690831;

        public static int family_center_next_steps=2131690832;

        public static int family_center_not_open_yet=2131690833;

        public static int family_center_not_verified=2131690834;

        public static int family_center_open=2131690835;

        public static int family_center_partial=2131690836;

        public static int family_center_subtitle=2131690837;

        public static int family_center_title=2131690838;

        public static int family_center_untitled=2131690839;

        public static int family_center_verified=2131690840;

        public static int family_center_wishes=2131690841;

        public static int family_graph_empty=2131690842;

        public static int disclosure_preview_nominee=2131690395;

        public static int disclosure_preview_none_body=2131690396;

        public static int disclosure_preview_none_title=2131690397;

        public static int disclosure_preview_not_dry_run=2131690398;

        public static int disclosure_preview_not_reported=2131690399;

        public static int disclosure_preview_note_body=2131690400;

        public static int disclosure_preview_note_title=2131690401;

        public static int disclosure_preview_outcome_execute=2131690402;

        public static int disclosure_preview_outcome_none=2131690403;

        public static int disclosure_preview_outcome_release=2131690404;

        public static int disclosure_preview_outcome_release_partial=2131690405;

        public static int disclosure_preview_outcome_withhold=2131690406;

        public static int disclosure_preview_outstanding=2131690407;

        public static int disclosure_preview_permissions=2131690408;

        public static int disclosure_preview_recipients_heading=2131690409;

        public static int disclosure_preview_released_summary=2131690410;

        public static int disclosure_preview_run=2131690411;

        public static int disclosure_preview_steps_heading=2131690412;

        public static int disclosure_preview_title=2131690413;

        public static int disclosure_preview_uncategorised=2131690414;

        public static int dispute_confirm_body=2131690415;

        public static int dispute_confirm_title=2131690416;

        public static int dispute_detail_helper=2131690417;

        public static int dispute_detail_label=2131690418;

        public static int dispute_intro_body=2131690419;

        public static int dispute_intro_title=2131690420;

        public static int dispute_raise_action=2131690421;

        public static int dispute_raised_by_owner=2131690422;

        public static int dispute_reason_alive=2131690423;

        public static int dispute_reason_evidence=2131690424;

        public static int dispute_reason_not_entitled=2131690425;

        public static int dispute_reason_other=2131690426;

        public static int dispute_reason_wrong_person=2131690427;

        public static int dispute_section_title=2131690428;

        public static int dispute_unavailable_body=2131690429;

        public static int dispute_unavailable_title=2131690430;

        public static int dispute_untitled=2131690431;

        public static int dochealth_duplicates_checking=2131690432;

        public static int dochealth_duplicates_error_title=2131690433;

        public static int dochealth_empty_title=2131690434;

        public static int dochealth_error_title=2131690435;

        public static int dochealth_eyebrow=2131690436;

        public static int dochealth_hero_label=2131690437;

        public static int dochealth_hero_sub=2131690438;

        public static int dochealth_note_body=2131690439;

        public static int dochealth_note_title=2131690440;

        public static int dochealth_refresh=2131690441;

        public static int dochealth_scores_title=2131690442;

        public static int dochealth_weakest_title=2131690443;

        public static int document_duplicates_group=2131690444;

        public static int document_duplicates_none=2131690445;

        public static int document_duplicates_offline=2131690446;

        public static int document_duplicates_title=2131690447;

        public static int document_health_aggregate=2131690448;

        public static int document_health_empty=2131690449;

        public static int document_health_score=2131690450;

        public static int document_health_title=2131690451;

        public static int document_health_weakest=2131690452;

        public static int document_room_author_unknown=2131690453;

        public static int document_room_back=2131690454;

        public static int document_room_comments=2131690455;

        public static int document_room_compose=2131690456;

        public static int document_room_compose_locked=2131690457;

        public static int document_room_empty=2131690458;

        public static int document_room_encrypted=2131690459;

        public static int document_room_error_title=2131690460;

        public static int document_room_gate_title=2131690461;

        public static int document_room_key_label=2131690462;

        public static int document_room_key_missing=2131690463;

        public static int document_room_key_ready=2131690464;

        public static int document_room_not_open_yet=2131690465;

        public static int document_room_open_download=2131690466;

        public static int document_room_release=2131690467;

        public static int document_room_review_approve=2131690468;

        public static int document_room_review_approved=2131690469;

        public static int document_room_review_changes=2131690470;

        public static int document_room_review_note_hint=2131690471;

        public static int document_room_review_note_locked=2131690472;

        public static int document_room_review_request_changes=2131690473;

        public static int document_room_review_unknown=2131690474;

        public static int document_room_review_version=2131690475;

        public static int document_room_reviews=2131690476;

        public static int document_room_reviews_empty=2131690477;

        public static int document_room_send=2131690478;

        public static int document_room_subtitle=2131690479;

        public static int document_room_title=2131690480;

        public static int document_room_untitled=2131690481;

        public static int document_room_withdraw=2131690482;

        public static int document_room_withdrawn=2131690483;

        public static int document_room_withheld_body=2131690484;

        public static int document_room_withheld_title=2131690485;

        public static int document_room_withheld_trigger=2131690486;

        public static int document_room_wrong_key=2131690487;

        public static int document_viewer_in_memory_note=2131690488;

        public static int document_viewer_no_preview=2131690489;

        public static int document_viewer_pdf_needs_android_11=2131690490;

        public static int document_viewer_render_failed=2131690491;

        public static int document_viewer_save_copy=2131690492;

        public static int document_viewer_unsupported_type=2131690493;

        public static int documents_add=2131690494;

        public static int documents_archive_action=2131690495;

        public static int documents_cancel=2131690496;

        public static int documents_continue=2131690497;

        public static int documents_empty_body=2131690498;

        public static int documents_empty_title=2131690499;

        public static int documents_encrypt_title=2131690500;

        public static int documents_encrypted_badge=2131690501;

        public static int documents_error_title=2131690502;

        public static int documents_message_title=2131690503;

        public static int documents_open=2131690504;

        public static int documents_open_title=2131690505;

        public static int documents_passphrase_body=2131690506;

        public static int documents_passphrase_label=2131690507;

        public static int documents_read_failed=2131690508;

        public static int documents_remove=2131690509;

        public static int documents_remove_confirm_body=2131690510;

        public static int documents_remove_confirm_title=2131690511;

        public static int documents_replace=2131690512;

        public static int documents_save_all=2131690513;

        public static int documents_save_all_action=2131690514;

        public static int documents_save_all_confirm_body=2131690515;

        public static int documents_save_all_confirm_title=2131690516;

        public static int documents_save_all_progress=2131690517;

        public static int documents_save_all_summary=2131690518;

        public static int documents_save_failed=2131690519;

        public static int documents_search_clear=2131690520;

        public static int documents_search_label=2131690521;

        public static int documents_search_none_body=2131690522;

        public static int documents_search_none_title=2131690523;

        public static int documents_search_scope=2131690524;

        public static int documents_search_scope_locked=2131690525;

        public static int documents_storage_usage=2131690526;

        public static int documents_storage_usage_unlimited=2131690527;

        public static int documents_subtitle=2131690528;

        public static int documents_upload_progress=2131690529;

        public static int documents_upload_summary=2131690530;

        public static int documents_version_number=2131690531;

        public static int documents_versions_action=2131690532;

        public static int documents_versions_single=2131690533;

        public static int documents_versions_title=2131690534;

        public static int duress_does_body=2131690536;

        public static int duress_does_not_body=2131690537;

        public static int duress_does_not_title=2131690538;

        public static int duress_does_title=2131690539;

        public static int duress_error_mismatch=2131690540;

        public static int duress_error_title=2131690541;

        public static int duress_error_too_short=2131690542;

        public static int duress_eyebrow=2131690543;

        public static int duress_field_confirm=2131690544;

        public static int duress_field_passcode=2131690545;

        public static int duress_field_passcode_helper=2131690546;

        public static int duress_intro_body=2131690547;

        public static int duress_intro_title=2131690548;

        public static int duress_no_status_body=2131690549;

        public static int duress_no_status_title=2131690550;

        public static int duress_remove_action=2131690551;

        public static int duress_remove_confirm_action=2131690552;

        public static int duress_remove_confirm_body=2131690553;

        public static int duress_remove_confirm_title=2131690554;

        public static int duress_remove_title=2131690555;

        public static int duress_removed=2131690556;

        public static int duress_save_action=2131690557;

        public static int duress_saved=2131690558;

        public static int duress_set_title=2131690559;

        public static int duress_where_body=2131690560;

        public static int duress_where_title=2131690561;

        public static int emergency_access_code_helper=2131690562;

        public static int emergency_access_code_label=2131690563;

        public static int emergency_access_configure_heading=2131690564;

        public static int emergency_access_contact_card_title=2131690565;

        public static int emergency_access_contact_email_helper=2131690566;

        public static int emergency_access_contact_email_label=2131690567;

        public static int emergency_access_contact_name_label=2131690568;

        public static int emergency_access_current_heading=2131690569;

        public static int emergency_access_default_contact_name=2131690570;

        public static int emergency_access_error_body=2131690571;

        public static int emergency_access_error_title=2131690572;

        public static int emergency_access_eyebrow=2131690573;

        public static int emergency_access_none_subtitle=2131690574;

        public static int emergency_access_none_title=2131690575;

        public static int emergency_access_note_body=2131690576;

        public static int emergency_access_note_title=2131690577;

        public static int emergency_access_pair_contact=2131690578;

        public static int emergency_access_pair_email=2131690579;

        public static int emergency_access_pair_last_used=2131690580;

        public static int emergency_access_pair_scope=2131690581;

        public static int emergency_access_pair_status=2131690582;

        public static int emergency_access_pair_uses=2131690583;

        public static int emergency_access_pair_waiting=2131690584;

        public static int emergency_access_pending_body=2131690585;

        public static int emergency_access_pending_cancel=2131690586;

        public static int emergency_access_pending_cancelled=2131690587;

        public static int emergency_access_pending_title=2131690588;

        public static int emergency_access_replace_action=2131690589;

        public static int emergency_access_revoke_action=2131690590;

        public static int emergency_access_revoke_confirm_action=2131690591;

        public static int emergency_access_revoke_confirm_body=2131690592;

        public static int emergency_access_revoke_confirm_title=2131690593;

        public static int emergency_access_revoke_dismiss=2131690594;

        public static int emergency_access_revoke_failed=2131690595;

        public static int emergency_access_revoked_notice=2131690596;

        public static int emergency_access_save_action=2131690597;

        public static int emergency_access_saved_notice=2131690598;

        public static int emergency_access_scope_empty_note=2131690599;

        public static int emergency_access_scope_note=2131690600;

        public static int emergency_access_scope_title=2131690601;

        public static int emergency_access_title=2131690602;

        public static int emergency_access_waiting_helper=2131690603;

        public static int emergency_access_waiting_hours=2131690604;

        public static int emergency_access_waiting_invalid=2131690605;

        public static int emergency_access_waiting_label=2131690606;

        public static int emergency_access_waiting_none=2131690607;

        public static int emergency_contacts_call_action=2131690608;

        public static int emergency_contacts_empty_body=2131690609;

        public static int emergency_contacts_empty_title=2131690610;

        public static int emergency_contacts_error_title=2131690611;

        public static int emergency_contacts_eyebrow=2131690612;

        public static int emergency_contacts_first_label=2131690613;

        public static int emergency_contacts_manage=2131690614;

        public static int emergency_contacts_next_title=2131690615;

        public static int emergency_contacts_no_number=2131690616;

        public static int emergency_contacts_no_number_help=2131690617;

        public static int emergency_contacts_priority=2131690618;

        public static int emergency_contacts_row_meta=2131690619;

        public static int emergency_contacts_scope_body=2131690620;

        public static int emergency_contacts_scope_title=2131690621;

        public static int erase_confirm_action=2131690622;

        public static int erase_confirm_body=2131690623;

        public static int erase_confirm_export_first=2131690624;

        public static int erase_confirm_phrase=2131690625;

        public static int erase_confirm_title=2131690626;

        public static int erase_confirm_type_label=2131690627;

        public static int erase_keep_action=2131690628;

        public static int escalations_active_section=2131690629;

        public static int escalations_cancel_action=2131690630;

        public static int escalations_cancel_confirm_action=2131690631;

        public static int escalations_cancel_confirm_body=2131690632;

        public static int escalations_cancel_confirm_title=2131690633;

        public static int escalations_empty_body=2131690634;

        public static int escalations_empty_title=2131690635;

        public static int escalations_eyebrow=2131690636;

        public static int escalations_history_section=2131690637;

        public static int escalations_no_detail=2131690638;

        public static int escalations_offline_body=2131690639;

        public static int escalations_opened_at=2131690640;

        public static int escalations_resolve_action=2131690641;

        public static int escalations_resolve_confirm_action=2131690642;

        public static int escalations_resolve_confirm_body=2131690643;

        public static int escalations_resolve_confirm_title=2131690644;

        public static int escalations_resolved_at=2131690645;

        public static int escalations_running_body=2131690646;

        public static int escalations_running_many=2131690647;

        public static int escalations_running_one=2131690648;

        public static int escalations_subtitle=2131690649;

        public static int escalations_type_unknown=2131690650;

        public static int esign_cancel_action=2131690651;

        public static int esign_cancel_body=2131690652;

        public static int esign_cancel_confirm=2131690653;

        public static int esign_cancel_title=2131690654;

        public static int esign_created=2131690655;

        public static int esign_decline_action=2131690656;

        public static int esign_decline_confirm=2131690657;

        public static int esign_decline_done_body=2131690658;

        public static int esign_decline_done_title=2131690659;

        public static int esign_decline_reason_helper=2131690660;

        public static int esign_decline_reason_label=2131690661;

        public static int esign_empty_body=2131690662;

        public static int esign_empty_title=2131690663;

        public static int esign_error_document_required=2131690664;

        public static int esign_error_hash_malformed=2131690665;

        public static int esign_error_signer_email=2131690666;

        public static int esign_error_signers_required=2131690667;

        public static int esign_error_title=2131690668;

        public static int esign_error_title_required=2131690669;

        public static int esign_error_too_many_signers=2131690670;

        public static int esign_eyebrow=2131690671;

        public static int esign_form_document_helper=2131690672;

        public static int esign_form_document_label=2131690673;

        public static int esign_form_error_title=2131690674;

        public static int esign_form_hash_helper=2131690675;

        public static int esign_form_hash_label=2131690676;

        public static int esign_form_signers_helper=2131690677;

        public static int esign_form_signers_label=2131690678;

        public static int esign_form_submit=2131690679;

        public static int esign_form_title=2131690680;

        public static int esign_form_title_label=2131690681;

        public static int esign_hide_form=2131690682;

        public static int esign_new=2131690683;

        public static int esign_no_signers=2131690684;

        public static int esign_note_body=2131690685;

        public static int esign_note_title=2131690686;

        public static int esign_offline_body=2131690687;

        public static int esign_offline_title=2131690688;

        public static int esign_order_parallel=2131690689;

        public static int esign_order_parallel_body=2131690690;

        public static int esign_order_sequential=2131690691;

        public static int esign_order_sequential_body=2131690692;

        public static int esign_sign_action=2131690693;

        public static int esign_sign_already_body=2131690694;

        public static int esign_sign_already_title=2131690695;

        public static int esign_sign_document_hash=2131690696;

        public static int esign_sign_document_name=2131690697;

        public static int esign_sign_document_title=2131690698;

        public static int esign_sign_done_body=2131690699;

        public static int esign_sign_done_title=2131690700;

        public static int esign_sign_explainer=2131690701;

        public static int esign_sign_eyebrow=2131690702;

        public static int esign_sign_failed_title=2131690703;

        public static int esign_sign_greeting=2131690704;

        public static int esign_sign_greeting_named=2131690705;

        public static int esign_sign_hash_absent=2131690706;

        public static int esign_sign_hash_meaning=2131690707;

        public static int esign_sign_hash_unusable_body=2131690708;

        public static int esign_sign_hash_unusable_title=2131690709;

        public static int esign_sign_invalid_title=2131690710;

        public static int esign_sign_no_token_body=2131690711;

        public static int esign_sign_no_token_title=2131690712;

        public static int esign_sign_not_your_turn_body=2131690713;

        public static int esign_sign_not_your_turn_sequential=2131690714;

        public static int esign_sign_not_your_turn_title=2131690715;

        public static int esign_sign_title=2131690716;

        public static int esign_sign_your_position=2131690717;

        public static int esign_sign_your_status=2131690718;

        public static int esign_signer_declined=2131690719;

        public static int esign_signer_pending=2131690720;

        public static int esign_signer_signed=2131690721;

        public static int esign_signer_unnamed=2131690722;

        public static int esign_status_cancelled=2131690723;

        public static int esign_status_completed=2131690724;

        public static int esign_status_declined=2131690725;

        public static int esign_status_pending=2131690726;

        public static int esign_status_unknown=2131690727;

        public static int esign_title=2131690728;

        public static int esign_untitled=2131690729;

        public static int esign_write_failed=2131690730;

        public static int estate_records_checking=2131690731;

        public static int estate_records_conflict_untitled=2131690732;

        public static int estate_records_conflicts_unavailable=2131690733;

        public static int estate_records_duplicate_locked=2131690734;

        public static int estate_records_duplicate_title=2131690735;

        public static int estate_records_duplicates_unavailable=2131690736;

        public static int estate_records_intro=2131690737;

        public static int estate_records_merge=2131690738;

        public static int estate_records_no_conflicts=2131690739;

        public static int estate_records_title=2131690740;

        public static int estate_records_truncated_body=2131690741;

        public static int estate_records_truncated_title=2131690742;

        public static int estate_report_export=2131690743;

        public static int estate_report_export_failed=2131690744;

        public static int estate_report_exported=2131690745;

        public static int estate_report_incomplete=2131690746;

        public static int estate_report_items_label=2131690747;

        public static int estate_report_locked=2131690748;

        public static int estate_report_locked_label=2131690749;

        public static int estate_report_row_locked=2131690750;

        public static int estate_report_section_empty=2131690751;

        public static int estate_report_source_unavailable=2131690752;

        public static int estate_report_subtitle=2131690753;

        public static int estate_report_summary=2131690754;

        public static int estate_report_title=2131690755;

        public static int executor_court_helper=2131690756;

        public static int executor_court_label=2131690757;

        public static int executor_current_title=2131690758;

        public static int executor_error_title=2131690759;

        public static int executor_eyebrow=2131690760;

        public static int executor_field_email=2131690761;

        public static int executor_field_name=2131690762;

        public static int executor_field_phone=2131690763;

        public static int executor_field_timelock=2131690764;

        public static int executor_form_new=2131690765;

        public static int executor_form_replace=2131690766;

        public static int executor_intro=2131690767;

        public static int executor_key_court=2131690768;

        public static int executor_key_email=2131690769;

        public static int executor_key_name=2131690770;

        public static int executor_key_phone=2131690771;

        public static int executor_key_status=2131690772;

        public static int executor_key_timelock=2131690773;

        public static int executor_key_type=2131690774;

        public static int executor_none_body=2131690775;

        public static int executor_none_title=2131690776;

        public static int executor_notice_title=2131690777;

        public static int executor_portal_code=2131690778;

        public static int executor_portal_code_helper=2131690779;

        public static int executor_portal_email=2131690780;

        public static int executor_portal_empty_body=2131690781;

        public static int executor_portal_empty_title=2131690782;

        public static int executor_portal_error_title=2131690783;

        public static int executor_portal_eyebrow=2131690784;

        public static int executor_portal_offline_body=2131690785;

        public static int executor_portal_remaining=2131690786;

        public static int executor_portal_resend=2131690787;

        public static int executor_portal_send_code=2131690788;

        public static int executor_portal_signin_body=2131690789;

        public static int executor_portal_signin_title=2131690790;

        public static int executor_portal_tap_hint=2131690791;

        public static int executor_portal_tasks_body=2131690792;

        public static int executor_portal_verify=2131690793;

        public static int executor_remove=2131690794;

        public static int executor_remove_failed=2131690795;

        public static int executor_removed=2131690796;

        public static int executor_save_failed=2131690797;

        public static int executor_saved=2131690798;

        public static int executor_status_done=2131690799;

        public static int executor_status_in_progress=2131690800;

        public static int executor_status_pending=2131690801;

        public static int executor_task_add=2131690802;

        public static int executor_task_add_failed=2131690803;

        public static int executor_task_added=2131690804;

        public static int executor_task_advance=2131690805;

        public static int executor_task_delete_failed=2131690806;

        public static int executor_task_deleted=2131690807;

        public static int executor_task_description_label=2131690808;

        public static int executor_task_due=2131690809;

        public static int executor_task_due_helper=2131690810;

        public static int executor_task_due_label=2131690811;

        public static int executor_task_edit=2131690812;

        public static int executor_task_new=2131690813;

        public static int executor_task_title_label=2131690814;

        public static int executor_task_update_failed=2131690815;

        public static int executor_task_updated=2131690816;

        public static int executor_tasks_empty_body=2131690817;

        public static int executor_tasks_empty_title=2131690818;

        public static int executor_tasks_error_title=2131690819;

        public static int executor_tasks_title=2131690820;

        public static int executor_timelock_helper=2131690821;

        public static int executor_type_label=2131690822;

        public static int executor_value_no=2131690823;
    
        public static int profile_add_photo = 0x7f0f0af9;
        public static int profile_address = 0x7f0f0afa;
        public static int profile_change_photo = 0x7f0f0afb;
        public static int profile_country = 0x7f0f0afc;
        public static int profile_delete_action = 0x7f0f0afd;
        public static int profile_delete_body = 0x7f0f0afe;
        public static int profile_delete_confirm_action = 0x7f0f0aff;
        public static int profile_delete_confirm_body = 0x7f0f0b00;
        public static int profile_delete_confirm_phrase = 0x7f0f0b01;
        public static int profile_delete_confirm_title = 0x7f0f0b02;
        public static int profile_delete_error_title = 0x7f0f0b03;
        public static int profile_delete_grace_action = 0x7f0f0b04;
        public static int profile_delete_grace_alternative = 0x7f0f0b05;
        public static int profile_delete_heading = 0x7f0f0b06;
        public static int profile_delete_legal_hold = 0x7f0f0b07;
        public static int profile_details_heading = 0x7f0f0b08;
        public static int profile_dob = 0x7f0f0b09;
        public static int profile_email = 0x7f0f0b0a;
        public static int profile_empty_action = 0x7f0f0b0b;
        public static int profile_empty_body = 0x7f0f0b0c;
        public static int profile_empty_title = 0x7f0f0b0d;
        public static int profile_error_title = 0x7f0f0b0e;
        public static int profile_full_photo_bad_type = 0x7f0f0b0f;
        public static int profile_full_photo_error_title = 0x7f0f0b10;
        public static int profile_full_photo_failed = 0x7f0f0b11;
        public static int profile_full_photo_heading = 0x7f0f0b12;
        public static int profile_full_photo_none = 0x7f0f0b13;
        public static int profile_full_photo_remove = 0x7f0f0b14;
        public static int profile_full_photo_replace = 0x7f0f0b15;
        public static int profile_full_photo_stored = 0x7f0f0b16;
        public static int profile_full_photo_upload = 0x7f0f0b17;
        public static int profile_kyc_heading = 0x7f0f0b18;
        public static int profile_kyc_read_only = 0x7f0f0b19;
        public static int profile_kyc_status = 0x7f0f0b1a;
        public static int profile_kyc_unknown = 0x7f0f0b1b;
        public static int profile_name = 0x7f0f0b1c;
        public static int profile_phone = 0x7f0f0b1d;
        public static int profile_photo_too_large = 0x7f0f0b1e;
        public static int profile_queued_offline = 0x7f0f0b1f;
        public static int profile_queued_offline_count = 0x7f0f0b20;
        public static int profile_queued_sent = 0x7f0f0b21;
        public static int profile_remove_photo = 0x7f0f0b22;
        public static int profile_saved = 0x7f0f0b23;
        public static int profile_send_queued = 0x7f0f0b24;
        public static int profile_subtitle = 0x7f0f0b25;
        public static int profile_title = 0x7f0f0b26;
        public static int push_devices_active = 0x7f0f0b27;
        public static int push_devices_created_at = 0x7f0f0b28;
        public static int push_devices_device_id_label = 0x7f0f0b29;
        public static int push_devices_device_logged_out = 0x7f0f0b2a;
        public static int push_devices_device_registered = 0x7f0f0b2b;
        public static int push_devices_device_revoked = 0x7f0f0b2c;
        public static int push_devices_empty = 0x7f0f0b2d;
        public static int push_devices_inactive = 0x7f0f0b2e;
        public static int push_devices_last_seen = 0x7f0f0b2f;
        public static int push_devices_loading = 0x7f0f0b30;
        public static int push_devices_logout = 0x7f0f0b31;
        public static int push_devices_model_label = 0x7f0f0b32;
        public static int push_devices_notifications_off = 0x7f0f0b33;
        public static int push_devices_notifications_on = 0x7f0f0b34;
        public static int push_devices_platform_label = 0x7f0f0b35;
        public static int push_devices_refresh = 0x7f0f0b36;
        public static int push_devices_refresh_token = 0x7f0f0b37;
        public static int push_devices_register_device = 0x7f0f0b38;
        public static int push_devices_register_token = 0x7f0f0b39;
        public static int push_devices_registered_devices = 0x7f0f0b3a;
        public static int push_devices_revoke = 0x7f0f0b3b;
        public static int push_devices_revoke_confirm_action = 0x7f0f0b3c;
        public static int push_devices_revoke_confirm_body = 0x7f0f0b3d;
        public static int push_devices_revoke_confirm_title = 0x7f0f0b3e;
        public static int push_devices_subtitle = 0x7f0f0b3f;
        public static int push_devices_title = 0x7f0f0b40;
        public static int push_devices_token_label = 0x7f0f0b41;
        public static int push_devices_token_refreshed = 0x7f0f0b42;
        public static int push_devices_token_registered = 0x7f0f0b43;
        public static int push_redacted_body = 0x7f0f0b44;
        public static int readiness_all_protected = 0x7f0f0b47;
        public static int readiness_breakdown = 0x7f0f0b48;
        public static int readiness_checking = 0x7f0f0b49;
        public static int readiness_checklist_intro = 0x7f0f0b4a;
        public static int readiness_checklist_title = 0x7f0f0b4b;
        public static int readiness_confidence = 0x7f0f0b4c;
        public static int readiness_dash = 0x7f0f0b4d;
        public static int readiness_fix = 0x7f0f0b4e;
        public static int readiness_gap_tag = 0x7f0f0b4f;
        public static int readiness_grade = 0x7f0f0b50;
        public static int readiness_local_estimate = 0x7f0f0b51;
        public static int readiness_needs_doing = 0x7f0f0b52;
        public static int readiness_percent = 0x7f0f0b53;
        public static int readiness_ready = 0x7f0f0b54;
        public static int readiness_situation_business = 0x7f0f0b55;
        public static int readiness_situation_devices = 0x7f0f0b56;
        public static int readiness_situation_intro = 0x7f0f0b57;
        public static int readiness_situation_minor_children = 0x7f0f0b58;
        public static int readiness_situation_no = 0x7f0f0b59;
        public static int readiness_situation_pets = 0x7f0f0b5a;
        public static int readiness_situation_property = 0x7f0f0b5b;
        public static int readiness_situation_save = 0x7f0f0b5c;
        public static int readiness_situation_save_failed = 0x7f0f0b5d;
        public static int readiness_situation_title = 0x7f0f0b5e;
        public static int readiness_situation_unset_body = 0x7f0f0b5f;
        public static int readiness_situation_unset_title = 0x7f0f0b60;
        public static int readiness_situation_yes = 0x7f0f0b61;
        public static int readiness_subtitle = 0x7f0f0b62;
        public static int readiness_tag_critical = 0x7f0f0b63;
        public static int readiness_tag_suggested = 0x7f0f0b64;
        public static int readiness_unavailable = 0x7f0f0b65;
        public static int readiness_unknown_detail = 0x7f0f0b66;
        public static int readiness_unknown_title = 0x7f0f0b67;
        public static int record_message_denied_body = 0x7f0f0b68;
        public static int record_message_denied_title = 0x7f0f0b69;
        public static int record_message_documents_sub = 0x7f0f0b6a;
        public static int record_message_encrypt = 0x7f0f0b6b;
        public static int record_message_error_title = 0x7f0f0b6c;
        public static int record_message_eyebrow = 0x7f0f0b6d;
        public static int record_message_limit = 0x7f0f0b6e;
        public static int record_message_none_body = 0x7f0f0b6f;
        public static int record_message_none_title = 0x7f0f0b70;
        public static int record_message_note_body = 0x7f0f0b71;
        public static int record_message_note_title = 0x7f0f0b72;
        public static int record_message_nothing_to_save = 0x7f0f0b73;
        public static int record_message_passphrase_body = 0x7f0f0b74;
        public static int record_message_passphrase_title = 0x7f0f0b75;
        public static int record_message_rerecord = 0x7f0f0b76;
        public static int record_message_reveal_rules_sub = 0x7f0f0b77;
        public static int record_message_save = 0x7f0f0b78;
        public static int record_message_saved = 0x7f0f0b79;
        public static int record_message_saved_title = 0x7f0f0b7a;
        public static int record_message_sealed_chip = 0x7f0f0b7b;
        public static int record_message_start = 0x7f0f0b7c;
        public static int record_message_state_failed = 0x7f0f0b7d;
        public static int record_message_state_idle = 0x7f0f0b7e;
        public static int record_message_state_recorded = 0x7f0f0b7f;
        public static int record_message_state_recording = 0x7f0f0b80;
        public static int record_message_stop = 0x7f0f0b81;
        public static int recovery_account_email = 0x7f0f0b82;
        public static int recovery_add_contact = 0x7f0f0b83;
        public static int recovery_approvals = 0x7f0f0b84;
        public static int recovery_approve_action = 0x7f0f0b85;
        public static int recovery_approve_addressed_to = 0x7f0f0b86;
        public static int recovery_approve_approved = 0x7f0f0b87;
        public static int recovery_approve_approved_title = 0x7f0f0b88;
        public static int recovery_approve_decline_intro = 0x7f0f0b89;
        public static int recovery_approve_declined_title = 0x7f0f0b8a;
        public static int recovery_approve_expires = 0x7f0f0b8b;
        public static int recovery_approve_lookup = 0x7f0f0b8c;
        public static int recovery_approve_open = 0x7f0f0b8d;
        public static int recovery_approve_phrase_help = 0x7f0f0b8e;
        public static int recovery_approve_phrase_label = 0x7f0f0b8f;
        public static int recovery_approve_reject = 0x7f0f0b90;
        public static int recovery_approve_reject_reason = 0x7f0f0b91;
        public static int recovery_approve_rejected = 0x7f0f0b92;
        public static int recovery_approve_requester = 0x7f0f0b93;
        public static int recovery_approve_subtitle = 0x7f0f0b94;
        public static int recovery_approve_title = 0x7f0f0b95;
        public static int recovery_approve_token_label = 0x7f0f0b96;
        public static int recovery_approve_where = 0x7f0f0b97;
        public static int recovery_arm_contacts = 0x7f0f0b98;
        public static int recovery_arm_failed = 0x7f0f0b99;
        public static int recovery_arm_needs_two = 0x7f0f0b9a;
        public static int recovery_arm_needs_vault = 0x7f0f0b9b;
        public static int recovery_awaiting_key_rebuild = 0x7f0f0b9c;
        public static int recovery_blocked_cooldown_title = 0x7f0f0b9d;
        public static int recovery_blocked_daily_title = 0x7f0f0b9e;
        public static int recovery_blocked_until = 0x7f0f0b9f;
        public static int recovery_blocked_used = 0x7f0f0ba0;
        public static int recovery_can_complete = 0x7f0f0ba1;
        public static int recovery_complete = 0x7f0f0ba2;
        public static int recovery_completed = 0x7f0f0ba3;
        public static int recovery_contact_armed = 0x7f0f0ba4;
        public static int recovery_contact_email = 0x7f0f0ba5;
        public static int recovery_contact_name = 0x7f0f0ba6;
        public static int recovery_contact_not_armed = 0x7f0f0ba7;
        public static int recovery_contact_phone = 0x7f0f0ba8;
        public static int recovery_contact_relationship = 0x7f0f0ba9;
        public static int recovery_contacts_count = 0x7f0f0baa;
        public static int recovery_contacts_empty = 0x7f0f0bab;
        public static int recovery_devices_current = 0x7f0f0bac;
        public static int recovery_devices_empty = 0x7f0f0bad;
        public static int recovery_devices_error = 0x7f0f0bae;
        public static int recovery_devices_intro = 0x7f0f0baf;
        public static int recovery_devices_revoke = 0x7f0f0bb0;
        public static int recovery_devices_revoke_confirm_action = 0x7f0f0bb1;
        public static int recovery_devices_revoke_confirm_body = 0x7f0f0bb2;
        public static int recovery_devices_revoke_confirm_title = 0x7f0f0bb3;
        public static int recovery_devices_revoked = 0x7f0f0bb4;
        public static int recovery_devices_signout_others = 0x7f0f0bb5;
        public static int recovery_devices_signout_others_confirm_body = 0x7f0f0bb6;
        public static int recovery_devices_signout_others_confirm_title = 0x7f0f0bb7;
        public static int recovery_devices_signout_others_done = 0x7f0f0bb8;
        public static int recovery_devices_title = 0x7f0f0bb9;
        public static int recovery_envelopes_active_section = 0x7f0f0bba;
        public static int recovery_envelopes_chip_active = 0x7f0f0bbb;
        public static int recovery_envelopes_chip_revoked = 0x7f0f0bbc;
        public static int recovery_envelopes_created_at = 0x7f0f0bbd;
        public static int recovery_envelopes_empty_body = 0x7f0f0bbe;
        public static int recovery_envelopes_empty_title = 0x7f0f0bbf;
        public static int recovery_envelopes_error_title = 0x7f0f0bc0;
        public static int recovery_envelopes_eyebrow = 0x7f0f0bc1;
        public static int recovery_envelopes_last_body = 0x7f0f0bc2;
        public static int recovery_envelopes_last_title = 0x7f0f0bc3;
        public static int recovery_envelopes_last_used_at = 0x7f0f0bc4;
        public static int recovery_envelopes_none_active_body = 0x7f0f0bc5;
        public static int recovery_envelopes_none_active_title = 0x7f0f0bc6;
        public static int recovery_envelopes_note_body = 0x7f0f0bc7;
        public static int recovery_envelopes_note_title = 0x7f0f0bc8;
        public static int recovery_envelopes_offline_body = 0x7f0f0bc9;
        public static int recovery_envelopes_revoke_action = 0x7f0f0bca;
        public static int recovery_envelopes_revoke_confirm_action = 0x7f0f0bcb;
        public static int recovery_envelopes_revoke_confirm_body = 0x7f0f0bcc;
        public static int recovery_envelopes_revoke_confirm_last_body = 0x7f0f0bcd;
        public static int recovery_envelopes_revoke_confirm_title = 0x7f0f0bce;
        public static int recovery_envelopes_revoked_section = 0x7f0f0bcf;
        public static int recovery_envelopes_untitled = 0x7f0f0bd0;
        public static int recovery_kit_export = 0x7f0f0bd1;
        public static int recovery_kit_failed = 0x7f0f0bd2;
        public static int recovery_kit_saved = 0x7f0f0bd3;
        public static int recovery_kit_warning = 0x7f0f0bd4;
        public static int recovery_locked_intro = 0x7f0f0bd5;
        public static int recovery_new_passphrase = 0x7f0f0bd6;
        public static int recovery_not_armed_detail = 0x7f0f0bd7;
        public static int recovery_not_armed_title = 0x7f0f0bd8;
        public static int recovery_otp_label = 0x7f0f0bd9;
        public static int recovery_otp_prompt = 0x7f0f0bda;
        public static int recovery_owner_email_label = 0x7f0f0bdb;
        public static int recovery_owner_intro = 0x7f0f0bdc;
        public static int recovery_phrase_email_label = 0x7f0f0bdd;
        public static int recovery_phrase_enroll = 0x7f0f0bde;
        public static int recovery_phrase_enrolled = 0x7f0f0bdf;
        public static int recovery_phrase_enter_label = 0x7f0f0be0;
        public static int recovery_phrase_generate = 0x7f0f0be1;
        public static int recovery_phrase_generated_label = 0x7f0f0be2;
        public static int recovery_phrase_new_password = 0x7f0f0be3;
        public static int recovery_phrase_reset_complete = 0x7f0f0be4;
        public static int recovery_phrase_set_password = 0x7f0f0be5;
        public static int recovery_phrase_setup_intro = 0x7f0f0be6;
        public static int recovery_phrase_subtitle = 0x7f0f0be7;
        public static int recovery_phrase_tab_recover = 0x7f0f0be8;
        public static int recovery_phrase_tab_setup = 0x7f0f0be9;
        public static int recovery_phrase_verify = 0x7f0f0bea;
        public static int recovery_phrases_done = 0x7f0f0beb;
        public static int recovery_phrases_intro = 0x7f0f0bec;
        public static int recovery_phrases_once = 0x7f0f0bed;
        public static int recovery_phrases_title = 0x7f0f0bee;
        public static int recovery_quorum_unreachable = 0x7f0f0bef;
        public static int recovery_rearm_cancel = 0x7f0f0bf0;
        public static int recovery_rearm_confirm = 0x7f0f0bf1;
        public static int recovery_rearm_detail = 0x7f0f0bf2;
        public static int recovery_rearm_title = 0x7f0f0bf3;
        public static int recovery_rebuild = 0x7f0f0bf4;
        public static int recovery_rebuild_intro = 0x7f0f0bf5;
        public static int recovery_refresh = 0x7f0f0bf6;
        public static int recovery_reload = 0x7f0f0bf7;
        public static int recovery_remove_body = 0x7f0f0bf8;
        public static int recovery_remove_confirm = 0x7f0f0bf9;
        public static int recovery_remove_disarms = 0x7f0f0bfa;
        public static int recovery_remove_done = 0x7f0f0bfb;
        public static int recovery_remove_title = 0x7f0f0bfc;
        public static int recovery_roster_title = 0x7f0f0bfd;
        public static int recovery_save_contacts = 0x7f0f0bfe;
        public static int recovery_saved_count = 0x7f0f0bff;
        public static int recovery_social_subtitle = 0x7f0f0c00;
        public static int recovery_social_title = 0x7f0f0c01;
        public static int recovery_start = 0x7f0f0c02;
        public static int recovery_tab_contacts = 0x7f0f0c03;
        public static int recovery_tab_recover = 0x7f0f0c04;
        public static int recovery_verify = 0x7f0f0c05;
        public static int recovery_waiting = 0x7f0f0c06;
        public static int referrals_attribution_action = 0x7f0f0c07;
        public static int referrals_attribution_done = 0x7f0f0c08;
        public static int referrals_attribution_field = 0x7f0f0c09;
        public static int referrals_attribution_helper = 0x7f0f0c0a;
        public static int referrals_attribution_note_body = 0x7f0f0c0b;
        public static int referrals_attribution_note_title = 0x7f0f0c0c;
        public static int referrals_attribution_title = 0x7f0f0c0d;
        public static int referrals_copied = 0x7f0f0c0e;
        public static int referrals_copy_action = 0x7f0f0c0f;
        public static int referrals_error_title = 0x7f0f0c10;
        public static int referrals_eyebrow = 0x7f0f0c11;
        public static int referrals_hero_label = 0x7f0f0c12;
        public static int referrals_hero_none = 0x7f0f0c13;
        public static int referrals_hero_none_sub = 0x7f0f0c14;
        public static int referrals_hero_sub = 0x7f0f0c15;
        public static int referrals_issue_action = 0x7f0f0c16;
        public static int referrals_no_reward_body = 0x7f0f0c17;
        public static int referrals_no_reward_title = 0x7f0f0c18;
        public static int referrals_privacy_body = 0x7f0f0c19;
        public static int referrals_privacy_title = 0x7f0f0c1a;
        public static int referrals_signup_no_date = 0x7f0f0c1b;
        public static int referrals_signups_empty_body = 0x7f0f0c1c;
        public static int referrals_signups_empty_title = 0x7f0f0c1d;
        public static int referrals_signups_title = 0x7f0f0c1e;
        public static int referrals_status_active = 0x7f0f0c1f;
        public static int referrals_status_closed = 0x7f0f0c20;
        public static int referrals_status_pending = 0x7f0f0c21;
        public static int referrals_status_unknown = 0x7f0f0c22;
        public static int release_request_a_nominee = 0x7f0f0c23;
        public static int release_request_approve = 0x7f0f0c24;
        public static int release_request_approved = 0x7f0f0c25;
        public static int release_request_cooling_body = 0x7f0f0c26;
        public static int release_request_cooling_body_unknown = 0x7f0f0c27;
        public static int release_request_cooling_title = 0x7f0f0c28;
        public static int release_request_decline = 0x7f0f0c29;
        public static int release_request_declined_label = 0x7f0f0c2a;
        public static int release_request_declines = 0x7f0f0c2b;
        public static int release_request_no_vote = 0x7f0f0c2c;
        public static int release_request_note_helper = 0x7f0f0c2d;
        public static int release_request_note_label = 0x7f0f0c2e;
        public static int release_request_opened = 0x7f0f0c2f;
        public static int release_request_opened_at = 0x7f0f0c30;
        public static int release_request_opened_by = 0x7f0f0c31;
        public static int release_request_quorum = 0x7f0f0c32;
        public static int release_request_quorum_value = 0x7f0f0c33;
        public static int release_request_veto = 0x7f0f0c34;
        public static int release_request_votes_title = 0x7f0f0c35;
        public static int release_request_you_voted = 0x7f0f0c36;
        public static int release_requests_empty_nominee = 0x7f0f0c37;
        public static int release_requests_empty_owner = 0x7f0f0c38;
        public static int release_requests_empty_title = 0x7f0f0c39;
        public static int release_requests_error_title = 0x7f0f0c3a;
        public static int release_requests_eyebrow = 0x7f0f0c3b;
        public static int release_requests_gate_body = 0x7f0f0c3c;
        public static int release_requests_gate_title = 0x7f0f0c3d;
        public static int release_requests_note_nominee = 0x7f0f0c3e;
        public static int release_requests_note_owner = 0x7f0f0c3f;
        public static int release_requests_note_title = 0x7f0f0c40;
        public static int release_requests_offline_body = 0x7f0f0c41;
        public static int release_requests_open_title = 0x7f0f0c42;
        public static int release_requests_settled_note = 0x7f0f0c43;
        public static int release_requests_settled_title = 0x7f0f0c44;
        public static int release_requests_truncated_body = 0x7f0f0c45;
        public static int release_requests_truncated_title = 0x7f0f0c46;
        public static int release_status_cancelled = 0x7f0f0c47;
        public static int release_status_cooling = 0x7f0f0c48;
        public static int release_status_declined = 0x7f0f0c49;
        public static int release_status_expired = 0x7f0f0c4a;
        public static int release_status_pending = 0x7f0f0c4b;
        public static int release_status_released = 0x7f0f0c4c;
        public static int released_keys_available = 0x7f0f0c4d;
        public static int released_keys_code_label = 0x7f0f0c4e;
        public static int released_keys_empty_body = 0x7f0f0c4f;
        public static int released_keys_empty_title = 0x7f0f0c50;
        public static int released_keys_error_title = 0x7f0f0c51;
        public static int released_keys_gate_title = 0x7f0f0c52;
        public static int released_keys_hide_action = 0x7f0f0c53;
        public static int released_keys_intro = 0x7f0f0c54;
        public static int released_keys_masked_note_body = 0x7f0f0c55;
        public static int portal_legacy_row_subtitle = 0x7f0f0aa1;
        public static int portal_legacy_sealed_body = 0x7f0f0aa2;
        public static int portal_legacy_sealed_chip = 0x7f0f0aa3;
        public static int portal_legacy_sealed_message = 0x7f0f0aa4;
        public static int portal_legacy_sealed_title = 0x7f0f0aa5;
        public static int portal_legacy_title = 0x7f0f0aa6;
        public static int portal_legacy_untitled_message = 0x7f0f0aa7;
        public static int portal_legacy_untitled_wish = 0x7f0f0aa8;
        public static int portal_legacy_wishes = 0x7f0f0aa9;
        public static int portal_login_back_to_owner_sign_in = 0x7f0f0aaa;
        public static int portal_login_channel_email = 0x7f0f0aab;
        public static int portal_login_channel_label = 0x7f0f0aac;
        public static int portal_login_channel_sms = 0x7f0f0aad;
        public static int portal_login_code_sent = 0x7f0f0aae;
        public static int portal_login_intro = 0x7f0f0aaf;
        public static int portal_login_nominee_id_label = 0x7f0f0ab0;
        public static int portal_login_otp_label = 0x7f0f0ab1;
        public static int portal_login_otp_subtitle = 0x7f0f0ab2;
        public static int portal_login_otp_title = 0x7f0f0ab3;
        public static int portal_login_recipient_fallback = 0x7f0f0ab4;
        public static int portal_login_request_new_otp = 0x7f0f0ab5;
        public static int portal_login_request_otp = 0x7f0f0ab6;
        public static int portal_login_single_channel = 0x7f0f0ab7;
        public static int portal_login_subtitle = 0x7f0f0ab8;
        public static int portal_login_title = 0x7f0f0ab9;
        public static int portal_login_use_different_access_details = 0x7f0f0aba;
        public static int portal_login_user_id_label = 0x7f0f0abb;
        public static int portal_login_verify_otp = 0x7f0f0abc;
        public static int portal_offline_body = 0x7f0f0abd;
        public static int portal_playbooks_empty_body = 0x7f0f0abe;
        public static int portal_playbooks_empty_title = 0x7f0f0abf;
        public static int portal_playbooks_error_title = 0x7f0f0ac0;
        public static int portal_playbooks_gate_body = 0x7f0f0ac1;
        public static int portal_playbooks_gate_title = 0x7f0f0ac2;
        public static int portal_playbooks_intro = 0x7f0f0ac3;
        public static int portal_playbooks_no_steps = 0x7f0f0ac4;
        public static int portal_playbooks_row_subtitle = 0x7f0f0ac5;
        public static int portal_playbooks_untitled = 0x7f0f0ac6;
        public static int portal_released_summary_action = 0x7f0f0ac7;
        public static int portal_released_summary_body = 0x7f0f0ac8;
        public static int portal_released_summary_title = 0x7f0f0ac9;
        public static int portal_released_summary_title_generic = 0x7f0f0aca;
        public static int portal_session_expired_action = 0x7f0f0acb;
        public static int portal_session_expired_body = 0x7f0f0acc;
        public static int portal_session_expired_title = 0x7f0f0acd;
        public static int portal_start_verification = 0x7f0f0ace;
        public static int portal_surface_address = 0x7f0f0acf;
        public static int portal_surface_country = 0x7f0f0ad0;
        public static int portal_surface_country_helper = 0x7f0f0ad1;
        public static int portal_surface_email = 0x7f0f0ad2;
        public static int portal_surface_error_title = 0x7f0f0ad3;
        public static int portal_surface_eyebrow = 0x7f0f0ad4;
        public static int portal_surface_gate_body = 0x7f0f0ad5;
        public static int portal_surface_gate_title = 0x7f0f0ad6;
        public static int portal_surface_notification_untitled = 0x7f0f0ad7;
        public static int portal_surface_notifications_empty = 0x7f0f0ad8;
        public static int portal_surface_notifications_title = 0x7f0f0ad9;
        public static int portal_surface_phone = 0x7f0f0ada;
        public static int portal_surface_profile_note_body = 0x7f0f0adb;
        public static int portal_surface_profile_note_title = 0x7f0f0adc;
        public static int portal_surface_profile_title = 0x7f0f0add;
        public static int portal_surface_profile_unavailable_body = 0x7f0f0ade;
        public static int portal_surface_profile_unavailable_title = 0x7f0f0adf;
        public static int portal_surface_save = 0x7f0f0ae0;
        public static int portal_surface_support_reach_body = 0x7f0f0ae1;
        public static int portal_surface_support_reach_title = 0x7f0f0ae2;
        public static int portal_surface_support_title = 0x7f0f0ae3;
        public static int portal_surface_support_unavailable_body = 0x7f0f0ae4;
        public static int portal_surface_support_unavailable_title = 0x7f0f0ae5;
        public static int portal_surface_support_untitled = 0x7f0f0ae6;
        public static int portal_surface_unread = 0x7f0f0ae7;
        public static int portal_upload_verification_evidence = 0x7f0f0ae8;
        public static int preferences_empty_action = 0x7f0f0ae9;
        public static int preferences_empty_body = 0x7f0f0aea;
        public static int preferences_empty_title = 0x7f0f0aeb;
        public static int preferences_error_title = 0x7f0f0aec;
        public static int preferences_frequency = 0x7f0f0aed;
        public static int preferences_language = 0x7f0f0aee;
        public static int preferences_saved = 0x7f0f0aef;
        public static int preferences_subtitle = 0x7f0f0af0;
        public static int preferences_timezone = 0x7f0f0af1;
        public static int preferences_title = 0x7f0f0af2;
        public static int profile_account_active_body = 0x7f0f0af3;
        public static int profile_account_deactivate = 0x7f0f0af4;
        public static int profile_account_error_title = 0x7f0f0af5;
        public static int profile_account_heading = 0x7f0f0af6;
        public static int profile_account_inactive_body = 0x7f0f0af7;
        public static int profile_account_reactivate = 0x7f0f0af8;
    
    }
}
