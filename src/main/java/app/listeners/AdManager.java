package app.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.jsengine.an2;
import app.jsengine.cn2;
import app.jsengine.ik2;
import app.jsengine.qa;
import app.jsengine.rk;
import app.jsengine.tl2;
import app.jsengine.xa;
import app.jsengine.xm2;
import app.jsengine.ym2;
import app.jsengine.zm2;

import app.model.Article;
import app.ui.NetworkManager;

import com.google.android.gms.internal.ads.zzaao;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.utils.MyApplication;

import java.util.ArrayList;
import java.util.Random;

/**
 * Process-wide holder for the interstitial and the in-house promo dialog. initAds must run before
 * either show method, because both read prefs and interstitial.
 */
public class AdManager {
    public static AdManager instance;
    public static byte adState;
    public AdCloseListener closeListener;
    public AdDismissListener adListener;

    public ArrayList<Article> ads = new ArrayList();
    public SharedPreferences prefs;
    public c.b.b.a.a.j interstitial;
    /**
     * Off by default. While off, showFullScreenAd does nothing and never calls its listener.
     */
    public boolean enabled =false;

    public interface AdDismissListener {
        void onDismissed();
    }

    public interface AdCloseListener {
        void onClosed();
    }

    /**
     * Sets up the ads SDK, the preferences file, the interstitial and its callbacks, then requests
     * the first ad. context must not be null.
     */
    public void initAds(Context context) {
        // Initialize the Mobile Ads SDK
        c.b.b.a.a.y.c_2 initListener = new c.b.b.a.a.y.c_2() {
            @Override
            public void a(c.b.b.a.a.y.b_2 status) {
            }
        };
        xm2 settings = xm2.e();
        // State is checked under settings.b. Once d is set, a later call only queues its listener.
        // The preferences and interstitial below are still rebuilt on every call.
        synchronized (settings.b) {
            if (settings.d) {
                xm2.e().a.add(initListener);
            } else if (settings.e) {
                settings.a();
            } else {
                settings.d = true;
                xm2.e().a.add(initListener);
                // This throw happens after d is set, so a later call takes the queueing branch
                // instead.
                if (context == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (qa.b == null) {
                        qa.b = new qa();
                    }
                    qa.b.a(context, null);
                    settings.d(context);
                    settings.c_4.l1(settings.new a_2(null));
                    settings.c_4.R6(new xa());
                    settings.c_4.initialize();
                    tl2 service = settings.c_4;
                    an2 initCallback = new an2(settings, context);
                    service.t9(null, new c.b.b.a.e.d_2<>(initCallback));
                    // The configuration is sent only when g.a or g.b differs from -1. A failure is
                    // logged, not thrown.
                    if (settings.g.a != -1 || settings.g.b != -1) {
                        c.b.b.a.a.o configuration = settings.g;
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            settings.c_4.z5(new zzaao(configuration));
                        } catch (RemoteException e) {
                            c.b.b.a.d.o.t.b_2.e2("Unable to set request configuration parcel.", e);
                        }
                    }
                    c.b.b.a.g.a.i0.a(context);
                    c.b.b.a.g.a.v<Boolean> flag = c.b.b.a.g.a.i0.R2;
                    if (!ik2.j.f.a(flag).booleanValue() && !settings.b().endsWith("0")) {
                        c.b.b.a.d.o.t.b_2.s2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settings.h = new cn2(settings);
                        rk.b.post(new zm2(settings, initListener));
                    }
                } catch (RemoteException e) {
                    c.b.b.a.d.o.t.b_2.i2("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
        // Mode 0 is MODE_PRIVATE. Both show methods keep their last-shown times here, in
        // milliseconds.
        this.prefs = context.getSharedPreferences("COMPP_PASS", 0);
        this.interstitial = new c.b.b.a.a.j(context);
        this.interstitial.d("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // k notifies whichever listener the latest show call stored. Errors passed to u are
        // dropped with no retry. z sets adState to 2.
        this.interstitial.c(new c.b.b.a.a.c_2() {
            @Override
            public void k() {
                AdDismissListener listener = AdManager.this.adListener;
                if (listener != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public void u(c.b.b.a.a.k error) {
            }

            @Override
            public void z() {
                AdManager.adState = 2;
            }
        });
        loadInterstitial();
    }

    /**
     * Does nothing before initAds. A failed remote call is logged and treated as not loading.
     */
    public final void loadInterstitial() {
        if (this.interstitial != null) {
            ym2 adLoader = this.interstitial.a;
            boolean loading = false;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                if (adLoader.e != null) {
                    loading = adLoader.e.y();
                }
            } catch (RemoteException e) {
                c.b.b.a.d.o.t.b_2.o2("#007 Could not call remote method.", e);
            }
            // Request a new ad only when none is loading or loaded
            if (!loading && !this.interstitial.a()) {
                c.b.b.a.a.e_2.a_2 builder = new c.b.b.a.a.e_2.a_2();
                this.interstitial.b(new c.b.b.a.a.e_2(builder));
            }
        }
    }

    /**
     * Shows a loaded interstitial on the first show since launch, or once more than
     * TIME_SHOW_BETTWEN_IN_APP seconds (default 240) have passed. Otherwise the listener runs at
     * once, and a load starts if no ad was ready.
     */
    public void showInterstitial(AdDismissListener listener, Context context) {
        if (this.interstitial == null || !this.interstitial.a()) {
            this.adListener = listener;
            loadInterstitial();
        } else {
            this.adListener = listener;
            // The first show after launch skips the interval but still records its time.
            if (MyApplication.isFirstRun) {
                this.prefs.edit().putLong("LAST_TIME_INSIDE", System.currentTimeMillis()).apply();
                this.interstitial.f();
                MyApplication.isFirstRun = false;
                return;
            }
            // Compared in whole seconds. Last shown at 1,000,000 ms and now 1,241,000 ms gives 241
            // > 240, so the ad shows. At 1,240,000 ms it does not.
            long currentSec = System.currentTimeMillis() / 1000;
            if (currentSec - (this.prefs.getLong("LAST_TIME_INSIDE", 0) / 1000) > ((long) this.prefs.getInt("TIME_SHOW_BETTWEN_IN_APP", 240))) {
                this.prefs.edit().putLong("LAST_TIME_INSIDE", System.currentTimeMillis()).apply();
                this.interstitial.f();
                return;
            }
        }
        // Reached only when nothing was shown, so the listener stored above runs now.
        this.adListener.onDismissed();
    }

    /**
     * Shows the promo dialog when enabled and more than TIME_SHOW_BETTWEN_IN_APP2 seconds (default
     * 120) have passed. Otherwise it requests the promo list and reports closed at once.
     */
    public void showFullScreenAd(final AdCloseListener closeListener, Context context) {
        if (enabled) {
            this.closeListener = closeListener;
            long currentSec = System.currentTimeMillis() / 1000;
            // LAST_TIME_INSIDE2 is written only from the close and install actions, so a dialog
            // left open does not restart the interval.
            if (currentSec - (this.prefs.getLong("LAST_TIME_INSIDE2", 0) / 1000) > ((long) this.prefs.getInt("TIME_SHOW_BETTWEN_IN_APP2", 120))) {
                LayoutInflater inflater = LayoutInflater.from(context);
                final View view = inflater.inflate(R.layout.ads_full_for_me, null);
                final Dialog dialog = new Dialog(context, 16973834);
                // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
                dialog.requestWindowFeature(1);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // 17 is Gravity.CENTER. -5 is ~4, so only flag bit 0x4 is cleared. -1 is
                // MATCH_PARENT in both directions.
                wlp.gravity = 17;
                wlp.flags &= -5;
                window.setAttributes(wlp);
                dialog.getWindow().setLayout(-1, -1);
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // nextInt requires ads.size() > 0, so the list must be filled before this path
                // runs. The range check then always passes.
                int index = new Random().nextInt(ads.size());
                if (index > -1 && index < ads.size()) {
                    final Article model = (Article) ads.get(index);
                    TextView name = (TextView) view.findViewById(R.id.tv_name);
                    TextView description = (TextView) view.findViewById(R.id.tv_description);
                    ImageView imgLogo = (ImageView) view.findViewById(R.id.img_logo);
                    ImageView img_logotop = (ImageView) view.findViewById(R.id.img_logotop);
                    Button btnclose = (Button) view.findViewById(R.id.btn_close);
                    Button btninstall = (Button) view.findViewById(R.id.btn_install);
                    LinearLayout ll_img_click = (LinearLayout) view.findViewById(R.id.ll_img_click);
                    name.setText(model.description);
                    description.setText(model.imageUrl);
                    LinearLayout ll_ads = (LinearLayout) view.findViewById(R.id.ll_ads);
                    // The dialog cannot be cancelled, so this button and the install actions are
                    // the only way to close it. Each dismisses only when a close listener was
                    // given.
                    btnclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (closeListener != null) {
                                AdManager.this.closeListener.onClosed();
                                dialog.dismiss();
                                AdManager.this.prefs.edit().putLong("LAST_TIME_INSIDE2", System.currentTimeMillis()).apply();
                            }
                        }
                    });
                    final Context context2 = context;
                    final AdCloseListener adCloseListener = closeListener;
                    View.OnClickListener starMapAction = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // model.name is used as the store package id. If no app handles
                                // market links, a toast shows and the dialog stays open. Other
                                // errors are ignored.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + model.name));
                                try {
                                    context2.startActivity(intent);
                                    if (adCloseListener != null) {
                                        AdManager.this.closeListener.onClosed();
                                        dialog.dismiss();
                                        AdManager.this.prefs.edit().putLong("LAST_TIME_INSIDE2", System.currentTimeMillis()).apply();
                                    }
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(context2, "You need to install google play store", 1).show();
                                }
                            } catch (Exception e2) {
                            }
                        }
                    };
                    ll_ads.setOnClickListener(starMapAction);
                    btninstall.setOnClickListener(starMapAction);
                    ll_img_click.setOnClickListener(starMapAction);
                    // Image names come from the article's category and link fields, appended to
                    // the promo host.
                    String logoUrl = "https://promo.example/" + model.category;
                    String topImageUrl = "https://promo.example/" + model.link;
                    c.e.a.x logoRequest = c.e.a.t.f(context).d(logoUrl);
                    logoRequest.c(R.drawable.loading);
                    // The logo is resized to 96x96 and the top image to 1400x1400. Both show the
                    // loading drawable until they are ready.
                    logoRequest.b.a(96, 96);
                    logoRequest.f = R.drawable.loading;
                    logoRequest.b(imgLogo, null);
                    c.e.a.x topImageRequest = c.e.a.t.f(context).d(topImageUrl);
                    topImageRequest.c(R.drawable.loading);
                    topImageRequest.b.a(1400, 1400);
                    topImageRequest.f = R.drawable.loading;
                    topImageRequest.b(img_logotop, null);
                    return;
                }
                return;
            }
            // Results go to AdsResponseListener and AdsErrorListener. The caller's listener runs
            // at once without waiting, so it must not be null on this path.
            c.a.b.u.h request = new c.a.b.u.h(0, "https://promo.example/img_compass3.txt", new AdsResponseListener(this), new AdsErrorListener(this));
            NetworkManager.getInstance().requestQueue.a(request);
            this.closeListener = closeListener;
            this.closeListener.onClosed();
        }
    }

    /**
     * Lazily creates the one shared instance. Every later call returns the same object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
