package ads.interactive;

import android.content.Context;

/**
 * 交互广告
 */
public interface InteractiveAd {

    /**
     * Implementations read 0 as resume rotation and any other value as pause; a single-ad
     * implementation may ignore it entirely.
     */
    void setPlaybackState(int state);

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    void setListener(InteractiveAdListener listener);

    /**
     * 加载数据
     *
     * @param context         context
     * @param showCloseButton 是否显示关闭按钮
     * @param unitId          unit id
     */
    void loadAd(Context context, boolean showCloseButton, String unitId);

    /**
     * 释放相关资源
     */
    void destroy();

}
