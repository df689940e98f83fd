/*
 * Keeps the names of active experiments in a set. It reads an experiment's variant from Firebase
 * Remote Config and passes it on as an int when it parses, or as text when it does not.
 */
package ads2;

import CalmeVo.GDX;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The experiments the game takes part in; a variant is the remote config value of the
 * experiment's name.
 */
public class ExperimentManager {
    public final Activity activity;
    /**
     * Activating the same name twice still leaves one entry.
     */
    public final Set<String> active = new HashSet<>();

    public ExperimentManager(Activity activity) {
        this.activity = activity;
    }

    public void activate(String experiment) {
        active.add(experiment);
    }

    public boolean isActive(String experiment) {
        return active.contains(experiment);
    }

    public void fetchVariant(String experiment, GDX.Runnable<Integer> intCaller, GDX.Runnable<String> stringCaller) {
        String variant = FirebaseRemoteConfig.getInstance().getString(experiment);
        // A value of 2 reaches intCaller as the number 2; a value of blue fails to parse and goes
        // unchanged to stringCaller.
        try {
            intCaller.Run(Integer.parseInt(variant));
        } catch (NumberFormatException e) {
            stringCaller.Run(variant);
        }
    }
}
