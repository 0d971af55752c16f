/*
 * Shows a keypad sheet that collects DTMF characters during a call and forwards each one to
 * CallManager. A caller may set a shared StringBuilder before calling show(), which adds the
 * fragment once. createView inflates the keypad, wires each key to onClick, seeds the text field
 * from the builder and creates a ToneGenerator. A key press goes through onClick to startTone and
 * onInput: onInput appends the character to the field and the builder and sends it, and startTone
 * plays a local tone on a background ToneTask only when USE_SYSTEM_DTMF is true. The generator is
 * released in onDestroyView.
 */
package com.lanvilio.callscreen.sheet;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;

import java.util.concurrent.locks.ReentrantLock;

public class DtmfSheet extends BaseSheet implements View.OnClickListener {
    private static final String TAG = "DtmfSheet";

    /**
     * Static switch read by startTone and onInput: when true, key tones are played locally by
     * ToneTask and sendDTMF gets false as its second argument; as initialised it is false, so no
     * local tone is started.
     */
    private static boolean USE_SYSTEM_DTMF = false;
    private View mAnchorView;

    private int mScreenOrientation;

    private View mLayout;
    private PopupWindow mWindow;
    private int mWindowMarginBottom;
    private AudioManager mAudioManager;
    private EditText mEditText;
    private int mMaxWidth, mMaxHeight;
    /**
     * Caller-owned builder that may be null; createView copies it into the text field and onInput
     * appends each key to it, so a reopened sheet shows the characters typed before.
     */
    private StringBuilder mDefaultString;

    private View mNumber0;
    private View mNumber1;
    private View mNumber2;
    private View mNumber3;
    private View mNumber4;
    private View mNumber5;
    private View mNumber6;
    private View mNumber7;
    private View mNumber8;
    private View mNumber9;
    private View mDot;
    private View mSharp;
    /**
     * Held around creation and use of mTone in createView and playTone, since playTone runs on a
     * ToneTask background thread.
     */
    private ReentrantLock mToneGeneratorLock = new ReentrantLock();
    private int TONE_LENGTH_MS = 100;
    private ToneGenerator mTone;
    /**
     * True from show() committing the transaction until createView runs, so a second show() is
     * ignored while the first add is still pending.
     */
    protected boolean mCreating = false;

    public DtmfSheet() {
        super();
    }

    public DtmfSheet setAnchorView(View view) {
        mAnchorView = view;
        return this;
    }

    public DtmfSheet setDefaultString(StringBuilder str) {
        mDefaultString = str;
        return this;
    }

    @Override
    public void show(FragmentManager manager) {
        if (this.isAdded()) {
            return;
        }

        // isAdded stays false until the committed add actually executes, so this flag covers that
        // gap.
        if (mCreating) {
            return;
        }

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, "DtmfSheet");
        fragmentTransaction.addToBackStack(null);
        // Committing with state loss avoids an exception when the activity state is already saved;
        // the transaction runs asynchronously, later in the main loop.
        fragmentTransaction.commitAllowingStateLoss();
        mCreating = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected View createView(ViewGroup container) {

        mScreenOrientation = getResources().getConfiguration().orientation;

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mWindowMarginBottom = getResources().getDimensionPixelSize(R.dimen.tk_pop_window_margin_bottom);


        mMaxWidth = getResources().getDimensionPixelSize(R.dimen.tk_dtmf_width);
        mMaxHeight = getResources().getDimensionPixelSize(R.dimen.tk_dtmf_height);

        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.tk_dtmf_window, container);
        mEditText = (EditText) mLayout.findViewById(R.id.editText);

