/*
 * Re-exposes Android drawable resource ids from R.drawable as static int constants in one final
 * class. Each field takes the id of the resource with the same name.
 */
package fenreria.ads;

/**
 * Has only static fields and no methods. Callers read an id such as DrawableIds.fenreria_star_icon
 * wherever an int drawable resource id is expected, for example in setImageResource.
 */
public final class DrawableIds {
    /**
     * Each value is an int resource id, not a drawable. It means something only when it is passed
     * to the app's Resources, or to a view method that looks it up there.
     */
    public static final int fenreria_adchoices_icon = R.drawable.fenreria_adchoices_icon;
    public static final int fenreria_btn_channel_del = R.drawable.fenreria_btn_channel_del;
    public static final int fenreria_down_icon = R.drawable.fenreria_down_icon;
    public static final int fenreria_ic_actionbar_back_light = R.drawable.fenreria_ic_actionbar_back_light;
    public static final int fenreria_ic_actionbar_close_light = R.drawable.fenreria_ic_actionbar_close_light;
    public static final int fenreria_ic_link_icon = R.drawable.fenreria_ic_link_icon;
    public static final int fenreria_ic_mute_off = R.drawable.fenreria_ic_mute_off;
    public static final int fenreria_ic_mute_on = R.drawable.fenreria_ic_mute_on;
    public static final int fenreria_ic_nativead_check_detail = R.drawable.fenreria_ic_nativead_check_detail;
    public static final int fenreria_ic_nativead_mute_off = R.drawable.fenreria_ic_nativead_mute_off;
    public static final int fenreria_ic_nativead_mute_on = R.drawable.fenreria_ic_nativead_mute_on;
    public static final int fenreria_ic_nativead_replay = R.drawable.fenreria_ic_nativead_replay;
    public static final int fenreria_ic_nativead_video_download = R.drawable.fenreria_ic_nativead_video_download;
    public static final int fenreria_ic_nativead_video_play = R.drawable.fenreria_ic_nativead_video_play;
    public static final int fenreria_ic_network_error = R.drawable.fenreria_ic_network_error;
    public static final int fenreria_ic_palyer_volume = R.drawable.fenreria_ic_palyer_volume;
    public static final int fenreria_jump_icon = R.drawable.fenreria_jump_icon;
    public static final int fenreria_rewarded_close = R.drawable.fenreria_rewarded_close;
    public static final int fenreria_rewarded_guide_icon = R.drawable.fenreria_rewarded_guide_icon;
    public static final int fenreria_rewardedvideo_end_pop_close_icon = R.drawable.fenreria_rewardedvideo_end_pop_close_icon;
    public static final int fenreria_rewardedvideo_mid_pop3_icon = R.drawable.fenreria_rewardedvideo_mid_pop3_icon;
    public static final int fenreria_rewardedvideo_pop_close_icon = R.drawable.fenreria_rewardedvideo_pop_close_icon;
    public static final int fenreria_star_icon = R.drawable.fenreria_star_icon;
    /**
     * Unlike the fields above, this one has no fenreria_ prefix. It names a different resource
     * from fenreria_btn_channel_del, so the two ids are not interchangeable even though their
     * names overlap.
     */
    public static final int btn_channel_del = R.drawable.btn_channel_del;
}
