/*
 * Keeps a back stack of ActivityControllers and a map of ServiceControllers, and moves them
 * through their lifecycles when the app asks. settle is the heart of it: it advances the main
 * looper in 50 ms steps, starts and stops whatever the app requested, and tears down finishing
 * activities. AsyncTasks run on one daemon thread and are counted in busy, so settle keeps going
 * until they finish. The input methods (click, tap, menu, nav, back, answerPermission) all end in
 * settle. The readers (view, text, screen) look at the newest dialog of the top screen first, then
 * at the screen itself. Construction resets static state of the app, so it must run before
 * anything in the app is used.
 */
package com.talnolio.application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnolio.application.gcm.GCMPushListenerService;
import com.talnolio.application.service.TrackingServicePresenter;
import com.talnolio.stub.ApiStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device the app runs on under Robolectric: Play services installed, location granted, the API
 * stand-in running. It plays the system's part: starts the activities and services the app asks
 * for, keeps the back stack, and lets time pass so that network answers and timers arrive.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ApiStub api;
    /**
     * The top screen is the last element; top() reads it.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * There is one controller per service class, kept in start order. A second start reuses it
     * instead of creating the service again.
     */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Intents the app sent out of itself: store, browser, phone, share, camera. */
    public final List<Intent> outside = new ArrayList<>();
    /** The screens opened, in order. */
    public final List<String> opened = new ArrayList<>();

    /**
     * This counts AsyncTasks that are queued or running on the worker.
     */
    private final AtomicInteger busy = new AtomicInteger();
    /**
     * A single daemon thread makes tasks run one at a time and lets the JVM exit without waiting
     * for it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "async-task");
            t.setDaemon(true);
            return t;
        }
    });

    public Device() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing a package with this name lets the app's Play services check pass.
        shadowOf(app.getPackageManager()).installPackage(gms);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The sticky broadcast is what BatteryUtil reads: 80 * 100 / 100 gives 80 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The app's singletons outlive a test in Robolectric's class loader: each test starts anew.
        Field presenter = TrackingServicePresenter.class.getDeclaredField("mInstance");
        presenter.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new object.
        presenter.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        GCMPushListenerService.notificationPresent = false;
        api = ApiStub.start();
        // Run with -Dlog to see the app's log output on the console.
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // Frames come only as time passes, so an endless animation cannot keep an idle looper busy.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // AsyncTasks run one after another on a worker whose business settle() can see.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                // The count rises before the task is queued, so a settle step never sees zero
                // while the task waits to start. The finally block lowers it even when the task
                // throws.
                busy.incrementAndGet();
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            busy.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    public void stop() {
        // shutdownNow interrupts a task still running, and the API server is stopped after it.
        worker.shutdownNow();
        api.stop();
    }

    /** Opens the launcher activity of the manifest and follows where it leads. */
    public Activity launch() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Launching follows the whole chain of screens the launcher starts within about a second
        // of looper time.
        settle(1000);
        return top();
    }

    public Activity top() {
        // This returns null when no screen is open.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent) {
        ComponentName c = intent.getComponent();
        // An intent without a component, or one aimed at another package, is recorded and not
        // started; a browser ACTION_VIEW is one example.
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            // The screen below is paused and stopped before the new one is set up, as the system
            // would do.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            opened.add(cls.getSimpleName());
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets ms of time pass on the main looper in steps, doing what the system would meanwhile, and
     * goes on (20 s at most) while an AsyncTask is still at work.
     */
    public void settle(long ms) {
        for (long t = 0; ; t += 50) {
            // busy is sampled before idling, so a task that finishes during this step still gets
            // one more pass to deliver its result on the main looper.
            boolean working = busy.get() > 0;
            // Each step advances the looper clock by 50 ms and runs what falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) open(next);
            while ((next = shadowOf(app).getNextStartedService()) != null) startService(next);
            while ((next = shadowOf(app).getNextStoppedService()) != null) stopService(next.getComponent());
            // The loop works on a copy, because stopService removes from the map.
            for (ServiceController<? extends Service> s : new ArrayList<>(services.values())) {
                if (shadowOf(s.get()).isStoppedBySelf()) stopService(new ComponentName(app, s.get().getClass()));
            }
            // The loop walks from the top down. A finishing screen below the top is only
            // destroyed. A finishing top is paused, stopped and destroyed, and the screen beneath
            // is restarted and resumed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    if (i < stack.size() - 1) {
                        stack.remove(i).destroy();
                    } else {
                        stack.remove(i).pause().stop().destroy();
                        if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
                    }
                }
            }
            // With ms 1500 the loop returns at the first step where t is 1500 or more and no task
            // is busy. It always returns once t passes ms plus 20 s.
            if ((t >= ms && !working) || t > ms + 20000) return;
            try {
                // The short real-time sleep gives the worker thread a chance to run.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void settle() {
        settle(1500);
    }

    private void startService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> s = services.get(cls);
            if (s == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
                s = Robolectric.buildService(serviceClass, intent).create();
                services.put(cls, s);
            }
            // Each start delivers the intent to onStartCommand with flags 0 and startId 1, even
            // when the service already exists.
            s.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void stopService(ComponentName component) {
        for (Class<?> cls : new ArrayList<>(services.keySet())) {
            // Services are matched by class name, then removed and destroyed.
            if (cls.getName().equals(component.getClassName())) services.remove(cls).destroy();
        }
    }

    public boolean running(Class<? extends Service> cls) {
        return services.containsKey(cls);
    }

    /** The dialogs the top screen shows now, the newest first. */
    public List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // Inserting at the front reverses the order in which ShadowDialog lists the dialogs.
            if (d.isShowing() && c == top()) showing.add(0, d);
        }
        return showing;
    }

    /** The view with this id: in the newest dialog that has it, else on the top screen. */
    public View view(int id) {
        for (Dialog d : dialogs()) {
            View v = d.findViewById(id);
            if (v != null) return v;
        }
        // This can return null when neither a dialog nor the top screen has the id.
        return top().findViewById(id);
    }

    public View view(String idName) {
        // The id name is resolved in the app's own package at run time, for example "nav_view".
        return view(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public void click(int id) {
        view(id).performClick();
        settle();
    }

    /** Taps the shown view with this text, as a finger on that row would. */
    public void tap(String text) {
        View v = null;
        // Dialogs are searched newest first, and the top screen only when no dialog shows the
        // text.
        for (Dialog d : dialogs()) if (v == null) v = find(d.getWindow().getDecorView(), text);
        if (v == null) v = find(top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no shown view says " + text);
        // The search walks up from the text. The first AdapterView ancestor gets an item click at
        // that row's position. Otherwise the first RecyclerView row, or the first view with its
        // own click listener, is clicked. Failing both, the text view itself is clicked.
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            if (parent instanceof RecyclerView || child.hasOnClickListeners()) {
                child.performClick();
                settle();
                return;
            }
        }
        v.performClick();
        settle();
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, and only an exact match of the full text counts.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Chooses an item of the top screen's options menu. */
    public void menu(int id) {
        shadowOf(top()).clickMenuItem(id);
        settle();
    }

    /** Chooses an item of the drawer. */
    public void nav(int id) {
        // The top screen must contain nav_view, or nav is null and the call fails.
        NavigationView nav = top().findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    /** The device's GPS reports a fix here, then five seconds pass: the app asks for a fix every five. */
    public void location(double lat, double lon, float accuracy) {
        report(lat, lon, accuracy);
        settle(5000);
    }

    /** The device's GPS reports a fix here, and no time passes. */
    public void report(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        // The fix is stamped with the current wall-clock and elapsed time.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Answers the permission request the top screen made last. */
    public void answerPermission(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED. Permissions are
        // granted to the app only when allow is true.
        java.util.Arrays.fill(results, allow ? 0 : -1);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** The texts a person sees now: the newest dialog, else the top screen. */
    public List<String> screen() {
        List<String> texts = new ArrayList<>();
        List<Dialog> shown = dialogs();
        // Only the newest dialog is read, not the screen beneath it.
        collect(shown.isEmpty() ? top().getWindow().getDecorView() : shown.get(0).getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        // A WebView is listed as "web page" followed by its current URL.
        if (v instanceof WebView) texts.add("web page " + ((WebView) v).getUrl());
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String t = tv.getText().toString();
            CharSequence hint = tv.getHint();
            // A field without a hint of its own takes the hint of its nearest TextInputLayout
            // ancestor.
            for (View p = v; hint == null && p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p instanceof TextInputLayout) hint = ((TextInputLayout) p).getHint();
            }
            // An empty field with a hint appears as the hint in brackets, for example "[Email]".
            // An empty one without a hint is left out.
            if (t.isEmpty() && hint != null) t = "[" + hint + "]";
            if (!t.isEmpty()) texts.add(t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
