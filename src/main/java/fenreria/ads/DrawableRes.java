/*
 * Holds fixed int identifiers under resource-style names for lookup elsewhere; the class has no
 * behaviour, only constants.
 */
package fenreria.ads;

/**
 * Each field is a compile-time constant, so Java copies its value into every class that reads it;
 * editing a value here reaches those callers only after they are recompiled too.
 */
public final class DrawableRes {
    /**
     * The fenreria_ group runs in consecutive steps of one from here to fenreria_webview_progress;
     * keep values unique, since a duplicate would make two names refer to the same identifier.
     */
    public static final int fenreria_bg_ad_tag = 2131165194;
    public static final int fenreria_bg_dialog_background = 2131165195;
    public static final int fenreria_bg_dialog_continue = 2131165196;
    public static final int fenreria_bg_interstitial_pop_link = 2131165197;
    public static final int fenreria_bg_rewardvideo_pop1 = 2131165198;
    public static final int fenreria_bg_rewardvideo_pop2 = 2131165199;
    public static final int fenreria_bg_rewardvideo_pop3 = 2131165200;
    public static final int fenreria_bg_rewardvideo_pop_btn = 2131165201;
    public static final int fenreria_bg_rewardvideo_pop_btn2 = 2131165202;
    public static final int fenreria_bg_rewardvideo_pop_btn3 = 2131165203;
    public static final int fenreria_btn_banner_link = 2131165204;
    public static final int fenreria_btn_banner_mrec_link = 2131165205;
    public static final int fenreria_btn_guide_skip = 2131165206;
    public static final int fenreria_btn_network_settings = 2131165207;
    public static final int fenreria_nativead_video_player_progress = 2131165208;
    public static final int fenreria_round_bg = 2131165209;
    public static final int fenreria_video_player_progress = 2131165210;
    public static final int fenreria_webview_progress = 2131165211;
    /**
     * The notification group is a separate consecutive run, starting well above the fenreria_ run.
     */
    public static final int notification_action_background = 2131165516;
    public static final int notification_bg = 2131165517;
    public static final int notification_bg_low = 2131165518;
    public static final int notification_bg_low_normal = 2131165519;
    public static final int notification_bg_low_pressed = 2131165520;
    public static final int notification_bg_normal = 2131165521;
    public static final int notification_bg_normal_pressed = 2131165522;
    public static final int notification_icon_background = 2131165523;
    public static final int notification_template_icon_bg = 2131165524;
    public static final int notification_template_icon_low_bg = 2131165525;
    public static final int notification_tile_bg = 2131165526;
    public static final int notify_panel_notification_icon_bg = 2131165527;
}
