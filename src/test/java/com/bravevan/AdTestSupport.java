package com.bravevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravevan.model.AdvanceError;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;

/** What the component and screen tests share. */
public final class AdTestSupport {

    private AdTestSupport() {
    }

    /** An activity on screen for a component to live in. */
    public static Activity host() {
        return Robolectric.setupActivity(Activity.class);
    }

    /** Runs the main looper for this long, its clock advancing. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A listener that records each call as "method(arg, …)", an error as its code. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> log) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                call.append(i > 0 ? ", " : "")
                        .append(args[i] instanceof AdvanceError ? ((AdvanceError) args[i]).code : args[i]);
            }
            log.add(call.append(')').toString());
            return null;
        });
    }

    /** The text of the first stand-in ad shown below root, or "" when none shows. */
    public static String adText(View root) {
        TextView ad = adView(root);
        return ad == null ? "" : ad.getText().toString();
    }

    /** The first stand-in ad's text view below root. */
    public static TextView adView(View root) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith("广告")) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView ad = adView(((ViewGroup) root).getChildAt(i));
                if (ad != null) {
                    return ad;
                }
            }
        }
        return null;
    }

    /** The component's indicator as "count/current position". */
    public static String indicator(ViewGroup component) throws Exception {
        for (int i = 0; i < component.getChildCount(); i++) {
            if (component.getChildAt(i) instanceof CircleIndicatorView) {
                CircleIndicatorView view = (CircleIndicatorView) component.getChildAt(i);
                Field count = CircleIndicatorView.class.getDeclaredField("count");
                Field position = CircleIndicatorView.class.getDeclaredField("currentPosition");
                count.setAccessible(true);
                position.setAccessible(true);
                return count.get(view) + "/" + position.get(view);
            }
        }
        throw new AssertionError("no indicator");
    }
}
