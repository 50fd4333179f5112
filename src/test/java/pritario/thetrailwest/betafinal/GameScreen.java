package pritario.thetrailwest.betafinal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives a game screen as a player does: opens it with the preferences Launcher writes, touches
 * its render view at scene or camera points, and lets the engine run.
 */
final class GameScreen<T extends BaseGameActivity> {
	final ActivityController<T> controller;
	final T activity;
	private final RenderSurfaceView view;
	private long downTime;

	private GameScreen(final ActivityController<T> pController) {
		this.controller = pController;
		this.activity = pController.get();
		this.view = this.find(RenderSurfaceView.class);
	}

	/**
	 * Stores what Launcher stores for the location, then opens the screen.
	 */
	static <T extends BaseGameActivity> GameScreen<T> open(final Class<T> pScreen, final String pLocation) {
		RuntimeEnvironment.getApplication().getSharedPreferences("current", Context.MODE_PRIVATE).edit()
				.putString("location", pLocation).putString("locationType", pScreen.getSimpleName()).commit();
		return reopen(pScreen);
	}

	static <T extends BaseGameActivity> GameScreen<T> reopen(final Class<T> pScreen) {
		return new GameScreen<T>(Robolectric.buildActivity(pScreen).setup());
	}

	/**
	 * What Android does to a finished screen: pauses, stops and destroys it.
	 */
	void close() {
		this.controller.pause().stop().destroy();
	}

	/**
	 * The screen's view of that class.
	 */
	<V extends View> V find(final Class<V> pClass) {
		return find(this.activity.getWindow().getDecorView(), pClass);
	}

	private static <V extends View> V find(final View pView, final Class<V> pClass) {
		if (pClass.isInstance(pView))
			return pClass.cast(pView);
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				final V found = find(((ViewGroup) pView).getChildAt(i), pClass);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Lets the engine run for that long on the main looper.
	 */
	void play(final double pSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	/**
	 * Plays in real time too, for the rules that read the wall clock.
	 */
	void playInRealTime(final double pSeconds) throws InterruptedException {
		final long start = System.currentTimeMillis();
		long played = 0;
		for (long now = start; now - start < pSeconds * 1000; now = System.currentTimeMillis()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - start - played));
			played = now - start;
			Thread.sleep(20);
		}
	}

	Camera camera() {
		return this.activity.getEngine().getCamera();
	}

	/**
	 * A scene point as camera pixels.
	 */
	float[] toCamera(final float pX, final float pY) {
		final Camera camera = this.camera();
		return new float[] { (pX - camera.getCenterX()) * camera.getZoomFactor() + camera.getWidth() / 2,
				(pY - camera.getCenterY()) * camera.getZoomFactor() + camera.getHeight() / 2 };
	}

	/**
	 * Touches with one pointer at camera pixels, e.g. on the HUD.
	 */
	void touchCamera(final int pAction, final float pX, final float pY) {
		this.send(pAction, 0, new float[][] { { pX, pY } });
	}

	/**
	 * Touches with one pointer at a scene point, through the camera as it is now.
	 */
	void touch(final int pAction, final float pX, final float pY) {
		final float[] camera = this.toCamera(pX, pY);
		this.touchCamera(pAction, camera[0], camera[1]);
	}

	void tapCamera(final float pX, final float pY) {
		this.touchCamera(MotionEvent.ACTION_DOWN, pX, pY);
		this.touchCamera(MotionEvent.ACTION_UP, pX, pY);
	}

	void tap(final float pX, final float pY) {
		this.touch(MotionEvent.ACTION_DOWN, pX, pY);
		this.touch(MotionEvent.ACTION_UP, pX, pY);
	}

	/**
	 * A one-finger drag between scene points in ten moves, with an engine update after each.
	 */
	void drag(final float pFromX, final float pFromY, final float pToX, final float pToY) {
		final float[] from = this.toCamera(pFromX, pFromY);
		final float[] to = this.toCamera(pToX, pToY);
		this.dragCamera(from[0], from[1], to[0], to[1]);
	}

	/**
	 * The same between camera pixels.
	 */
	void dragCamera(final float pFromX, final float pFromY, final float pToX, final float pToY) {
		final float[] from = { pFromX, pFromY };
		final float[] to = { pToX, pToY };
		this.touchCamera(MotionEvent.ACTION_DOWN, from[0], from[1]);
		for (int i = 1; i <= 10; i++) {
			this.touchCamera(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 10,
					from[1] + (to[1] - from[1]) * i / 10);
			this.play(0.04);
		}
		this.touchCamera(MotionEvent.ACTION_UP, to[0], to[1]);
		this.play(0.1);
	}

	/**
	 * A second finger goes down, both spread (or close) by the factor about their middle, and both
	 * are lifted. Camera pixels.
	 */
	void pinch(final float pX1, final float pY1, final float pX2, final float pY2, final float pFactor) {
		final float midX = (pX1 + pX2) / 2;
		final float midY = (pY1 + pY2) / 2;
		this.send(MotionEvent.ACTION_DOWN, 0, new float[][] { { pX1, pY1 } });
		this.send(MotionEvent.ACTION_POINTER_DOWN, 1, new float[][] { { pX1, pY1 }, { pX2, pY2 } });
		float[][] points = null;
		for (int i = 1; i <= 5; i++) {
			final float f = 1 + (pFactor - 1) * i / 5;
			points = new float[][] { { midX + (pX1 - midX) * f, midY + (pY1 - midY) * f },
					{ midX + (pX2 - midX) * f, midY + (pY2 - midY) * f } };
			this.send(MotionEvent.ACTION_MOVE, 0, points);
		}
		this.send(MotionEvent.ACTION_POINTER_UP, 1, points);
		this.send(MotionEvent.ACTION_UP, 0, new float[][] { points[0] });
	}

	private void send(final int pAction, final int pActionIndex, final float[][] pPoints) {
		final float scaleX = this.view.getWidth() > 0 ? this.view.getWidth() / this.camera().getWidth() : 1;
		final float scaleY = this.view.getHeight() > 0 ? this.view.getHeight() / this.camera().getHeight() : 1;
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pPoints.length];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pPoints.length];
		for (int i = 0; i < pPoints.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pPoints[i][0] * scaleX;
			coords[i].y = pPoints[i][1] * scaleY;
		}
		final long now = SystemClock.uptimeMillis();
		if (pAction == MotionEvent.ACTION_DOWN)
			this.downTime = now;
		final MotionEvent event = MotionEvent.obtain(this.downTime, now,
				pAction | (pActionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pPoints.length, properties,
				coords, 0, 0, 1, 1, 0, 0, 0, 0);
		this.view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Reads one of the screen's own fields.
	 */
	@SuppressWarnings("unchecked")
	<V> V field(final String pName) {
		try {
			final Field field = this.activity.getClass().getDeclaredField(pName);
			field.setAccessible(true);
			return (V) field.get(this.activity);
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
