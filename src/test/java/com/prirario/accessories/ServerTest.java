package com.prirario.accessories;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prirario.dao.CartItemDao;
import com.prirario.dao.DaoFactory;
import com.prirario.model.CartItem;
import com.prirario.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that reach the server: the stand-in runs on 127.0.0.1 for each test class, and
 * Robolectric creates App (so its start-up log reaches the stand-in) before each test.
 */
@RunWith(AppTestRunner.class)
public abstract class ServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper and lets background tasks finish until nothing is left to do. */
    public static void settle() throws InterruptedException {
        Looper main = Looper.getMainLooper();
        for (int quiet = 0, round = 0; quiet < 10 && round < 600; round++) {
            boolean idle = shadowOf(main).isIdle() && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
            shadowOf(main).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** The message of the latest dialog. */
    public static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Puts the products on the wish list, one cart item each. */
    public static void addToCart(long... productIds) throws Exception {
        for (long id : productIds) {
            CartItem item = new CartItem();
            item.setProductId(id);
            DaoFactory.getDao(CartItemDao.class).save(item);
        }
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
