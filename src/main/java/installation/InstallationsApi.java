/*
 * Asynchronous access to an installation id and its auth token, optionally forcing a refresh.
 */
package installation;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationsApi {
  Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);

  Task<String> getId();
}
