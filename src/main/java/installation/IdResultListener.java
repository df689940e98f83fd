/*
 * Completes a task with the installation id once the installation state has settled.
 */
package installation;

import com.google.android.gms.tasks.TaskCompletionSource;

import persistence.InstallationState;

public class IdResultListener implements StateListener {
  public final TaskCompletionSource<String> resultSource;

  public IdResultListener(TaskCompletionSource<String> resultSource) {
    this.resultSource = resultSource;
  }

  @Override
  public boolean onStateReceived(InstallationState state) {
    // Unregistered, registered and errored states each finish the task and return true so the
    // listener can be removed; any other state keeps it waiting. trySetResult ignores a second
    // result.
    if (state.isUnregistered() || state.isRegistered() || state.isErrored()) {
      resultSource.trySetResult(state.getInstallationId());
      return true;
    }
    return false;
  }

  @Override
  public boolean onError(Exception exception) {
    // Do not handle this
    return false;
  }
}
