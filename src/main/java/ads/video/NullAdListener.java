/*
 * Implements AdEvent and adds no members of its own.
 */
package ads.video;

import sdkcore.AdEvent;

public class NullAdListener implements AdEvent {
}
