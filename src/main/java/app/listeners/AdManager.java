/*
 * Singleton that drives two full-screen ads: a network interstitial and an in-house dialog that
 * promotes an app picked at random from the ads list. initAds must run first, since it opens the
 * preferences, creates the interstitial, starts its first load and asks for the promo list.
 * showInterstitial and showFullScreenAd each keep the caller's callback in a field. Each shows its
 * ad only when enough seconds have passed since the time recorded in preferences; otherwise it
 * calls the callback right away so the caller can go on. The two ads keep separate timestamps and
 * gap settings.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.PromoApp;
import app.ui.NetworkManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.utils.MyApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Random;

public class AdManager {
    public static AdManager instance;
    /**
     * Set to 2 when the interstitial reports a finished load.
     */
    public static byte adState;
    /**
     * Callback for the promo dialog. Each enabled showFullScreenAd call overwrites it, and the
     * dialog's buttons call whatever it holds when they are clicked.
     */
    public AdCloseListener closeListener;
    /**
     * Callback for the interstitial. Each showInterstitial call overwrites it, so only the latest
     * caller hears about a close.
     */
    public AdDismissListener adListener;

    public ArrayList<PromoApp> ads = new ArrayList();
    /**
     * Stores last-shown times in milliseconds and the gaps between shows in seconds. It is null
     * until initAds runs, so both show methods need initAds first.
     */
    public SharedPreferences prefs;
    public InterstitialAd interstitial;
    /**
     * While false, showFullScreenAd does nothing at all, not even calling its listener.
     */
    public boolean enabled =false;

    public interface AdDismissListener {
        void onDismissed();
    }

    public interface AdCloseListener {
        void onClosed();
    }

    public void initAds(Context context) {
        // Initialize the Mobile Ads SDK
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        };
        // The completion callback is empty, and the interstitial load below starts without waiting
        // for it.
        MobileAds.initialize(context, initListener);
        this.prefs = context.getSharedPreferences("COMPP_PASS", 0);
        this.interstitial = new InterstitialAd(context);
        this.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // onAdClosed notifies whichever listener the latest show call stored. Load errors are
        // dropped with no retry. onAdLoaded sets adState to 2.
        this.interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdDismissListener listener = AdManager.this.adListener;
                if (listener != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdLoaded() {
                AdManager.adState = 2;
            }
        });
        // Runs after setAdListener, so the loaded callback is in place before the first request.
        loadInterstitial();
        requestAppsList();
    }

    /** Asks for the promo apps list; its reply (AppsListCallback) enables the promo dialog. */
    private void requestAppsList() {
        StringRequest request = new StringRequest(Request.Method.GET, "https://promo.example/img_compass3.txt", new AppsListCallback(this), new AppsErrorCallback(this));
        NetworkManager.getInstance().requestQueue.add(request);
    }

    /**
     * Does nothing before initAds.
     */
    public final void loadInterstitial() {
        if (this.interstitial != null) {
            // Request a new ad only when none is loading or loaded
            if (!this.interstitial.isLoading() && !this.interstitial.isLoaded()) {
                this.interstitial.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Shows the loaded interstitial on the app's first run or once the gap has passed. In every
     * other case the listener runs at once; when the ad does show, the listener runs after the ad
     * closes.
     */
    public void showInterstitial(AdDismissListener listener, Context context) {
        // When no ad is ready, a load starts for next time and control falls to the final line,
        // which calls the listener at once.
        if (this.interstitial == null || !this.interstitial.isLoaded()) {
            this.adListener = listener;
            loadInterstitial();
        } else {
            this.adListener = listener;
            // On first run the ad shows regardless of the gap; clearing the flag makes later calls
            // obey it.
            if (MyApplication.isFirstRun) {
                this.prefs.edit().putLong("LAST_TIME_INSIDE", System.currentTimeMillis()).apply();
                this.interstitial.show();
                MyApplication.isFirstRun = false;
                return;
            }
            // Gap check in whole seconds. A last show saved as 1,000,000 ms is 1000 s; at 1250 s
            // the difference of 250 exceeds the default 240 and the ad shows, but at 1200 s it
            // does not. With no saved time, the default 0 makes the first check pass.
            long currentSec = System.currentTimeMillis() / 1000;
            if (currentSec - (this.prefs.getLong("LAST_TIME_INSIDE", 0) / 1000) > ((long) this.prefs.getInt("TIME_SHOW_BETTWEN_IN_APP", 240))) {
                this.prefs.edit().putLong("LAST_TIME_INSIDE", System.currentTimeMillis()).apply();
                this.interstitial.show();
                return;
            }
        }
        // Reached when no ad was shown, so the caller continues without waiting.
        this.adListener.onDismissed();
    }

    /**
     * Shows the promo dialog when enabled and when more seconds than TIME_SHOW_BETTWEN_IN_APP2
     * (default 120) have passed since LAST_TIME_INSIDE2. Otherwise it asks for the list again and
     * calls the listener at once.
     */
    public void showFullScreenAd(final AdCloseListener closeListener, Context context) {
        if (enabled) {
            this.closeListener = closeListener;
            long currentSec = System.currentTimeMillis() / 1000;
            // LAST_TIME_INSIDE2 is written only when the dialog is left through the close or store
            // buttons, not when it appears.
            if (currentSec - (this.prefs.getLong("LAST_TIME_INSIDE2", 0) / 1000) > ((long) this.prefs.getInt("TIME_SHOW_BETTWEN_IN_APP2", 120))) {
                LayoutInflater inflater = LayoutInflater.from(context);
                final View view = inflater.inflate(R.layout.ads_full_for_me, null);
                final Dialog dialog = new Dialog(context, 16973834);
                dialog.requestWindowFeature(1);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = 17;
                wlp.flags &= -5;
                window.setAttributes(wlp);
                dialog.getWindow().setLayout(-1, -1);
                dialog.show();
                // Called after show. With both set to false, the back key and outside touches
                // leave the dialog open, so only the close button or a started store link dismiss
                // it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // Picks an index from 0 to size-1; with three apps it is 0, 1 or 2.
                int index = new Random().nextInt(ads.size());
                if (index > -1 && index < ads.size()) {
                    final PromoApp model = ads.get(index);
                    TextView name = (TextView) view.findViewById(R.id.tv_name);
                    TextView description = (TextView) view.findViewById(R.id.tv_description);
                    ImageView imgLogo = (ImageView) view.findViewById(R.id.img_logo);
                    ImageView img_logotop = (ImageView) view.findViewById(R.id.img_logotop);
                    Button btnclose = (Button) view.findViewById(R.id.btn_close);
                    Button btninstall = (Button) view.findViewById(R.id.btn_install);
                    LinearLayout ll_img_click = (LinearLayout) view.findViewById(R.id.ll_img_click);
                    name.setText(model.appName);
                    description.setText(model.description);
                    LinearLayout ll_ads = (LinearLayout) view.findViewById(R.id.ll_ads);
                    btnclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check uses the argument captured from this call, but the call
                            // goes to the field, which a later showFullScreenAd may have replaced.
                            if (closeListener != null) {
                                AdManager.this.closeListener.onClosed();
                                dialog.dismiss();
                                AdManager.this.prefs.edit().putLong("LAST_TIME_INSIDE2", System.currentTimeMillis()).apply();
                            }
                        }
                    });
                    final Context context2 = context;
                    final AdCloseListener adCloseListener = closeListener;
                    // Shared by the ads area, the install button and the image area, so all three
                    // open the same store page.
                    View.OnClickListener openStoreListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // model.packageName is used as the store package id. If no app handles
                                // market links, a toast shows and the dialog stays open. Other
                                // errors are ignored.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + model.packageName));
                                try {
                                    // Dismissal and the timestamp follow only a successful start;
                                    // the catch below skips both.
                                    context2.startActivity(intent);
                                    if (adCloseListener != null) {
                                        AdManager.this.closeListener.onClosed();
                                        dialog.dismiss();
                                        AdManager.this.prefs.edit().putLong("LAST_TIME_INSIDE2", System.currentTimeMillis()).apply();
                                    }
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(context2, "You need to install google play store", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e2) {
                            }
                        }
                    };
                    ll_ads.setOnClickListener(openStoreListener);
                    btninstall.setOnClickListener(openStoreListener);
                    ll_img_click.setOnClickListener(openStoreListener);
                    // Image names come from the app's logo and topImage fields, appended to
                    // the promo host.
                    String logoUrl = "https://promo.example/" + model.logo;
                    String topImageUrl = "https://promo.example/" + model.topImage;
                    // Both images show the loading drawable while fetching and on failure. The
                    // logo is resized to 96 by 96 pixels and the top image to 1400 by 1400.
                    RequestCreator logoRequest = Picasso.with(context).load(NetworkManager.rewrite(logoUrl));
                    logoRequest.placeholder(R.drawable.loading);
                    logoRequest.resize(96, 96);
                    logoRequest.error(R.drawable.loading);
                    logoRequest.into(imgLogo, null);
                    RequestCreator topImageRequest = Picasso.with(context).load(NetworkManager.rewrite(topImageUrl));
                    topImageRequest.placeholder(R.drawable.loading);
                    topImageRequest.resize(1400, 1400);
                    topImageRequest.error(R.drawable.loading);
                    topImageRequest.into(img_logotop, null);
                    return;
                }
                return;
            }
            // Results go to AppsListCallback and AppsErrorCallback. The caller's listener runs
            // at once without waiting, so it must not be null on this path.
            requestAppsList();
            this.closeListener = closeListener;
            this.closeListener.onClosed();
        }
    }

    /**
     * Lazy creation: the first caller makes the single shared object and later callers reuse it.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
