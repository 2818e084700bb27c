/*
 * Delayed task that finishes the receiver's VerificationActivity, logging lifecycle markers before
 * and after the finish call.
 */
package brivanor.com.voco.activities;

class VerificationFinishRunnable implements Runnable
{
    final VerificationFinishReceiver receiver;

    VerificationFinishRunnable(VerificationFinishReceiver recv)
    {
        this.receiver = recv;
    }

    @Override
    public void run()
    {
        VerificationActivity.logLife("lll finishRcvr 1");

        receiver.activity.finish();

        VerificationActivity.logLife("lll finishRcvr 2");
    }
}
