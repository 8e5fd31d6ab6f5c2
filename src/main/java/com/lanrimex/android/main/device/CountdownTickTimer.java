/*
 * Drives the device list's countdowns. On each tick it walks the adapter's countdowns list, lowers
 * each remaining time by one, and retires entries that reach zero. Retired entries are saved,
 * removed and passed to applyCountdown before the list is redrawn. When the list is empty, the
 * timer clears the adapter's timerStarted flag and cancels itself.
 */
package com.lanrimex.android.main.device;

import android.os.CountDownTimer;

import com.lanrimex.android.model.device.Countdown;

class CountdownTickTimer extends CountDownTimer {
    final DeviceAdapter owner;

    CountdownTickTimer(DeviceAdapter owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    // 每次 tick 时递减各倒计时的剩余秒数
    @Override
    public void onTick(long millisUntilFinished) {
        try {
            for (int i = 0; i < owner.countdowns.size(); i++) {
                Countdown countdown = owner.countdowns.get(i);
                // An entry already marked unused is dropped and the pass stops here, so the
                // entries after it are not lowered until the next tick.
                if (!countdown.isUse()) {
                    owner.countdowns.remove(countdown);
                    owner.notifyDataSetChanged();
                    break;
                }

                long remainSecond = countdown.getRemainingSeconds();
                if (remainSecond > 0) {
                    // One unit is taken per tick whatever the interval, so with a 1000 ms interval
                    // a value of 5 becomes 4 after one second.
                    remainSecond -= 1;
                    countdown.setRemainingSeconds(remainSecond);
                    countdown.setIsUse(true);
                } else {
                    countdown.setRemainingSeconds(0L);
                    countdown.setIsUse(false);
                    countdown.save();

                    // The item that shifts into index i is ticked next, not skipped.
                    owner.countdowns.remove(countdown);
                    i--;
                    owner.applyCountdown(countdown);
                    owner.notifyDataSetChanged();
                }
            }

            if (owner.countdowns.size() > 0) {
                for (Countdown item : owner.countdowns) {
                    owner.updateCountdownView(item);
                }
            } else {
                if (owner.timerStarted) {
                    owner.timerStarted = false;
                    owner.notifyDataSetChanged();
                    this.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        owner.timerStarted = false;
    }
}
