/*
 * Adds pull-to-refresh to a vertical LinearLayout. It puts an inflated header above a ScrollView
 * child and hides the header with a negative top margin equal to its height. Touches on the
 * ScrollView go through onTouch, which acts only while the scroll view is at its top. There the
 * drag distance becomes header margin, and the state moves among pull, release, refreshing and
 * done. When the gesture ends, an AsyncTask moves the margin in 20 px steps, either open to
 * refreshing or back to hidden, and applies each step on the UI thread.
 */
package com.ixlavik.intelligenceportal.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

import java.io.PrintStream;

public class RefreshableScrollContent extends LinearLayout implements View.OnTouchListener {
    /**
     * In PULL the header is partly shown and letting go hides it. In RELEASE the top margin has
     * passed zero, so letting go starts a refresh. REFRESHING keeps the header open, and DONE is
     * the idle start and end state.
     */
    private final int STATE_PULL_TO_REFRESH = 0;
    private final int STATE_RELEASE_TO_REFRESH = 1;
    private final int STATE_REFRESHING = 2;
    private final int STATE_DONE = 3;
    private long lastUpdateTime;
    /**
     * This is the suffix of the preference key read in updateTimeText, so with -1 the key is
     * updated_at-1.
     */
    private int updateKeyIndex = -1;
    private int state = this.STATE_DONE;
    /**
     * Holds the state that updateHeader last rendered; the comparison with state makes header
     * views update only on transitions.
     */
    private int lastState = this.state;
    /**
     * This is the system's minimum finger travel in pixels; a shorter drag is left to the
     * ScrollView.
     */
    private int touchSlop;
    private float downY = 0.0f;
    /**
     * Holds the negative header height, set on first layout. A top margin equal to it puts the
     * header just above the visible area.
     */
    private int hiddenMargin = 0;
    private boolean isAbleToPull = false;
    private ScrollView scrollView = null;
    private ViewGroup.MarginLayoutParams headerLayoutParams = null;
    private boolean headerInitialized = false;
    /**
     * This shadows View's enabled flag. When it is false, a pull never reaches RELEASE and the
     * header stays blank.
     */
    private boolean enabled = true;
    private SharedPreferences preferences = null;
    private OnRefreshListener listener = null;
    private View header = null;
    private RelativeLayout arrowLayout = null;
    private ImageView arrowImage = null;
    private ProgressBar progressBar = null;
    private TextView descriptionText = null;
    private TextView updatedAtText = null;

    public interface OnRefreshListener {
    }

