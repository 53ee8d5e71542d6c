package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.obterio.gpsdirections.traffic.utils.MyApplication;

import java.io.File;
import java.util.HashMap;

public class NetworkManager {

    public static NetworkManager instance;

    public c.a.b.n requestQueue;

    public static NetworkManager getInstance() {

        // Created lazily on first call; MyApplication.instance must already be set.
        if (instance == null)
            instance = new NetworkManager();
        return instance;
    }

    public NetworkManager() {

        File cacheDir = new File(MyApplication.instance.getApplicationContext().getCacheDir(), "volley");
        c.a.b.u.e_2 stack = new c.a.b.u.e_2();
        c.a.b.u.a_2 network = new c.a.b.u.a_2(stack);
        int version = 0;
        try {
            String packageName = MyApplication.instance.getApplicationContext().getPackageName();
            PackageInfo packageInfo = MyApplication.instance.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // The disk cache in "volley" under the cache directory holds 5 × 1024 × 1024 = 5242880
        // bytes.
        c.a.b.n queue = new c.a.b.n(new c.a.b.u.c_2(cacheDir, 1024 * 1024 * 5), network);

        // Stop any dispatchers that are already running
        c.a.b.c_2 cacheDispatcher = queue.j;
        // Old dispatchers are flagged and interrupted before new ones replace them.
        if (cacheDispatcher != null) {
            cacheDispatcher.f = true;
            cacheDispatcher.interrupt();
        }
        for (int index = 0; index < queue.i.length; index++) {
            if (queue.i[index] != null) {
                c.a.b.h dispatcher = queue.i[index];
                dispatcher.f = true;
                dispatcher.interrupt();
            }
        }

        // Start the cache dispatcher and one network dispatcher per slot
        queue.j = new c.a.b.c_2(queue.d, queue.e, queue.f, queue.h);
        queue.j.start();
        for (int index = 0; index < queue.i.length; index++) {
            c.a.b.h dispatcher = new c.a.b.h(queue.e, queue.g, queue.f, queue.h);
            queue.i[index] = dispatcher;
            dispatcher.start();
        }
        requestQueue = queue;

        new Object() {
            // Size is one eighth of the max heap in KiB, e.g. a 256 MiB heap gives 262144 / 8 =
            // 32768.
            public b.f.f_2<String, Bitmap> cache = new b.f.f_2<>((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
        };
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
    }
}
