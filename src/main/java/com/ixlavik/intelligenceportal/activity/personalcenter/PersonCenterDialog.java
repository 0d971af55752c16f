/*
 * Provides a full-screen text-entry dialog that cannot be cancelled by the user. newInstance packs
 * a title, initial text, hint and cursor position into the fragment arguments. onCreateDialog
 * inflates the layout and reads those arguments back, and onCreateView blocks the back key. Each
 * of the two buttons calls leftListener or rightListener, if set, and then dismisses the dialog.
 * The host reads the typed text through getContent, which works only after onCreateDialog has
 * assigned contentEdit.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.e.Callback2;
import com.ixlavik.intelligenceportal.utils.KeyboardUtils;

public class PersonCenterDialog extends DialogFragment
{
    /**
     * These are package-visible so the host can assign them after show(). They are read when a
     * button is clicked, not when the dialog is built.
     */
    Callback2 leftListener;
    Callback2 rightListener;
    private Activity activity;
    private EditText contentEdit;
    private TextView titleView;
    
    /**
     * The arguments go through a Bundle so they survive fragment re-creation, and the keys must
     * match the ones read in onCreateDialog. n is the cursor index and must not exceed the length
     * of s2 when s2 is non-empty.
     */
    public static PersonCenterDialog newInstance(final String s, final String s2, final String s3, final int n) {
        final PersonCenterDialog personCenterDialog = new PersonCenterDialog();
        final Bundle arguments = new Bundle();
        arguments.putString("textName", s);
        arguments.putString("content", s2);
        arguments.putString("hint", s3);
        arguments.putInt("position", n);
        personCenterDialog.setArguments(arguments);
        return personCenterDialog;
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // getDialog() is already non-null here because DialogFragment creates the dialog before it
        // asks for the view.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
                // Consume the back key so the dialog stays open
                boolean b = false;
                switch (n) {
                    case 4:
                        b = true;
                        break;
                }
                return b;
            }
        });
        // The inherited onCreateView returns null by default, so the dialog keeps the content view
        // set in onCreateDialog.
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
    
    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        // The translucent no-title theme and the MATCH_PARENT layout params below make the layout
        // fill the window. Outside touches are ignored and back is consumed, so only the two
        // buttons close the dialog.
        final Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        final LayoutInflater from = LayoutInflater.from(this.getActivity());
        this.activity = this.getActivity();
        final View inflate = from.inflate(R.layout.personcenter_dialog, null);
        this.titleView = (TextView)inflate.findViewById(R.id.dialogTitle);
        this.contentEdit = (EditText)inflate.findViewById(R.id.editContent);
        final String string = this.getArguments().getString("textName");
        final String string2 = this.getArguments().getString("content");
        final String string3 = this.getArguments().getString("hint");
        final int int1 = this.getArguments().getInt("position");
        final EditText contentEdit = this.contentEdit;
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        // Focus is requested before the keyboard is shown so that the soft keyboard attaches to
        // this field.
        contentEdit.requestFocus();
        KeyboardUtils.showKeyboard(this.activity, contentEdit);
        // Existing text wins over the hint; the hint is only set when there is no content. The
        // cursor goes to position, for example 4 for a four-character value, which puts it at the
        // end.
        if (string2 != null && !"".equals(string2)) {
            this.contentEdit.setText(string2);
            this.contentEdit.setSelection(int1);
        }
        else if (string3 != null && !"".equals(string3)) {
            this.contentEdit.setHint(string3);
        }
        this.titleView.setText(string);
        final Button button = (Button)inflate.findViewById(R.id.right_btn);
        ((Button)inflate.findViewById(R.id.left_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A null listener is allowed; the button then only closes the dialog.
                if (leftListener != null) {
                    leftListener.onResult();
                }
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (rightListener != null) {
                    rightListener.onResult();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate, new LinearLayout.LayoutParams(-1, -1));
        return dialog;
    }
    
    /**
     * contentEdit is null until onCreateDialog runs, so this method may only be called once the
     * dialog has been created.
     */
    public final String getContent() {
        return this.contentEdit.getText().toString();
    }
    
    @Override
    public void show(final FragmentManager fragmentManager, final String s) {
        super.show(fragmentManager, s);
    }
}
