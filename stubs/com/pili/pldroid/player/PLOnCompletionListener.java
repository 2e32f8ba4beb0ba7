// Stand-in for PLDroid player's com.pili.pldroid.player.PLOnCompletionListener (video player SDK, not served).
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
