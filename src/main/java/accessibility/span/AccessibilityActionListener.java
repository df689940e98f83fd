/*
 * Declares a callback that receives a view and an action object, a base action whose perform does
 * nothing unless overridden, and seven empty subclasses that serve only as distinct action types.
 */
package accessibility.span;

import android.os.Bundle;
import android.view.View;

public interface AccessibilityActionListener {
    abstract class AccessibilityAction {
        public void perform(Bundle arguments) {}
    }

    boolean onAction(View view, AccessibilityAction action);

    final class SelectionAction extends AccessibilityAction {}

    final class MoveAction extends AccessibilityAction {}

    final class ProgressAction extends AccessibilityAction {}

    final class HtmlAction extends AccessibilityAction {}

    final class TextAction extends AccessibilityAction {}

    final class ScrollAction extends AccessibilityAction {}

    final class WindowAction extends AccessibilityAction {}
}
