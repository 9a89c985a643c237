/*
 * Runs the app as a scripted session and prints what it reaches, instead of asserting. After
 * launch and after every step, report() prints several things: intents that left the app, changes
 * in how many positions the server holds, screens opened since the last report, and the texts of
 * the top screen. Steps come from a system property, and act() turns each one into a Device call.
 * The device is always stopped in the finally block, even when a step throws.
 */
package com.talnolio.application;

import android.content.Intent;

import com.talnolio.application.entity.Regatta;
import com.talnolio.application.service.TrackingServicePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): launches the manifest's launcher activity on the Robolectric
 * device with the API stand-in, prints each screen it reaches and the texts of the screen it rests
 * on. Steps given in -Dsteps="..." (separated by ";") act as a person would, for example
 * "type login_email_edit sailor@example.com; click log_in_btn".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private Device device;
    /**
     * Counts how many entries of device.opened are already printed, so each screen name appears
     * once.
     */
    private int printed;
    /**
     * Holds the last position total that was printed, so the count is reported only when it
     * changes.
     */
    private int storedOnServer;

    @Test
    public void run() throws Exception {
        device = new Device();
        try {
            device.launch();
            report();
            String steps = System.getProperty("steps", "");
            // Blank pieces, such as one left by a trailing ";", are skipped. An unset property
            // therefore runs no steps.
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                System.out.println("> " + step);
                // Splitting into at most three parts keeps spaces in the last part. "type
                // owner_edit Blue Swan" gives type, owner_edit and "Blue Swan".
                act(step.split(" +", 3));
                report();
            }
        } finally {
            device.stop();
        }
    }

    private int id(String name) {
        int id = device.app.getResources().getIdentifier(name, "id", device.app.getPackageName());
        // getIdentifier returns 0 for an unknown name, which becomes an error naming the bad id.
        if (id == 0) throw new IllegalArgumentException("no view id " + name);
        return id;
    }

    private void act(String[] s) throws Exception {
        switch (s[0]) {
            case "type": device.type(id(s[1]), s.length > 2 ? s[2] : ""); break;
            case "click": device.click(id(s[1])); break;
            // A tap text split at its first space is joined back, so "tap Lake Summer Cup" taps
            // "Lake Summer Cup".
            case "tap": device.tap(s.length > 2 ? s[1] + " " + s[2] : s[1]); break;
            case "menu": device.menu(id(s[1])); break;
            case "nav": device.nav(id(s[1])); break;
            case "back": device.back(); break;
            case "launch": device.launch(); break;
            case "allow": device.answerPermission(true); break;
            case "deny": device.answerPermission(false); break;
            // Only the first word after the latitude is read as the longitude, and the accuracy is
            // fixed at 5.
            case "location": device.location(Double.parseDouble(s[1]), Double.parseDouble(s[2].split(" ")[0]), 5); break;
            case "wait":
                // Time passes as on a real device: the app measures durations by the wall clock.
                for (int i = 0; i < Double.parseDouble(s[1]); i++) {
                    long start = System.currentTimeMillis();
                    device.settle(1000);
                    // Sleeps only for what is left of the real second after settling, and never
                    // for a negative time.
                    Thread.sleep(Math.max(0, 1000 - (System.currentTimeMillis() - start)));
                }
                break;
            case "push": {
                String text = s.length > 2 ? s[1] + " " + s[2] : s[1];
                Regatta running = TrackingServicePresenter.getInstance().getRunningRegatta();
                // The message is stored for the running regatta first, so the reload the push
                // triggers can find it. With nothing running, only the push is sent.
                if (running != null) device.api.addArim(running.getId(), text);
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(device.app.getPackageName());
                push.setClassName(device.app, "com.talnolio.application.gcm.GCMPushListenerService");
                push.putExtra("message", text);
                device.app.startService(push);
                device.settle();
                break;
            }
            default: throw new IllegalArgumentException("unknown step " + s[0]);
        }
    }

    private void report() {
        while (!device.outside.isEmpty()) {
            Intent out = device.outside.remove(0);
            Intent inner = out.getParcelableExtra(Intent.EXTRA_INTENT);
            // Chooser intents are unwrapped so the printed action and data belong to the intent
            // being shared.
            if (inner != null) out = inner;
            System.out.println("  leaves the app: " + out.getAction() + " " + (out.getDataString() != null ? out.getDataString()
                    : out.getType() + " " + out.getExtras()));
        }
        int stored = 0;
        // Sums the positions stored under every key of the server's location map.
        for (java.util.List<?> points : device.api.locations.values()) stored += points.size();
        if (stored != storedOnServer) System.out.println("  (the stand-in now holds " + (storedOnServer = stored) + " positions)");
        while (printed < device.opened.size()) System.out.println("Screen: " + device.opened.get(printed++));
        if (device.top() == null) {
            System.out.println(" the app has no screen open");
            return;
        }
        System.out.println(" on " + device.top().getClass().getSimpleName() + " \"" + device.top().getTitle() + "\":");
        for (String text : device.screen()) System.out.println("  | " + text);
    }
}
