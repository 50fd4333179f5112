/*
 * Shows one JPEG asset as a sprite and sets up a two-pass blur, with a horizontal shader program
 * and a vertical one. AndEngine calls the lifecycle methods in order: engine options, resources,
 * scene, then populate. Each of the last three must report through its callback before the next
 * one runs. Resources loads the texture and registers both singleton shader programs. Populate
 * attaches a sprite whose draw call sends its pixels into an off-screen render texture. That
 * texture is built lazily on the GL thread and guarded by a shared flag.
 */
package pritario.thetrailwest.betafinal;

import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.color.Color;

public class ShaderTestActivity extends BaseGameActivity {

	 /**
	  * Shared by the camera, the resolution policy and the render texture, so world units, screen
	  * aspect and off-screen buffer size all match.
	  */
	 public static final int WIDTH = 720;
	    public static final int HEIGHT = 480;

	    private Camera mCamera;

	    private ITextureRegion mTextureRegion;
	    private ITexture mTexture;

	    /**
	     * Built on the first draw of the sprite rather than here, because its init needs a live
	     * GLState.
	     */
	    private RenderTexture mRenderTexture1;
	    private RenderTexture mRenderTexture2;

	    private Sprite mSprite;
	    private Sprite mRenderTextureSprite1;
	    private Sprite mRenderTextureSprite2;

	    /**
	     * Read and set only inside the sprite's draw, so the render texture is created and
	     * initialised exactly once.
	     */
	    private boolean mRenderTexturesInitialized = false;

