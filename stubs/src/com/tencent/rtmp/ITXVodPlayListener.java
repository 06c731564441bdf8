// Stand-in for the Tencent LiteAV VOD player (com.tencent.rtmp), written for this project: the player's listener, as the app implements it.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
