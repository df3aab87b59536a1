/*
 * Wraps the ad SDK for one activity as a shared singleton: `init` must run first, because it
 * stores the activity and creates `mTTAdNative`, which every later load uses. `loadSplashAd` puts
 * a splash view into the activity's splash container and falls back to `goToMainActivity`, which
 * swaps the content view to the activity's frame layout. `showAd` is the single entry point for
 * game code. Negative types drive a template ad placed on the frame layout. Non-negative types
 * play a rewarded video preloaded by `loadAd`, whose outcome goes to native code through
 * `PushJniService.onVideoAdReward`, with 1 for a verified reward and 0 otherwise.
 */
package com.sytenia.ad;

import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sytenia.activity.ZhuAppActivity;
import com.sytenia.service.PushJniService;

import java.util.List;

public class AdService {
    /**
     * Created on the first `getInstance` call; every caller then shares the activity reference and
     * ad state held below.
     */
    private static AdService adService = null;
    private final static String TAG = "AdService";
    /**
     * Handed to the splash request as its timeout at the end of `loadSplashAd`.
     */
    private static final int AD_TIME_OUT = 3000;
    private TTAdNative mTTAdNative;
    /**
     * Read by `init` when the SDK config is built, so any change must be made before `init` runs.
     */
    public static String appId = "YOUR_APP_ID";

    private ZhuAppActivity mActivity;

    public static AdService getInstance() {
        if (adService == null) {
            adService = new AdService();
        }
        return adService;
    }


    /**
     * Must be called before any load or show method. Until then mTTAdNative is null and
     * mActivity is unset.
     */
    public void init(ZhuAppActivity _activity) {
        // Stored before SDK setup because every load method and SDK callback below reaches the UI
        // through this activity.
        mActivity = _activity;
        // SDK初始化
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName("豪车大亨")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();

        // The SDK gets the application context here and in `createAdNative`, while the permission
        // request below needs the activity itself.
        TTAdSdk.init(_activity.getApplicationContext(), config);
        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        TTAdSdk.getAdManager().requestPermissionIfNecessary(_activity);
        //创建TTAdNative对象
        mTTAdNative = ttAdManager.createAdNative(_activity.getApplicationContext());
    }

