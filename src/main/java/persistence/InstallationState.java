package persistence;

/**
 * The stored state of this installation: its registration status and its id.
 */
public interface InstallationState {
  boolean isUnregistered();

  boolean isRegistered();

  boolean isErrored();

  String getInstallationId();
}