    public RefreshableScrollContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The header is inflated without a parent and added at index 0 below, so content declared
        // in XML shifts to index 1.
        this.header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, (ViewGroup) null, true);
        this.progressBar = (ProgressBar) this.header.findViewById(R.id.progress_bar);
        this.arrowImage = (ImageView) this.header.findViewById(R.id.arrow);
        this.descriptionText = (TextView) this.header.findViewById(R.id.description);
        this.updatedAtText = (TextView) this.header.findViewById(R.id.updated_at);
        this.arrowLayout = (RelativeLayout) this.header.findViewById(R.id.imagelayout);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        updateTimeText();
        // 1 is LinearLayout.VERTICAL, which stacks the header above the content.
        setOrientation(1);
        addView(this.header, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once, on the first layout that changes bounds, when the header's height is known.
        // Later layouts keep the margin set by dragging.
        if (changed && !this.headerInitialized) {
            this.hiddenMargin = -this.header.getHeight();
            PrintStream printStream = System.out;
            new StringBuilder("--scroll-hideHeaderHeight---").append(this.hiddenMargin);
            this.headerLayoutParams = (ViewGroup.MarginLayoutParams) this.header.getLayoutParams();
            this.headerLayoutParams.topMargin = this.hiddenMargin;
            this.header.setLayoutParams(this.headerLayoutParams);
            // The second child must be a ScrollView or this cast throws. Its touches are then
            // routed to onTouch.
            this.scrollView = (ScrollView) getChildAt(1);
            this.scrollView.setOnTouchListener(this);
            // Lays the children out again at once with the new negative margin, so the header is
            // already hidden in this pass.
            super.onLayout(changed, l, t, r, b);
            this.headerInitialized = true;
        }
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Decides first whether the scroll view sits at its top, because only then may the gesture
        // move the header.
        setIsAbleToPull(event);
        if (this.isAbleToPull) {
            switch (event.getAction()) {
                // 0 is ACTION_DOWN, which records where the drag starts.
                case 0:
                    this.downY = event.getRawY();
                    break;
                // Any other action than down or move (2), such as up or cancel, ends the gesture.
                // A header past zero margin starts RefreshTask, a partial pull is slid back by
                // HideHeaderTask, and a refreshing header is snapped fully open.
                default:
                    if (this.state == this.STATE_RELEASE_TO_REFRESH) {
                        new RefreshTask().execute(new Void[0]);
                    } else if (this.state == this.STATE_PULL_TO_REFRESH) {
                        new HideHeaderTask().execute(new Void[0]);
                    } else if (this.state == this.STATE_REFRESHING) {
                        this.headerLayoutParams.topMargin = 0;
                        this.header.setLayoutParams(this.headerLayoutParams);
                    }
                    break;
                case 2:
                    int moveHeight = (int) (event.getRawY() - this.downY);
                    PrintStream printStream = System.out;
                    // The finger must be at least touchSlop pixels below downY to move the header.
                    // Anything less returns false and leaves the event to the ScrollView.
                    if (moveHeight > 0 || this.headerLayoutParams.topMargin > this.hiddenMargin) {
                        if (moveHeight >= this.touchSlop) {
                            if (this.state != this.STATE_REFRESHING) {
                                // The state comes from the margin left by the previous move,
                                // before this move is applied, so RELEASE appears one move after
                                // the header passes fully open.
                                if (this.headerLayoutParams.topMargin > 0) {
                                    this.state = this.STATE_RELEASE_TO_REFRESH;
                                } else {
                                    this.state = this.STATE_PULL_TO_REFRESH;
                                }
                                if (!this.enabled) {
                                    this.state = this.STATE_PULL_TO_REFRESH;
                                }
                                PrintStream printStream2 = System.out;
                                StringBuilder sb = new StringBuilder("--scroll--topMargin--" + this.headerLayoutParams.height + "||" + (this.hiddenMargin + (moveHeight / 2)) + "||" + this.scrollView.getScrollY());
                                // The header follows half the finger distance. Example: a 120 px
                                // header gives hiddenMargin -120, and a 300 px drag sets topMargin
                                // to 150 - 120 = 30.
                                this.headerLayoutParams.topMargin = (moveHeight / 2) + this.hiddenMargin;
                                this.header.setLayoutParams(this.headerLayoutParams);
                                break;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                    break;
            }
            // In any active state the event is consumed and the ScrollView is unpressed and made
            // unfocusable. In DONE the event is passed on.
            if (this.state == this.STATE_PULL_TO_REFRESH || this.state == this.STATE_RELEASE_TO_REFRESH || this.state == this.STATE_REFRESHING) {
                updateHeader();
                this.scrollView.setPressed(false);
                this.scrollView.setFocusable(false);
                this.scrollView.setFocusableInTouchMode(false);
                this.lastState = this.state;
                PrintStream printStream3 = System.out;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down event reaches onTouch before any child sees it, so downY and isAbleToPull are
        // recorded even when a child handles the touch.
        if (event.getAction() == 0) {
            onTouch(this, event);
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    private void setIsAbleToPull(MotionEvent event) {
        View firstChild = this.scrollView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePos = this.scrollView.getScrollY();
            if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
                // downY resets only on the switch into pulling, so a drag that scrolls back to the
                // top is measured from that point.
                if (!this.isAbleToPull) {
                    this.downY = event.getRawY();
                }
                this.isAbleToPull = true;
            } else {
                // During a move away from the top the flag is kept, so a pull in progress is not
                // cut off. Other events hide the header and stop pulling.
                if (event.getAction() != 2) {
                    if (this.headerLayoutParams.topMargin != this.hiddenMargin) {
                        this.headerLayoutParams.topMargin = this.hiddenMargin;
                        this.header.setLayoutParams(this.headerLayoutParams);
                    }
                    this.isAbleToPull = false;
                }
            }
            PrintStream printStream = System.out;
            new StringBuilder("--scroll--firstVisiblePos--").append(firstVisiblePos).append(this.isAbleToPull);
            return;
        }
        // With no content view, pulling is always allowed.
        this.isAbleToPull = true;
    }

    /**
     * Changes header widgets only when the state differs from lastState, then recomputes the time
     * text. The visibility codes are 0 VISIBLE, 4 INVISIBLE and 8 GONE. In REFRESHING, the
     * description and progress bar show and the arrow image is removed.
     */
    private void updateHeader() {
        int i = this.STATE_PULL_TO_REFRESH;
        if (this.lastState != this.state) {
            if (this.state == i) {
                if (this.enabled) {
                    this.descriptionText.setText(getResources().getString(R.string.pull_to_refresh));
                    this.updatedAtText.setVisibility(0);
                    this.descriptionText.setVisibility(8);
                    this.arrowLayout.setVisibility(4);
                    this.progressBar.setVisibility(8);
                    rotateArrow();
                } else {
                    this.updatedAtText.setVisibility(8);
                    this.descriptionText.setVisibility(8);
                    this.arrowLayout.setVisibility(4);
                    this.progressBar.setVisibility(8);
                }
            } else if (this.state == this.STATE_RELEASE_TO_REFRESH) {
                this.descriptionText.setText(getResources().getString(R.string.release_to_refresh));
                this.updatedAtText.setVisibility(0);
                this.descriptionText.setVisibility(8);
                this.arrowLayout.setVisibility(4);
                this.progressBar.setVisibility(8);
                rotateArrow();
            } else if (this.state == this.STATE_REFRESHING) {
                this.descriptionText.setText(getResources().getString(R.string.refreshing));
                this.updatedAtText.setVisibility(8);
                this.arrowImage.setVisibility(8);
                this.descriptionText.setVisibility(0);
                this.progressBar.setVisibility(0);
                this.arrowLayout.setVisibility(0);
                this.arrowImage.clearAnimation();
            }
            updateTimeText();
        }
    }

    /**
     * Moves an opened header up to a top margin of 0 and enters REFRESHING.
     */
    final class RefreshTask extends AsyncTask<Void, Integer, Void> {
        RefreshTask() {
        }

        @Override
        protected final Void doInBackground(Void... params) {
            // Steps the margin down by 20 every 10 ms while it is above zero, then publishes 0.
            // Example: from 50 it publishes 30, then 10, then 0.
            for (int topMargin = RefreshableScrollContent.this.headerLayoutParams.topMargin - 20; topMargin > 0; topMargin -= 20) {
                publishProgress(Integer.valueOf(topMargin));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // state is written on the background thread. The publishProgress that follows makes
            // onProgressUpdate render it on the UI thread.
            RefreshableScrollContent.this.state = RefreshableScrollContent.this.STATE_REFRESHING;
            publishProgress(0);
            if (RefreshableScrollContent.this.listener != null) {
                OnRefreshListener onRefreshListener = RefreshableScrollContent.this.listener;
            }
            return null;
        }

        @Override
        protected final void onProgressUpdate(Integer... topMargin) {
            // Runs on the UI thread, so header views and layout params change only here.
            RefreshableScrollContent.this.updateHeader();
            RefreshableScrollContent.this.headerLayoutParams.topMargin = topMargin[0].intValue();
            RefreshableScrollContent.this.header.setLayoutParams(RefreshableScrollContent.this.headerLayoutParams);
        }
    }

    /**
     * Slides a partly pulled header back out of view and then resets the state to DONE.
     */
    final class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {
        HideHeaderTask() {
        }

        @Override
        protected final Integer doInBackground(Void[] voidArr) {
            int topMargin = RefreshableScrollContent.this.headerLayoutParams.topMargin;
            while (true) {
                // Example: from -50 with hiddenMargin -120, it publishes -70, -90 and -110, then
                // returns -120 because -130 passes it.
                int topMargin2 = topMargin - 20;
                if (topMargin2 <= RefreshableScrollContent.this.hiddenMargin) {
                    return Integer.valueOf(RefreshableScrollContent.this.hiddenMargin);
                }
                publishProgress(Integer.valueOf(topMargin2));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                topMargin = topMargin2;
            }
        }

        @Override
        protected final void onProgressUpdate(Integer[] numArr) {
            RefreshableScrollContent.this.headerLayoutParams.topMargin = numArr[0].intValue();
            RefreshableScrollContent.this.header.setLayoutParams(RefreshableScrollContent.this.headerLayoutParams);
        }

        @Override
        protected final void onPostExecute(Integer topMargin) {
            RefreshableScrollContent.this.arrowLayout.setVisibility(4);
            // Snaps exactly to hiddenMargin, which the 20 px steps can skip, and returns to DONE
            // so the next pull starts fresh.
            RefreshableScrollContent.this.headerLayoutParams.topMargin = topMargin.intValue();
            RefreshableScrollContent.this.header.setLayoutParams(RefreshableScrollContent.this.headerLayoutParams);
            RefreshableScrollContent.this.state = RefreshableScrollContent.this.STATE_DONE;
        }
    }

    /**
     * Flips the arrow about its centre over 100 ms: 180 to 360 degrees in PULL and 0 to 180 in
     * RELEASE. Any other state rotates 0 to 0, and fillAfter keeps the final angle.
     */
    private void rotateArrow() {
        float pivotX = ((float) this.arrowImage.getWidth()) / 2.0f;
        float pivotY = ((float) this.arrowImage.getHeight()) / 2.0f;
        float fromDegrees = 0.0f;
        float toDegrees = 0.0f;
        if (this.state == this.STATE_PULL_TO_REFRESH) {
            fromDegrees = 180.0f;
            toDegrees = 360.0f;
        } else if (this.state == this.STATE_RELEASE_TO_REFRESH) {
            fromDegrees = 0.0f;
            toDegrees = 180.0f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        this.arrowImage.startAnimation(animation);
    }

    /**
     * Builds the last-updated label from a millisecond timestamp in default SharedPreferences and
     * puts the elapsed time into the updated_at string resource.
     */
    private void updateTimeText() {
        String description = "";
        this.lastUpdateTime = this.preferences.getLong("updated_at" + this.updateKeyIndex, -1);
        long timePassed2 = System.currentTimeMillis() - this.lastUpdateTime;
        // No stored value, a future timestamp, and under a minute all show one minute.
        if (this.lastUpdateTime == -1) {
            description = String.format(getResources().getString(R.string.updated_at), "1分钟");
        } else if (timePassed2 < 0) {
            description = String.format(getResources().getString(R.string.updated_at), "1分钟");
        } else if (timePassed2 < 60000) {
            description = String.format(getResources().getString(R.string.updated_at), "1分钟");
        } else if (timePassed2 < 3600000) {
            String timePassedString = (timePassed2 / 60000) + "分钟";
            description = String.format(getResources().getString(R.string.updated_at), timePassedString);
        } else if (timePassed2 < 86400000) {
            String timePassedString2 = (timePassed2 / 3600000) + "小时";
            description = String.format(getResources().getString(R.string.updated_at), timePassedString2);
        } else if (timePassed2 < 2592000000L) {
            String timePassedString3 = (timePassed2 / 86400000) + "天";
            description = String.format(getResources().getString(R.string.updated_at), timePassedString3);
        } else if (timePassed2 < 31104000000L) {
            String timePassedString4 = (timePassed2 / 2592000000L) + "个月";
            description = String.format(getResources().getString(R.string.updated_at), timePassedString4);
        } else {
            String timePassedString5 = (timePassed2 / 31104000000L) + "年";
            description = String.format(getResources().getString(R.string.updated_at), timePassedString5);
        }
        this.updatedAtText.setText(description);
    }
}
