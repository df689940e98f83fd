package installation;

import persistence.InstallationState;

/**
 * The interface for listening to installation state changes.
 */
public interface StateListener {
  /**
   * Invoked when the installation state has changed.
   *
   * @param stateEvent current installation state
   * @return true if this change notification can be removed
   */
  boolean onStateReceived(InstallationState stateEvent);

  /** Invoked when an operation throws an exception. */
  boolean onError(Exception error);
}
