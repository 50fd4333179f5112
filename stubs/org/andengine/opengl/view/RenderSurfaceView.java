/*
 * Stand-in for AndEngine's RenderSurfaceView: a plain view (nothing is rendered) that takes the
 * touches. Each pointer action becomes a TouchEvent in camera pixels (camera size over view size;
 * one to one while the view has no size) with its pointer id, handed to the engine.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		this.mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		if (this.mEngine == null)
			return false;
		final int action;
		switch (pMotionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			action = TouchEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			action = TouchEvent.ACTION_UP;
			break;
		case MotionEvent.ACTION_MOVE:
			action = TouchEvent.ACTION_MOVE;
			break;
		default:
			action = TouchEvent.ACTION_CANCEL;
		}
		final Camera camera = this.mEngine.getCamera();
		final float scaleX = this.getWidth() > 0 ? camera.getWidth() / this.getWidth() : 1;
		final float scaleY = this.getHeight() > 0 ? camera.getHeight() / this.getHeight() : 1;
		if (action == TouchEvent.ACTION_MOVE) {
			for (int i = 0; i < pMotionEvent.getPointerCount(); i++)
				this.mEngine.onTouchEvent(new TouchEvent(action, pMotionEvent.getX(i) * scaleX,
						pMotionEvent.getY(i) * scaleY, pMotionEvent.getPointerId(i)));
		} else {
			final int index = pMotionEvent.getActionIndex();
			this.mEngine.onTouchEvent(new TouchEvent(action, pMotionEvent.getX(index) * scaleX,
					pMotionEvent.getY(index) * scaleY, pMotionEvent.getPointerId(index)));
		}
		return true;
	}
}
