package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.obterio.gpsdirections.traffic.utils.MyApplication;

import java.io.File;
import java.util.HashMap;

public class NetworkManager {

    public static NetworkManager instance;

    public RequestQueue requestQueue;

    /**
     * The one setting that points the web services at another host: when the system property
     * "webservice.base" is set (for example http://127.0.0.1:8080), the Google Maps and promo
     * hosts are replaced by it (and "|" is sent escaped, which its server needs). Unset, every URL
     * stays as written.
     */
    public static String rewrite(String url) {
        String base = System.getProperty("webservice.base");
        if (base == null) {
            return url;
        }
        return url.replaceFirst("^https?://(maps\\.googleapis\\.com|promo\\.example)", base).replace("|", "%7C");
    }

    public static NetworkManager getInstance() {

        // Created lazily on first call; MyApplication.instance must already be set.
        if (instance == null)
            instance = new NetworkManager();
        return instance;
    }

    public NetworkManager() {

        File cacheDir = new File(MyApplication.instance.getApplicationContext().getCacheDir(), "volley");
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        });
        BasicNetwork network = new BasicNetwork(stack);
        int version = 0;
        try {
            String packageName = MyApplication.instance.getApplicationContext().getPackageName();
            PackageInfo packageInfo = MyApplication.instance.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // The disk cache in "volley" under the cache directory holds 5 × 1024 × 1024 = 5242880
        // bytes.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, 1024 * 1024 * 5), network);
        // Stops any dispatchers that are already running, then starts the cache dispatcher and
        // one network dispatcher per slot.
        queue.start();
        requestQueue = queue;

        new Object() {
            // Size is one eighth of the max heap in KiB, e.g. a 256 MiB heap gives 262144 / 8 =
            // 32768.
            public LruCache<String, Bitmap> cache = new LruCache<>((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
        };
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
    }
}
