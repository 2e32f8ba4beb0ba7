// Stand-in for PLDroid player's com.pili.pldroid.player.PLOnBufferingUpdateListener (video player SDK, not served).
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
