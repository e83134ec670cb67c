/*
 * Drives an audio-reactive bar display by attaching an Android Visualizer to the global output
 * mix, capturing FFT frames and handing them to a VisualizerView that draws them with a bars
 * renderer. Construction runs init, which proceeds only when RECORD_AUDIO is granted; it registers
 * local receivers for option and enable broadcasts and a system receiver for screen on/off,
 * configures the renderer, and starts capture. The enabled flag and screenOn are shared state that
 * updateVisualizer combines to switch capture and view visibility together. In fake mode stored
 * frames are replayed every 100 ms instead of live capture, and destroy undoes the registrations
 * and releases the native objects.
 */
package tools.techno.navigationkey.audio;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import tools.techno.navigationkey.R;
import tools.techno.navigationkey.audio.graphics.JOS_BARLW_BarsVisualizer;

public class VisualizerAction {

	/**
	 * Action of the local broadcast that makes the renderer reread its size settings from
	 * resources; the intent's extras are ignored.
	 */
	public static String FEATURE_CHANGE = "VisualizerAction_featurechange";
	/**
	 * Action of the local broadcast whose boolean "enabled" extra switches capture and view
	 * visibility.
	 */
	public static String FEATURE_ENABLED = "VisualizerAction_featureenabled";
    /**
     * Assigned in init only when fake is false, so in fake mode it stays null when passed to the
     * Visualizer.
     */
    Visualizer.OnDataCaptureListener captureListener;
    Context context;

	VisualizerView visualizerView;
	Visualizer visualizer;
	MediaPlayer mediaPlayer;
	JOS_BARLW_BarsVisualizer renderer;

	/**
	 * Visualizer capture rates are in millihertz; init sets this to three quarters of the maximum,
	 * e.g. a maximum of 20000 gives 20000 - 5000 = 15000, about 15 frames per second.
	 */
	int captureRate;
	
	/**
	 * Index of the next stored frame to replay; FakeDataFeeder wraps it back to 0 past the end of
	 * fakeFrames.
	 */
	int currentFrame=0;
	/**
	 * Updated by FEATURE_ENABLED broadcasts and combined with screenOn in updateVisualizer; both
	 * must be true for capture to run.
	 */
	boolean enabled=true;

    /**
     * Read once in init to choose between replaying fakeFrames and live FFT capture.
     */
    boolean fake=false;

    /**
     * Set only as the last step of init, so it blocks a second registration and tells destroy
     * whether the screen receiver, Visualizer and player exist; if init throws midway it stays
     * false.
     */
    boolean initComplete = false;

    ArrayList<String> fakeFrames = new ArrayList<>();

