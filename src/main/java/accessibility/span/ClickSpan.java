/*
 * A clickable text span that, when tapped, calls performAction on the accessibility node it was
 * built with and passes its own span id in a bundle under a fixed key.
 */
package accessibility.span;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.View;

public final class ClickSpan extends ClickableSpan {

    public final AccessibilityNodeInfo owner;
    public final int viewId;
    public final int spanId;

    public ClickSpan(int spanId, AccessibilityNodeInfo provider, int viewId) {
        this.spanId = spanId;
        this.owner = provider;
        this.viewId = viewId;
    }

    @Override
    public void onClick(View widget) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        // viewId goes in as the action id argument of performAction, not as a view identifier.
        owner.performAction(viewId, arguments);
    }
}
