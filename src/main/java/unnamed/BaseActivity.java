package unnamed;

import android.app.Activity;

/**
 * Common base of the app's activities; FactoryActivity builds on it.
 */
abstract class BaseActivity extends Activity {
}
