/*
 * Runs one CountdownThread tick on the UI thread, printing and swallowing any exception so the
 * posted task never throws out of run.
 */
package brivanor.com.voco.activities;

class CountdownTickRunnable implements Runnable
{
    final CountdownThread thread;

    CountdownTickRunnable(CountdownThread thread)
    {
        this.thread = thread;
    }

    @Override
    public void run()
    {
        try {
            this.thread.tick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
