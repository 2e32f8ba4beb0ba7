// Stand-in for PLDroid player's com.pili.pldroid.player.PLOnPreparedListener (video player SDK, not served).
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
