package com.sytenia.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.sytenia.ad.AdService;
import com.sytenia.pass.AuthService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The splash ad is shown in mSplashContainer until AdService switches the
 * content to the game's layout, mFrameLayout.
 */
public class ZhuAppActivity extends Cocos2dxActivity {
    public FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashContainer = new FrameLayout(this);
        setContentView(mSplashContainer);

        AdService.getInstance().init(this);
        AdService.getInstance().loadSplashAd();
        AuthService.init(this, getFilesDir());
    }
}
