/*
 * Opens ShaderTestActivity under Robolectric and checks its whole setup in one test. It covers the
 * landscape orientation, both Gaussian blur shader programs being loaded, and the scene's
 * background colour. It also checks a single sprite as the scene's first child, with its region
 * size and its texture loaded.
 */
package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShaderTestActivityTest {
	@Test
	public void itOpensALandscapeSceneWithTheTestImageAndBothBlurPrograms() {
		// The activity is built with an explicit intent naming its own class, rather than
		// Robolectric's default launch intent.
		final ShaderTestActivity activity = Robolectric.buildActivity(ShaderTestActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShaderTestActivity.class)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		final ShaderProgramManager programs = activity.getShaderProgramManager();
		assertTrue(programs.isShaderProgramLoaded(ShaderTestActivity.GaussianBlurPass1ShaderProgram.getInstance()));
		assertTrue(programs.isShaderProgramLoaded(ShaderTestActivity.GaussianBlurPass2ShaderProgram.getInstance()));
		// The check matches the exact text of the fragment source, so even reformatting that
		// constant, for example writing 2.0 / 479.0, makes it fail.
		assertTrue(ShaderTestActivity.GaussianBlurPass2ShaderProgram.getInstance().getFragmentShaderSource()
				.contains("blurSize = 2.0/479.0"));

		final Scene scene = activity.getEngine().getScene();
		final Color background = scene.getBackground().getColor();
		// Colours are compared with a tolerance of zero, so these floats must equal the activity's
		// values exactly, not just to display precision.
		assertEquals(0.09804f, background.getRed(), 0);
		assertEquals(0.8784f, background.getBlue(), 0);
		// The sprite must be child 0, so attaching any other entity to the scene before it breaks
		// this cast.
		final Sprite sprite = (Sprite) scene.getChildByIndex(0);
		assertEquals(234, sprite.getX(), 0);
		final TextureRegion region = (TextureRegion) sprite.getTextureRegion();
		assertEquals(252, region.getWidth(), 0);
		assertEquals(400, region.getHeight(), 0);
		// Checks the texture behind the region was actually loaded, not merely created.
		assertTrue(activity.getTextureManager().isTextureLoaded(region.getTexture()));
	}
}
