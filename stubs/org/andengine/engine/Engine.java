/*
 * Stand-in for AndEngine's Engine. While started, it updates 30 times a second of
 * SystemClock.uptimeMillis, from a Handler on the main Looper: an update runs the runnables of
 * runOnUpdateThread, the engine's update handlers, the scene, then the camera's HUD. Touches from
 * the render view, in camera pixels, go to the HUD first, then to the scene in scene coordinates.
 * Nothing is drawn.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	public static final int UPDATES_PER_SECOND = 30;

	private final Camera mCamera;
	private Scene mScene;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final ShaderProgramManager mShaderProgramManager = new ShaderProgramManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	/**
	 * In this stub updates run on the main thread through this Handler, unlike AndEngine, whose
	 * engine runs them on its own update thread, so scene code here shares a thread with the
	 * Android UI.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTick) / 1000f;
			Engine.this.mLastTick = now;
			// This fixed delay is particular to this stub: AndEngine's base Engine keeps no set
			// rate and updates once per pass of its update thread, with the time actually elapsed.
			Engine.this.mHandler.postDelayed(this, 1000 / UPDATES_PER_SECOND);
			Engine.this.onUpdate(secondsElapsed);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mShaderProgramManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, 1000 / UPDATES_PER_SECOND);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	protected void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
		this.mUpdateThreadRunnables.clear();
		for (final Runnable runnable : runnables)
			runnable.run();
		for (int i = 0; i < this.mUpdateHandlers.size(); i++)
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		if (this.mScene != null)
			this.mScene.onUpdate(pSecondsElapsed);
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	/**
	 * pCameraTouchEvent is in camera pixels.
	 */
	public boolean onTouchEvent(final TouchEvent pCameraTouchEvent) {
		if (this.mCamera.hasHUD() && this.mCamera.getHUD().onSceneTouchEvent(pCameraTouchEvent))
			return true;
		if (this.mScene == null)
			return false;
		final float[] scene = this.mCamera.convertCameraToSceneCoordinates(pCameraTouchEvent.getX(),
				pCameraTouchEvent.getY());
		return this.mScene.onSceneTouchEvent(new TouchEvent(pCameraTouchEvent.getAction(), scene[0], scene[1],
				pCameraTouchEvent.getPointerID(), pCameraTouchEvent.getCameraX(), pCameraTouchEvent.getCameraY()));
	}
}