    /**
     * Requests the splash ad for `mCodeId`; `mIsExpress` chooses whether a template view size is
     * sent with the request.
     */
    public void loadSplashAd() {
        //创建AdSlot对象，用于传递广告请求参数信息
        AdSlot adSlot;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            float expressViewWidth = UIUtils.getScreenWidthDp(mActivity);
            float expressViewHeight = UIUtils.getHeight(mActivity);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .build();
        }
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, String.valueOf(message));
                showToast(message);
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.i(TAG, "开屏广告请求成功");
                // A null ad returns without calling `goToMainActivity`, so the current content
                // stays on screen.
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                Log.i(TAG, mActivity.isFinishing() + "");
                // If the ad has no view or the activity has no splash container, the splash is
                // skipped and the main layout is shown at once.
                if (view != null && mActivity.mSplashContainer != null) {
                    mActivity.mSplashContainer.removeAllViews();
                    mActivity.mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i(TAG, "onAdClicked");
                        showToast("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i(TAG, "onAdShow");
                        showToast("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.i(TAG, "onAdSkip");
                        showToast("开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.i(TAG, "onAdTimeOver");
                        showToast("开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so the "downloading" message is raised once per
                        // splash ad rather than on every progress callback.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            showToast("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            showToast("安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Indexed by `loadAd`'s id, so valid ids are 0 to 8; any other id throws
     * `ArrayIndexOutOfBoundsException` when the slot is built.
     */
    private String[] mVerticalCodeIds = {"945087782", "945087783", "945087784", "945087785", "945087786", "945087787","945087788","945087789","945087790"};
    /**
     * Remembers the last requested slot so `showRewardVideoAd` can re-request the same one when
     * nothing is loaded.
     */
    private int rewardAdId = 0;

    /**
     * Shared by every rewarded ad's download listener; `onIdle` resets it so the next active
     * download logs once again.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Indexed by `showAd`'s id for template ads, so valid ids are 0 to 3.
     */
    private String[] mExpressCodeIds = {"945087791", "945087792", "945087793", "945087794"};
    private View mNativeExpressView = null;


    /**
     * Pixel position computed by `loadExpressAd` and applied only later in `onRenderSuccess`, so
     * the latest request's position wins.
     */
    private float mNativeExpressViewY = 0;
    private float mNativeExpressViewX = 0;
    /**
     * Gate set by `showAd` for negative types and cleared by type -3; a render that finishes while
     * it is false is dropped.
     */
    private boolean mNativeExpressViewCanShow = false;
    private String mCodeId = "887299625";//开屏广告
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Scales a 900x800 design box from a 1080-px-wide baseline to the real screen. For example,
     * width 720 gives scale 0.667, and y 300 gives Y 200. X is (1080−900)/2 = 90 scaled to 60,
     * which centres the ad horizontally. The box becomes 600x533 px before conversion to dp.
     */
    public void loadExpressAd(int y, int id) {

        float widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
        float gameAdW = 900;
        float gameAdH = 800;
        // 以1080像素宽为基准的缩放比例
        float scale = widthPixels / 1080;

        // `widthPixels` is a float, so the scale keeps its fraction instead of rounding to 0 on
        // screens narrower than 1080 px.
        mNativeExpressViewY = y * scale;
        mNativeExpressViewX = 180 * scale / 2;


        // Removes the old view at once; the field keeps its reference until `onRenderSuccess` or
        // type -3 replaces it.
        if (mNativeExpressView != null) {
            mActivity.mFrameLayout.removeView(mNativeExpressView);
        }

        float width = UIUtils.px2dip(mActivity, gameAdW * scale);
        float height = UIUtils.px2dip(mActivity, gameAdH * scale);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mExpressCodeIds[id]) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(width, height)
                .build();

        //调用loadNativeExpressAd请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a failed request, any earlier template ad is taken off screen as well.
                showToast("load error : " + code + ", " + message);
                if (mNativeExpressView != null) {
                    mActivity.mFrameLayout.removeView(mNativeExpressView);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result ends the request silently; nothing is shown or removed.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching `setAdCount(1)` in the request.
                TTNativeExpressAd mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        showToast("广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        showToast("广告展示");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        showToast(msg + " code:" + code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        showToast("渲染成功");
                        // Takes off the previous view before deciding whether to show the new one,
                        // so two template ads are never on the frame layout together.
                        if (mNativeExpressView != null) {
                            mActivity.mFrameLayout.removeView(mNativeExpressView);
                        }

                        mNativeExpressView = null;
                        // Covers a type -3 that arrived between request and render: the fresh view
                        // is discarded and the field stays null.
                        if (mNativeExpressViewCanShow == false) {
                            return;
                        }

                        mNativeExpressView = view;
                        mNativeExpressView.setY(mNativeExpressViewY);
                        mNativeExpressView.setX(mNativeExpressViewX);

                        mActivity.mFrameLayout.addView(view);
                    }
                });
                //调用render开始渲染广告
                mTTAd.render();
            }
        });
    }

    /**
     * Can run more than once per splash, for example after skip, because every exit path of
     * `loadSplashAd` calls it.
     */
    private void goToMainActivity() {
        mActivity.mSplashContainer.removeAllViews();
        mActivity.setContentView(mActivity.mFrameLayout);
    }

    // 只创建Toast，不显示
    private void showToast(String msg) {
        Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
    }

    // type: -1 隐藏，-2 重新显示，-3 销毁，其他负数为模板广告的纵向位置，非负数播放激励视频
    public void showAd(int type, int id) {
        if (type == -1) {
            if (mNativeExpressView != null) {
                mActivity.mFrameLayout.removeView(mNativeExpressView);
            }
        } else if (type == -2) {
            if (mNativeExpressView != null) {
                // Removing and then adding again puts the view last among the frame layout's
                // children, so it draws on top; this also avoids adding a view that already has a
                // parent.
                mActivity.mFrameLayout.removeView(mNativeExpressView);
                mActivity.mFrameLayout.addView(mNativeExpressView);
            }
        } else if (type == -3) {
            if (mNativeExpressView != null) {
                mActivity.mFrameLayout.removeView(mNativeExpressView);
            }
            mNativeExpressView = null;
            mNativeExpressViewCanShow = false;
        } else if (type < 0) {
            mNativeExpressViewCanShow = true;
                loadExpressAd(-type, id);
        } else {
            showRewardVideoAd();
        }

    }

    //在获取到广告后展示
    private void showRewardVideoAd() {
        if (mttRewardVideoAd != null) {
            //该方法直接展示广告
            mttRewardVideoAd.showRewardVideoAd(mActivity);

            mttRewardVideoAd = null;
        }else{
            loadAd(rewardAdId);
            // Results are posted through the activity's `runOnGLThread` so the native callback
            // does not run on the thread the SDK callbacks arrive on.
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PushJniService.onVideoAdReward(0, 4, "1");
                }
            });
        }
    }

    /**
     * Set in `onRewardVideoAdLoad` and cleared right after showing; null means no video is ready.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Also records `id` in `rewardAdId` so a later empty `showRewardVideoAd` reloads the same
     * slot.
     */
    public void loadAd(int id) {
        rewardAdId = id;
        Log.i("!!!!!!!!!!!!!!!!!","loadAd id:" + id);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mVerticalCodeIds[rewardAdId]) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(500,500) //期望模板广告view的size
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向：竖屏
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load only logs, so `mttRewardVideoAd` stays null and the next show
                // attempt triggers another load.
                Log.i("Toast", message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                Log.i("Toast","rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i("Toast","rewardVideoAd loaded 广告类型：");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Per-ad flag that starts false and is set by `onRewardVerify`; `onAdClose`
                    // reads it to decide whether to report a reward.
                    private boolean mRewardVerified;

                    @Override
                    public void onAdShow() {
                        Log.i("Toast","rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("Toast","rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("Toast","rewardVideoAd close");
                        // Closing reports 1 only when onRewardVerify confirmed the reward. A skipped
                        // or failed video has already reported 0.
                        if (!mRewardVerified) return;
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                PushJniService.onVideoAdReward(1, 4, "1");
                            }
                        });
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.i("Toast","rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.i("Toast","rewardVideoAd error");
                        // A playback error reports 0, so the game side is told of the failed
                        // attempt.
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                PushJniService.onVideoAdReward(0, 4, "1");
                            }
                        });
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i("Toast","verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        // Stores the SDK's verdict as given; a false verdict leaves close without
                        // any report.
                        mRewardVerified = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("Toast","rewardVideoAd has onSkippedVideo");
                        // A skip reports 0 immediately; the close that follows reports nothing
                        // unless a reward was already verified.
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                PushJniService.onVideoAdReward(0, 4, "1");
                            }
                        });
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting here lets the "downloading" log fire again if a later download
                        // becomes active.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Logs once per active period rather than on every progress update.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Log.i("Toast","下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("Toast","下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("Toast","下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.i("Toast","下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.i("Toast","安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }
}
