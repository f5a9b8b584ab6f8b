package com.melredor.android;

public final class R {

    // String resource ids for the disclosure preview, dispute, document health, document room,
    // documents, duress, emergency access and contacts, erase, escalations, e-signature, estate
    // records, estate report, executor and family centre screens.
    public static final class string {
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
    }
}
