package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import lanterna.divina.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void filesSaveLoadAndReadBytes() throws IOException {
        File file = File.createTempFile("art", ".bin");
        assertTrue(AppUtils.saveFile(file.getPath(), new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {1, 2, 3}, AppUtils.loadFile(file.getPath()));

        assertFalse(AppUtils.saveFile(file.getPath() + "/missing/dir", new byte[] {1}));
        assertNull(AppUtils.loadFile(file.getPath() + ".missing"));
        assertNull(AppUtils.readBytes(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        }));
    }

    @Test
    public void decodeBase64DropsPrefixAndRejectsBadInput() {
        assertArrayEquals(new byte[] {1, 2, 3}, AppUtils.decodeBase64("data:image/png;base64,AQID"));
        assertArrayEquals(new byte[] {1, 2, 3}, AppUtils.decodeBase64("AQID"));
        assertNull(AppUtils.decodeBase64("A"));
        assertNull(AppUtils.decodeBase64(null));
    }

    @Test
    public void requestBodyRules() {
        assertTrue(AppUtils.hasRequestBody("POST") && AppUtils.hasRequestBody("MOVE"));
        assertFalse(AppUtils.hasRequestBody("post") || AppUtils.hasRequestBody("OPTIONS"));
        assertTrue(AppUtils.allowsRequestBody("OPTIONS"));
        assertFalse(AppUtils.allowsRequestBody("GET") || AppUtils.allowsRequestBody("HEAD"));
    }

    @Test
    public void coroutineExceptionGoesToHandlerElseWrappedToThread() {
        AtomicReference<Throwable> handled = new AtomicReference<>();
        RuntimeException original = new RuntimeException("original");
        CoroutineContext withHandler = CoroutineExceptionHandlerKt.CoroutineExceptionHandler((ctx, th) -> {
            handled.set(th);
            return kotlin.Unit.INSTANCE;
        });
        AppUtils.handleCoroutineException(withHandler, original);
        assertSame(original, handled.get());

        IllegalStateException failure = new IllegalStateException("handler failed");
        CoroutineContext throwing = CoroutineExceptionHandlerKt.CoroutineExceptionHandler((ctx, th) -> {
            throw failure;
        });
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        try {
            AppUtils.handleCoroutineException(throwing, original);
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
        assertSame(failure, uncaught.get().getCause());
        assertSame(original, uncaught.get().getSuppressed()[0]);
    }

    @Test
    public void toDebugStringFallsBackWhenToStringThrows() {
        Continuation<Object> continuation = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }

            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        assertEquals(continuation.getClass().getName() + "@" + AppUtils.identityHashHex(continuation),
                AppUtils.toDebugString(continuation));
    }

    @Test
    public void playTogetherWithDelaysLastsUntilLatestEnd() {
        ValueAnimator first = ValueAnimator.ofInt(0, 1).setDuration(300);
        ValueAnimator second = ValueAnimator.ofInt(0, 1).setDuration(150);
        second.setStartDelay(200);
        List<Animator> animators = new ArrayList<>();
        animators.add(first);
        animators.add(second);
        AnimatorSet set = new AnimatorSet();
        AppUtils.playTogetherWithDelays(set, animators);
        assertEquals(3, set.getChildAnimations().size());
        assertEquals(350, animators.get(0).getDuration());
    }

    @Test
    public void blendColorScalesForegroundAlpha() {
        assertEquals(0xFF808080, AppUtils.blendColor(0xFF000000, 0xFFFFFFFF, 0.5f));
    }

    @Test
    public void requiredThemeDataThrowsNamingTheAttribute() {
        Context app = RuntimeEnvironment.getApplication();
        app.setTheme(R.style.AppTheme);
        AppUtils.getRequiredThemeData(app, R.attr.colorPrimary, "View");
        android.content.res.Resources.Theme platform = app.getResources().newTheme();
        platform.applyStyle(android.R.style.Theme, true);
        Context bare = new ContextThemeWrapper(app, platform);
        try {
            AppUtils.getRequiredThemeData(bare, R.attr.colorPrimary, "View");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("View requires a value for the lanterna.divina:attr/colorPrimary"));
        }
    }
}
