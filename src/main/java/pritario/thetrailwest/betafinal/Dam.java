/*
 * Runs one dam level: the player drags rocks over a background image to block water, then presses
 * play, and the rocks must hold the water droplets back for a set number of seconds. Setup runs in
 * order through onCreateEngineOptions, onCreateResources and onCreateScene. The scene builds two
 * layer entities, loads terrain edges and level data from asset text files, places rocks from the
 * level or from a saved layout, and spawns droplets above each river mouth. start() makes the
 * movable rocks dynamic and turns on gravity; an update handler then records failure when a
 * droplet falls past y 612 before time runs out, or success once it has, and createDialog shows
 * the result. The "current" SharedPreferences file carries the level name, mode, tutorial flag and
 * results between this activity and others.
 */
package pritario.thetrailwest.betafinal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;

/**
 * Acts as the scene touch listener and as the listener for both the scroll and pinch-zoom
 * detectors built in onCreateScene, so every gesture callback ends up moving this activity's
 * camera.
 */
public class Dam extends SimpleBaseGameActivity implements
		IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener,
		PinchZoomDetector.IPinchZoomDetectorListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 1088;
	private static final int CAMERA_HEIGHT = 612;
	protected static final int DOWNSAMPLE_RATIO = 2;
	private static final int LAYERS = 2;
	/**
	 * These are the child indices of the two entities attached first in onCreateScene, so anything
	 * on ROCK_LAYER draws above WATER_LAYER.
	 */
	private static final int WATER_LAYER = 0;
	private static final int ROCK_LAYER = 1;

	private AdView adView;
	
	/**
	 * Each category is a distinct power of two, so each one occupies a single bit of a Box2D
	 * collision filter.
	 */
	public static final short CATEGORYBIT_CIRCLE = 1;
	public static final short CATEGORYBIT_BOX = 2;
	public static final short CATEGORYBIT_DROPLET = 4;
	public static final short CATEGORYBIT_TERRAIN = 8;
	public static final short CATEGORYBIT_TRIANGLE = 16;

	/**
	 * 1+2+4+8+16 = 31, so circle fixtures accept every category listed; Box2D makes two fixtures
	 * collide only when each one's mask contains the other's category.
	 */
	public static final short MASKBITS_CIRCLE = CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE
			+ CATEGORYBIT_DROPLET + CATEGORYBIT_TERRAIN + CATEGORYBIT_TRIANGLE;
	/**
	 * Arguments are density 1000, elasticity 0, friction 0.1, not a sensor, then category, mask
	 * and group 0; group 0 leaves the filtering to category and mask alone.
	 */
	public static final FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1000.0f, 0, 0.1f, false, CATEGORYBIT_CIRCLE,
					MASKBITS_CIRCLE, (short) 0);
	public static final float SQUARE_WEIGHT = 100.0f;

	public static final short MASKBITS_BOX = CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE
			+ CATEGORYBIT_DROPLET + CATEGORYBIT_TERRAIN + CATEGORYBIT_TRIANGLE;
	public static final FixtureDef BOX_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(10.0f, 0, 0.1f, false, CATEGORYBIT_BOX,
					MASKBITS_BOX, (short) 0);
	public static final float RECTANGLE_WEIGHT = 75.0f;
	
	public static final short MASKBITS_TRIANGLE = CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE
			+ CATEGORYBIT_DROPLET + CATEGORYBIT_TERRAIN + CATEGORYBIT_TRIANGLE;
	public static final float TRIANGLE_WEIGHT = 50.0f;

	public static final short MASKBITS_DROPLET = CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE
			+ CATEGORYBIT_DROPLET + CATEGORYBIT_TERRAIN + CATEGORYBIT_TRIANGLE;
	/**
	 * Droplets are lighter than rocks and have zero friction, so they slide along rocks, terrain
	 * and each other instead of sticking.
	 */
	public static final FixtureDef DROPLET_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(50.0f, 0, 0f, false, CATEGORYBIT_DROPLET,
					MASKBITS_DROPLET, (short) 0);

	/**
	 * 2+1+4+16 = 23 leaves out bit 8, so terrain edges never collide with other terrain fixtures.
	 */
	public static final short MASKBITS_TERRAIN = CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE
			+ CATEGORYBIT_DROPLET + CATEGORYBIT_TRIANGLE;
	public static final FixtureDef TERRAIN_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1000.0f, 0, 0.1f, false, CATEGORYBIT_TERRAIN,
					MASKBITS_TERRAIN, (short) 0);

	public static final FixtureDef TRIANGLE_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(10.0f, 0, 0.1f, false, CATEGORYBIT_TERRAIN,
					MASKBITS_TERRAIN, (short) 0);

	// ===========================================================
	// Fields
	// ===========================================================

	private ZoomCamera mCamera;
	private Scene mScene;
	private PhysicsWorld mPhysicsWorld;
	private SharedPreferences currentInfo;
	private SharedPreferences.Editor currentInfoEditor;

	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TextureRegion mSquareTextureRegion;
	private TextureRegion mCircleTextureRegion;
	private TextureRegion mRectangleTextureRegion;
	private TextureRegion mTriangleTextureRegion;
	private BitmapTextureAtlas mDropletTextureAtlas;
	private TextureRegion mDropletTextureRegion;

	private BitmapTextureAtlas mGlowTextureAtlas;
	private TextureRegion mGlowTextureRegion;

	private BitmapTextureAtlas mHTPTextureAtlas;
	private TextureRegion mHTPTextureRegion;
	private BitmapTextureAtlas mDialogBitmapAtlas;
	private TextureRegion mDialog;
	private TextureRegion mRePlay;
	private TextureRegion mReBuild;
	private TextureRegion mMenu;
	private TextureRegion mPlayTextureRegion;

	private BitmapTextureAtlas mBackgroundTextureAtlas;
	private TextureRegion mBackgroundTextureRegion;

	private Sprite mRenderTextureSprite1;
	private Sprite mRenderTextureSprite2;

	private RenderTexture mRenderTexture1;
	private RenderTexture mRenderTexture2;

	/**
	 * Set by the update handler to the first droplet found below y 612. It is never cleared, so
	 * once set it stays non-null for the rest of the run.
	 */
	private Sprite dropToDelete = null;

	private Text timer;
	private Rectangle timerBack;
	
	private HUD hud;
	private Sprite hudAnchor;

	private String backName;

	/**
	 * Each Point holds a span of x positions, from x to y. load fills the list and addWater reads
	 * it; addWater needs at least one entry because it reads index 0 first.
	 */
	protected ArrayList<Point> riverMouths = new ArrayList<Point>();
	/**
	 * droplets and dropletBodies are appended together in addWaterDroplet, so one index refers to
	 * a sprite and its body.
	 */
	private ArrayList<Sprite> droplets = new ArrayList<Sprite>();
	private ArrayList<Body> dropletBodies = new ArrayList<Body>();
	/**
	 * rocks, rockBodies and glowingRocks are appended together in addRock. movingRock, save and
	 * the glow sprites all depend on each rock having the same index in every list.
	 */
	private ArrayList<Sprite> rocks = new ArrayList<Sprite>();
	private ArrayList<Body> rockBodies = new ArrayList<Body>();
	private ArrayList<Line> terrains = new ArrayList<Line>();
	private ArrayList<Body> terrainBodies = new ArrayList<Body>();
	private ArrayList<Sprite> glowingRocks = new ArrayList<Sprite>();
	/**
	 * Filled by start in rocks order, so getStatistics can pair index i here with rocks.get(i).
	 */
	private ArrayList<FloatPoint> startingPositions = new ArrayList<FloatPoint>();
	/**
	 * Both are distances in scene pixels, written by getStatistics at the end of a successful run.
	 */
	float maxStrain = 0;
	float totalStrain = 0;
	float activeRocks;
	/**
	 * Index of the rock being dragged, or -1 when none is held. While it is not -1, scene touches
	 * do not pan or zoom the camera.
	 */
	protected int movingRock = -1;
	/**
	 * maxNumberOfDroplets and runTime are only defaults; load overwrites both from the level file
	 * before addWater and start read them.
	 */
	protected int maxNumberOfDroplets = 200;
	protected int rockCount;
	protected long runTime = 10;// seconds
	protected String location = "temp";
	protected long startTime;
	protected boolean drawing;
	/**
	 * True from start until the result is decided. While it is true, rocks can't be picked up and
	 * pressing back does not save.
	 */
	protected boolean running;
	protected float sX, sY;

	private long timeRun;
	private boolean notDialog;
	private long timeParticlesCreated;
	boolean isMoving = false;

	/**
	 * Base scale for rock sprites. load multiplies it by the level's factor before any rock is
	 * added, e.g. 0.7 × 1.2 = 0.84.
	 */
	private float scaled = .7f;
	protected boolean gateOpen = true;
	/**
	 * Cleared while the update handler evaluates the result and set again afterwards, so the check
	 * body is skipped if it is ever re-entered.
	 */
	protected boolean dGateOpen = true;
	
	private Font mFont;
	private Font mtFont;
	private Font mmFont;

	public int fps = 150;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Read here as well because AndEngine calls onCreateEngineOptions before onSetContentView,
		// and onSetContentView reads flags from these preferences.
		currentInfo = this.getSharedPreferences("current", Context.MODE_PRIVATE);

		this.mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		
		// The bounds match the 1280×720 background sizes held in backWidth and backHeight, which
		// are set by field initialisers before this method runs.
		mCamera.setBounds(0,  0,  backWidth, backHeight);
		mCamera.setBoundsEnabled(true);

		// 1088 / 1280 = 0.85 and 612 / 720 = 0.85. Taking the larger ratio keeps the view inside
		// the bounds on both axes; at 0.85 the 1088-pixel camera shows 1280 world units, exactly
		// the background width.
		maxZoomOut = CAMERA_WIDTH / backWidth;
		if (maxZoomOut < (CAMERA_HEIGHT / backHeight)) {
			maxZoomOut = CAMERA_HEIGHT / backHeight;
		}
		
		this.mCamera.setZoomFactor(maxZoomOut);
		
		final EngineOptions eo = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				this.mCamera);
		eo.getAudioOptions().setNeedsMusic(true);
		eo.setWakeLockOptions(WakeLockOptions.SCREEN_BRIGHT);
		return eo;
	}


	@Override
	public void onCreateResources() {
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA, this.getAssets(), "Roboto-Regular.ttf", 24, true, Color.RED);
		this.mFont.load();
		this.mtFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA, this.getAssets(), "Roboto-Regular.ttf", 58, true, Color.rgb(156, 114, 68));
		this.mtFont.load();
		this.mmFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA, this.getAssets(), "Roboto-Regular.ttf", 24, true, Color.rgb(156, 114, 68));
		this.mmFont.load();
		currentInfo = this.getSharedPreferences("current", Context.MODE_PRIVATE);
		// The location must already be set in preferences, because a null value would throw here.
		// Spaces become underscores and letters go lower case, so "A B" becomes "a_b"; this name
		// picks the background image and both level text files.
		backName = currentInfo.getString("location", null).replace(' ', '_')
				.toLowerCase();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 385, 128, TextureOptions.BILINEAR);

		this.mBitmapTextureAtlas.addEmptyTextureAtlasSource(0, 0, 385, 128);
		// save later works out a rock's type by comparing its texture region with these four
		// fields, so each rock type needs its own region.
		this.mSquareTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"squareRock.png", 0, 0);
		this.mRectangleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"rectangleRock.png", 64, 0);
		this.mTriangleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"triangleRock.png", 64, 32);
		this.mCircleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"circleRock.png", 192, 0);
		this.mPlayTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "play.png",
						322, 0);
		this.mBitmapTextureAtlas.load();

		this.mDropletTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
		this.mDropletTextureAtlas.addEmptyTextureAtlasSource(0, 0, 32, 32);
		this.mDropletTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDropletTextureAtlas, this, "drop2.png",
						0, 0);
		this.mDropletTextureAtlas.load();

		// The atlas is sized from backWidth and backHeight (1280×720), so the background image
		// must fit inside that size.
		this.mBackgroundTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), (int) backWidth,
				(int) backHeight, TextureOptions.BILINEAR);
	
		this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBackgroundTextureAtlas, this,
						"backgrounds/" + backName + ".jpg", 0, 0);

		this.mBackgroundTextureAtlas.load();

		this.mGlowTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
				200, 200, TextureOptions.BILINEAR);
		this.mGlowTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mGlowTextureAtlas, this, "hglow.png", 0, 0);
		this.mGlowTextureAtlas.load();

		this.mDialogBitmapAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 1476, 720, TextureOptions.BILINEAR);

		this.mDialogBitmapAtlas.addEmptyTextureAtlasSource(0, 0, 1476, 720);
		this.mDialog = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDialogBitmapAtlas, this,
						"dialog.png", 0, 0);
		this.mRePlay = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDialogBitmapAtlas, this, "replay.png", 1281, 0);
		this.mReBuild = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDialogBitmapAtlas, this, "rebuild.png", 1346, 0);
		this.mMenu = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDialogBitmapAtlas, this, "mainmenu.png", 1411, 0);

		this.mDialogBitmapAtlas.load();

		// The how-to-play image loads only on first run. setupDam checks the same flag before
		// using mHTPTextureRegion, and within this class the flag is cleared only when that
		// overlay is dismissed, after this method has run.
		if(currentInfo.getBoolean("firstDamRun", true)){
			this.mHTPTextureAtlas = new BitmapTextureAtlas(
					this.getTextureManager(), 1280, 720, TextureOptions.BILINEAR);
			this.mHTPTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.mHTPTextureAtlas, this,
							"howtodam.png", 0, 0);
	
			this.mHTPTextureAtlas.load();
		}
		currentInfo = this.getSharedPreferences("current", Context.MODE_PRIVATE);
	}

	@Override
	public Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		// The two empty entities are attached first so that child 0 is the water layer and child 1
		// the rock layer. Anything attached to the scene later, such as terrain lines, the overlay
		// and the dialog, draws above both.
		this.mScene = new Scene();
		this.mScene.attachChild(new Entity());
		this.mScene.attachChild(new Entity());
		this.mScene.setBackgroundEnabled(false);

		this.mScene.getChildByIndex(WATER_LAYER).attachChild(
				new Sprite(0, 0, this.mBackgroundTextureRegion,
						this.getVertexBufferObjectManager()));

		this.mScene.setOnSceneTouchListener(this);

		// Runs 30 fixed steps a second with zero gravity and sleeping off; gravity stays off until
		// start, so droplets and rocks hold still while the player builds.
		this.mPhysicsWorld = new FixedStepPhysicsWorld(30, new Vector2(0, 0),
				false, 1, 1);

		// HUD play button. Releasing it saves the current layout before starting the run, so a
		// replay reloads exactly the layout that was playing.
		this.hudAnchor = new Sprite(6, 6, mPlayTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setScale(2);
					break;
				case TouchEvent.ACTION_UP:
					this.setScale(1.2f);
					save();
					start();
					break;
				}
				return true;
			}
		};
		this.hudAnchor.setScale(1.2f);

		this.timerBack = new Rectangle(3,3,316,35, getVertexBufferObjectManager());
		this.timerBack.setColor(0, 0, 0);
		this.timerBack.setAlpha(.6f);
		this.timerBack.setVisible(false);
		// Built before setupDam loads the level, so it shows the default runTime of 10. The text's
		// character capacity is the length of this initial string.
		this.timer = new Text(6, 6, this.mFont, "Wagon train across in: " + String.valueOf(runTime) + ":00", ("Wagon train across in: " + String.valueOf(runTime) + ":00").length(), this.getVertexBufferObjectManager());
		this.timer.setVisible(false);
		
		this.hud = new HUD();
		this.hud.attachChild(this.hudAnchor);
		this.hud.attachChild(this.timerBack);
		this.hud.attachChild(this.timer);
		// The play button is the HUD's only touch area, and start unregisters it so a run can't be
		// started twice.
		this.hud.registerTouchArea(this.hudAnchor);

		this.mCamera.setHUD(hud);

		this.mScene.registerUpdateHandler(this.mPhysicsWorld);

		// Checks the result every frame while the run is going: an escaped droplet before runTime
		// means failure, and reaching runTime means success. Either way, preferences are written
		// before createDialog reads them.
		this.mScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if (running && dGateOpen) {
					dGateOpen = false;
					for (Sprite curDrop : droplets) {
						// The threshold is the camera height of 612, not the 720-pixel background
						// height.
						if (curDrop.getY() > CAMERA_HEIGHT) {
							dropToDelete = curDrop;
							break;
						}
					}
					// Elapsed time uses integer division, so 9,999 ms counts as 9 s; with runTime
					// 10, a droplet escaping at that moment is still a failure.
					if (dropToDelete != null && ((System.currentTimeMillis() - startTime) / 1000) < runTime) {
						currentInfoEditor = currentInfo.edit();
						currentInfoEditor.putString("locationType", "Dam");
						currentInfoEditor.putString("status", "Failure!");
						currentInfoEditor
								.putString(
										"message",
										"Your dam fails to hold back the water, all passengers in the wagon train drown!");
						currentInfoEditor.putInt("countWhoMadeIt", 0);
						currentInfoEditor.commit();
						running = false;
						createDialog();
					} else {
						// Reached when no droplet has escaped, or when one has but the time is
						// already up. Success is declared only once elapsed seconds reach runTime.
						if (running
								&& ((System.currentTimeMillis() - startTime) / 1000) >= runTime) {
							getStatistics();
							currentInfoEditor = currentInfo.edit();
							currentInfoEditor.putString("locationType", "Dam");
							currentInfoEditor.putString("status", "Success!");
							// "-n" marks the line breaks that createDialog splits on. Rating = 100
							// − 500·max/612 + 100·average/612; with max 61.2 and average 30.6 it
							// gives 100 − 50 + 5 = 55. If no rock moved, activeRocks is 0, so 0/0
							// gives NaN and the int cast turns both rating and average into 0.
							currentInfoEditor
									.putString(
											"message",
											" Your dam holds back the water long enough for all to make it across the riverbed! -n Dam Safety Rating: "
													+ String.valueOf((int) (100 - (500 * (maxStrain / 612)) + (100 * ((totalStrain / activeRocks) / 612))))
													+ " -n Average Strain: "
													+ String.valueOf((int) (totalStrain / activeRocks))
													+ "-n Max Strain: "
													+ String.valueOf((int) maxStrain));
							// 3 on success and 0 on failure. createDialog stores this count under
							// the location's key.
							currentInfoEditor.putInt("countWhoMadeIt", 3);
							currentInfoEditor.commit();
							running = false;
							createDialog();
						}
					}
					dGateOpen = true;
				}
			}
		});

		this.mScrollDetector = new SurfaceScrollDetector(this);
		this.mPinchZoomDetector = new PinchZoomDetector(this);

		setupDam();

		addWater();
		// The result dialog's replay button sets mode to "Run Again" and relaunches this activity,
		// so the run starts straight away; start then resets mode to "Edit".
		if(currentInfo.getString("mode", null) != null && currentInfo.getString("mode", null).equals("Run Again")){
			start();
		}
		return this.mScene;
	}

	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;
	private float mPinchZoomStartedCameraZoomFactor;

	private static float maxZoomOut = .57f;
	private static final float maxZoomIn = 2.5f;
	private float backWidth = 1280;
	private float backHeight = 720;
	private boolean amazon = false;

	/**
	 * The start, move and finish callbacks all apply their distance, so no part of a drag is lost.
	 */
	@Override
	public void onScrollStarted(final ScrollDetector pScollDetector,
			final int pPointerID, final float pDistanceX,
			final float pDistanceY) {
		this.scroll(pDistanceX, pDistanceY);

	}

	@Override
	public void onScroll(final ScrollDetector pScollDetector,
			final int pPointerID, final float pDistanceX,
			final float pDistanceY) {
		this.scroll(pDistanceX, pDistanceY);
	}

	@Override
	public void onScrollFinished(final ScrollDetector pScollDetector,
			final int pPointerID, final float pDistanceX,
			final float pDistanceY) {
		this.scroll(pDistanceX, pDistanceY);
	}

	/**
	 * Finger distance is in screen pixels. Dividing by the zoom converts it to world units, and
	 * the sign flip moves the camera against the drag; at zoom 2, a 100-pixel drag moves the
	 * centre 50 units.
	 */
	private void scroll(final float pDistanceX, final float pDistanceY) {
		final float zoomFactor = this.mCamera.getZoomFactor();
		float offsetX = -pDistanceX / zoomFactor;
		float offsetY = -pDistanceY / zoomFactor;

		this.mCamera.offsetCenter(offsetX, offsetY);

	}

	@Override
	public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pTouchEvent) {
		// Pinch factors are relative to the start of the gesture, so the zoom at that moment is
		// kept as the base.
		this.mPinchZoomStartedCameraZoomFactor = this.mCamera.getZoomFactor();
	}

	@Override
	public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pTouchEvent, final float pZoomFactor) {
		zoom(pZoomFactor);

	}

	@Override
	public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pTouchEvent, final float pZoomFactor) {
		zoom(pZoomFactor);
	}

	/**
	 * If the camera's lower x bound is negative, the centre is shifted right by that amount after
	 * zooming.
	 */
	private void zoom(final float pZoomFactor) {
		this.mCamera.setZoomFactor(this.getNewZoomFactor(pZoomFactor));
		final float leftX = this.mCamera.getBoundsXMin();
		if (leftX < 0) {
			this.mCamera.offsetCenter(-leftX, 0);
		}
	}

	/**
	 * Clamps the start zoom times the pinch factor into [maxZoomOut, 2.5]. For example, 1.0 × 3.0
	 * becomes 2.5, and 1.0 × 0.5 becomes maxZoomOut, which is 0.85 after onCreateEngineOptions.
	 */
	private float getNewZoomFactor(final float pZoomFactor) {
		float newZoomFactor = this.mPinchZoomStartedCameraZoomFactor
				* pZoomFactor;
		if (newZoomFactor < maxZoomOut)
			newZoomFactor = maxZoomOut;
		else if (newZoomFactor > maxZoomIn)
			newZoomFactor = maxZoomIn;

		return newZoomFactor;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void setupDam() {
		currentInfo = this.getSharedPreferences("current", Context.MODE_PRIVATE);
		backName = currentInfo.getString("location", null).replace(' ', '_')
				.toLowerCase();
		// Terrain edges come from the _t file, while rocks, river mouths and timings come from the
		// _l file; both files are named after backName.
		this.addTerrain(backName);
		this.load(backName);
		// On first run the HUD is hidden and a full-size overlay covers the level. Only a touch
		// with scene x over 546 and y over 309 dismisses it, clears firstDamRun and shows the HUD.
		// The overlay returns its visibility, so once hidden it stops consuming touches.
		if(currentInfo.getBoolean("firstDamRun", true)){
			hud.setVisible(false);
			Sprite mHowToPlay = new Sprite(0, 0, 1280, 720, mHTPTextureRegion,
						this.getVertexBufferObjectManager()) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(pSceneTouchEvent.getX() > 546f && pSceneTouchEvent.getY() > 309f){
							hud.setVisible(true);
							this.setVisible(false);
							currentInfoEditor = currentInfo.edit();
							currentInfoEditor.putBoolean("firstDamRun", false);
							currentInfoEditor.commit();
							mScene.unregisterTouchArea(this);
							this.detachSelf();
						}
						return this.isVisible();
					}
				};
			this.mScene.attachChild(mHowToPlay);
			this.mScene.registerTouchArea(mHowToPlay);
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The rock is dragged by moving its body, and its sprite follows through the connector.
		// Scene pixels are divided by 32 to get physics metres, 50 pixels is taken off y so the
		// rock sits above the finger, and the angle is reset to 0.
		if (pSceneTouchEvent.isActionMove()) {
			if (!running) {
				if (isMoving) {
					if (movingRock != -1) {
						rockBodies.get(movingRock).setTransform(
								pSceneTouchEvent.getX() / 32,
								(pSceneTouchEvent.getY() - 50) / 32, 0f);
					}
				}
			}
		}

		if (pSceneTouchEvent.isActionUp()) {
			if (!running) {
				if (movingRock != -1) {
					isMoving = false;
					// The rock's old joints are removed. It is then joined to every rock its
					// sprite overlaps where it was dropped.
					while (rockBodies.get(movingRock).getJointList().size() > 0) {
						// destroyJoint also removes the edge from the body's joint list, so each
						// pass reaches a new first entry; the loop ends only because of that
						// removal.
						mPhysicsWorld.destroyJoint(rockBodies.get(movingRock)
								.getJointList().get(0).joint);
					}
					for (Sprite rock : rocks) {
						if (rocks.indexOf(rock) != movingRock) {
							if (rocks.get(movingRock).collidesWith(rock)) {
								Log.e("welding", "trying");
								weldJoint(rockBodies.get(movingRock),
										rockBodies.get(rocks.indexOf(rock)));
								Log.e("welding", "done");
							}
						}
					}
					movingRock = -1;
				}
			}
		}
		// Camera gestures are handled only when no rock is held. During a pinch, scrolling is
		// turned off, and it is turned back on at the next touch down.
		if (movingRock == -1) {
			final PinchZoomDetector pinchZoomDetector = this.mPinchZoomDetector;
			pinchZoomDetector.onTouchEvent(pSceneTouchEvent);

			if (pinchZoomDetector.isZooming()) {
				this.mScrollDetector.setEnabled(false);
			} else {
				if (pSceneTouchEvent.isActionDown()) {
					this.mScrollDetector.setEnabled(true);
				}
				this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
			}
		}
		return false;
	}

	private void addWaterDroplet(float x1, float y1) {

		Sprite newDroplet = new Sprite(x1, y1, 32, 32, mDropletTextureRegion,
				this.getVertexBufferObjectManager()) {
		};
		// The 0.6 scale is in effect while the body is built, so the collision circle is sized
		// from the smaller sprite. Afterwards the sprite is enlarged to 1.5 for drawing only.
		newDroplet.setScale(.6f);
		final Body newBody = PhysicsFactory.createCircleBody(mPhysicsWorld,
				newDroplet, BodyType.DynamicBody, DROPLET_FIXTURE_DEF);
		newDroplet.setScale(1.5f);
		newDroplet.setUserData("water");

		droplets.add(newDroplet);
		dropletBodies.add(newBody);
		this.mScene.getChildByIndex(WATER_LAYER).attachChild(newDroplet);
		// The connector copies the body's position and rotation onto the sprite on each update.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(newDroplet,
				newBody, true, true));

	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();

	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();

		this.disableAccelerationSensor();
	}

	/**
	 * Builds one rock of type square, rectangle, circle or triangle at pixel (pX, pY). mStatic
	 * gives a plain sprite whose body is tagged "staticRock"; otherwise the sprite takes drag
	 * touches. Every body starts as StaticBody, and only bodies tagged "rock" become dynamic in
	 * start, so movable circles (tagged "circleRock") stay fixed during the run.
	 */
	private void addRock(final float pX, final float pY, boolean mStatic,
			String type) {
		Sprite face = null;
		Body body = null;

		if (type.equals("square")) {
			if (mStatic) {
				face = new Sprite(pX, pY, mSquareTextureRegion,
						this.getVertexBufferObjectManager());
				face.setScale(scaled);
				body = PhysicsFactory.createBoxBody(this.mPhysicsWorld, face,
						BodyType.StaticBody, BOX_FIXTURE_DEF);
				body.setUserData("staticRock");
			} else {
				face = new Sprite(pX, pY, mSquareTextureRegion,
						this.getVertexBufferObjectManager()) {
					@Override
					public boolean onAreaTouched(
							TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (!running) {
							// Touch down records this rock's index so onSceneTouchEvent can drag
							// it. Touch up clears the index and makes the body static again. Move
							// returns false, so this sprite doesn't claim move events.
							switch (pSceneTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:
								isMoving = true;
								movingRock = rocks.indexOf(this);
								break;
							case TouchEvent.ACTION_UP:
								isMoving = false;
								movingRock = -1;
								rockBodies.get(rocks.indexOf(this))
								.setType(BodyType.StaticBody);
								break;
							case TouchEvent.ACTION_MOVE:
								return false;
							}
						}
						return true;
					}
				};
				
				face.setScale(scaled);
				body = PhysicsFactory.createBoxBody(this.mPhysicsWorld, face,
						BodyType.StaticBody, BOX_FIXTURE_DEF);
				body.setUserData("rock");
				// Damping is 100 here, 75 for rectangles and 50 for triangles; once dynamic, a
				// more damped rock loses speed faster when water pushes it.
				body.setLinearDamping(100);
				body.setAngularDamping(100);
				// rockCount counts movable rocks only; static rocks never increment it.
				rockCount++;
				mScene.registerTouchArea(face);
			}
		}

		if (type.equals("rectangle")) {
			if (mStatic) {
				face = new Sprite(pX, pY, mRectangleTextureRegion,
						this.getVertexBufferObjectManager());
				face.setScale(scaled);
				body = PhysicsFactory.createBoxBody(this.mPhysicsWorld, face,
						BodyType.StaticBody, BOX_FIXTURE_DEF);
				body.setUserData("staticRock");
			} else {
				face = new Sprite(pX, pY, mRectangleTextureRegion,
						this.getVertexBufferObjectManager()) {
					@Override
					public boolean onAreaTouched(
							TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (!running) {
							switch (pSceneTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:
								isMoving = true;
								movingRock = rocks.indexOf(this);
								break;
							case TouchEvent.ACTION_UP:
								isMoving = false;
								movingRock = -1;
								rockBodies.get(rocks.indexOf(this))
										.setType(BodyType.StaticBody);
								break;
							case TouchEvent.ACTION_MOVE:
								return false;
							}
						}
						return true;
					}
				};
				face.setScale(scaled);
				body = PhysicsFactory.createBoxBody(this.mPhysicsWorld, face,
						BodyType.StaticBody, BOX_FIXTURE_DEF);
				Log.e("rectangle",
						String.valueOf(body.getPosition().x) + ", "
								+ String.valueOf(body.getPosition().y));
				body.setUserData("rock");
				body.setLinearDamping(75);
				body.setAngularDamping(75);
				rockCount++;
				mScene.registerTouchArea(face);
			}
		}
		if (type.equals("circle")) {
			if (mStatic) {
				face = new Sprite(pX, pY, mCircleTextureRegion,
						this.getVertexBufferObjectManager());
				face.setScale(scaled);
				body = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
						face, BodyType.StaticBody, CIRCLE_FIXTURE_DEF);
				body.setUserData("staticRock");
			} else {
				face = new Sprite(pX, pY, mCircleTextureRegion,
						this.getVertexBufferObjectManager()){
					@Override
					public boolean onAreaTouched(
							TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (!running){
							switch (pSceneTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:
								isMoving = true;
								movingRock = rocks.indexOf(this);
								break;
							case TouchEvent.ACTION_UP:
								isMoving = false;
								movingRock = -1;
								rockBodies.get(rocks.indexOf(this))
								.setType(BodyType.StaticBody);
								break;
							case TouchEvent.ACTION_MOVE:
								return false;
							}
						}
						return true;
					}
				};
				face.setScale(scaled);
				body = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
						face, BodyType.StaticBody, CIRCLE_FIXTURE_DEF);
				body.setUserData("circleRock");
				rockCount++;
				mScene.registerTouchArea(face);
			}
		}

		if (type.equals("triangle")) {
			if (!mStatic) {
				face = new Sprite(pX, pY, mTriangleTextureRegion,
						this.getVertexBufferObjectManager()) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (!running){
							switch (pSceneTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:
								isMoving = true;
								movingRock = rocks.indexOf(this);
								break;
							case TouchEvent.ACTION_UP:
								isMoving = false;
								movingRock = -1;
								rockBodies.get(rocks.indexOf(this))
								.setType(BodyType.StaticBody);
								break;
							case TouchEvent.ACTION_MOVE:
								return false;
							}
						}
						return true;
					}
				};

				face.setScale(scaled);
				// The apex sits at top centre and the base along the bottom, first in scene
				// pixels. Subtracting the sprite's scene centre and multiplying by 1/32 turns them
				// into metres relative to the body centre, which is what createPolygonBody
				// expects.
				Vector2[] triangleVertices = {
						new Vector2(mTriangleTextureRegion.getWidth() / 2 + pX,
								pY),
						new Vector2(mTriangleTextureRegion.getWidth() + pX,
								mTriangleTextureRegion.getHeight() + pY),
						new Vector2(pX, mTriangleTextureRegion.getHeight() + pY) };
				Vector2 diff = new Vector2(
						face.getSceneCenterCoordinates()[0],
						face.getSceneCenterCoordinates()[1]);
				for (Vector2 vec : triangleVertices) {
					vec.sub(diff);
					vec.mul(1.0f / 32.0f);
				}
				body = PhysicsFactory.createPolygonBody(this.mPhysicsWorld,
						face, triangleVertices, BodyType.StaticBody,
						BOX_FIXTURE_DEF);
				body.setUserData("rock");
				body.setLinearDamping(50);
				body.setAngularDamping(50);
				rockCount++;
				mScene.registerTouchArea(face);
			} else {
				face = new Sprite(pX, pY, mTriangleTextureRegion,
						this.getVertexBufferObjectManager());
				face.setScale(scaled);
				Vector2[] triangleVertices = {
						new Vector2(mTriangleTextureRegion.getWidth() / 2 + pX,
								mTriangleTextureRegion.getHeight() + pY),
						new Vector2(mTriangleTextureRegion.getWidth() + pX, pY),
						new Vector2(pX, pY) };
				body = PhysicsFactory.createPolygonBody(this.mPhysicsWorld,
						face, triangleVertices, BodyType.StaticBody,
						CIRCLE_FIXTURE_DEF);
				body.setUserData("staticRock");
			}
		}

		// Every type reaches these appends in the same order, so rocks, rockBodies and
		// glowingRocks keep matching indices.
		rockBodies.add(body);
		rocks.add(face);
		this.mScene.getChildByIndex(ROCK_LAYER).attachChild(face);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body,
				true, true));
		// rockIndex is the new rock's position in rocks; the glow sprite keeps it so it can follow
		// that rock every frame.
		final int rockIndex = rocks.indexOf(face);
		glowingRocks.add(new Sprite(face.getX(), face.getY(), face.getWidth(),
				face.getHeight(), mGlowTextureRegion,
				this.getVertexBufferObjectManager()) {
			int attachedRock = rockIndex;

			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				this.setPosition(rocks.get(attachedRock).getX(), rocks.get(attachedRock).getY());
			}
			@Override
			public boolean onAreaTouched(
					TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				return false;
			}
		});
		// The glow goes on the water layer, below the rock layer, so it shows behind the rock. It
		// is registered as a touch area, but its handler always returns false.
		this.mScene.getChildByIndex(WATER_LAYER).attachChild(
				glowingRocks.get(glowingRocks.size() - 1));
		this.mScene.registerTouchArea(glowingRocks.get(glowingRocks.size() - 1));

	}

	/**
	 * Reads "x,y" tokens separated by spaces from txts/<name>_t.txt and joins consecutive points
	 * into invisible static line bodies. A (0,0) point splits polylines: for points A B (0,0) C D,
	 * count is 5. At index 1 the loop skips the separator, builds C–D and jumps index to 3, so it
	 * ends with two segments, A–B and C–D.
	 */
	private void addTerrain(String inputFile) {
		ArrayList<FloatPoint> pointsBuffer = new ArrayList<FloatPoint>();
		int count = 0;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					getAssets().open("txts/" + inputFile + "_t.txt")));
			String str;

			while ((str = in.readLine()) != null) {
				StringTokenizer sp = new StringTokenizer(str, " ");
				while (sp.hasMoreTokens()) {
					StringTokenizer st = new StringTokenizer(sp.nextToken(),
							",");
					while (st.hasMoreTokens()) {
						// Both numbers of a token are read in one pass, so every token must hold
						// exactly two values.
						pointsBuffer.add(new FloatPoint(Float.parseFloat(st
								.nextToken()), Float.parseFloat(st.nextToken())));
						count++;
					}
				}
			}
			in.close();

		} catch (IOException e) {
			// On a read error, the points parsed before it are still turned into segments below.
			e.printStackTrace();
			Log.e("terrain", e.getMessage());
		}
		FloatPoint start = new FloatPoint();
		FloatPoint end = new FloatPoint();
		for (int index = 0; index < count - 1; index++) {
			start = pointsBuffer.get(0);
			pointsBuffer.remove(0);
			end = pointsBuffer.get(0);
			// A (0,0) point separates two terrain polylines
			if (end.x == 0 && end.y == 0) {
				pointsBuffer.remove(0);
				start = pointsBuffer.get(0);
				pointsBuffer.remove(0);
				end = pointsBuffer.get(0);
				index += 2;
			}
			Line terrainLine = new Line(start.x, start.y, end.x, end.y,
					this.getVertexBufferObjectManager());
			// The lines are fully transparent; they exist only to carry the collision edges.
			terrainLine.setAlpha(0);
			Body terrainBody = PhysicsFactory.createLineBody(mPhysicsWorld,
					terrainLine, TERRAIN_FIXTURE_DEF);
			terrainBody.setUserData("terrain");
			this.mScene.attachChild(terrainLine);
			terrains.add(terrainLine);
			terrainBodies.add(terrainBody);
		}
	}

	/**
	 * Writes four lines per rock (type, x, y, and true or false for "staticRock") to the private
	 * file <location>_userData.txt. Spaces become underscores but case is kept, unlike backName.
	 * It then sets <location>_saved so the next load restores this layout instead of the level's
	 * default rocks.
	 */
	protected void save() {
		String filename = currentInfo.getString("location", null).replace(' ',
				'_') + "_userData.txt";
		String saveData = "";
		for (Sprite rock : rocks) {
			if (rock.getTextureRegion().equals(mSquareTextureRegion)) {
				saveData += "square\n";
			} else if (rock.getTextureRegion().equals(mRectangleTextureRegion)) {
				saveData += "rectangle\n";
			} else if (rock.getTextureRegion().equals(mCircleTextureRegion)) {
				saveData += "circle\n";
			} else if (rock.getTextureRegion().equals(mTriangleTextureRegion)) {
				saveData += "triangle\n";
			}
			// getX and getY give the sprite's top-left corner, which is the same position addRock
			// takes when the save is loaded.
			saveData += String.valueOf(rock.getX()) + '\n';
			saveData += String.valueOf(rock.getY()) + '\n';
			if (rockBodies.get(rocks.indexOf(rock)).getUserData()
					.equals("staticRock")) {
				saveData += "true\n";
			} else {
				saveData += "false\n";
			}

		}
		try {
			FileOutputStream fos = openFileOutput(filename, MODE_PRIVATE);
			fos.write(saveData.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentInfoEditor = currentInfo.edit();
		currentInfoEditor.putBoolean(
				currentInfo.getString("location", null) + "_saved", true);
		currentInfoEditor.commit();
	}

	/**
	 * Reads the save back four lines at a time, with the type line driving the loop. Java
	 * evaluates the three argument readLine calls left to right, which matches save's x, y, static
	 * order.
	 */
	protected void loadSave() {
		FileInputStream inStream = null;
		try {
			inStream = openFileInput(currentInfo
					.getString("location", null).replace(' ', '_')
					+ "_userData.txt");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
		try {
			String str;
			while ((str = in.readLine()) != null) {
				addRock(Float.valueOf(in.readLine()),
						Float.valueOf(in.readLine()),
						Boolean.parseBoolean(in.readLine()), str);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The level file txts/<name>_l.txt alternates a skipped label line with a value: scale factor,
	 * run time in seconds, the number of river mouths followed by that many start/end pairs,
	 * droplet count, rock count, then one more label. Default rocks follow as x, y, type lines;
	 * they are read only when no saved layout exists, and all of them are movable.
	 */
	protected void load(String inputFile) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(getAssets().open(
					"txts/" + inputFile + "_l.txt")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Log.e("loading", "what?");
		try {
			in.readLine();
			// Applied before any rock is added, so every rock of the level gets the same scale.
			scaled *= Float.valueOf(in.readLine());
			in.readLine();
			runTime = Integer.valueOf(in.readLine());
			in.readLine();
			int openings = Integer.valueOf(in.readLine());
			in.readLine();
			while (openings > 0) {
				riverMouths.add(new Point(Integer.valueOf(in.readLine()),
						Integer.valueOf(in.readLine())));
				openings--;
			}
			in.readLine();
			maxNumberOfDroplets = Integer.valueOf(in.readLine());
			in.readLine();
			int rocks = Integer.valueOf(in.readLine());
			in.readLine();
			if (currentInfo.getBoolean(
					currentInfo.getString("location", null) + "_saved", false)) {
				loadSave();
			} else {
				while (rocks > 0) {
					addRock(Float.valueOf(in.readLine()),
							Float.valueOf(in.readLine()), false, in.readLine());
					rocks--;
				}
			}
			in.close();
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Records each rock's start position for getStatistics, makes the movable rocks dynamic, turns
	 * on gravity and starts the one-second countdown. The play button is hidden and unregistered,
	 * so this runs once per activity.
	 */
	protected void start() {
		for (Sprite rock : rocks) {
			this.startingPositions.add(new FloatPoint(rock.getX(), rock.getY()));
		}
		currentInfoEditor = currentInfo.edit();
		// Stored as "Edit" so that only a replay, which sets "Run Again", makes the next launch
		// start automatically.
		currentInfoEditor.putString("mode", "Edit");
		currentInfoEditor.commit();
		
		for (Body rock : rockBodies) {
			if (rock.getUserData().equals("rock")) {
				rock.setType(BodyType.DynamicBody);
			}
		}
		// Positive y points down the screen in the scene, so water and rocks fall toward the 612
		// threshold.
		mPhysicsWorld.setGravity(new Vector2(0, 3.5f));
		running = true;
		Log.e("droplets", "starting");
		for (Body drop : dropletBodies) {
			drop.setLinearVelocity(0, 3.5f);
		}
		// At zoom 1, the camera shows 1088×612 world units.
		mCamera.setZoomFactor(1f);
		startTime = System.currentTimeMillis();
		hudAnchor.setVisible(false);
		hud.unregisterTouchArea(hudAnchor);
		timerBack.setVisible(true);
		timer.setVisible(true);
		timeRun = runTime;
		for (Sprite gRock : glowingRocks) {
			gRock.setAlpha(0);
		}
		// Ticks every second while running and stops at 0; the displayed time is only the
		// countdown, and the result itself comes from startTime in the update handler.
		mScene.registerUpdateHandler(new TimerHandler(1.0f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						if (running && timeRun > 0) {
							timeRun--;
							timer.setText("Wagon train across in: " + String.valueOf(timeRun) + ":00");
						}
					}
		}));
	}

	private void weldJoint(Body a, Body b) {
		WeldJointDef mWeldJointDef;
		mWeldJointDef = new WeldJointDef();
		// A weld joint anchored at a's centre holds the pair together. collideConnected is
		// false, so the joined rocks do not collide with each other.
		mWeldJointDef.initialize(a, b, a.getWorldCenter());
		mWeldJointDef.collideConnected = false;

		mPhysicsWorld.createJoint(mWeldJointDef);
	}

	protected void addWater() {
		Log.e("droplets", "acknowledged");
		// Body creation is posted to the engine's update thread, so it doesn't run alongside a
		// physics step.
		Dam.this.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				Log.e("droplets", "rainMaker called");
				Log.e("droplets", "running");
				fps = 1;
				
					// Each river mouth spans x from its x to its y
					float dropX = riverMouths.get(0).x;
					// The first row starts one droplet height above the top edge, and each later
					// row sits 18 pixels higher.
					float dropY = -mDropletTextureRegion.getHeight();
					// With one mouth spanning 100 to 150, droplets go at x 100, 118 and 136; the
					// next x, 154, passes 150, so it wraps back to 100 on a new row.
					while (droplets.size() < maxNumberOfDroplets) {
						addWaterDroplet(dropX, dropY);
						dropX += 18;
						if (riverMouths.size() == 1) {
							if (dropX > riverMouths.get(0).y) {
								dropX = riverMouths.get(0).x;
								dropY -= 18;
							}
						} else if (riverMouths.size() == 2) {
							if (dropX > riverMouths.get(0).y
									&& dropX < riverMouths.get(1).x) {
								dropX = riverMouths.get(1).x;
							} else if (dropX > riverMouths.get(1).y) {
								dropX = riverMouths.get(0).x;
								dropY -= 18;
							}
						} else if (riverMouths.size() == 3) {
							if (dropX > riverMouths.get(0).y
									&& dropX < riverMouths.get(1).x) {
								dropX = riverMouths.get(1).x;
							} else if (dropX > riverMouths.get(1).y
									&& dropX < riverMouths.get(2).x) {
								dropX = riverMouths.get(2).x;
							} else if (dropX > riverMouths.get(2).y) {
								dropX = riverMouths.get(0).x;
								dropY -= 18;
							}
						}
					}
					Log.e("droplets", "ending");
				
			}
		});
	}

	/**
	 * Strain is the straight-line pixel distance each rock moved since start; for example, a move
	 * from (100,200) to (103,204) adds 5. Rocks that didn't move at all, such as static ones, are
	 * left out of activeRocks so they don't lower the average.
	 */
	protected void getStatistics() {
		activeRocks = rocks.size();
		totalStrain = 0f;
		for (int i = 0; i < rocks.size(); i++) {
			Vector2 origin = new Vector2(startingPositions.get(i).x,
					startingPositions.get(i).y);
			Vector2 end = new Vector2(rocks.get(i).getX(), rocks.get(i).getY());
			totalStrain += end.dst(origin);
			if (end.dst(origin) > maxStrain) {
				maxStrain = end.dst(origin);
			}
			if (end.dst(origin) == 0f) {
				activeRocks--;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Saves only outside a run, so positions shifted by the water are never stored as the
		// layout.
		if (!running)
			this.save();
		Intent launchActivity = new Intent(this, Launcher.class);
		startActivity(launchActivity);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
	}

	/**
	 * Replaces the engine's default view with a FrameLayout that holds the render surface and a
	 * banner at the bottom centre. The ad is requested only if ads aren't removed, the tutorial
	 * has been seen and amazon is false.
	 */
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adView.refreshDrawableState();
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
						| Gravity.CENTER);
		if(!currentInfo.getBoolean("adsRemoved", false) && !currentInfo.getBoolean("firstDamRun", true) && !amazon){
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	/**
	 * Shows the result over the scene: the title comes from status, the body from message split on
	 * "-n", and there are three buttons that act on touch down. It also stores the result count
	 * and freezes the water.
	 */
	private void createDialog() {
		ArrayList<Text> m = new ArrayList<Text>();
		
		Sprite background1 = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mDialog,
				this.getVertexBufferObjectManager());
		this.mScene.attachChild(background1);
		notDialog = false;
		// The camera bounds clamp the centre, so the view settles at the top-left corner where the
		// dialog sprite lies.
		mCamera.setZoomFactor(1.02f);
		mCamera.setCenter(0, 0);
		String title = currentInfo.getString("status", null);
		String message = currentInfo.getString("message", null);
		String[] messages = message.split("-n");
		Text t = new Text(300, 120, this.mtFont, title, this.getVertexBufferObjectManager());
		// Body text starts at y 195 and moves down 30 pixels per wrapped line; a first paragraph
		// of two lines puts the next one at 255.
		int i = 195;
		for(String mes: messages){
			Text builder = new Text(128, i, this.mmFont, mes, this.getVertexBufferObjectManager());
			builder.setWidth(756);
			builder.setAutoWrapWidth(756);
			builder.setAutoWrap(AutoWrap.WORDS);
			m.add(builder);
			i += (30*builder.getLines().size());
		}
		t.setWidth(776);
		t.setAutoWrapWidth(776);
		t.setHorizontalAlign(HorizontalAlign.CENTER);
		this.mScene.attachChild(t);
		for(Text temp: m){
			this.mScene.attachChild(temp);
		}
		Text rep = new Text(155,476,this.mmFont,"ReRun", this.getVertexBufferObjectManager());
		Text reb = new Text(460,476,this.mmFont,"ReBuild", this.getVertexBufferObjectManager());
		Text men = new Text(766,476,this.mmFont,"Continue", this.getVertexBufferObjectManager());
		this.mScene.attachChild(rep);
		this.mScene.attachChild(reb);
		this.mScene.attachChild(men);
		// Sets mode to "Run Again" and relaunches this activity, which loads the saved layout and
		// starts the run immediately.
		Sprite replay = new Sprite(160, 410, 64, 64, mRePlay,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					currentInfoEditor = currentInfo.edit();
					currentInfoEditor.putString("mode", "Run Again");
					currentInfoEditor.commit();
					try {
						startActivity(new Intent(Dam.this, Dam.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
					break;
				}
				return true;
			}
		};
		// Sets mode to "Edit" and relaunches, so the saved layout comes back for rearranging.
		Sprite rebuild = new Sprite(470, 410, 64, 64, mReBuild,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					currentInfoEditor = currentInfo.edit();
					currentInfoEditor.putString("mode", "Edit");
					currentInfoEditor.commit();
					try {
						startActivity(new Intent(Dam.this, Dam.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
					break;
				}
				return true;
			}
		};
		Sprite menu = new Sprite(786, 410, 64, 64, mMenu,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					Dam.this.startActivity(new Intent(Dam.this, Launcher.class));
					Dam.this.finish();
					break;
				}
				return true;
			}
		};
		this.mScene.attachChild(replay);
		this.mScene.attachChild(rebuild);
		this.mScene.attachChild(menu);
		this.mScene.registerTouchArea(replay);
		this.mScene.registerTouchArea(rebuild);
		this.mScene.registerTouchArea(menu);
		// Stores countWhoMadeIt under <location>_c in campaign mode, which is the default, or
		// under <location>_f otherwise. A dam failure has status "Failure!" and locationType
		// "Dam", so nothing is stored for it.
		if (currentInfo.getString("status", null).equals("Success!")
				|| (currentInfo.getString("locationType", null).equals("Bridge") && currentInfo.getInt("countWhoMadeIt", 0) > 0)) {
			currentInfoEditor = currentInfo.edit();
			if(currentInfo.getString("gamemode", "campaign").equals("campaign"))
				currentInfoEditor.putInt(
					currentInfo.getString("location", "") + "_c",
						currentInfo.getInt("countWhoMadeIt", 0));
			else
				currentInfoEditor.putInt(
						currentInfo.getString("location", "") + "_f",
							currentInfo.getInt("countWhoMadeIt", 0));
			currentInfoEditor.commit();
		}
		running = false;
		// The droplets become static so the water stops moving behind the dialog.
		for(Body b: dropletBodies){
			b.setType(BodyType.StaticBody);
		}
	}

}
