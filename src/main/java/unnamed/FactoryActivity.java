/*
 * Abstract base activity that lets subclasses build views by tag name during layout inflation
 * through createView, falling back to the platform when it returns null. Before Honeycomb it
 * registers itself as the inflater's factory. It also rejects intent-sender request codes that use
 * the upper 16 bits.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
abstract class FactoryActivity extends BaseActivity{
    /**
     * When true, startIntentSenderForResult skips the request-code check.
     */
    boolean startedIntentSenderFromFragment;
    abstract View createView(View parent, String name, Context context, AttributeSet attrs);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A LayoutInflater accepts a factory only once, so this is set only if none exists. It
        // must come before super.onCreate so views inflated there go through createView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB &&
                getLayoutInflater().getFactory() == null) {
            getLayoutInflater().setFactory(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        final View view = createView(null, name, context, attrs);
        return view != null ? view : super.onCreateView(name, context, attrs);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        // A request code of -1 asks for no result, so it is not checked.
        if (!startedIntentSenderFromFragment && requestCode != -1) {
            checkForValidRequestCode(requestCode);
        }

        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues,
                extraFlags);
    }

    static void checkForValidRequestCode(int requestCode) {
        // Only the low 16 bits are allowed: 65535 passes, while 65536 sets bit 16 and throws.
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
