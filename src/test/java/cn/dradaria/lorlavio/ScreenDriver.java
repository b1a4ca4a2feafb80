package cn.dradaria.lorlavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    /** Any activity reads Robolectric's one list of starts, also when none is on the stack. */
    private Activity lastBuilt;
    private Map<String, ServiceController<? extends Service>> services;
    private int serviceStartId;

    /** Starts the app from the launcher, agrees to the consent and skips the first-run page: the home screen. */
    public static ScreenDriver home() {
        ScreenDriver driver = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), cn.dradaria.lorlavio.ui.start.AppStartActivity.class));
        if (!driver.press("Privacy agree") || !driver.press("Skip")) {
            throw new AssertionError(driver.screen());
        }
        return driver;
    }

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

    /** The activities on the stack, bottom first. */
    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry e : stack) {
            list.add(e.controller.get());
        }
        return list;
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

    /**
     * Settles until the screen (dialogs and toast included) shows the text, for what an answer from
     * the network changes after settle() found the screen quiet; at most maxMillis. True when shown.
     */
    public boolean settleUntil(String text, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!screen().contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    private boolean step() {
        boolean changed = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity top = top() != null ? top() : lastBuilt;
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
        if (services != null) {
            changed |= stepServices(app);
        }
        return changed;
    }

    /**
     * From now on the services this app starts run as Android runs them: created once, one
     * onStartCommand per startService, destroyed when they stop themselves or are stopped.
     */
    public ScreenDriver runServices() {
        if (services == null) {
            services = new LinkedHashMap<>();
        }
        return this;
    }

    /** Destroys the running services (a test's end: none stays registered for the next one). */
    public void stopServices() {
        if (services != null) {
            for (ServiceController<? extends Service> c : services.values()) {
                c.destroy();
            }
            services.clear();
        }
    }

    /** The running service of that class, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> c = services == null ? null : services.get(type.getName());
        return c == null ? null : type.cast(c.get());
    }

    private boolean stepServices(Application app) {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = intent.getComponent() == null ? null
                    : services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
                changed = true;
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                changed = true;
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                externalIntents.add(intent);
                continue;
            }
            ServiceController<? extends Service> c = services.get(component.getClassName());
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent)
                            .create();
                } catch (ClassNotFoundException e) {
                    externalIntents.add(intent);
                    continue;
                }
                services.put(component.getClassName(), c);
            }
            c.withIntent(intent).startCommand(0, ++serviceStartId);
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
        lastBuilt = controller.get();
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

    /** The system recreates the top activity from its saved state, as after the process was killed. */
    public void recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    /** The user leaves the app for another one (home key): the top activity is paused and stopped. */
    public void leave() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
    }

    /**
     * Destroys every activity on the stack, top first, as leaving the app does: their presenters
     * unregister from the (process-wide) event bus, so nothing of this run answers a later test's
     * events. For a test's tearDown.
     */
    public void finishAll() {
        boolean top = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1).controller;
            if (top) {
                controller.pause().stop(); // the others were paused and stopped when covered
                top = false;
            }
            controller.destroy();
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

    /**
     * Touches the visible view that shows the text (or an icon that it describes) on the top window,
     * a dialog over the screen first, as a finger does: down and up at its centre, through the window,
     * then settles. Fails when the view is 0 px or off the screen, or when the touch does not reach
     * the view that takes the tap (it or its clickable parent).
     */
    public void touch(String text) {
        List<Dialog> shown = dialogs();
        View window = shown.isEmpty() ? top().getWindow().getDecorView()
                : shown.get(shown.size() - 1).getWindow().getDecorView();
        View target = find(window, text);
        if (target == null) {
            target = find(window, text, true);
        }
        if (target == null) {
            throw new AssertionError("no visible view on the top window shows \"" + text + "\"\n" + screen());
        }
        View clickable = target;
        while (clickable.getParent() instanceof View && !clickable.isClickable()) {
            clickable = (View) clickable.getParent();
        }
        android.graphics.Rect shownRect = new android.graphics.Rect();
        android.util.DisplayMetrics display = target.getResources().getDisplayMetrics();
        if (!onScreen(target, window, shownRect, display)) {
            // A window that is still being laid out gets one more settle before the check fails.
            settle();
        }
        if (!onScreen(target, window, shownRect, display)) {
            throw new AssertionError("\"" + text + "\" is 0 px or off the screen: " + target + " "
                    + target.getWidth() + "x" + target.getHeight() + ", shown " + shownRect + ", window "
                    + window.getWidth() + "x" + window.getHeight() + "\n" + screen());
        }
        float x = shownRect.exactCenterX();
        float y = shownRect.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getTapTimeout() + 10));
        boolean reached = clickable.isPressed();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 150, android.view.MotionEvent.ACTION_UP, x, y, 0));
        if (!reached) {
            throw new AssertionError("a touch on \"" + text + "\" at " + x + "," + y + " does not reach " + clickable);
        }
        settle();
    }

    private static boolean onScreen(View target, View window, android.graphics.Rect shownRect,
            android.util.DisplayMetrics display) {
        return target.getWidth() > 0 && target.getHeight() > 0 && target.getGlobalVisibleRect(shownRect)
                && shownRect.right <= window.getWidth() && shownRect.bottom <= window.getHeight()
                && window.getWidth() <= display.widthPixels && window.getHeight() <= display.heightPixels;
    }

    /** Taps the list row (AdapterView item) that shows the text, as a tap on the row does; settles. */
    public boolean pressItem(String text) {
        View row = top() == null ? null : find(top().getWindow().getDecorView(), text);
        while (row != null && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            return false;
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
        return true;
    }

    /** Types the text into the focused text field (else the first visible one), then settles. */
    public boolean type(String text) {
        if (top() == null) {
            return false;
        }
        View focused = top().getCurrentFocus();
        EditText field = focused instanceof EditText ? (EditText) focused : findField(top().getWindow().getDecorView());
        if (field == null) {
            return false;
        }
        field.setText(text);
        settle();
        return true;
    }

    private static EditText findField(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findField(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the visible view with that id on the top screen (icons without a text), then settles. */
    public boolean pressId(int id) {
        View target = top() == null ? null : top().findViewById(id);
        if (target == null || !target.isShown()) {
            return false;
        }
        target.performClick();
        settle();
        return true;
    }

    private static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The visible view that shows the text, or else (described) one that the text describes, as an icon. */
    private static View find(View view, String text, boolean described) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (described ? text.equals(String.valueOf(view.getContentDescription()))
                : view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, described);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
