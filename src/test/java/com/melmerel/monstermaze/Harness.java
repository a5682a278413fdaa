/*
 * Builds MainActivity with Robolectric's setup, which takes it through create, start and resume to
 * visible, then gives it window focus and an accelerometer for tilt controls. Every action helper
 * ends with idle, which runs the main looper's queued work, so toasts, dialogs and screen changes
 * are in place before the next assertion. game() creates the game surface by hand and then halts
 * GameLoop's thread, leaving tick as the only thing that advances play, and get reads private
 * fields by reflection for both.
 */
package com.melmerel.monstermaze;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ViewFlipper;

import app.mode.GameLoop;
import app.mode.LevelRunner;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** Starts the app as a device does and drives it as a user would. */
class Harness {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Harness() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        // the device has an accelerometer
        shadowOf(activity.getSensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View screen() {
        // Screens are the ViewFlipper's children, and the shown one is the current screen.
        return ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getCurrentView();
    }

    void click(int id) {
        screen().findViewById(id).performClick();
        idle();
    }

    void key(View view, int keyCode, int meta) {
        // Sends a down and an up with event time 0 and repeat 0, as one full press.
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
        idle();
    }

    /** The game view once its surface is made, with its loop stopped so that a test ticks it. */
    GameView game() throws Exception {
        GameView view = (GameView) screen().findViewById(R.id.GameView);
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Each callback gets created and then changed with the view's size, as a real surface
        // would report them.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
        GameLoop loop = get(view, "gameLoop");
        // Stops the loop, interrupts any sleep or wait it is in, and joins it, so onLogic runs
        // only on the test thread.
        loop.stopLoop();
        loop.interrupt();
        loop.join();
        return view;
    }

    static LevelRunner runner(GameView view) throws Exception {
        return get(view, "game");
    }

    static void tick(GameView view, int ticks) {
        for (int i = 0; i < ticks; i++) {
            view.onLogic();
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses; a wrong T
        // surfaces as a ClassCastException at the caller.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
