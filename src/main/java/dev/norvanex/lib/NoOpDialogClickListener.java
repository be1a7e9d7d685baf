/*
 * Dialog button listener that ignores the click and does nothing else.
 */
package dev.norvanex.lib;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
