// Stand-in for PLDroid player's com.pili.pldroid.player.PLOnErrorListener (video player SDK, not served).
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
