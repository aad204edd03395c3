package dev;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import butterknife.internal.ClickDebounceEnabler;

import com.lzy.okgo.OkGo;
import com.squareup.picasso.PicassoProvider;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the app: the real App starts, the stub servers are up and the app's
 * requests for the hosts the code names reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public abstract class AppTestBase {

    /**
     * Runs once per test class, but StubServers.start returns at once after its first call in this
     * JVM, so the servers and their ports are shared by all classes.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Before
    public void rewriteHosts() throws Exception {
        StubServers.rewriteHosts();
        // A TV box driven by a remote: television UI mode, not in touch mode.
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Static state that outlives a test in Robolectric's sandbox: a click's debounce waiting
        // for a looper that was reset, and FileProvider's roots in the last test's data folder.
        ClickDebounceEnabler.INSTANCE.run();
        // Robolectric starts a manifest's providers only when asked; Picasso reads its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider keeps its roots in the private static field sCache; if that field is
        // renamed, getDeclaredField throws and every test fails in setup.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Makes the app's HTTP client answer every request whose path ends with path with json itself;
     * returns the client it replaced, for the test to put back.
     */
    public static OkHttpClient answer(String path, String json) {
        OkGo okGo = OkGo.getInstance();
        OkHttpClient served = okGo.okHttpClient;
        OkHttpClient.Builder client = served.newBuilder();
        // Added at index 0, so it runs before every interceptor already on the client, the host
        // rewrite included, and a matching request never leaves the process. The query is not
        // compared, and any path with this suffix matches. A later call stacks its interceptor in
        // front of this one.
        client.interceptors().add(0, chain -> !chain.request().url().encodedPath().endsWith(path) ? chain.proceed(chain.request())
                : new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(json, MediaType.get("application/json"))).build());
        okGo.okHttpClient = client.build();
        return served;
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The timeout is checked only between tries, so a condition that never holds fails after
        // about 10 s of wall-clock time plus one try. The sleep gives the server and HTTP threads
        // time to answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