	/**
	 * Any exception from init is printed and swallowed, so the object can exist with no capture
	 * running and nothing reports it to the caller.
	 */
	public VisualizerAction(final Context context, final VisualizerView visualizerView) {
		this.context=context;
		this.visualizerView=visualizerView;
		
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    BroadcastReceiver onFeatureChange = new OptionsChangeReceiver();

    /**
     * Each FEATURE_CHANGE broadcast reapplies the resource-based renderer settings, which only
     * takes effect once init has created the renderer.
     */
    class OptionsChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                updateOptions();
        }
    }

    BroadcastReceiver onFeatureEnabled = new FeatureEnabledReceiver();

    class FeatureEnabledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the extra are ignored; a present extra replaces the flag, defaulting
            // to true if it is not a boolean.
            if (intent!=null && intent.hasExtra("enabled")) {
                enabled=intent.getBooleanExtra("enabled", true);
				Log.d("onFeatureEnabled", "onFeatureEnabled: "+enabled);
                try {
                    // Reapplies capture and visibility using the new flag together with the
                    // current screen state.
                    updateVisualizer();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Tracks the last screen broadcast; starts true so capture runs before any screen event
     * arrives.
     */
    boolean screenOn=true;

    BroadcastReceiver onScreenAction = new ScreenStateReceiver();

	/**
	 * The local receivers are unregistered unconditionally, while the rest is released only after
	 * a completed init.
	 */
	public void destroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onFeatureChange);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onFeatureEnabled);
        // The screen receiver, the Visualizer and the player exist only once init has completed.
        if (initComplete) {
            context.unregisterReceiver(onScreenAction);
            // After release the Visualizer is unusable, so a later updateVisualizer call fails and
            // its exception is caught there.
            visualizer.release();
            if (mediaPlayer != null) {
                // MediaPlayer.create returns null when creation fails, hence the null check.
                mediaPlayer.release();
            }
        }
    }
    
    class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null && intent.getAction()!=null) {
                // Any action other than SCREEN_ON, which here can only be SCREEN_OFF, sets
                // screenOn to false.
                screenOn=intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON);
                try {
                    updateVisualizer();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    
    void init() {
        // Returning early leaves initComplete false, so a later init call after the permission is
        // granted can still do the full setup; session 0 capture needs this permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            return;

        if (!initComplete) {
            LocalBroadcastManager.getInstance(context).registerReceiver(onFeatureChange,
                    new IntentFilter(FEATURE_CHANGE));
            LocalBroadcastManager.getInstance(context).registerReceiver(onFeatureEnabled,
                    new IntentFilter(FEATURE_ENABLED));
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(onScreenAction, screenFilter);

            renderer =
                    new JOS_BARLW_BarsVisualizer();
            // Must follow the renderer's creation because updateOptions dereferences renderer.
            updateOptions();
            visualizerView.addRenderer(renderer);

            // The player is created from a bundled raw resource; in this class it is otherwise
            // only released, in destroy.
            mediaPlayer = MediaPlayer.create(context, R.raw.av_workaround_1min);

            visualizer = new Visualizer(0);
            // The Visualizer has to be disabled while its capture size is changed.
            visualizer.setEnabled(false);

            // getCaptureSizeRange returns the minimum and maximum sizes; index 1 takes the
            // largest, giving the most FFT detail per frame.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            captureRate = Visualizer.getMaxCaptureRate() - Visualizer.getMaxCaptureRate() / 4;

            // Each entry is Base64 text decoded back to FFT bytes by FakeDataFeeder on every tick.
            if (fake) {
                // base64 encoded FFT frames replayed in fake mode
                fakeFrames.add("0f/RKGbDNzUEGAcB7yD3ARAE+gL6DwMFAg35//kL9gsC/vkE/gD9AgAG+Qr//gAE8/gFAQgE/QEC/fYDAPv7/vv8Av8QEAT53+kyy/32/gb/AgX+/fcBAf8G/vsFAP4AAAQN/AAD//0N/wQQCP4BFfL5 CQEC/v3+/gD+AQED+gT/+QX8B/78BAH4//b5+wAH/QP2BP37Bg32BvoM+gb+CvgDBAEM+f7/Af/6 AAkH/QD/BP3/9/4B/fr0AQD9A/sBAgEEAvwC/fwBAgEE/AIB/gICAQH+APwB/wYC/wMA/gL7AgQF AwIAAAL8AP3/+/v//gYAAwH4Agb//wH//fj///4C/wH+APwC/wMCAP7+/v//AP77/f38Af0D/wD/ //7//wH/Av8BBP8BAQD/Av/7/fsB/gQABAAB//4C/v/9/v4AAAEAAP8B/Pz/Af8BAPv+/wD9AgAD AQMAAAIBA//+AAECAQEA/v4B+/8BBAIBA/7//wADA/8C/gL/Av7+AP8AAwAA/QD/AAADAgQAAv0A +v7+/v79/f3+/f36Av8D/QIAAf8CAgAB//4ABAH+AQACAAD//wH/AQAB/wD+/v/+AP8AAP8AAAAA AQEC/QD+//7+/v8A/wAAAf8B/wEBAP8AAQAA//////7/AP8B/wABAAAA////AP//AP7+//4A/wEA //8A/gD+AAABAAD/AAAAAAD/AQAAAAAAAAEA/wD/AAD/AP7//v7//gEA/wD/////AAAAAAD/AP8A /wD/Af7//wD/AP8A////////////AP8A/gD//wAA//////7//wD/AP//AP8AAP8A/////v7//gD/ AP8A/wD/AP8B/wAAAQAAAP////8A/wD//gD//////wD//gD/AAAA/wAA/////wABAAD////+AP// AP////8A////AP///wD///8A/gD/AP8A/wD/AP8AAAAA/////wAAAAD/////AAAAAAAAAP///wAA AAD//////wD/////AP8A/wD///8A/wD/AAD//wAAAAD///8AAP////////8A/wD//////wD///// ////AP8AAP////8A/wD//////wAAAAAA////AP8AAP///////wD/AP//////AP8A////AP8A//// //8A/wD//////wD/AP8A////AP8A/wD///8A/wD/AP///wD/AP//////AP8A/wD///8A/wD/AP// /wD/AP//////AP8AAP////8A/wD//////wD/AP//////AP8A/////////wAA////////AP////// //8A/wD///8A/wD/////////AP8A////AP8A//////8A/wD/AP///wD/AP////////8A/////w==");
                fakeFrames.add("7f/j7AY/4jj2TBzvDfcC/AsLCQwI+fT6BxMMAhP8/wTwDBMJ9wH5AgYDCgIHCvv9+vf9Cvr1/ADv 9xj3AwYT7BT7CR/89/r85/Tt6OkN8wQDCgAB/QP1CQYIAvf/CPcNDPYNAvEPAAQMAAj6/f/wBf8C 8wb9AQAC/P0ED/z6+//8/vkB+/73APcH/fb5B/cF+QH+AAT99wIFCQkGCvv7Bf78AAr+Bf8G/wr/ AQEB9gb7CgT/AwkBAv37/QIA//8C/gf9+gED/v8ABAH+/gH/AQH+AwL+AP0B/wL9AP4D+wL7/v8B AP/8//wD+wD+AP0A+wEFAv4D+wT+Bv0D+QICAf0A//8D//sA/gEA//8D/vsBAvwD/QL+AfwA/gH+ Af7+AgD+AP8B/gEA/QIAAf8AAP0AAgABAP7//gD+//4CAv////8BAP/+Af8A/f7//v8A/wD+/v// /gD/AP3//gD//wABAAH/AP3//v8A/wAAAAEAAP4BAAAAAgEA/wAAAP//AAH/AP4A/wEBAAEAAQH+ AP4CAP8A/wAAAP8A/wD/////AAAAAAD/AQAAAAD///3//gH/AP8A/wD/AQAA/wD///4A/wD+//8A /wD/AP8A/wH///8B/wD+Af4BAAD/AP///wEAAQAA/wD/AAABAP//Af8BAAEAAP4A/wH/AP///gD/ /wAB/wD/AP4A/wD///8A/wAAAP8A/wD/AAAA//////4A/wD/AP7////+AP8A////AP8A/wD+AP8B /wAA//7//gAAAP8A////AP8AAAD+AP8B/wAA//8A/wD/AP8A/wD/AP4A/wD/AP4AAAEAAP8A/wD/ AP8A/wD/AP8A/wD/AP8A/wAA/////wD/AAAA/wD/AP8A/wD/AP8A/wAAAP8A/wD//////wD/AP8A /wD/AP8A/wD/AP///wD/AP///wD/AP8A/wD///8A/wD/AP8A/wD/AP8A////AP8A/wD/AP8A/wD/ AP8A/wD/AP8A////AP8A/wD/AP8A/wD/AP///wD/AP8A/wD///8A//////8A/wD//////wD/AP8A ////AP8A/wD///8A/wD/AP///wD/AP//////AP8A/wD///8A/wD//////wD/AP8A////AP8A/wD/ //8A/wD/AP///wD/AP8A////AP8A/wD///8A/wD/AP///wD/AP8A////AP8A//////8A/wD/AP// /wD/AP8A//////8A/wD///8A/wD/AP///wD/AP8A////AP8A/wD//////wD//////wD/AP8A//// AP8A/////////wD/////////AP//////AP8A/wD///8A/wD//////wD/AP//////AP8A/wD//w==");
                fakeFrames.add("0f/RKGbDNzUEGAcB7yD3ARAE+gL6DwMFAg35//kL9gsC/vkE/gD9AgAG+Qr//gAE8/gFAQgE/QEC /fYDAPv7/vv8Av8QEAT53+kyy/32/gb/AgX+/fcBAf8G/vsFAP4AAAQN/AAD//0N/wQQCP4BFfL5 CQEC/v3+/gD+AQED+gT/+QX8B/78BAH4//b5+wAH/QP2BP37Bg32BvoM+gb+CvgDBAEM+f7/Af/6 AAkH/QD/BP3/9/4B/fr0AQD9A/sBAgEEAvwC/fwBAgEE/AIB/gICAQH+APwB/wYC/wMA/gL7AgQF AwIAAAL8AP3/+/v//gYAAwH4Agb//wH//fj///4C/wH+APwC/wMCAP7+/v//AP77/f38Af0D/wD/ //7//wH/Av8BBP8BAQD/Av/7/fsB/gQABAAB//4C/v/9/v4AAAEAAP8B/Pz/Af8BAPv+/wD9AgAD AQMAAAIBA//+AAECAQEA/v4B+/8BBAIBA/7//wADA/8C/gL/Av7+AP8AAwAA/QD/AAADAgQAAv0A +v7+/v79/f3+/f36Av8D/QIAAf8CAgAB//4ABAH+AQACAAD//wH/AQAB/wD+/v/+AP8AAP8AAAAA AQEC/QD+//7+/v8A/wAAAf8B/wEBAP8AAQAA//////7/AP8B/wABAAAA////AP//AP7+//4A/wEA //8A/gD+AAABAAD/AAAAAAD/AQAAAAAAAAEA/wD/AAD/AP7//v7//gEA/wD/////AAAAAAD/AP8A /wD/Af7//wD/AP8A////////////AP8A/gD//wAA//////7//wD/AP//AP8AAP8A/////v7//gD/ AP8A/wD/AP8B/wAAAQAAAP////8A/wD//gD//////wD//gD/AAAA/wAA/////wABAAD////+AP// AP////8A////AP///wD///8A/gD/AP8A/wD/AP8AAAAA/////wAAAAD/////AAAAAAAAAP///wAA AAD//////wD/////AP8A/wD///8A/wD/AAD//wAAAAD///8AAP////////8A/wD//////wD///// ////AP8AAP////8A/wD//////wAAAAAA////AP8AAP///////wD/AP//////AP8A////AP8A//// //8A/wD//////wD/AP8A////AP8A/wD///8A/wD/AP///wD/AP//////AP8A/wD///8A/wD/AP// /wD/AP//////AP8AAP////8A/wD//////wD/AP//////AP8A/////////wAA////////AP////// //8A/wD///8A/wD/////////AP8A////AP8A//////8A/wD/AP///wD/AP////////8A/////w==");
                fakeFrames.add("JgAf/M0FtPsP/CQUC/fw9/QKA/gE9//3AwP/Bw/zBQAH+wL+BPn/+wH9BwAE+wX7AgEJAQP7/fwB BQcBAPsBAAcGDvj/9QICNg3aAwL+Aff++vgH+P75AfoG/P8A+Pz9BQgA+QH9AAD+/wH9A////gD9 /AP//v8EAfwD/f8H+gECAvn+AgAFAPv//AH8+gX9/AgABwX79PwI8/v7/QX4BvcA+PT9/QD1AfkE /gQE/Pz+/wr98vr7/Qf6//4B/v/8+Qz6+wX7AvsDAgH//v77Av38AP0A+v0BAfz7Afv+/voA/v7+ /wIB//z+AgD+9///BAD9BPH5CAD7/gIDAwH9AgACAwECAP8BAQMB/QH8AP//BPsAAAH+/wEB/AMB BAX9+/z7AP4C9fX3/wr5+wEI+wQCBvwD//j7AAMAAQH9BAb//wH8AP3+/v///wL+/wL7AQH6/QP8 Afr/+wIB/P8B//79A/8E/AH+Bv/+/gAA//4B/AUEAQQBAv/+AwQE+/j9AfwB/wD8AfUAAgH+Afv6 /v0B+wMC/wD9BQf/9AMBAQIEAPj2AfcG//8BAwAAAQEGAf4CAAH8AP4BAv/9/vwAAQL4AfwEAPv2 AQcCAvkCAgD9/AIBAgADAQD//P8ABAH9AAH9//8A/f4C//4A/wICAP/9//39AAH///4CAfz/AwD/ /P/8//8BAP//Af7//gEBAP/8/f0CAf8B//4B/gEAAf8AAf7/AAH///z///7+AP7/AAH+AP7/AP7/ /wEC/wAB//8B/v4AAAH+/v/+AP//AAAAAP//AgEAAP4B/v8AAf4AAP8A/wEA/wD+AP8A/wD/AAAA /v7//wD////+/wAA/gD/AP4AAP8AAP4AAAH//wEC///+/wEB/wL///8B/gH/AP///wAA//8CAP3/ AAABAQL//wAAAAIA/gECAP/+/wAA/wH/AP//AAH/AP8BAP4AAQD/Af8AAP8A/wD+AP8AAf/+AAD+ AP8AAP8A/wABAP//AAD/AP4AAP8A/////wAA//8AAAD/AAD//wD/AP//AQAAAP//AAH/AP////8A AP8AAP7/AP///wD///7/AAAAAf///wAAAP8A////AAAA/wAAAP8AAP8AAAAA////AAAA/wD///// AAD/AP///wAAAP8A/wD/AAAA/wD///8AAAD/AP///wAAAAAA////AAAA/wD/AP8AAAD/AP8A/wAA AP8A////AAAA/wD/AP8AAAD/AP8AAAAAAP8A//8AAAAA/wD/AP8AAAD/AP///wAAAAAA/wD/AAAA /wD///8AAAD/AP8AAAAAAAAA/wD/AAAA/wD///8AAAD/AP///wAAAP8A////AAAA/wD/AP8AAA==");
                fakeFrames.add("0f/E5R8P887/Hw3gAO8JBAABBQEI+gb+/QT+A/wH+QEC+/gBAvn5/f0HAP8C+wMBAf4DAwkB/P3/ +QH9BAYDAv/4/AoBBAr83wMNAPbw8gL/BQD6+f/zBAP9//wFBQIGBv4C9f34+v/2BgQABgb7D/z9 CwD//gb9BAwD/Pr8/AEFCAP7+wD8BQT++//+/gABAPv+/PwFAPkAAgT+/Pz//QEDC/b+BvYG9/8B Bvv9+fv1+/7/BAD7Av7+Bf8A//79Cvn8BPsB/wH+/wIAAQEBA//+Avz///79/v7/AP8A/gIAAfwE AQP6BQH5A//9AfwC/PoDBfz8Avv9/QL/AfgAA////AH+BPz8+wAA/gD+Afz+/QD///7/AP79/QD+ Av4BAf7/A/kEBP8DAf0AAwH+Afv/Bv0E/QIAAf///vv6/v8A/AD+/f8A//7//wMBAAL8//38+wX8 AAQDBf0B/QD///oCAwME//37/wQD/QD9+wAABf3/BQMB/f////3//f8A+QEB/v8C+QH//gYB+v4A A/T/Bvb9BQD9AvYAAAAGAQP8Afv6/vsA+v7//f7+A//+AAIFAgEAAAH/Av7//P3+BP8B/vsCAAL/ /gEF/gT7A/0ABQD+/gP+/QD+/QAC//7/Af/9Af4A//8AAQAAAQH+AgL/Af3/BP/+AP3+/v3///4A /QEFAQAB/f///gD//gACAAD/AP3//v3//gAAAP///v8AAQEA/wAAAf0AAQL//wH/AP4C/f8AAP/+ AAD//gH//wAA/wAA/gAB//8AAAAA//4A/v////7/AAH//wD///8B/wD/AQAB/wABAAAA/wD+Af8A AAAAAP8AAAAAAf//AAD/AQD/AP8B/wAAAQH//wD+AAEAAAH//wEAAv//AAD+/v//AQAA/QEBAP8A Af4AAf8AAgAAAf8A/wH9/v7+/f///gEA///9AQD+//8C/v8A/v8B/gABAP8AAv/+AAD+//8A/gAA AAAAAP8C/wAAAP///wAAAAD/AP8A///+AP8CAAEAAQAAAAEA/v//AP4AAAAA////AAD/AAD/AAD/ AP///wAA/wD/AP4A//8AAAD+//8A//8B//8BAP//AAD///7/Af8A//8A//8AAP8AAP4B//8BAP8A //8AAAAAAAD//wAAAAD/AP//AP8AAP8A/////wAAAAD//wD/AAAAAP//AP8AAAAA//8AAAAAAP// //8AAP8AAP///wAAAAD///8A/wAAAAD//wD/AAAA////AP8AAAAA//8A/wAA/wD///8AAAD/AP// //8AAP///////wAA//8A/wD/AAAAAP//AP8A//8A//8AAAAAAAD/////AAAAAP//AAAAAP8A/w==");
                // The first replayed frame arrives after 100 ms on the view's handler thread; the
                // feeder then reschedules itself.
                visualizerView.postDelayed(new FakeDataFeeder(), 100);
            } else {
                // capture listener
                captureListener =
                        new VisualizerCaptureListener();
            }

            // The last two arguments request no waveform and FFT only, so onFftDataCapture is the
            // sole callback that receives data.
            visualizer.setDataCaptureListener(captureListener, captureRate, false, true);
            visualizer.setEnabled(true);

            initComplete=true;
        }
	}

	/**
	 * Bar width and division spacing come from dimension resources converted to whole pixels, the
	 * bar count from an integer resource; colour is fixed to static white and bars are rounded.
	 */
	void updateOptions() {

			int width = context.getResources().getDimensionPixelSize(
					R.dimen.music_visualization_barwidth_normal);

			int divisions = context.getResources().getDimensionPixelSize(
					R.dimen.music_visualization_division_normal);

			int barsCount = context.getResources().getInteger(R.integer.music_visualization_normal);

		renderer.setStaticColor(Color.WHITE);
            renderer.setUseStaticColor(true);
			renderer.setBarWidth(width);
			renderer.setDivisions(divisions);
            renderer.setRounded(true);
			renderer.setSize(barsCount);
}

	/**
	 * Both branches re-register the listener: passing false for FFT on the off path stops frame
	 * delivery as well as disabling the Visualizer, and the view is hidden with GONE so it takes
	 * no layout space. Exceptions, such as a null Visualizer when init never completed, are
	 * printed and ignored.
	 */
	void updateVisualizer() {
        try {
            if (screenOn && enabled) {
                visualizer.setDataCaptureListener(captureListener, captureRate, false, true);
                visualizer.setEnabled(true);
                visualizerView.setVisibility(View.VISIBLE);
            } else {
                visualizer.setDataCaptureListener(captureListener, captureRate, false, false);
                visualizer.setEnabled(false);
                visualizerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * An empty array also returns true because the loop body never runs.
     */
    public boolean areAllElementsZero(byte[] data) {
        for (byte b : data) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }


    long lastZeroArrayTimestamp;
	static final long WAIT_UNTIL_HACK = 500;

    class FakeDataFeeder implements Runnable {

        @Override
        public void run() {
            // The wrap check runs before reading, so the index stays in range; with five frames it
            // goes 0 to 4, then reads 5 as out of range and restarts at 0.
            if (currentFrame> fakeFrames.size()-1)
                currentFrame=0;
            byte[] data = Base64.decode(fakeFrames.get(currentFrame), android.util.Base64.DEFAULT);
            visualizerView.updateFft(data);
            // Rescheduling before incrementing keeps a steady 100 ms cadence regardless of how
            // long updateFft takes.
            visualizerView.postDelayed(this,100);
            currentFrame++;
        }
    }

    class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {

        /**
         * Waveform capture is switched off at registration, so this callback is never fed data.
         */
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                          int samplingRate) {
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, final byte[] bytes,
                                     int samplingRate) {
            // A null view means there is nowhere to draw or toggle visibility, so the frame is
            // dropped.
            if (visualizerView==null) return;
            // All-zero FFT data is treated as silence: the view is hidden
            // until non-zero data arrives again.
            if (bytes != null && (!areAllElementsZero(bytes))) {
                // Visibility is changed only when it differs, so repeated frames do not issue
                // redundant setVisibility calls; a non-zero frame after silence makes the view
                // visible again.
                if (visualizerView.getVisibility() == View.GONE) {
                    visualizerView.setVisibility(View.VISIBLE);
                }
                visualizerView.updateFft(bytes);
            } else {
                // Null or all-zero frames hide the view until the next non-zero frame arrives.
                if (visualizerView.getVisibility() == View.VISIBLE) {
                    visualizerView.setVisibility(View.GONE);
                }
            }
        }
    }
}
