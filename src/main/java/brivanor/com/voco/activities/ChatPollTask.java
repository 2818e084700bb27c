package brivanor.com.voco.activities;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * When run, clears the chat image cache and does nothing else.
 */
class ChatPollTask implements Runnable
{
    final ChatActivity activity;

    ChatPollTask(ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        VocoUtils.clearChatImageCache();
    }
}