	    @Override
	    public EngineOptions onCreateEngineOptions() {
	        // The camera sees world coordinates 0..720 by 0..480, with the origin at its corner.
	        this.mCamera = new Camera(0, 0, WIDTH, HEIGHT);

	        // The first argument requests full screen; the ratio policy keeps the 720:480 (3:2)
	        // aspect on any display by adding borders instead of stretching.
	        final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(WIDTH, HEIGHT), this.mCamera);
	        return engineOptions;
	    }

	    @Override
	    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
	        try {
	            // An opener is passed instead of a stream so the texture can open the asset itself
	            // whenever it reads the bitmap; each call must return a fresh stream.
	            this.mTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
	                @Override
	                public InputStream open() throws IOException {
	                    return getAssets().open("gfx/backgrounds/test2.jpg");
	                }
	            });
	            // Queues the bitmap with the texture manager for upload to the GPU.
	            this.mTexture.load();

	            // The region spans the whole texture, so the sprite takes the image's full size.
	            this.mTextureRegion = TextureRegionFactory.extractFromTexture(this.mTexture);
	            
	        }
	        catch(IOException e) {
	            // A read failure is logged under the "blur" tag and resource creation carries on
	            // to the shaders and the callback.
	            Log.e("blur",e.getMessage());
	        }

	        // The manager compiles and links the registered programs on the GL thread; link() in
	        // each class then fills its static uniform locations.
	        this.getShaderProgramManager().loadShaderProgram(GaussianBlurPass1ShaderProgram.getInstance());
	        this.getShaderProgramManager().loadShaderProgram(GaussianBlurPass2ShaderProgram.getInstance());

	        // Without this call the engine never moves on to onCreateScene.
	        pOnCreateResourcesCallback.onCreateResourcesFinished();
	    }

	    @Override
	    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
	    	mEngine.registerUpdateHandler(new FPSLogger());
	        final Scene scene = new Scene();
	        // RGB components are on a 0..1 scale.
	        scene.setBackground(new Background(0.09804f, 0.6274f, 0.8784f));

	        this.getEngine().registerUpdateHandler(new FPSLogger());

	 	    pOnCreateSceneCallback.onCreateSceneFinished(scene);
	    }

	    @Override
	    public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

	        // Placed at (234, 40) in camera coordinates; the anonymous subclass only overrides
	        // draw.
	        this.mSprite = new Sprite(234, 40, this.mTextureRegion, this.getVertexBufferObjectManager()) {

	            protected void draw(final GLState pGLState, final Camera pCamera) {
	                // The first draw happens on the GL thread with a valid GLState, which is why
	                // creation is deferred to this point.
	                if (!mRenderTexturesInitialized) {
	                    mRenderTexture1 = new RenderTexture(getTextureManager(), WIDTH, HEIGHT);
	                    mRenderTexture1.init(pGLState);
	                    mRenderTexturesInitialized = true;
	                }
	                // begin makes the render texture the drawing target and clears it to
	                // transparent; end restores the previous target, so the sprite's own draw must
	                // sit between them.
	                mRenderTexture1.begin(pGLState, Color.TRANSPARENT);
	                super.draw(pGLState, pCamera); // effectively draw on the render texture.
	                mRenderTexture1.end(pGLState);
	            }

	        };

	        pScene.attachChild(mSprite);

	        pOnPopulateSceneCallback.onPopulateSceneFinished();
	    }
	 
	 /**
	  * Horizontal blur pass: it samples the bound texture along x only. The private constructor
	  * plus getInstance keeps one instance per process.
	  */
	 public static class GaussianBlurPass1ShaderProgram extends ShaderProgram {
	        private static GaussianBlurPass1ShaderProgram instance;

	        /**
	         * Creates the instance on first request and hands back the same object afterwards.
	         */
	        public static GaussianBlurPass1ShaderProgram getInstance() {
	            if (instance == null) {
	                instance = new GaussianBlurPass1ShaderProgram();
	            }
	            return instance;
	        }

	        /**
	         * Nine taps at offsets -4..4 times blurSize along x, with symmetric weights 0.05,
	         * 0.09, 0.12, 0.15, 0.16. They sum to 0.98, so a flat input of 1.0 comes out as 0.98.
	         * Example: at x = 0.5 the outermost taps read 0.5 ± 8/719.
	         */
	        public static final String FRAGMENTSHADER =
	        		"precision lowp float;\n"+
	        				"uniform sampler2D u_texture_0;\n" +
	        				"varying mediump vec2 v_textureCoordinates;\n"+
	        				"const float blurSize = 2.0/719.0;\t\n"+
	        				"void main()\t\n"+
	        				"{\t\t\t\t\n"+
	        				
	        				"\tvec4 sum = vec4(0.0);\t\n"+

	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x - 4.0*blurSize, v_textureCoordinates.y)) * 0.05; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x - 3.0*blurSize, v_textureCoordinates.y)) * 0.09; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x - 2.0*blurSize, v_textureCoordinates.y)) * 0.12; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x - blurSize, v_textureCoordinates.y)) * 0.15; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y)) * 0.16; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x + blurSize, v_textureCoordinates.y)) * 0.15; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x + 2.0*blurSize, v_textureCoordinates.y)) * 0.12;\t\n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x + 3.0*blurSize, v_textureCoordinates.y)) * 0.09;\t\n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x + 4.0*blurSize, v_textureCoordinates.y)) * 0.05;\t\n"+
	        		    	
	        		    	"\tgl_FragColor = sum;\t\n"+
	        		    	 
	        				"}\t\t\t\t\t\t\n";

	        /**
	         * Both stay -1 until link runs; they are static, so every user of this class reads the
	         * same values.
	         */
	        public static int sUniformModelViewPositionMatrixLocation = -1;
	        public static int sUniformTexture0Location = -1;

	        private GaussianBlurPass1ShaderProgram() {
	            // The vertex stage passes texture coordinates through unchanged and transforms
	            // positions by the model-view-projection matrix.
	            super("uniform mat4 u_modelViewProjectionMatrix;\n" +
	                "attribute vec4 a_position;\n" +
	                "attribute vec2 a_textureCoordinates;\n" +
	                "varying vec2 v_textureCoordinates;\n" +
	                "void main() {\n" +
	                "\tv_textureCoordinates = a_textureCoordinates;\n" +
	                "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" +
	                "}", FRAGMENTSHADER);
	        }

	        @Override
	        protected void link(final GLState pGLState) throws ShaderProgramLinkException {
	            // Attribute bindings only take effect at link time, so they must come before
	            // super.link. Slots 0 and 3 are AndEngine's position and texture-coordinate
	            // attribute slots.
	            GLES20.glBindAttribLocation(this.mProgramID, 0, "a_position");
	            GLES20.glBindAttribLocation(this.mProgramID, 3, "a_textureCoordinates");
	            super.link(pGLState);

	            // Uniform locations exist only after a successful link, so they are looked up
	            // afterwards.
	            GaussianBlurPass1ShaderProgram.sUniformModelViewPositionMatrixLocation = this.getUniformLocation("u_modelViewProjectionMatrix");
	            GaussianBlurPass1ShaderProgram.sUniformTexture0Location = this.getUniformLocation("u_texture_0");
	        }

	        @Override
	        public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
	            // no color attribute is used by this shader
	            GLES20.glDisableVertexAttribArray(1);

	            // super.bind makes this program current. glUniform calls affect the current
	            // program, so they must follow it.
	            super.bind(pGLState, pVertexBufferObjectAttributes);

	            GLES20.glUniformMatrix4fv(GaussianBlurPass1ShaderProgram.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
	            // The sampler reads texture unit 0.
	            GLES20.glUniform1i(GaussianBlurPass1ShaderProgram.sUniformTexture0Location, 0);
	        }

	        @Override
	        public void unbind(final GLState pGLState) throws ShaderProgramException {
	            // Turns the colour attribute back on so the next program that expects it receives
	            // vertex colours.
	            GLES20.glEnableVertexAttribArray(1);

	            super.unbind(pGLState);
	        }
	    }
	 
	 /**
	  * Vertical blur pass: same structure, binding and singleton scheme as pass 1, but it samples
	  * along y.
	  */
	 public static class GaussianBlurPass2ShaderProgram extends ShaderProgram {
	        private static GaussianBlurPass2ShaderProgram instance;

	        public static GaussianBlurPass2ShaderProgram getInstance() {
	            if (instance == null) {
	                instance = new GaussianBlurPass2ShaderProgram();
	            }
	            return instance;
	        }

	        /**
	         * Same nine weights as pass 1, but offsets move along y in steps of 2.0/479.0.
	         */
	        public static final String FRAGMENTSHADER =
	        		"precision lowp float;\n"+
	        				"uniform sampler2D u_texture_0;\n" +
	        				"varying mediump vec2 v_textureCoordinates;\n"+
	        				"const float blurSize = 2.0/479.0;\t\n"+
	        				"void main()\t\n"+
	        				"{\t\t\t\t\n"+
	        				
	        				"\tvec4 sum = vec4(0.0);\t\n"+

	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y - 4.0*blurSize)) * 0.05; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y - 3.0*blurSize)) * 0.09; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y - 2.0*blurSize)) * 0.12; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y - blurSize)) * 0.15; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y)) * 0.16; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y + blurSize)) * 0.15; \n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y + 2.0*blurSize)) * 0.12;\t\n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y + 3.0*blurSize)) * 0.09;\t\n"+
	        		    	"\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y + 4.0*blurSize)) * 0.05;\t\n"+
	        		    	
	        		    	"\tgl_FragColor = sum;\t\n"+
	        		    	 
	        				"}\t\t\t\t\t\t\n";

	        /**
	         * Kept apart from pass 1's fields, so each class holds the locations of its own linked
	         * program.
	         */
	        public static int sUniformModelViewPositionMatrixLocation = -1;
	        public static int sUniformTexture0Location = -1;

	        private GaussianBlurPass2ShaderProgram() {
	            super("uniform mat4 u_modelViewProjectionMatrix;\n" +
	                "attribute vec4 a_position;\n" +
	                "attribute vec2 a_textureCoordinates;\n" +
	                "varying vec2 v_textureCoordinates;\n" +
	                "void main() {\n" +
	                "\tv_textureCoordinates = a_textureCoordinates;\n" +
	                "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" +
	                "}", FRAGMENTSHADER);
	        }

	        @Override
	        protected void link(final GLState pGLState) throws ShaderProgramLinkException {
	            GLES20.glBindAttribLocation(this.mProgramID, 0, "a_position");
	            GLES20.glBindAttribLocation(this.mProgramID, 3, "a_textureCoordinates");
	            // Linking comes after the bindings for the same reason as in pass 1.
	            super.link(pGLState);

	            GaussianBlurPass2ShaderProgram.sUniformModelViewPositionMatrixLocation = this.getUniformLocation("u_modelViewProjectionMatrix");
	            GaussianBlurPass2ShaderProgram.sUniformTexture0Location = this.getUniformLocation("u_texture_0");
	        }

	        @Override
	        public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
	            // no color attribute is used by this shader
	            GLES20.glDisableVertexAttribArray(1);

	            // Uniforms are set after this call because glUniform targets the program that
	            // super.bind made current.
	            super.bind(pGLState, pVertexBufferObjectAttributes);

	            GLES20.glUniformMatrix4fv(GaussianBlurPass2ShaderProgram.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
	            GLES20.glUniform1i(GaussianBlurPass2ShaderProgram.sUniformTexture0Location, 0);
	        }

	        @Override
	        public void unbind(final GLState pGLState) throws ShaderProgramException {
	            // Undoes the disable done in bind before the program is released.
	            GLES20.glEnableVertexAttribArray(1);

	            super.unbind(pGLState);
	        }
	    }
}
