/*
 * Re-exposes Android layout resource ids from R.layout as static int constants in one final class.
 * Each field takes the id of the layout with the same name, so code can refer to layouts through
 * this class instead of through R directly.
 */
package fenreria.ads;

/**
 * Has only static fields and no methods. Each value is an int id that is meaningful only to a
 * layout inflater or resource lookup in this app, not a view or layout object.
 */
public final class LayoutIds {
    public static final int fenreria_banner_mrec = R.layout.fenreria_banner_mrec;
    public static final int fenreria_banner_small = R.layout.fenreria_banner_small;
    public static final int fenreria_nativead_video_view = R.layout.fenreria_nativead_video_view;
    /**
     * From here through notification_template_part_time the names have no fenreria_ prefix. They
     * are still read from the same R.layout as the rest, so a field here refers to whichever
     * layout carries that exact name.
     */
    public static final int browser_actions_context_menu_page = R.layout.browser_actions_context_menu_page;
    public static final int browser_actions_context_menu_row = R.layout.browser_actions_context_menu_row;
    public static final int custom_dialog = R.layout.custom_dialog;
    public static final int notification_action = R.layout.notification_action;
    public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
    public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
    public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
    public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
    public static final int notification_template_part_time = R.layout.notification_template_part_time;
    /**
     * The fenreria_ names resume here and run to the end of the class. The one exception is
     * interactivead_layout, which again has no prefix.
     */
    public static final int fenreria_activity_popupbanner = R.layout.fenreria_activity_popupbanner;
    public static final int fenreria_activity_webview = R.layout.fenreria_activity_webview;
    public static final int fenreria_adchoices_layout = R.layout.fenreria_adchoices_layout;
    public static final int fenreria_dialog_close_rewards = R.layout.fenreria_dialog_close_rewards;
    public static final int fenreria_interstitial_pop = R.layout.fenreria_interstitial_pop;
    public static final int fenreria_interstitial_pop_link = R.layout.fenreria_interstitial_pop_link;
    public static final int fenreria_layout_interstitial = R.layout.fenreria_layout_interstitial;
    public static final int fenreria_layout_ssprewardvideo = R.layout.fenreria_layout_ssprewardvideo;
    /**
     * The numbered end, mid and start pop entries are separate layouts, because the number is part
     * of each resource name. Which variant appears depends only on which constant the caller
     * picks.
     */
    public static final int fenreria_rewardvideo_end_pop = R.layout.fenreria_rewardvideo_end_pop;
    public static final int fenreria_rewardvideo_end_pop2 = R.layout.fenreria_rewardvideo_end_pop2;
    public static final int fenreria_rewardvideo_end_pop3 = R.layout.fenreria_rewardvideo_end_pop3;
    public static final int fenreria_rewardvideo_mid_pop = R.layout.fenreria_rewardvideo_mid_pop;
    public static final int fenreria_rewardvideo_mid_pop2 = R.layout.fenreria_rewardvideo_mid_pop2;
    public static final int fenreria_rewardvideo_mid_pop3 = R.layout.fenreria_rewardvideo_mid_pop3;
    public static final int fenreria_rewardvideo_start_pop1 = R.layout.fenreria_rewardvideo_start_pop1;
    public static final int fenreria_rewardvideo_start_pop2 = R.layout.fenreria_rewardvideo_start_pop2;
    public static final int fenreria_rewardvideo_start_pop3 = R.layout.fenreria_rewardvideo_start_pop3;
    public static final int fenreria_vast_video_view = R.layout.fenreria_vast_video_view;
    public static final int fenreria_webview_network_error = R.layout.fenreria_webview_network_error;
    /**
     * Has no fenreria_ prefix, like the unprefixed group above.
     */
    public static final int interactivead_layout = R.layout.interactivead_layout;
}
