/*
 * Turns ad lifecycle callbacks into tracking reports for one AdData. Each event handler asks
 * adInfo.buildTrackUrls for the list that matches its event code and passes it, with
 * adInfo.softSource, to TrackManager.reportTracks. Impressions and clicks are reported at most
 * once per instance through the isAdShown and isAdClicked flags. An impression is sent only when
 * the view is absent or isAdViewObscured finds enough of it showing. onAppStartDownload stores the
 * reporter in AdInfoStore and onAppDownloadComplete deletes it, both keyed by getAdId, so a
 * download that finishes later can be matched back to its ad.
 */
package app.ad2;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bonree.sdk.agent.engine.external.Instrumented;

import java.util.Set;

import ad.request.AdData;
import ad.sdk.SdkConfig2;
import adcore.AdFacade;
import app.device.Logger;
import com.zendalia.ssp.base.utils.SdkUtils;
import tracking.TrackManager;

@Instrumented
public class AdEventReporter implements AdEventListener {
    /**
     * Set only after an impression has been sent; onAdShow checks it to reject repeated shows.
     */
    private boolean isAdShown = false;
    /**
     * Set after the first click report. The flag lives per instance, so a reporter rebuilt from
     * storage starts with it false.
     */
    private boolean isAdClicked = false;
    private AdData adInfo;

    public AdEventReporter(AdData data) {
        this.adInfo = data;
    }

    /**
     * Returns true when the ad should not count as seen. That is the case off the main thread,
     * when the view is not on screen, or when less than coverRatio of its measured area is
     * visible. It is also true when an ancestor is not VISIBLE, or when a later sibling of the
     * view or of any ancestor covers more than coverRatio of it.
     */
    @TargetApi(23)
    private synchronized boolean isAdViewObscured(View adView, float coverRatio) {
        // The thread name is compared with "main"; on any other thread the view geometry is not
        // read and the view counts as obscured.
        if (!Thread.currentThread().getName().equals("main")) {
            return true;
        } else {
            try {
                Rect currentViewRect = null;
                Logger.debug("view:" + adView);
                // coverRatio is clamped to 0..1, so 1.5 behaves as 1 and -0.2 behaves as 0.
                if (coverRatio < 0.0F) {
                    coverRatio = 0.0F;
                } else if (coverRatio > 1.0F) {
                    coverRatio = 1.0F;
                }

                // The measured size gives the full ad area, and both the visible area and the
                // overlap areas below are divided by it.
                float adViewArea = (float) (adView.getMeasuredHeight() * adView.getMeasuredWidth());
                currentViewRect = new Rect();
                boolean onScreenVisible = adView.getGlobalVisibleRect(currentViewRect);
                Logger.debug("currentViewRect:" + currentViewRect.toShortString());
                Logger.debug("adViewArea:" + String.valueOf(adViewArea));
                Logger.debug("onScreenVisible:" + String.valueOf(onScreenVisible));
                if (!onScreenVisible) {
                    return true;
                } else {
                    float visibleArea = (float) ((currentViewRect.bottom - currentViewRect.top) * (currentViewRect.right - currentViewRect.left));
                    // Example: a 200x100 view has area 20000; if only 200x40 is on screen,
                    // 8000/20000 = 0.4 is below 0.5 and the view counts as obscured.
                    if (visibleArea / adViewArea < coverRatio) {
                        return true;
                    } else {
                        View checkedView = adView;
                        ViewGroup currentParent;

                        // Walks from the ad up through each ViewGroup ancestor; the loop stops at
                        // the first parent that is not a ViewGroup.
                        while (checkedView.getParent() instanceof ViewGroup) {
                            currentParent = (ViewGroup) checkedView.getParent();
                            if (currentParent.getVisibility() != View.VISIBLE) {
                                return true;
                            }

                            int childCount;
                            // Finds checkedView's index in its parent, since only children after
                            // it are drawn above it and can cover the ad. If it is not found, the
                            // index ends at the child count and no sibling is checked.
                            for (childCount = 0; childCount < currentParent.getChildCount(); ++childCount) {
                                if (currentParent.getChildAt(childCount) == checkedView) {
                                    break;
                                }
                            }

                            childCount += 1;

                            while (childCount < currentParent.getChildCount()) {
                                Rect viewRect = new Rect();
                                // Overlap is always measured against adView's own visible
                                // rectangle, even while checking the siblings of a higher
                                // ancestor.
                                adView.getGlobalVisibleRect(viewRect);
                                View brotherView = currentParent.getChildAt(childCount);
                                Rect brotherRect = new Rect();
                                brotherView.getGlobalVisibleRect(brotherRect);
                                Logger.debug("viewRect:" + viewRect.toShortString());
                                Logger.debug("otherViewRect:" + brotherRect.toShortString());
                                // A sibling can cover the ad only if it is visible, intersects the
                                // ad, and either has a background or is clickable.
                                if (brotherView.getVisibility() == View.VISIBLE && Rect.intersects(viewRect, brotherRect) && (brotherView.getBackground() != null || brotherView.isClickable())) {
                                    int overlapLeft = Math.max(viewRect.left, brotherRect.left);
                                    int overlapTop = Math.max(viewRect.top, brotherRect.top);
                                    int overlapRight = Math.min(viewRect.right, brotherRect.right);
                                    int overlapBottom = Math.min(viewRect.bottom, brotherRect.bottom);
                                    Logger.debug("left:" + overlapLeft + ",top:" + overlapTop + ",right:" + overlapRight + ",bottom:" + overlapBottom);
                                    // Example: a sibling covering 200x60 of a 200x100 ad gives
                                    // 12000/20000 = 0.6, which is above 0.5, so the ad is
                                    // obscured. An overlap of exactly coverRatio does not count,
                                    // because the test is strictly greater.
                                    float overlapArea = (float)((overlapLeft < overlapRight && overlapTop < overlapBottom) ? ((overlapRight - overlapLeft) * (overlapBottom - overlapTop)) : 0);
                                    if (overlapArea / adViewArea > coverRatio) {
                                        return true;
                                    }
                                }
                                ++childCount;
                            }
                            checkedView = currentParent;
                        }

                        return false;
                    }
                }
            } catch (Exception exception) {
                // A failure in the geometry checks returns false, so onAdShow treats the view as
                // visible and reports it.
                exception.printStackTrace();
                return false;
            }
        }
    }

