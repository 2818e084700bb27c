package brivanor.com.voco.activities;

/**
 * Runnable that ends the call on its CallActivity when it runs.
 */
class CallUpdateTask implements Runnable {
    final CallActivity activity;

    CallUpdateTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.endCall();
    }
}
