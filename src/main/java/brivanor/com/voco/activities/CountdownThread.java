package brivanor.com.voco.activities;

import brivanor.com.voco.helpers.VocoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Ticks once per second until elapsedSeconds reaches the progress bar's max. That max is the
 * timeout in seconds.
 */
class CountdownThread extends Thread
{
    final VerificationActivity activity;
    int maxSeconds;
    SimpleDateFormat timeFormat;

    CountdownThread(final VerificationActivity act)
    {
        this.activity = act;
        this.maxSeconds = activity.progressBar.getMax();
        this.timeFormat = new SimpleDateFormat("mm:ss");
        // A duration, not a time of day: formatted in UTC so no zone offset is added to it.
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void tick()
    {
        // The remaining time is shown before the increment. With a max of 120 and counter 0, it
        // shows "02:00".
        String remaining = this.timeFormat.format(new Date( (this.maxSeconds - VerificationActivity.elapsedSeconds.get()) * 1000 ));
        activity.smsCountView.setText(remaining);

        VerificationActivity.elapsedSeconds.set(VerificationActivity.elapsedSeconds.incrementAndGet());
        activity.progressBar.setProgress(VerificationActivity.elapsedSeconds.get());
    }

    public void run()
    {
        // The loop also ends once the activity is destroyed. Ticks run on the UI thread because
        // they touch views.
        while (VerificationActivity.elapsedSeconds.get() < this.maxSeconds &&  !activity.destroyed) {
            activity.runOnUiThread(new CountdownTickRunnable(this));
            VocoUtils.sleepMillis(1000L);
        }
    }
}
