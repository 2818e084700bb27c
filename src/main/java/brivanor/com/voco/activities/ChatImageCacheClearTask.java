/*
 * Runnable that clears the chat image cache through VocoUtils whenever a caller runs or posts it.
 */
package brivanor.com.voco.activities;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * When run, clears the chat image cache and does nothing else.
 */
class ChatImageCacheClearTask implements Runnable
{
    final ChatActivity activity;

    ChatImageCacheClearTask(ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Static call, so it needs nothing from the held activity and clears the same cache
        // whichever chat screen created the task.
        VocoUtils.clearChatImageCache();
    }
}
