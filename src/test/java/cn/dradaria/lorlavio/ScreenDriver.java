package cn.dradaria.lorlavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would: starts activities as Android starts them (the
 * intents the app sends), lets the main looper and background work run, prints what the screen
 * shows and presses the view that shows a given text.
 */
public final class ScreenDriver {

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<Intent> externalIntents = new ArrayList<>();

    /** Starts the given activity with the intent, as the launcher would. */
    public static ScreenDriver launch(Intent intent) {
        ScreenDriver driver = new ScreenDriver();
        driver.startActivity(intent, -1);
        driver.settle();
        return driver;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Intents the app sent that no activity of this app handles (other apps, system pages). */
    public List<Intent> externalIntents() {
        return externalIntents;
    }

    /** Runs the main looper, background work and started activities until the screen is quiet. */
    public void settle() {
        settle(3000);
    }

    public void settle(long maxMillis) {
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            boolean changed = step();
            if (changed) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean step() {
        boolean changed = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity top = top();
        // Robolectric records each start in both lists (the same Intent): start it once
        List<Intent> startedForResult = new ArrayList<>();
        if (top != null) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                startedForResult.add(next.intent);
                startActivity(next.intent, next.requestCode);
                changed = true;
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (startedForResult.contains(started)) { // Intent.equals is identity
                continue;
            }
            startActivity(started, -1);
            changed = true;
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            finishTop();
            changed = true;
        }
        return changed;
    }

    private void startActivity(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !RuntimeEnvironment.getApplication().getPackageName().equals(info.activityInfo.packageName)) {
                externalIntents.add(intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            externalIntents.add(intent);
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, requestCode));
        controller.setup();
    }

    private void finishTop() {
        Entry finished = stack.remove(stack.size() - 1);
        Activity activity = finished.controller.get();
        int resultCode = shadowOf(activity).getResultCode();
        Intent data = shadowOf(activity).getResultIntent();
        finished.controller.pause().stop().destroy();
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            if (finished.requestCode >= 0) {
                shadowOf(below.controller.get()).receiveResult(activity.getIntent(), resultCode, data);
            }
            below.controller.restart().resume();
        }
    }

    /** The shown dialogs, top-most last. */
    private static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The activity's name and the texts of its visible views, dialogs included. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("== ").append(top == null ? "(no activity: the app has ended)" : top.getClass().getName()).append('\n');
        if (top != null) {
            appendTexts(top.getWindow().getDecorView(), sb, "  ");
        }
        for (Dialog d : dialogs()) {
            sb.append("  [dialog]\n");
            appendTexts(d.getWindow().getDecorView(), sb, "    ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            sb.append("  [toast] ").append(toast).append('\n');
        }
        return sb.toString();
    }

    private static void appendTexts(View view, StringBuilder sb, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                sb.append(indent).append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), sb, indent);
            }
        }
    }

    /** Presses the visible view that shows the text (the top dialog first), then settles. */
    public boolean press(String text) {
        List<Dialog> shown = dialogs();
        View target = null;
        for (int i = shown.size() - 1; i >= 0 && target == null; i--) {
            target = find(shown.get(i).getWindow().getDecorView(), text);
        }
        if (target == null && top() != null) {
            target = find(top().getWindow().getDecorView(), text);
        }
        if (target == null) {
            return false;
        }
        View clickable = target;
        while (clickable != null && !clickable.isClickable()) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        (clickable == null ? target : clickable).performClick();
        settle();
        return true;
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
