/*
 * Static helpers for theme attribute lookup, tinting and color blending, animator timing, URL
 * launching, file and stream I/O, base64 and bitmap decoding, HTTP method rules, null checks and
 * Kotlin coroutine support. No state is held beyond constant log tags. The file and decoding
 * helpers log failures and return null or false instead of throwing, while the theme lookups all
 * go through resolveThemeAttribute, whose null result each caller turns into a default or an
 * exception.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import kotlin.ExceptionsKt;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt;
import kotlinx.coroutines.internal.DispatchedContinuation;

public final class AppUtils{

static final  String LOG_CLASS = "IOUtils";
static final  String LOG_CLASS_IMAGE = "ImageUtils";
/**
 * Sits between method name and text in log lines, giving "method >> text".
 */
private static final String SEPARATOR = ">>";


    /**
     * Create a tint filter from the tint color for the drawable's current state.
     *
     * @return the tint filter, or null if the tint or the mode is missing
     */
    public static PorterDuffColorFilter createTintFilter(
            Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // Picks the color listed for the drawable's current state set, or transparent when no
        // state spec in the list matches.
        final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

        /** Return the theme value from {@code attr} or throw an {@link IllegalArgumentException} if the
         * value is not specified. */
        public static int resolveViewAttribute(View view, int attr) {
            // Uses the view's canonical class name as the error suffix; for an anonymous or local
            // view class that name is null.
            return AppUtils.getRequiredThemeData(view.getContext(), attr, view.getClass().getCanonicalName());
        }


    public static int getRequiredThemeData(
            Context context, int attr, String errorMessageSuffix) {
        TypedValue typedValue = resolveThemeAttribute(context, attr);
        if (typedValue == null) {
            // The message names the attribute by its resource name, so attr must be a valid
            // resource id.
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You "
                                    + "can either set the attribute in your theme or update your theme to inherit from "
                                    + "Theme.MaterialComponents (or a descendant).",
                            errorMessageSuffix, context.getResources().getResourceName(attr)));
        }

        // References were already followed by resolveThemeAttribute, so this is the final value's
        // raw data, whose meaning depends on the attribute's type.
        return typedValue.data;
    }



    public static boolean getThemeBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolveThemeAttribute(context, attr);
        // Only a real boolean counts: an attribute resolving to integer 1 still yields
        // defaultValue.
        return (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) ? (value.data != 0) : defaultValue;
    }

    public static TypedValue resolveThemeAttribute(Context context, int attrRes) {
        TypedValue tv = new TypedValue();
        // Passing true follows references to the final value; false from resolveAttribute means
        // the theme lacks the attribute, reported as null.
        if (context.getTheme().resolveAttribute(attrRes, tv, true)) {
            return tv;
        }
        return null;
    }

    public static int resolveThemeAttributeOrDefault(Context context, int attr, int defaultValue) {
        TypedValue value = resolveThemeAttribute(context, attr);
        return value != null ? value.data : defaultValue;
    }

    public static void openUrlWithFallback(Activity activity, String url, String fallbackUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse(fallbackUrl));
            // This second launch is outside the try, so if no app handles fallbackUrl either,
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(intent);
        }
    }

    public static void openUrl(Context context, String url) {
        // Any ActivityNotFoundException is swallowed, so with no handler for the URL nothing
        // happens and the caller is not told.
        try {
            Intent intent= new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }catch(ActivityNotFoundException e){

        }
    }

    public static boolean isLgeOrSamsung(){
        // Locale.ENGLISH keeps the lowercasing independent of the device locale.
        if(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("lge") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung"))
            return true;
        return false;
    }

    public static int blendColor(int backgroundColor, int foregroundColor, float alpha) {
        // Scales the foreground's own alpha by alpha, then composites it over the background: an
        // opaque foreground at 0.5 gets Math.round(127.5) = 128. Keep alpha within 0..1 so the
        // component stays within 0 to 255.
        return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(foregroundColor, Math.round(Color.alpha(foregroundColor) * alpha)), backgroundColor);
    }

    public static void playTogetherWithDelays(AnimatorSet target, List<Animator> animators) {
        long totalDuration = 0;
        // Finds the latest end time, start delay plus duration; delays 100 and 0 with durations
        // 300 and 250 give 400. An empty list leaves 0.
        for (int index = 0, count = animators.size(); index < count; index++) {
            Animator animator = animators.get(index);

            long playTime = animator.getStartDelay();

            totalDuration = Math.max(totalDuration, playTime + animator.getDuration());
        }

        /* An empty animator as long as the longest delay plus duration keeps the set running until all animators end. */
        ValueAnimator durationAnimator = ValueAnimator.ofInt(0,0);
        durationAnimator.setDuration(totalDuration);

        // Inserts into the caller's list, so it must be mutable and it grows by one; a fixed-size
        // or unmodifiable list throws here.
        animators.add(0, durationAnimator);
        target.playTogether(animators);
    }


    /**
     * Чтение файла в буфер
     * @param file путь к файлу
     * @return данные, null в случае неудачи.
     */
    public static byte[] loadFile(String file){
        byte[] data=null;
        try {
            FileInputStream in= new FileInputStream(file);
            // readBytes closes the stream in its finally block, so it is not left open here once
            // opened.
            data=readBytes(in);
        }
        catch(Exception e){
            logE(LOG_CLASS,"openFile", SEPARATOR, e.getMessage(), e);
        }
        return data;
    }

    /**
     * Сохранение данных в файл
     * @param file путь к файлу
     * @param data данные
     * @return значение true в случае успеха.
     */
    public static boolean saveFile(String file, byte[] data){
        // Try-with-resources closes the stream, and opening without append truncates any existing
        // file. A null data array throws inside the try and is caught, giving false.
        try (FileOutputStream out= new FileOutputStream(file)) {
            out.write(data);
            return true;
        }
        catch(Exception e){
            logE(LOG_CLASS,"saveFile", SEPARATOR, e.getMessage(), e);
        }
        return false;
    }


    /**
     * Запись данных из потока в буфер, поток закрывается
     * @param in входной поток
     * @return буфер с данными, null в случае неудачи.
     */
    public static byte[] readBytes(InputStream in){
        // The stream is read fully and closed whatever happens, so the caller must not use it
        // afterwards.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream, ending the loop; each pass copies only the count
            // bytes actually read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
        catch(Exception e){
            logE(LOG_CLASS, "readBytes", SEPARATOR, e.getMessage(), e);
            return null;
        }
        finally {
            // Close failures are ignored so they cannot replace the returned result.
            try {
                in.close();
                out.close();
            }catch(Exception ee){}

        }
    }


    /**
     * Декодирование строки base64 (всё до первой запятой отбрасывается)
     * @param in строка base64
     * @return данные, null в случае неудачи.
     */
    public static byte[] decodeBase64(String in){
        if(in==null)return null;
        byte[] data;
        try{
            // Keeps only the text after the first comma, so "x,ABCD" decodes "ABCD"; with no comma
            // indexOf gives -1 and the whole string is kept.
            in=in.substring(in.indexOf(',')+1);
            data= Base64.decode(in, Base64.DEFAULT);
            return data;
        }
        catch (Exception ex){
            // Malformed base64 makes Base64.decode throw IllegalArgumentException, reported here
            // as null.
            return null;
        }
    }

    public static void logD(String clazz, String method, String separator, String text){
        Log.d(clazz, method + " " + separator + " " + text);
    }

    public static void logE(String clazz, String method, String separator, String text, Exception ex){
        Log.e(clazz, method + " " + separator + " " + text, ex);
    }

    public static Drawable bytesToDrawable(Context context, byte[] data){
        if(data==null)return null;
        Bitmap bmp;
        Drawable drawable;
        try {
            // decodeByteArray returns null for data it cannot decode instead of throwing; that
            // null bitmap is passed to BitmapDrawable as is.
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            drawable = new BitmapDrawable(context.getResources(), bmp);
            return drawable;
        }
        catch(Exception ex){
            logE(LOG_CLASS_IMAGE, "getDrawableFromBytes", SEPARATOR, ex.getMessage(), ex);
        }
        return null;

    }

    public static String getLocaleLanguage(Context context){
        String locale=null;
        Configuration conf;
        try{
            conf = context.getResources().getConfiguration();
            // Reads the language code of the configuration's primary locale, such as "en"; any
            // failure leaves locale null, and it is logged either way.
            locale=conf.locale.getLanguage();
        }catch(Exception ex){

        }
        logD("Utils", "getLocate", SEPARATOR, locale);
        return locale;
    }

    public static boolean hasRequestBody(String method) {
        // Matching is exact and case-sensitive, so "post" returns false and a null method throws
        // NullPointerException.
        return method.equals("POST")
                || method.equals("PATCH")
                || method.equals("PUT")
                || method.equals("DELETE")
                || method.equals("MOVE"); // WebDAV
    }

    public static boolean allowsRequestBody(String method) {
        // Only GET and HEAD are refused; any other string, including unknown methods, is allowed.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        try {
            // A handler installed in the context gets the exception first; without one it goes to
            // the global uncaught handling below.
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerException) {
            // If the handler rethrew the same exception it passes on unchanged; otherwise the
            // handler's failure is wrapped with the original added as suppressed, so neither is
            // lost.
            if (exception != handlerException) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                ExceptionsKt.addSuppressed(wrapped, exception);
                exception = wrapped;
            }
            CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
            return;
        }
        CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
    }

    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Wraps the throwable in Kotlin's boxed failure value, the form a Result holds when it
        // failed; a null argument throws first.
        return new Result.Failure(exception);
    }

    public static <R> R fold(CoroutineContext.Element element, R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // A single element is a whole context, so folding applies operation exactly once to
        // initial and element.
        return (R) operation.invoke(initial, element);
    }

    public static <E extends CoroutineContext.Element> E getElement(CoroutineContext.Element element, CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Returns the element itself, cast unchecked, when its key equals key, otherwise null.
        return !Intrinsics.areEqual(element.getKey(), key) ? null : (E) element;
    }

    /** Returns the empty context when the element has the given key, else the element itself. */
    public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }


    public static final  String getSimpleClassName( Object o) {
        return o.getClass().getSimpleName();
    }


    public static final  String toDebugString( Continuation<?> continuation) {

        String result;
        if (continuation instanceof DispatchedContinuation) {
            result = continuation.toString();
        } else {
            Object value;
            try {
                StringBuilder builder = new StringBuilder();
                // The normal result is toString, then '@', then the identity hash in hex.
                builder.append(continuation);
                builder.append('@');
                builder.append(identityHashHex(continuation));
                value = builder.toString();
            } catch (Throwable e) {
                value = createFailure(e);
            }

            Object description = value;
            if ((value instanceof Result.Failure ? ((Result.Failure) value).exception : null) != null) {
                // If toString threw, this falls back to the class name, which needs no call into
                // the continuation, keeping the identity hash suffix.
                description = continuation.getClass().getName() + '@' + identityHashHex(continuation);
            }

            // By this point description holds a String in both paths, so the cast succeeds.
            result = (String)description;
        }

        return result;
    }

    public static final  String identityHashHex( Object object) {

        // Identity hash, unaffected by an overridden hashCode, in lowercase hex without padding;
        // 255 gives "ff". Distinct objects can share a value.
        String hex = Integer.toHexString(System.identityHashCode(object));

        return hex;
    }

    public static  void checkArgument(boolean b) {
        if (!b) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the reference so checks can be written inline; the message becomes the
     * NullPointerException's message.
     */
    public static  <T> T checkNotNull( T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }

    public static  <T> T checkNotNullObject( T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    /**
     * Behaves like checkNotNull; the clock factories use it to check their new clock before
     * returning it.
     */
    public static  <T> T requireNotNullMessage( T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }

}
