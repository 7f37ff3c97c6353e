/*
 * Drives an app built by Robolectric the way a device would: start() builds and fully sets up an
 * activity and pushes its controller onto stack, while run() and runUntil() keep advancing the
 * main looper and call follow(). follow() turns every recorded startActivity and startService into
 * a live component, tears down finishing activities and hands their results down, and brings an
 * uncovered screen back to resumed. The stack, the stopped set and the two service lists are the
 * shared state, and the last stack entry is the screen treated as on top. ActivityManager's shadow
 * is updated to report that screen and the started services. texts(), withText() and show() read a
 * screen's view tree to list its texts, find a view or save a picture.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone under Robolectric: starts activities and services as Android would when the app asks for
 * them, lets background threads and the main looper run, and prints and draws each screen.
 */
public class AppDriver {
	/**
	 * Activities in start order; the last entry is the one top() returns, and follow() removes
	 * entries once their activity is finishing.
	 */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Every service instance created so far, searched by class name so that a repeated start
	 * reaches the existing instance.
	 */
	private final List<Service> services = new ArrayList<>();
	/**
	 * Grows by one entry per newly created service and is handed whole to the ActivityManager
	 * shadow each time.
	 */
	private final List<ActivityManager.RunningServiceInfo> runningServices = new ArrayList<>();
	/** The activities that another one covered: each comes back (restart, resume) when it is on top again. */
	private final Set<Activity> stopped = new HashSet<>();
	/**
	 * Counts pictures written by show(), so file names sort in the order the screens were shown.
	 */
	private int shot;

	/** Starts the activity that an intent names (the launcher's when it names none). */
	public Activity start(Intent intent) throws Exception {
		// An intent without a component, such as the bare ACTION_MAIN intents used to launch, gets
		// the class of the package's launch intent.
		if (intent.getComponent() == null) {
			intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
					.getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
					.getComponent().getClassName()));
		}
		// The class is loaded by name, so the component must name an Activity subclass on the test
		// classpath.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible before it is
		// pushed, so the caller gets a live screen.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(controller);
		return controller.get();
	}

	/** The activity on top, after the finished ones are gone. */
	public Activity top() {
		// Returns null on an empty stack, which runUntil and the launcher loop check for.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper and the app's threads for about the given time, advancing the clock, and follows every
	 * activity and service that the app starts meanwhile. Returns the activity on top.
	 */
	public Activity run(long millis) throws Exception {
		// Time here is wall-clock time, separate from the looper clock advanced below.
		long end = System.currentTimeMillis() + millis;
		// A do-while makes at least one pass even for 0 ms; each pass sleeps 50 ms of real time
		// and moves the looper clock 100 ms, so run(500) makes at most ten passes and advances the
		// clock by up to a second.
		do {
			// The real sleep gives the app's background threads time to post their work before the
			// looper drains it.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			follow();
		} while (System.currentTimeMillis() < end);
		return top();
	}

	/** Runs until the top activity is of the given class (or the time is up). */
	public Activity runUntil(Class<? extends Activity> cls, long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		// The class is checked before each round, so a screen already on top returns at once; each
		// round is a run(100).
		while (System.currentTimeMillis() < end && !(top() != null && cls.isInstance(top()))) {
			run(100);
		}
		return top();
	}

	/**
	 * Applies what the app asked for since the last pass, in a fixed order: start activities, then
	 * services, then drop finished activities, then resume the one left on top, then report that
	 * top to ActivityManager.
	 */
	private void follow() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// stack.size() is read on every iteration, so activities pushed by startFrom during this
		// loop are also drained of the activities they start.
		for (int i = 0; i < stack.size(); i++) {
			Activity activity = stack.get(i).get();
			Intent next;
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				startFrom(next);
			}
		}
		Intent next;
		// Starts recorded on the application rather than on an activity, such as those made
		// through a pending intent, are handled after the per-activity ones.
		while ((next = app.getNextStartedActivity()) != null) {
			startFrom(next);
		}
		startServices();
		// Walking from the top down keeps the indexes still to be visited valid while entries are
		// removed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				Activity done = stack.get(i).get();
				// The controller is taken out first, so at the next line index i - 1 names the
				// activity that was just below the finished one.
				stack.remove(i).pause().stop().destroy();
				try { // its result goes to the activity that started it for one, as Android does
					// When the finished activity was at the bottom, i - 1 is -1 and get throws;
					// the catch ignores that case and any other failure to deliver a result.
					shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				} catch (RuntimeException notForResult) {
				}
			}
		}
		// Only a screen that startFrom paused and stopped is restarted; a freshly started top is
		// already resumed.
		if (!stack.isEmpty() && stopped.remove(top())) {
			stack.get(stack.size() - 1).restart().resume();
		}
		// A single task whose top activity is the current top replaces whatever the shadow
		// reported before.
		if (!stack.isEmpty()) { // the app asks ActivityManager which activity is on top
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = top().getComponentName();
			shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
					.setTasks(Collections.singletonList(task));
		}
	}

	/** Starts the services asked for so far; like Android, lists each as running before the next screen opens. */
	private void startServices() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent service;
		while ((service = app.getNextStartedService()) != null) {
			// The loop keeps the last service whose class matches the requested class name, or
			// null when none matches.
			Service running = null; // Android hands a new start to the running service, which it lists as running
			for (Service started : services) {
				running = started.getClass().getName().equals(service.getComponent().getClassName()) ? started : running;
			}
			if (running != null) {
				// The start id passed is the number of services created so far; for example, with
				// two services created, a repeated start gets id 2.
				running.onStartCommand(service, 0, services.size());
				continue;
			}
			// The service is listed as running before it is built, so code run in its onCreate
			// already sees itself in the list.
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = service.getComponent();
			runningServices.add(info);
			shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
					.setServices(runningServices);
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
			// A new service gets as its start id the count before it is added, so the first one
			// gets 0.
			services.add(Robolectric.buildService(cls, service).create().startCommand(0, services.size()).get());
		}
	}

	private void startFrom(Intent next) throws Exception {
		// An intent with no component or with another package's component is only printed and
		// dropped, never built.
		if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			System.out.println("(leaves the app: " + next + ")");
			return;
		}
		// A finishing top is not paused or stopped here, since follow() tears it down and it must
		// not be resumed later from the stopped set.
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
			stopped.add(top());
		}
		// Pending services are started before the new screen is created, so they are already
		// listed as running when it looks.
		startServices();
		start(next);
	}

	/** The texts on the top screen, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	/** The first view under root that shows exactly this text, or null. */
	public static View withText(View root, String text) {
		// The match is exact on the full text and ignores visibility, so a hidden view can be
		// returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The loop condition stops at once for a view that is not a ViewGroup; children are
		// searched depth-first in index order.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> out) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// A non-empty text wins; an empty field shows its hint in brackets instead, for
			// example "[Search]" for an empty field with that hint.
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				out.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Prints the top screen's texts and writes its picture to target/screens/. */
	public void show() throws Exception {
		Activity activity = top();
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + ": " + texts(decor));
		// Each size is raised to at least 1 because a bitmap cannot be created with a zero width
		// or height, as happens before the window is laid out.
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, the third picture of MainActivity is written as 03-MainActivity.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
