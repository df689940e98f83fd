package ads.interactive;

import g6.AdEvent;
import g6.AdListener;

/**
 * 交互广告监听器
 */
public interface InteractiveAdListener extends AdListener {
    /**
     * 行为事件
     */
    void onAdEvent(AdEvent ad);
}
