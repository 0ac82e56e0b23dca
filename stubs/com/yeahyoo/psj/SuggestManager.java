// Stand-in for the app-suggestion (ad) SDK's SuggestManager, which can't be had here: it shows nothing.
package com.yeahyoo.psj;

import android.content.Context;

public class SuggestManager {
    private static final SuggestManager MANAGER = new SuggestManager();

    public static SuggestManager getManager() {
        return MANAGER;
    }

    public void init(Context context) {
    }
}