        mNumber0 = mLayout.findViewById(R.id.number0);
        mNumber0.setOnClickListener(this);
        mNumber1 = mLayout.findViewById(R.id.number1);
        mNumber1.setOnClickListener(this);
        mNumber1.requestFocus();
        mNumber2 = mLayout.findViewById(R.id.number2);
        mNumber2.setOnClickListener(this);
        mNumber3 = mLayout.findViewById(R.id.number3);
        mNumber3.setOnClickListener(this);
        mNumber4 = mLayout.findViewById(R.id.number4);
        mNumber4.setOnClickListener(this);
        mNumber5 = mLayout.findViewById(R.id.number5);
        mNumber5.setOnClickListener(this);
        mNumber6 = mLayout.findViewById(R.id.number6);
        mNumber6.setOnClickListener(this);
        mNumber7 = mLayout.findViewById(R.id.number7);
        mNumber7.setOnClickListener(this);
        mNumber8 = mLayout.findViewById(R.id.number8);
        mNumber8.setOnClickListener(this);
        mNumber9 = mLayout.findViewById(R.id.number9);
        mNumber9.setOnClickListener(this);
        mDot = mLayout.findViewById(R.id.dot);
        mDot.setOnClickListener(this);
        mSharp = mLayout.findViewById(R.id.sharp);
        mSharp.setOnClickListener(this);

        // Replaces the field's text with the builder's contents, e.g. a builder holding "12#"
        // makes the field show "12#".
        if (mDefaultString != null) {
            mEditText.setText("");
            mEditText.append(mDefaultString);
        }
        mToneGeneratorLock.tryLock();
        try {
            // Builds the generator on the DTMF stream at volume 80 of ToneGenerator's 0 to 100
            // scale; if construction throws, mTone stays null and playTone skips the tone.
            if (mTone == null) {
                try {
                    mTone = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                } catch (Exception e) {
                    e.printStackTrace();
                    mTone = null;
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, "dtmf toneGenerator init failed!");
        } finally {
            mToneGeneratorLock.unlock();
        }

        // Clears the guard set in show(); from here isAdded rejects repeat calls.
        mCreating = false;
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void println(String message) {
        TalkManager.getInstance().print(2, TAG, message);
    }

    @Override
    public void onDestroyView() {
        // Frees the generator with the view; the next createView builds a new one.
        if (mTone != null) {
            mTone.release();
            mTone = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // Digit keys pass their own value as the tone code, matching ToneGenerator's TONE_DTMF_0
        // to TONE_DTMF_9 constants 0 to 9; the dot key sends "*" and the sharp key sends "#".
        if (id == R.id.number0) {
            startTone(0);
            onInput("0");
        } else if (id == R.id.number1) {
            startTone(1);
            onInput("1");
        } else if (id == R.id.number2) {
            startTone(2);
            onInput("2");
        } else if (id == R.id.number3) {
            startTone(3);
            onInput("3");
        } else if (id == R.id.number4) {
            startTone(4);
            onInput("4");
        } else if (id == R.id.number5) {
            startTone(5);
            onInput("5");
        } else if (id == R.id.number6) {
            startTone(6);
            onInput("6");
        } else if (id == R.id.number7) {
            startTone(7);
            onInput("7");
        } else if (id == R.id.number8) {
            startTone(8);
            onInput("8");
        } else if (id == R.id.number9) {
            startTone(9);
            onInput("9");
        } else if (id == R.id.dot) {
            startTone(11);
            onInput("*");
        } else if (id == R.id.sharp) {
            startTone(10);
            onInput("#");
        }
    }

    private void startTone(int key) {
        if (USE_SYSTEM_DTMF) {
            new ToneTask(key).execute();
        }
    }

    void playTone(int key) {
        // No tone in silent or vibrate ringer mode; onInput still sends the character.
        int ringerMode = mAudioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        mToneGeneratorLock.tryLock();
        try {
            if (mTone != null) {
                mTone.startTone(key, TONE_LENGTH_MS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(TAG, "play dtmf tone failed!" + key);
        } finally {
            mToneGeneratorLock.unlock();
        }
    }

    private void onInput(String str) {
        YLog.i(TAG, "onInput " + str);
        // Updates the visible field and the shared builder before sending the single character.
        mEditText.append(str);
        if (mDefaultString != null) {
            mDefaultString.append(str);
        }
        CallManager.getInstance().sendDTMF(str, !USE_SYSTEM_DTMF);
    }

    /**
     * Runs playTone for one key on the AsyncTask background executor.
     */
    class ToneTask extends AsyncTask<Void, Void, Void> {
        private int mKey;

        public ToneTask(int key) {
            mKey = key;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            playTone(mKey);
            return null;
        }


    }
}
