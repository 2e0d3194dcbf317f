/*
 * Stand-in for outside code: the support library's alert dialog builder, handing on to
 * android.app.AlertDialog.Builder.
 */
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class t {

    final AlertDialog.Builder builder;

    public t(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** Title. */
    public t a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** Message. */
    public t b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** Positive button. */
    public t a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** Negative button. */
    public t b(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Creates the dialog. */
    public AlertDialog b() {
        return builder.create();
    }
}
