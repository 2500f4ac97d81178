/*
 * Drives RegisterActivity's one-second countdown. Each message 1 displays countdownSeconds,
 * decrements it and queues the next tick through activity.handler.
 */
package com.norbeto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CountdownHandler extends Handler {

    final RegisterActivity activity;

    CountdownHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.countdownText.setText(activity.countdownSeconds + "");
                activity.countdownSeconds--;
                // The next tick is queued before the check, so when the count drops below zero,
                // removeMessages cancels that just-queued message.
                activity.handler.sendEmptyMessageDelayed(1, 1000);

                // countdown finished: reset it and offer to resend the code
                if (activity.countdownSeconds < 0) {
                    activity.handler.removeMessages(1);
                    // Starting from 60, the text shows 60 down to 0 over 61 ticks. The value then
                    // becomes -1, which triggers this reset to 60 and the switch from the
                    // countdown to the resend button.
                    activity.countdownSeconds = 60;

                    activity.getCodeAgainButton.setVisibility(View.VISIBLE);
                    activity.countdownLayout.setVisibility(View.GONE);
                }
                break;
        }

    }
}