    private String buildWkUrl(AdFacade.TrackType type, String url) {
        return "";
    }

    @Override
    public void onAdClick() {
        // A click without touch coordinates records zero for all four.
        this.recordClick(0, 0, 0, 0);
    }

    @Override
    public void onAdDetailShow(String url) {
        try {
            Logger.debug("OnAdDetailShow");
            String wkUrl = "";
            if (this.adInfo.softSource != null && this.adInfo.softSource.equals("wk")) {
                wkUrl = this.buildWkUrl(AdFacade.TrackType.APP_SHOW, url);
            }
            // Code 7 is the key that parseAdInfo fills from exposuretrackers.
            Set<String> trackUrls = this.adInfo.buildTrackUrls(7);
            if (!TextUtils.isEmpty(wkUrl)) {
                trackUrls.add(wkUrl);
            }
            if (SdkConfig2.getEnvironment() == SdkConfig2.Environment2.DEBUG) {
                Logger.debug("send " + trackUrls);
            }
            TrackManager.getInstance().reportTracks(trackUrls, this.adInfo.softSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppInstallComplete(String url) {
        try {
            String wkUrl = "";
            if (this.adInfo.softSource != null && this.adInfo.softSource.equals("wk")) {
                wkUrl = this.buildWkUrl(AdFacade.TrackType.APP_INSTALL_COMPLETE, url);
            }
            // Code 4 is the list that parseAdInfo fills from intltrackers.
            Set<String> trackUrls = this.adInfo.buildTrackUrls(4);
            if (!TextUtils.isEmpty(wkUrl)) {
                trackUrls.add(wkUrl);
            }
            if (SdkConfig2.getEnvironment() == SdkConfig2.Environment2.DEBUG) {
                Logger.debug("send " + trackUrls);
            }
            TrackManager.getInstance().reportTracks(trackUrls, this.adInfo.softSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAdShow(View adView, int[] wh) {
        try {
            Logger.debug("OnAdShow isAdShow:" + this.isAdShown + ",reportad:" + this);
            // A second show on the same instance is not tracked; instead it sends an impression
            // error with code 7 to errorImpUrl.
            if (this.isAdShown) {
                TrackManager.getInstance().reportImpError(this.adInfo.errorImpUrl, 7, "API客户端丢弃,重复展示", "");
                return;
            }

            String wkUrl = "";
            if (this.adInfo.softSource != null && this.adInfo.softSource.equals("wk")) {
                wkUrl = this.buildWkUrl(AdFacade.TrackType.APP_SHOW, this.adInfo.appBundle);
                Logger.debug("wkUrl " + String.valueOf(wkUrl));
            }

            // Code 0 holds the list parseAdInfo reads from imptrackers.
            Set<String> trackUrls = this.adInfo.buildTrackUrls(0);
            if (!TextUtils.isEmpty(wkUrl)) {
                trackUrls.add(wkUrl);
            }

            // With no view the visibility check is skipped and the impression is sent; otherwise
            // at least half of the view must be showing.
            if (adView == null || !isAdViewObscured(adView, 0.5F)) {
                Logger.debug("OnAdShow ViewCovered");
                TrackManager.getInstance().reportTracks(trackUrls, this.adInfo.softSource);
                // The flag is set only after an impression is sent, so a call rejected as obscured
                // can be repeated and report later.
                this.isAdShown = true;
            } else {
                // An obscured view sends an impression error with code 7 and leaves isAdShown
                // false.
                TrackManager.getInstance().reportImpError(this.adInfo.errorImpUrl, 7, "API客户端丢弃,展示未超过50%", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the storage key from adTitle and the hash codes of deepLink, clickUrl and
     * appDownloadUrl, using 0 for each empty one. For example, "slot1_0_<hash>_0". String.hashCode is
     * fixed by the Java spec, so the same fields give the same key after a restart, which queryAd
     * relies on.
     */
    @Override
    public String getAdId() {
        int deepLinkCode = 0;
        if (!TextUtils.isEmpty(this.adInfo.deepLink)) {
            deepLinkCode = this.adInfo.deepLink.hashCode();
        }

        int urlCode = 0;
        Logger.debug("getAdID ad.clkurl:" + this.adInfo.clickUrl);
        if (!TextUtils.isEmpty(this.adInfo.clickUrl)) {
            Logger.debug("getAdID222 ad.clkurl:" + this.adInfo.clickUrl);
            urlCode = this.adInfo.clickUrl.hashCode();
        }

        int packageNameCode = 0;
        if (!TextUtils.isEmpty(this.adInfo.appDownloadUrl)) {
            packageNameCode = this.adInfo.appDownloadUrl.hashCode();
        }

        // String concatenation turns a null adTitle into the text null, so a key is still built.
        return this.adInfo.adTitle + "_" + deepLinkCode + "_" + urlCode + "_" + packageNameCode;
    }

    public void onAppStartDownload(String url) {
        try {
            Logger.debug("OnAppStartDownload");
            String wkUrl = "";
            if (this.adInfo.softSource != null && this.adInfo.softSource.equals("wk")) {
                wkUrl = this.buildWkUrl(AdFacade.TrackType.APP_START_DOWNLOAD, url);
            }
            // Code 2 is the dwnlst list.
            Set<String> trackUrls = this.adInfo.buildTrackUrls(2);
            if (!TextUtils.isEmpty(wkUrl)) {
                trackUrls.add(wkUrl);
            }
            if (SdkConfig2.getEnvironment() == SdkConfig2.Environment2.DEBUG) {
                Logger.debug("send " + trackUrls);
            }
            TrackManager.getInstance().reportTracks(trackUrls, this.adInfo.softSource);
            try {
                // Saving after the report lets AdLookup rebuild this ad by its getAdId key later.
                // A storage failure is printed without stopping the handler.
                AdInfoStore.getInstance(SdkUtils.getAppContext()).saveAd(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAppDownloadComplete(String url) {
        try {
            String wkUrl = "";
            if (this.adInfo.softSource != null && this.adInfo.softSource.equals("wk")) {
                wkUrl = this.buildWkUrl(AdFacade.TrackType.APP_DOWNLOAD_COMPLETE, url);
            }
            // Code 3 is the dwnltrackers list.
            Set<String> trackUrls = this.adInfo.buildTrackUrls(3);
            if (!TextUtils.isEmpty(wkUrl)) {
                trackUrls.add(wkUrl);
            }
            if (SdkConfig2.getEnvironment() == SdkConfig2.Environment2.DEBUG) {
                Logger.debug("send " + trackUrls);
            }
            TrackManager.getInstance().reportTracks(trackUrls, this.adInfo.softSource);
            // Removes the row that saveAd wrote at download start, found by the same getAdId key.
            AdInfoStore.getInstance(SdkUtils.getAppContext()).deleteAd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordClick(int downX, int downY, int upX, int upY) {
        Logger.debug("OnAdClick:" + this.isAdClicked + ",reportad:" + this);
        // Only the first click on this instance is reported. A reporter rebuilt by queryAd starts
        // unclicked and can report a click again.
        if (!this.isAdClicked) {
            // The coordinates are written into adInfo before buildTrackUrls(1) is called for this
            // click.
            this.adInfo.downX = downX;
            this.adInfo.downY = downY;
            this.adInfo.upX = upX;
            this.adInfo.upY = upY;
            Logger.debug("send " + this.adInfo.buildTrackUrls(1));
            TrackManager.getInstance().reportTracks(this.adInfo.buildTrackUrls(1), this.adInfo.softSource);
            this.isAdClicked = true;
        }
    }

    public String getAdData() {
        // reqTag is the text that saveAd stores as common_ad_data; for a reporter rebuilt by
        // queryAd it holds the whole stored JSON.
        return this.adInfo.reqTag;
    }
}
