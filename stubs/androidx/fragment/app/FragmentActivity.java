package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX Fragment's activity, which Maven Central does not serve; Play services
 * asks whether an activity is one before it keeps a task listener tied to the activity's life.
 * The launcher is a plain activity, so the answer is no.
 */
public class FragmentActivity extends Activity {
}
