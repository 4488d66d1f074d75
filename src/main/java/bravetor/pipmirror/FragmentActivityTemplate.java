/*
 * Gives fragment-hosting screens a single progress dialog, shown once and dismissed by reference.
 */
package bravetor.pipmirror;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the editors that host fragments: a progress dialog to show while they work.
 */
public class FragmentActivityTemplate extends FragmentActivity {
    private ProcessDialogFragment processDialog;

    public void showProcessDialog() {
        if (processDialog == null) {
            processDialog = ProcessDialogFragment.getInstance(getString(R.string.dlg_processing));
            processDialog.show(getSupportFragmentManager(), "process");
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null) {
            // Allowing state loss avoids the exception a plain dismiss throws after the state is
            // saved. Clearing the field lets the next show make a new dialog.
            processDialog.dismissAllowingStateLoss();
            processDialog = null;
        }
    }
}
