/*
 * Progress dialog wrapped in a DialogFragment so that the fragment manager recreates it after
 * configuration changes. The message goes in through getInstance as the "text" argument and is
 * read back in onCreateDialog. Touches outside the dialog do not dismiss it, and both show
 * overrides only delegate to the superclass.
 */
package bravetor.pipmirror;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProcessDialogFragment  extends DialogFragment {

    public static ProcessDialogFragment getInstance(String message) {
        ProcessDialogFragment processDialogFragment = new ProcessDialogFragment();
        // Fragment arguments are restored by the fragment manager after recreation, unlike a field
        // set on the instance, so the message survives rotation.
        Bundle bundle = new Bundle();
        bundle.putString("text", message);
        processDialogFragment.setArguments(bundle);
        return processDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg = getArguments().getString("text");
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

}
