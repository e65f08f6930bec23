/*
 * Shows one text banner at a time, sliding it in and out with two animations. showMessage packs
 * text, color and length into a handler message; handleMessage applies it to the TextView found by
 * init and, for short messages, schedules a hide after three seconds. hideMessage and a tap on the
 * banner cancel pending messages and slide it out. The animation listeners switch visibility, so
 * VISIBLE means shown or sliding in and GONE means fully hidden.
 */
package com.beltanix.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.util.BXLogUtils;

/**
 * This class wraps the Message box that is animated in and out when a message
 * is set to show on screen. The class is init()'ed with a view from the
 * activity - so that it can find the Message box with an id - message_box.
 */
public class BXMessageBox implements Handler.Callback, View.OnClickListener {

    public static final int LENGTH_SHORT = 0;

    public static final int LENGTH_INFINITE = 1;

    private static final int MSG_SHOW_BOX = 0;

    private static final int MSG_HIDE_BOX = 1;

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * this object; all messages are handled there.
     */
    private Handler mHandler = new Handler(this);

    private TextView mMessageBox;

    private boolean mIsShown;

    private Animation mAnimEnter;
    private Animation mAnimExit;

    public BXMessageBox(Context context) {
        mAnimEnter = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
        mAnimExit = AnimationUtils.loadAnimation(context, R.anim.push_up_out);

        // Fill-after keeps each animation's final position, so the banner stays in place after
        // sliding in and off screen after sliding out.
        mAnimEnter.setFillEnabled(true);
        mAnimEnter.setFillAfter(true);
        mAnimExit.setFillEnabled(true);
        mAnimExit.setFillAfter(true);
        setAnimationListeners();
    }

    /**
     * Must run before any message is handled; until then handleMessage logs an error and drops
     * messages.
     */
    public void init(View messageBoxContainer) {
        mMessageBox = (TextView) messageBoxContainer.findViewById(R.id.message_box);
        mMessageBox.setOnClickListener(this);
    }

    private void setAnimationListeners() {
        mAnimEnter.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mMessageBox.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        mAnimExit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMessageBox.setVisibility(View.GONE);
            }
        });
    }

    public void showMessage(String message, int color, int lenght) {
        // Any length other than the two constants throws UnsupportedOperationException.
        if (lenght == LENGTH_SHORT || lenght == LENGTH_INFINITE) {
            MessageBox mb = new MessageBox();
            mb.color = color;
            mb.message = message;
            mb.lenght = lenght;

            // A new Message has what 0, which equals MSG_SHOW_BOX. Posting at the front of the
            // queue lets the newest message run before older pending ones.
            Message msg = new Message();
            msg.obj = mb;

            mHandler.sendMessageAtFrontOfQueue(msg);

        } else {
            throw new UnsupportedOperationException("Cannot display the message with the specified length");
        }
    }

    public void clearMessages() {
        hideMessage();
    }

    public void hideMessage() {
        // Drops queued shows and the pending timed hide, then queues one hide, so a hide cannot be
        // overtaken by an older show.
        mHandler.removeMessages(MSG_SHOW_BOX);
        mHandler.removeMessages(MSG_HIDE_BOX);
        mHandler.sendEmptyMessage(MSG_HIDE_BOX);
    }

    @Override
    public void onClick(View v) {
        if (mMessageBox.getId() == v.getId()) {
            hideMessage();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (mMessageBox == null) {
            BXLogUtils.LOGE("BXMessageBox", "Change content called without calling init() first");
            return false;
        }

        switch (msg.what) {
            case MSG_SHOW_BOX:
                // Cancels the previous message's timed hide, so each short message gets its own
                // full three seconds.
                mHandler.removeMessages(MSG_HIDE_BOX);
                mIsShown = true;

                MessageBox mb = (MessageBox) msg.obj;

                mMessageBox.setBackgroundColor(mb.color);
                mMessageBox.setText(mb.message);
                // The enter listener sets VISIBLE and the exit listener sets GONE, so this check
                // avoids replaying the slide-in when a message replaces one already shown. A box
                // that is still sliding out is slid back in.
                if (mMessageBox.getVisibility() != View.VISIBLE
                        || mMessageBox.getAnimation() == mAnimExit) {
                    mMessageBox.startAnimation(mAnimEnter);
                }

                // Only LENGTH_SHORT schedules a hide; a LENGTH_INFINITE banner stays until
                // hideMessage or a tap.
                if (mb.lenght == LENGTH_SHORT) {
                    mHandler.sendEmptyMessageDelayed(
                            MSG_HIDE_BOX,
                            3000L);
                }
                break;
            case MSG_HIDE_BOX:
                mIsShown = false;
                // A banner that is already GONE gets no exit animation.
                if (mMessageBox.getVisibility() == View.VISIBLE) {
                    mMessageBox.startAnimation(mAnimExit);
                }
                break;
            default:
                return false;
        }

        return true;

    }

    private class MessageBox {

        public String message;

        public int color;

        public int lenght;
    }
}
