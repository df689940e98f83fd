package sdkcore;

/**
 * What an ad callback reports about; the rewarded loader passes its ad unit.
 */
public interface AdEvent {
}
