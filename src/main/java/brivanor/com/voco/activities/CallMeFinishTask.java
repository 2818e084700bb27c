package brivanor.com.voco.activities;

/**
 * Runnable that finishes the activity held by its receiver, with log lines before and after the
 * finish call.
 */
class CallMeFinishTask implements Runnable {
    final CallMeFinishReceiver receiver;

    CallMeFinishTask(CallMeFinishReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        CallMeActivity.logLife("llll finishRcvr 1");
        receiver.activity.finish();
        CallMeActivity.logLife("llll finishRcvr 2");
    }
}
