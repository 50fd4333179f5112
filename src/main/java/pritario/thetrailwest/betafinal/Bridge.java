/*
 * Runs one bridge-building level as an AndEngine activity backed by a Box2D world. The "location"
 * preference picks asset text files that give the level size, anchors, board budget, cover art and
 * terrain, and a saved bridge for the same location and game mode is rebuilt on top. While
 * editing, the player drags from an anchor to draw girders that snap in length and angle, cost
 * boards, and become inactive dynamic bodies pinned by revolute joints; a red lasso deletes them.
 * Pressing play saves the layout, switches on gravity and sends a horse and two wagons across,
 * while a per-frame pass measures how far each joint has pulled apart, tints the girders and
 * breaks an overstretched joint. The outcome and a message go into the "current" preferences and
 * appear in a dialog whose buttons restart the activity or return to the launcher.
 */
package pritario.thetrailwest.betafinal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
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
import java.util.Iterator;
import java.util.StringTokenizer;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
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
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Touch input arrives three ways: the scene listener handles girder drawing and lasso deletion,
 * the scroll detector pans, and the pinch detector zooms, while HUD and anchor sprites override
 * onAreaTouched themselves. Most state sits in fields shared between the touch handlers on one
 * side and the update handler and wagon sprites on the other, and the running flag decides which
 * side is active.
 */
public class Bridge extends SimpleBaseGameActivity implements IOnSceneTouchListener,
		ScrollDetector.IScrollDetectorListener, PinchZoomDetector.IPinchZoomDetectorListener {

	/**
	 * Indices of the five empty entities that onCreateScene attaches to the scene in this order.
	 * Later children draw on top, so background and terrain sit at the bottom, and cover art,
	 * lasso lines and the first-run help screen sit above girders, wagons and anchors.
	 */
	private static final int TERRAIN_LAYER = 0;
	private static final int GIRDER_LAYER = 1;
	private static final int WAGON_LAYER = 2;
	private static final int ANCHOR_LAYER = 3;
	private static final int COVER_LAYER = 4;
	private static final int LAYERS = 5;
	/**
	 * Fixed camera viewport in scene pixels. The FillResolutionPolicy stretches it to the device
	 * screen, and the HUD and dialog layouts are placed in these coordinates.
	 */
	private static final float CAMERA_WIDTH = 1088;
	private static final float CAMERA_HEIGHT = 612;
	private static Sprite hudGirder;
	public static float maxNumberOfGirders;
	private static final float maxZoomIn = 2.5f;
	/**
	 * Lowest allowed zoom. onCreateEngineOptions replaces it with the factor at which the whole
	 * background just fills the camera, while maxZoomIn caps zooming in at 2.5.
	 */
	private static float maxZoomOut = 0.57f;
	/**
	 * Box2D collision category bits, one bit per kind of fixture. Two fixtures touch only when
	 * each one's mask contains the other's category, so both masks must agree.
	 */
	public static final short CATEGORYBIT_GIRDER = 1;
	public static final short CATEGORYBIT_BOX = 2;
	public static final short CATEGORYBIT_TRAIN = 4;
	public static final short CATEGORYBIT_TERRAIN = 8;
	public static final short CATEGORYBIT_SOLID = 16;
	public static final short CATEGORYBIT_TRAIN2 = 32;
	public static final short CATEGORYBIT_TRAIN3 = 64;
	public static final short CATEGORYBIT_WHEEL = 128;
	/**
	 * The girder mask is 4 + 32 + 64 + 8 = 108. No train mask includes category 1, and the wheel
	 * mask is 8 + 16 = 24, so plain girder fixtures collide with terrain only and the wagons ride
	 * on solid deck pieces instead.
	 */
	public static final short MASKBITS_GIRDER = CATEGORYBIT_TRAIN + CATEGORYBIT_TRAIN2
			+ CATEGORYBIT_TRAIN3 + CATEGORYBIT_TERRAIN;
	/**
	 * Anchor and joint boxes use this, so they touch only terrain and never the girders pinned to
	 * them.
	 */
	public static final short MASKBITS_BOX = CATEGORYBIT_TERRAIN;
	public static final short MASKBITS_TRAIN = CATEGORYBIT_TRAIN + CATEGORYBIT_TRAIN2
			+ CATEGORYBIT_TRAIN3 + CATEGORYBIT_TERRAIN + CATEGORYBIT_SOLID;
	public static final short MASKBITS_WHEEL = CATEGORYBIT_TERRAIN + CATEGORYBIT_SOLID;
	public static final short MASKBITS_TRAIN2 = CATEGORYBIT_TRAIN + CATEGORYBIT_TRAIN2
			+ CATEGORYBIT_TRAIN3 + CATEGORYBIT_TERRAIN + CATEGORYBIT_SOLID;
	public static final short MASKBITS_TRAIN3 = CATEGORYBIT_TRAIN + CATEGORYBIT_TRAIN2
			+ CATEGORYBIT_TRAIN3 + CATEGORYBIT_TERRAIN + CATEGORYBIT_SOLID;
	/**
	 * The terrain mask is 247, every category except its own 8, so terrain lines stop anything
	 * whose mask includes terrain.
	 */
	public static final short MASKBITS_TERRAIN = CATEGORYBIT_GIRDER + CATEGORYBIT_TRAIN
			+ CATEGORYBIT_TRAIN2 + CATEGORYBIT_TRAIN3 + CATEGORYBIT_WHEEL + CATEGORYBIT_BOX
			+ CATEGORYBIT_SOLID;
	/**
	 * The solid mask is 4 + 32 + 64 + 8 + 128 = 236: solid deck girders carry the three wagon
	 * bodies and the wheel boxes, but not other girders or anchors.
	 */
	public static final short MASKBITS_SOLID = CATEGORYBIT_TRAIN + CATEGORYBIT_TRAIN2
			+ CATEGORYBIT_TRAIN3 + CATEGORYBIT_TERRAIN + CATEGORYBIT_WHEEL;
	/**
	 * Fixture arguments are density, elasticity, friction, sensor flag, category, mask and group.
	 * The three train definitions grow heavier toward the back (30, 50, 75), while the wheel box
	 * has density 0.05 and no friction, so it adds almost no weight or grip.
	 */
	public static final FixtureDef GIRDER_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(20, 0f, 40, false, CATEGORYBIT_GIRDER, MASKBITS_GIRDER, (short) 0);
	public static final FixtureDef BOX_FIXTURE_DEF = PhysicsFactory.createFixtureDef(30, 0f, 10,
			false, CATEGORYBIT_BOX, MASKBITS_BOX, (short) 0);
	public static final FixtureDef TRAIN_FIXTURE_DEF = PhysicsFactory.createFixtureDef(30, 0f,
			0.05f, false, CATEGORYBIT_TRAIN, MASKBITS_TRAIN, (short) 0);
	public static final FixtureDef WHEEL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(.05f, 0f,
			0.f, false, CATEGORYBIT_WHEEL, MASKBITS_WHEEL, (short) 0);
	public static final FixtureDef TRAIN2_FIXTURE_DEF = PhysicsFactory.createFixtureDef(50, 0f,
			0.05f, false, CATEGORYBIT_TRAIN2, MASKBITS_TRAIN2, (short) 0);
	public static final FixtureDef TRAIN3_FIXTURE_DEF = PhysicsFactory.createFixtureDef(75, 0f,
			0.05f, false, CATEGORYBIT_TRAIN3, MASKBITS_TRAIN3, (short) 0);
	public static final FixtureDef TERRAIN_FIXTURE_DEF = PhysicsFactory.createFixtureDef(20, 0f,
			0.5f, false, CATEGORYBIT_TERRAIN, MASKBITS_TERRAIN, (short) 0);
	public static final FixtureDef SOLID_FIXTURE_DEF = PhysicsFactory.createFixtureDef(20, 0f, 40,
			false, CATEGORYBIT_SOLID, MASKBITS_SOLID, (short) 0);
	private ZoomCamera mCamera;
	private Scene mScene;
	private HUD hud = new HUD();

	private PhysicsWorld mPhysicsWorld;
	private PinchZoomDetector mPinchZoomDetector;
	private float mPinchZoomStartedCameraZoomFactor;
	private SurfaceScrollDetector mScrollDetector;
	private BitmapTextureAtlas mBackgroundTextureAtlas;
	private TextureRegion mBackgroundTextureRegion;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private BitmapTextureAtlas mCoverTextureAtlas;
	private BitmapTextureAtlas mHTPTextureAtlas;
	private BitmapTextureAtlas mDialogBitmapAtlas;

	private TextureRegion mDeleteButtonTextureRegion;
	private TextureRegion mHTPTextureRegion;
	private TextureRegion mGirderTextureRegion;
	private TextureRegion mJointTextureRegion;
	private TextureRegion mAnchorTextureRegion;
	private TextureRegion mHighlighterTextureRegion;
	/**
	 * Edit mode, compared in onSceneTouchEvent. "Girder" lets a drag from an anchor draw a girder,
	 * and "Anchor" would place a joint on touch down; the HUD girder button and the counter set it
	 * back to "Girder".
	 */
	private String type = "Girder";
	private TextureRegion mPlayTextureRegion;
	private TextureRegion mDialog;
	private TextureRegion mRePlay;
	private TextureRegion mReBuild;
	private TextureRegion mMenu;
	private TextureRegion mRestartTextureRegion;
	private TextureRegion mCircleTextureRegion;
	private TiledTextureRegion mHorseTextureRegion;
	private TiledTextureRegion mLargeWagonTextureRegion;
	private TiledTextureRegion mSmallWagonTextureRegion;
	/**
	 * Thickness in pixels of the preview rectangle, and therefore of every girder sprite and body
	 * built from it.
	 */
	private float girderHeight = 10;
	/**
	 * Parallel lists: girders.get(i) is driven by girderBodies.get(i), anchors.get(i) by
	 * anchorBodies.get(i), and the wagon lists share indices the same way. Every add and remove
	 * must touch both lists together, because lookups turn a body into its sprite with indexOf.
	 */
	private ArrayList<Sprite> girders = new ArrayList<Sprite>();
	private ArrayList<Body> girderBodies = new ArrayList<Body>();
	private ArrayList<Sprite> anchors = new ArrayList<Sprite>();
	private ArrayList<Body> anchorBodies = new ArrayList<Body>();
	private ArrayList<Sprite> wagonTrain = new ArrayList<Sprite>();
	private ArrayList<Body> wagonBodies = new ArrayList<Body>();

	/**
	 * Invisible terrain segments, kept for the overlap test in drawLine; their bodies exist only
	 * in the physics world.
	 */
	private ArrayList<Line> terrain = new ArrayList<Line>();

	/**
	 * Cover textures in the order the asset folder listed them; addCover pairs them with
	 * coverPoints in reverse order.
	 */
	private ArrayList<TextureRegion> cover = new ArrayList<TextureRegion>();

	private ArrayList<Point> coverPoints = new ArrayList<Point>();
	private Iterator<Joint> jointIterator;
	private Joint currentJoint;
	private Rectangle drawer;
	private int anchorCount = 0;
	/**
	 * Set by pressing the delete button. While it is true, scene drags draw a lasso instead of
	 * panning, and anchor touches do not start girders; choosing the girder button clears it.
	 */
	private boolean actionDelete = false;
	protected int index;
	private Rectangle hudBackground;
	/**
	 * Indices into anchors for the girder being drawn: the anchor the drag started on and the one
	 * the preview snapped to. -1 means none, and addGirder resets both after use.
	 */
	protected int firstAnchor = -1;
	protected boolean drawing;
	protected boolean deleting;
	protected float sX;
	protected float sY;
	private int girderCount = 0;
	private float backWidth = 1712;
	private float backHeight = 960;
	protected int secondAnchor = -1;
	protected float dist;
	protected boolean running;
	/**
	 * Guard around the strain pass in the update handler: it is cleared while the pass runs and
	 * set again at the end.
	 */
	protected boolean gateOpen = true;
	private Joint destroyJoint;
	private boolean updating = false;
	/**
	 * Girder lengths in pixels that an unsnapped drag is rounded to; see drawLine.
	 */
	private float maxGirderLength = 125;
	private float minGirderLength = 50;
	private float midGirderLength = 75;
	private float midMaxGirderLength = 100;
	/**
	 * Separation in meters between a joint's two world anchors at which that joint breaks. It also
	 * scales the red tint, so a separation of 0.125 gives the colour (1, 0.5, 0.5).
	 */
	private float maxWeight = .25f;
	private float tempX;
	private float tempY;
	/**
	 * Boards spent so far, charged as whole boards of 25 pixels per girder. In campaign mode the
	 * counter shows maxBoards - usedBoards.
	 */
	private float usedBoards = 0;
	private boolean validGirder = false;
	private float len;
	/**
	 * True only inside load(). It makes addGirder find the end anchors geometrically and skip
	 * validateGirders.
	 */
	private boolean reload = false;
	/**
	 * Scene positions from the level. bridgeStartX is read from the file, wagonEndX is the last
	 * static anchor's x, and planeOfSolid is the first static anchor's y. Because y grows
	 * downward, a sprite whose y is at or above that value counts as being at road level.
	 */
	protected float bridgeStartX;
	protected float wagonEndX;
	private float planeOfSolid;
	private Font mFont;
	private int newestGirder;
	private float girderLength;
	private Text numGirders;
	private String numGirdersText;
	protected long runTime = 20;
	/**
	 * The furthest-back part of the train that got across: 1 for the horse, 2 for the small wagon,
	 * 3 for the big wagon. Each sprite only raises it up to its own number.
	 */
	protected int countWhoMadeIt = 0;
	/**
	 * Largest separation in meters seen for each non-wagon joint during the run, indexed in the
	 * order the physics world iterates its joints. It is sized in start().
	 */
	private float[] stats;
	private float jointCount;
	private float maxStrain = 0;
	private float averageStrain = 0;
	/**
	 * Read from the level in setUpBridge, but createWagonTrain resets it to 0, so the train is
	 * placed left of the scene's left edge.
	 */
	private Float wagonStartX = 0.0f;
	private Float wagonStartY;
	private float pVolume = 50;

	private long startTime;
	private float tempLen;
	private float maxBoards;
	private int coverWidth = 782;
	private int coverHeight = 212;
	private int coverX = 0;
	/**
	 * Level scale from the level file. It multiplies every coordinate read from the level and
	 * terrain files, while the background and cover images keep their native size in their
	 * atlases.
	 */
	private float scaleFactor = 1;
	private Font mtFont;
	private Font mmFont;
	protected boolean beta = true;
	protected boolean reporting = false;
	private SharedPreferences currentInfo;
	private SharedPreferences.Editor currentInfoEditor;
	private String[] coverItems;
	private float wagonScale = 1.2f;
	private ArrayList<Body> wagonRBodies = new ArrayList<Body>();
	private Sound scream;

	protected boolean screaming;
	private boolean loading = true;
	/**
	 * Starts at 1 and is incremented before the parity test, so the breaking sound plays on the
	 * first, third, fifth broken joint and so on.
	 */
	protected int countDestroyed = 1;
	/**
	 * True until createDialog shows the result. Once it is false, the wagon logic, the camera
	 * follow and the restart button stop acting.
	 */
	protected boolean notDialog = true;
	private Sound breakingWood;

	private Music creak;

	private Music wind;

	private Music horseGallop;

	private boolean amazon = false;
	private Sprite hudAnchor;
	private Sprite hudDelete;
	private Sprite hudHighlighter;
	private ArrayList<FloatPoint> deleteLinePoints = new ArrayList<FloatPoint>();
	private ArrayList<Line> deleteLineSprites = new ArrayList<Line>();
	private String backName;
	private Iterator<Sprite> anchorIterator;
	private Iterator<Sprite> girderIterator;
	private AdView adView;

	@Override
	public EngineOptions onCreateEngineOptions() {

		// The level must be measured before the camera exists, because the camera bounds and
		// minimum zoom depend on the background size. The location name becomes a file stem with
		// spaces replaced by underscores and lower case, so "Independence Gap" reads
		// txts/independence_gap_l.txt.
		currentInfo = getSharedPreferences("current", Context.MODE_PRIVATE);
		getBackSize(currentInfo.getString("location", null).replace(' ', '_').toLowerCase());
		mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		mCamera.setBounds(0, 0, backWidth, backHeight);
		mCamera.setBoundsEnabled(true);
		// Takes the larger of the two ratios so the zoomed-out view never shows past the
		// background. With the default 1712 x 960, width gives 0.6355 and height 0.6375, so 0.6375
		// wins and the view spans about 1707 x 960.
		maxZoomOut = CAMERA_WIDTH / backWidth;
		if (maxZoomOut < (CAMERA_HEIGHT / backHeight))
			maxZoomOut = CAMERA_HEIGHT / backHeight;
		mCamera.setZoomFactor(maxZoomOut);
		final EngineOptions eo = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), this.mCamera);
		eo.getAudioOptions().setNeedsMusic(true);
		eo.getAudioOptions().setNeedsSound(true);
		// Up to ten sound effects may overlap. Music and sound are both enabled for the gallop,
		// wind and creak tracks and for the scream and breaking effects.
		eo.getAudioOptions().getSoundOptions().setMaxSimultaneousStreams(10);
		eo.setWakeLockOptions(WakeLockOptions.SCREEN_BRIGHT);
		return eo;

	}

	@Override
	public void onCreateResources() {
		FontFactory.setAssetBasePath("font/");
		// Three fonts from the same file: small red for the board counter, large brown for the
		// dialog title, and small brown for dialog text and button labels.
		this.mFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(),
				512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA, this.getAssets(),
				"Roboto-Regular.ttf", 24, true, Color.RED);
		this.mFont.load();
		this.mtFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(),
				512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA, this.getAssets(),
				"Roboto-Regular.ttf", 58, true, Color.rgb(156, 114, 68));
		this.mtFont.load();
		this.mmFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(),
				512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA, this.getAssets(),
				"Roboto-Regular.ttf", 24, true, Color.rgb(156, 114, 68));
		this.mmFont.load();
		SoundFactory.setAssetBasePath("mfx/");
		// A failed sound load is logged and leaves its field null. A failed music load is ignored,
		// and the start branch of soundManager catches the exception that follows when it plays.
		try {
			this.scream = SoundFactory.createSoundFromAsset(this.getSoundManager(), this,
					"scream.ogg");
			this.scream.setVolume(this.scream.getVolume() * 0.5f);
			this.breakingWood = SoundFactory.createSoundFromAsset(this.getSoundManager(),
					this, "breaking_wood.ogg");
		} catch (final IOException e) {
			e.printStackTrace();
			Log.e("sound", e.getMessage());
		}
		MusicFactory.setAssetBasePath("mfx/");
		try {
			this.horseGallop = MusicFactory.createMusicFromAsset(this.getMusicManager(),
					this, "Horse Galopp FX.ogg");
			this.wind = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,
					"Wind_Medium_FX.ogg");
			this.wind.setVolume(this.wind.getVolume() * 0.5f);
			this.creak = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,
					"CreakWood.ogg");
		} catch (final IOException IO) {

		}
		this.currentInfo = this.getSharedPreferences("current", Context.MODE_PRIVATE);
		backName = currentInfo.getString("location", null).replace(' ', '_').toLowerCase();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// One 980 x 258 atlas holds every HUD, joint, girder and wagon image at hand-picked pixel
		// offsets. The tiled regions split horse.png into 5 frames and each wagon strip into 7.
		// Moving an image means keeping it clear of its neighbours inside this atlas.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 980, 258,
				TextureOptions.BILINEAR);
		this.mBitmapTextureAtlas.addEmptyTextureAtlasSource(0, 0, 980, 258);
		this.mJointTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
						"logSection.png", 0, 0);
		this.mGirderTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "log.png", 32, 0);
		this.mPlayTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
						"play.png", 382, 0);
		this.mCircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"circle.png", 382, 65);
		this.mDeleteButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
						"delete.png", 446, 0);
		this.mAnchorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
						"logend.png", 510, 0);
		this.mHighlighterTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
						"highlighter.png", 543, 0);
		this.mRestartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
						"restart.png", 612, 0);
		this.mHorseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this,
						"horse.png", 677, 0, 5, 1);
		this.mSmallWagonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas,
						this, "smallwagon.png", 0, 69, 7, 1);
		this.mLargeWagonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas,
						this, "bigwagon.png", 0, 156, 7, 1);
		this.mBitmapTextureAtlas.load();
		Log.e("size2", scaleFactor + ", " + backWidth + ", " + backHeight);
		Log.e("size", "1894.9999, " + backHeight / scaleFactor);

		// getBackSize multiplied the file's size by scaleFactor, so dividing gives the image's own
		// pixel size: a scale of 2 and a width of 856 mean backWidth 1712 and an atlas 856 pixels
		// wide. The background sprite later stretches the image back to backWidth.
		this.mBackgroundTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				Math.round(backWidth / scaleFactor), Math.round(backHeight / scaleFactor),
				TextureOptions.BILINEAR);
		this.mBackgroundTextureRegion =
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTextureAtlas, this, "backgrounds/" + backName + ".jpg", 0, 0);
		this.mBackgroundTextureAtlas.load();
		try {
			// Every file in gfx/<location> is cover art. The files are packed left to right into
			// one 782 x 212 atlas, each starting where the previous region's width ended. If
			// listing fails, the array stays null and no cover atlas is made.
			this.coverItems = this.getAssets().list("gfx/" + backName);
		} catch (final IOException e2) {
			e2.printStackTrace();
		}
		if (this.coverItems != null) {
			this.mCoverTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), coverWidth,
					coverHeight, TextureOptions.BILINEAR);
			this.mCoverTextureAtlas.addEmptyTextureAtlasSource(0, 0, coverWidth, coverHeight);
			for (final String item : this.coverItems) {
				if (coverX < 0)
					coverX = 0;
				this.cover
						.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mCoverTextureAtlas, this,
										backName + '/' + item, coverX, 0));
				coverX += this.cover.get(this.cover.size() - 1).getWidth();
			}
		this.mCoverTextureAtlas.load();
		}

		// The atlas is 1476 x 720: dialog.png sits at the origin, then the replay, rebuild and
		// menu buttons at x 1281, 1346 and 1411, 65 pixels apart.
		this.mDialogBitmapAtlas = new BitmapTextureAtlas(this.getTextureManager(), (int) CAMERA_WIDTH +388,
				(int) CAMERA_HEIGHT + 108, TextureOptions.BILINEAR);
		this.mDialogBitmapAtlas.addEmptyTextureAtlasSource(0, 0, (int) CAMERA_WIDTH + 388, (int) CAMERA_HEIGHT + 108);

		this.mDialog = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDialogBitmapAtlas, this, "dialog.png", 0, 0);

		this.mRePlay = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDialogBitmapAtlas, this, "replay.png", 1281, 0);

		this.mReBuild = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDialogBitmapAtlas, this, "rebuild.png", 1346, 0);

		this.mMenu = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mDialogBitmapAtlas, this, "mainmenu.png", 1411, 0);
		this.mDialogBitmapAtlas.load();

		// The how-to-play image is loaded only on a first run, the same condition under which
		// setUpBridge shows it.
		if (this.currentInfo.getBoolean("firstRun", true)) {
			mHTPTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 854, 480,
					TextureOptions.BILINEAR);
			mHTPTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHTPTextureAtlas, this,
							"howtoplay.jpg",  0, 0);
			this.mHTPTextureAtlas.load();
		}
	}

	@Override
	public Scene onCreateScene() {

		this.mEngine.registerUpdateHandler(new FPSLogger());
		// The order of scene creation matters: layers first, then the physics world and HUD, and
		// only then setUpBridge, because the level loader attaches into the layers, creates bodies
		// in the world and updates the HUD counter.
		this.mScene = new Scene();
		for (int i = 0; i < LAYERS; i++)
			this.mScene.attachChild(new Entity());
		this.mScene.setBackgroundEnabled(false);
		final Sprite background = new Sprite(0, 0, this.backWidth, this.backHeight,
				this.mBackgroundTextureRegion, this.getVertexBufferObjectManager());
		this.mScene.getChildByIndex(TERRAIN_LAYER).attachChild(background);
		this.mScene.setOnSceneTouchListener(this);
		this.mScene.setTouchAreaBindingOnActionDownEnabled(true);

		// A fixed 30 steps per second with zero gravity, so girders and joints stay put while the
		// player edits; start() switches gravity on. The last two arguments are the velocity and
		// position iteration counts.
		this.mPhysicsWorld = new FixedStepPhysicsWorld(30, new Vector2(0, 0),
				false, 3, 2);

		// Despite its name, this is the play button. Releasing it while editing saves the layout
		// first, so a later ReRun can reload it, and then starts the run.
		this.hudAnchor = new Sprite(6, 16, this.mPlayTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					if (!Bridge.this.running) {
						Bridge.this.save();
						Bridge.this.start();
					}
					break;
				}
				return true;
			}
		};

		// Girder button: it grows on press, and on release it selects girder mode, leaves delete
		// mode and moves the highlighter frame behind itself.
		this.hudGirder = new Sprite(90, 16, this.mGirderTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setScale(1.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setScale(1.2f);
					Bridge.this.type = "Girder";
					Bridge.this.actionDelete = false;
					Bridge.this.hudHighlighter.setPosition(this.getX() - 2, this.getY() - 2);
					break;
				}
				return true;
			}
		};

		this.hudHighlighter = new Sprite(80, 4, this.mHighlighterTextureRegion, getVertexBufferObjectManager());
		// The counter exists only in campaign mode, and every later use of it sits behind the same
		// preference check. maxBoards is still 0 here, so the text is refreshed at the end of this
		// method, after setUpBridge reads the budget. The text holds up to six characters.
		if(currentInfo.getString("gamemode", "campaign").equals("campaign")) {
			this.numGirdersText = String.valueOf((int) (maxBoards - usedBoards));
			this.numGirders = new Text(105, 55, this.mFont, numGirdersText, "XXXXXX".length(),
					this.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						hudGirder.setScale(1.5f);
						break;
					case TouchEvent.ACTION_UP:
						hudGirder.setScale(1.2f);
						Bridge.this.type = "Girder";
						Bridge.this.actionDelete = false;
						Bridge.this.hudHighlighter.setPosition(Bridge.this.hudGirder.getX() - 2,
								Bridge.this.hudGirder.getY() - 2);
						break;
					}
					return true;
				}
			};
		}

		// Delete mode starts on press rather than release, so the drag that follows can already
		// draw the lasso.
		this.hudDelete = new Sprite(175, 16, this.mDeleteButtonTextureRegion, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setScale(1.5f);
					actionDelete = true;
					break;
				case TouchEvent.ACTION_UP:
					this.setScale(1.2f);
					Bridge.this.hudHighlighter.setPosition(this.getX() - 2, this.getY() - 2);
					break;
				}
				return true;
			}
		};

		this.hudBackground = new Rectangle(0, 3, 250, 90, this.getVertexBufferObjectManager());
		this.hudBackground.setColor(org.andengine.util.color.Color.BLACK);
		this.hudBackground.setAlpha(0.6f);
		this.hudAnchor.setScale(1.2f);
		this.hudGirder.setScale(1.2f);
		this.hudDelete.setScale(1.2f);
		this.hudHighlighter.setScale(1.2f);
		this.hud.attachChild(this.hudBackground);
		this.hud.attachChild(this.hudAnchor);
		this.hud.attachChild(this.hudGirder);
		this.hud.attachChild(this.hudHighlighter);


		this.hudHighlighter.setPosition(hudGirder.getX(), hudGirder.getY());

		if(currentInfo.getString("gamemode", "campaign").equals("campaign"))
			this.hud.attachChild(this.numGirders);
		this.hud.attachChild(this.hudDelete);

		this.hud.registerTouchArea(this.hudAnchor);
		this.hud.registerTouchArea(this.hudGirder);
		if(currentInfo.getString("gamemode", "campaign").equals("campaign"))
			this.hud.registerTouchArea(this.numGirders);
		this.hud.registerTouchArea(this.hudDelete);

		this.mCamera.setHUD(this.hud);

		this.mScene.registerUpdateHandler(this.mPhysicsWorld);
		// Registered after the physics world, so each frame this handler sees the state the world
		// has just stepped to.
		this.mScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				// Girders pinned at both ends get a force of mass × 9.81 × 30 × frame seconds
				// toward negative y, opposite to the gravity start() sets. With a 1/30 s frame,
				// that equals the girder's own weight.
				for (final Body g : Bridge.this.girderBodies)
					if (g.getJointList().size() > 1) {
						final float mass = g.getMass();
						final Vector2 force = Vector2Pool.obtain(0, -SensorManager.GRAVITY_EARTH)
								.mul(30 * pSecondsElapsed * mass);
						g.applyForce(force, g.getWorldCenter());
						Vector2Pool.recycle(force);
					}
				// Strain pass, run only while the train is running. It walks every joint and skips
				// those with a wagon body, which are the wheel joints. The last joint found beyond
				// maxWeight is destroyed after the walk, so at most one joint breaks per frame;
				// for the other joints the largest separation is kept in stats.
				if (Bridge.this.gateOpen && Bridge.this.running) {
					Bridge.this.gateOpen = false;
					Bridge.this.jointIterator = Bridge.this.mPhysicsWorld.getJoints();
					Bridge.this.index = 0;
					while (Bridge.this.jointIterator.hasNext()) {
						Bridge.this.currentJoint = Bridge.this.jointIterator.next();
						if (!Bridge.this.currentJoint.getBodyA().getUserData().equals("wagon")
								&& !Bridge.this.currentJoint.getBodyB().getUserData().equals("wagon")) {
							// dist is the world distance between the joint's two anchor points.
							// The joint solver pulls it toward zero, so it grows as load drags the
							// girder off its anchor.
							Bridge.this.dist = Bridge.this.currentJoint.getAnchorA().dst(
									Bridge.this.currentJoint.getAnchorB());
							if (Bridge.this.dist > Bridge.this.maxWeight)
								Bridge.this.destroyJoint = Bridge.this.currentJoint;
							else if (Bridge.this.dist > Bridge.this.stats[Bridge.this.index])
								Bridge.this.stats[Bridge.this.index] = Bridge.this.dist;
							// addJoint always makes the girder body B, so the bodyB lookup
							// normally succeeds. The tint lowers green and blue together by dist /
							// maxWeight.
							if (Bridge.this.girderBodies.indexOf(Bridge.this.currentJoint
									.getBodyB()) != -1)
								Bridge.this.girders
										.get(Bridge.this.girderBodies
												.indexOf(Bridge.this.currentJoint.getBodyB()))
										.setColor(1, 1 - Bridge.this.currentJoint.getAnchorA().dst(
												Bridge.this.currentJoint.getAnchorB())
												/ Bridge.this.maxWeight, 1 - Bridge.this.currentJoint
												.getAnchorA().dst(
														Bridge.this.currentJoint.getAnchorB())
												/ Bridge.this.maxWeight);
							else
								Bridge.this.girders.get(Bridge.this.girderBodies
										.indexOf(Bridge.this.currentJoint.getBodyA())).setColor(1,
										1 - Bridge.this.currentJoint.getAnchorA().dst(
												Bridge.this.currentJoint.getAnchorB())
												/ Bridge.this.maxWeight, 1
												- Bridge.this.currentJoint.getAnchorA().dst(
														Bridge.this.currentJoint.getAnchorB())
												/ Bridge.this.maxWeight);

							// index counts only non-wagon joints, which keeps it equal to this
							// joint's slot in stats.
							++Bridge.this.index;
						}
					}
					// Destroying the joint after the loop keeps the joint iterator valid while it
					// walks.
					if (Bridge.this.destroyJoint != null) {
						Bridge.this.mPhysicsWorld
								.destroyJoint(Bridge.this.destroyJoint);
						Bridge.this.destroyJoint = null;
						Bridge.this.countDestroyed++;
						if (Bridge.this.countDestroyed % 2 == 0)
							Bridge.this.breakingWood.play();
					}
					Bridge.this.gateOpen = true;
				}
			}
		});
		this.drawer = new Rectangle(0, 0, 0, 0, this.getVertexBufferObjectManager());
		this.mScrollDetector = new SurfaceScrollDetector(this);
		this.mPinchZoomDetector = new PinchZoomDetector(this);
		this.setUpBridge(currentInfo.getString("location", null).replace(' ', '_').toLowerCase());
		if(currentInfo.getString("gamemode", "campaign").equals("campaign")) {
			this.numGirdersText = String.valueOf((int) (maxBoards - usedBoards));
			this.numGirders.setText(this.numGirdersText);
		}
		return this.mScene;
	}

	@Override
	public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID,
			final float pDistanceX, final float pDistanceY) {
		this.scroll(pDistanceX, pDistanceY);
	}

	@Override
	public void onScroll(final ScrollDetector pScollDetector, final int pPointerID,
			final float pDistanceX, final float pDistanceY) {
		this.scroll(pDistanceX, pDistanceY);
	}

	@Override
	public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID,
			final float pDistanceX, final float pDistanceY) {
		this.scroll(pDistanceX, pDistanceY);
	}

	// scroll is camera not sprites
	private void scroll(final float pDistanceX, final float pDistanceY) {
		// Pans by the finger distance divided by zoom, negated so the scene follows the finger: a
		// 100 pixel drag at zoom 2 moves the centre 50 scene pixels the other way. Skipped in
		// delete mode so a lasso drag does not move the view.
		if (!this.actionDelete) {
			final float zoomFactor = this.mCamera.getZoomFactor();
			final float offsetX = -pDistanceX / zoomFactor;
			final float offsetY = -pDistanceY / zoomFactor;
			this.mCamera.offsetCenter(offsetX, offsetY);
		}
	}

	@Override
	public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pTouchEvent) {
		// Pinch factors are relative to the start of the gesture, so the zoom at that moment is
		// stored here.
		this.mPinchZoomStartedCameraZoomFactor = this.mCamera.getZoomFactor();
	}

	@Override
	public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pTouchEvent, final float pZoomFactor) {
		this.zoom(pZoomFactor);
	}

	@Override
	public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pTouchEvent, final float pZoomFactor) {
		this.zoom(pZoomFactor);
	}

	private void zoom(final float pZoomFactor) {
		this.mCamera.setZoomFactor(this.getNewZoomFactor(pZoomFactor));
		final float leftX = this.mCamera.getBoundsXMin();
		if (leftX < 0)
			this.mCamera.offsetCenter(-leftX, 0);
	}

	/**
	 * Multiplies the stored starting zoom by the pinch factor and clamps the result: from 1.0, a
	 * factor of 3 gives 2.5 and a factor of 0.4 gives maxZoomOut.
	 */
	private float getNewZoomFactor(final float pZoomFactor) {
		float newZoomFactor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		if (newZoomFactor < maxZoomOut)
			newZoomFactor = maxZoomOut;
		else if (newZoomFactor > maxZoomIn)
			newZoomFactor = maxZoomIn;
		return newZoomFactor;
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		// Everything below is editing input. Once running, scene touches are ignored and only HUD
		// and dialog sprites respond.
		if (!this.running) {
			if (this.mPhysicsWorld != null && this.drawing) {
				// A drag that starts on an anchor sets drawing through that sprite's own handler.
				// Moves redraw the preview from the anchor centre (sX, sY) to the finger, and
				// release turns a valid preview into a girder or throws it away.
				if (pSceneTouchEvent.isActionDown()) {
					if (this.type.equals("Anchor"))
						this.addAnchor(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), false);
					return false;
				} else if (pSceneTouchEvent.isActionMove() && this.drawing
						&& this.type.equals("Girder")) {
					final float x = pSceneTouchEvent.getX();
					final float y = pSceneTouchEvent.getY();
					this.drawer.setColor(1, 1, 1);
					this.drawLine(this.sX, this.sY, x, y, false);
				} if (pSceneTouchEvent.isActionUp())
					if (this.drawing && this.type.equals("Girder") && this.validGirder) {
						this.addGirder(this.drawer);
						this.drawing = false;
					} else if (this.drawing && this.type.equals("Girder")) {
						this.drawer.detachSelf();
						this.drawing = false;
					}
			}
			// Lasso deletion: a new point is kept only when the finger is more than 10 pixels from
			// the last one, and each kept point adds a red segment. Releasing deletes what the
			// segments touch and then clears both lists.
			if (!running && actionDelete) {
				if (pSceneTouchEvent.isActionDown()) {
					Log.e("delete", "Starting Delete");
					deleteLinePoints.add(new FloatPoint(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()));
				} if (pSceneTouchEvent.isActionMove()) {
					Log.e("delete", "Checking Line");
					final FloatPoint pTemp = new FloatPoint(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					if (deleteLinePoints.size() < 1)
						deleteLinePoints.add(new FloatPoint(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()));
					if (deleteLinePoints.get(deleteLinePoints.size() - 1).dist(pTemp) > 10) {
						Log.e("delete", "Adding Line");
						deleteLinePoints.add(pTemp);
						drawDeleteLine();
					}
				} if (pSceneTouchEvent.isActionUp()) {
					performDelete();
					for (final Line l : deleteLineSprites)
						l.detachSelf();
					deleteLinePoints.clear();
					deleteLineSprites.clear();
				}
			}
			// Panning and zooming work only when no girder is being drawn. While two fingers
			// pinch, scrolling is disabled, and the next touch down enables it again.
			if (!this.drawing && !this.deleting) {
				this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
				if (this.mPinchZoomDetector.isZooming()) {
					this.mScrollDetector.setEnabled(false);
				} else {
					if (pSceneTouchEvent.isActionDown())
						this.mScrollDetector.setEnabled(true);
					this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
				}

			}
		}
		return false;
	}

	private void drawDeleteLine() {
		// Joins the last two lasso points. The caller runs this only right after appending a point
		// to a non-empty list, so two points always exist.
		final FloatPoint p1 = deleteLinePoints.get(deleteLinePoints.size() - 2);
		final FloatPoint p2 = deleteLinePoints.get(deleteLinePoints.size() - 1);
		final Line deleteLineSprite = new Line(p1.x, p1.y, p2.x, p2.y, 1.0f, getVertexBufferObjectManager());
		deleteLineSprite.setColor(1.0f, 0.0f, 0.0f);
		deleteLineSprites.add(deleteLineSprite);
		this.mScene.getChildByIndex(COVER_LAYER).attachChild(deleteLineSprite);
	}

	private void performDelete() {
		// Each lasso segment removes at most one girder, the first in list order that overlaps it,
		// so one segment crossing three girders removes only the first. The girder leaves the
		// girders list only after the inner loop, because that loop is iterating the list.
		int dIndex = -1;
		for (final Line l : deleteLineSprites) {
			for (final Sprite g : girders) {
				if (dIndex < 0 && g.collidesWith(l)) {
					dIndex = girders.indexOf(g);
					Log.e("delete", "delete match found " + dIndex);
					// Refunds width/25 in whole boards, as addGirder charges them, so a 130 px girder
					// gives back 5.
					this.usedBoards -= (int) Math.abs(g.getWidth()) / 25;
					if(currentInfo.getString("gamemode", "campaign").equals("campaign")) {
						this.numGirdersText = String.valueOf((int) (maxBoards - usedBoards));
						this.numGirders.setText(this.numGirdersText);
					}
					this.mScene.unregisterTouchArea(this.girders.get(dIndex));
					this.destroyJoint = null;
					// addGirder gives every girder two joint edges. A player joint left with only
					// this girder's joint is removed as well; static level anchors always stay.
					// The anchor lists are cleaned before the joints are destroyed, and the girder
					// body is destroyed last.
					final ArrayList<JointEdge> joints = this.girderBodies.get(dIndex)
							.getJointList();
					final Body anchorBodyA = joints.get(0).other;
					final Body anchorBodyB = joints.get(1).other;
					final Joint a = joints.get(0).joint;
					final Joint b = joints.get(1).joint;
					Log.e("deletion", String.valueOf(joints.size()));
					Log.e("deletiona", String.valueOf(anchorBodyA.getJointList().size()));
					Log.e("deletionb", String.valueOf(anchorBodyB.getJointList().size()));
					if (anchorBodyA.getJointList().size() <= 1
							&& anchorBodyA.getUserData().equals("joint")) {
						this.mScene.unregisterTouchArea(this.anchors.get(this.anchorBodies
								.indexOf(anchorBodyA)));
						this.anchors.get(this.anchorBodies.indexOf(anchorBodyA)).detachSelf();
						this.anchors.remove(this.anchorBodies.indexOf(anchorBodyA));
						this.anchorBodies.remove(anchorBodyA);
						Log.e("deletiona","anchorA removed");
					}
					if (anchorBodyB.getJointList().size() <= 1
							&& anchorBodyB.getUserData().equals("joint")) {
						this.mScene.unregisterTouchArea(this.anchors.get(this.anchorBodies
								.indexOf(anchorBodyB)));
						this.anchors.get(this.anchorBodies.indexOf(anchorBodyB)).detachSelf();
						this.anchors.remove(this.anchorBodies.indexOf(anchorBodyB));
						this.anchorBodies.remove(anchorBodyB);
						Log.e("deletionb","anchorB removed");
					}
					this.mPhysicsWorld.destroyJoint(a);
					this.mPhysicsWorld.destroyJoint(b);
					this.mPhysicsWorld.destroyBody(this.girderBodies.get(dIndex));
					this.girderBodies.remove(dIndex);
					g.detachSelf();
				}
			}
			if (dIndex > -1) {
				this.girders.remove(dIndex);
				dIndex = -1;
				Log.e("deleteDebug", "Size of girders: " + girders.size());
				Log.e("deleteDebug", "Size of girderBodies: " + girderBodies.size());
			}
		}
	}
	
	private void validateGirders() {
		// Posted to the scene so the clean-up runs on the update thread after the current input. A
		// girder survives only when its start point lies inside some anchor and its body holds at
		// least two joints; otherwise its boards are refunded and it is removed as in
		// performDelete. Afterwards, any player joint with no joints left is removed. Both loops
		// use the iterator's remove so the lists can shrink while they are walked.
		Runnable r1 = new Runnable() {
			@Override
			public void run() {
				girderIterator = girders.iterator();
				while (girderIterator.hasNext()) {
					final Sprite g = girderIterator.next();
					boolean left = false;
					boolean right = false;
					anchorIterator = anchors.iterator();
					while (anchorIterator.hasNext()) {
						final Sprite an = anchorIterator.next();
						if (an.contains(g.convertLocalToSceneCoordinates(0, 0)[0], g.convertLocalToSceneCoordinates(0, 0)[1])) {
							left = true;
						} if (an.contains(getEnd(g)[0], getEnd(g)[1])) {
						}
						right = true;
					} if (girderBodies.get(girders.indexOf(g)).getJointList().size() < 2) {
						left = false;
						right = false;
					} if (!(left && right)) {
						try{
							usedBoards -= (int) Math.abs(g.getWidth()) / 25;
							if(currentInfo.getString("gamemode", "campaign").equals("campaign")) {
								numGirdersText = String.valueOf((int) (maxBoards - usedBoards));
								numGirders.setText(numGirdersText);
							} mScene.unregisterTouchArea(g);
							destroyJoint = null;
							final ArrayList<JointEdge> joints = girderBodies.get(girders.indexOf(g)).getJointList();
							if (joints.size() > 0) {
								final Body anchorBodyA = joints.get(0).other;
								final Joint a = joints.get(0).joint;
								if (anchorBodyA.getJointList().size() <= 1
										&& anchorBodyA.getUserData().equals("joint")) {
									mScene.unregisterTouchArea(anchors.get(anchorBodies.indexOf(anchorBodyA)));
									anchors.get(anchorBodies.indexOf(anchorBodyA)).detachSelf();
									anchors.remove(anchorBodies.indexOf(anchorBodyA));
									anchorBodies.remove(anchorBodyA);
								} mPhysicsWorld.destroyJoint(a);
							} if (joints.size() > 1) {
								final Body anchorBodyB = joints.get(1).other;
								final Joint b = joints.get(1).joint;
								if (anchorBodyB.getJointList().size() <= 1
										&& anchorBodyB.getUserData().equals("joint")) {
									mScene.unregisterTouchArea(anchors.get(anchorBodies.indexOf(anchorBodyB)));
									anchors.get(anchorBodies.indexOf(anchorBodyB)).detachSelf();
									anchors.remove(anchorBodies.indexOf(anchorBodyB));
									anchorBodies.remove(anchorBodyB);
								}
								mPhysicsWorld.destroyJoint(b);
							} mPhysicsWorld.destroyBody(girderBodies.get(girders.indexOf(g)));
							// The body is removed by index before the sprite, because
							// girders.indexOf(g) stops finding g once the iterator removes it.
							girderBodies.remove(girders.indexOf(g));
							girderIterator.remove();
							g.detachSelf();
						}catch(final Exception e) {
						}
					}
				} anchorIterator = anchors.iterator();
				while (anchorIterator.hasNext()) {
					final Sprite anc = anchorIterator.next();
					if (anchorBodies.get(anchors.indexOf(anc)).getUserData().equals("joint")
							&& anchorBodies.get(anchors.indexOf(anc)).getJointList().size() < 1) {
						mScene.unregisterTouchArea(anc);
						anc.detachSelf();
						// The same ordering holds for anchors: anchorBodies is cut by index before
						// the iterator drops the sprite.
						anchorBodies.remove(anchors.indexOf(anc));
						anchorIterator.remove();
					}
				}
			}
		}; mScene.postRunnable(r1);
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

	private void addAnchor(final float pX, final float pY, final boolean mStatic) {
		// Builds one anchor. Static level anchors use the log-end image and user data "anchor";
		// player joints use the log-section image and "joint". Both start as static boxes with the
		// box fixture, which touches only terrain, and start() turns only the "joint" bodies
		// dynamic. Touching either one while editing, outside delete mode, starts a girder from
		// its centre.
		Sprite face = null;
		Body body = null;
		if (mStatic) {
			face = new Sprite(pX, pY, this.mAnchorTextureRegion,
					this.getVertexBufferObjectManager()) {
				boolean isStatic = mStatic;
				boolean grabbed = false;
				int index = Bridge.this.anchorCount;

				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

					if (!Bridge.this.running) {
						switch (pSceneTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							// In delete mode the press returns false, so the scene's lasso
							// handling receives it instead.
							if (!Bridge.this.actionDelete) {
								Bridge.this.drawing = true;
								Bridge.this.sX = this.getX() + this.getWidth() / 2;
								Bridge.this.sY = this.getY() + this.getHeight() / 2;
								Bridge.this.firstAnchor = Bridge.this.anchors.indexOf(this);
								break;
							}
							return false;
						case TouchEvent.ACTION_UP:
							if (this.grabbed)
								this.grabbed = false;
							return false;
						case TouchEvent.ACTION_MOVE:
							if (pTouchAreaLocalX < 10 || pTouchAreaLocalY < 10
									|| pTouchAreaLocalX > this.getWidth() - 10
									|| pTouchAreaLocalY > this.getHeight() - 10) {
								this.grabbed = false;
							} else {
								this.grabbed = true;
							}
							return false;
						}
						return true;
					}
					return true;
				}
			};
			body = PhysicsFactory.createBoxBody(this.mPhysicsWorld, face, BodyType.StaticBody,
					Bridge.BOX_FIXTURE_DEF);
			body.setUserData("anchor");
		} else {
			face = new Sprite(pX, pY, this.mJointTextureRegion,
					this.getVertexBufferObjectManager()) {
				boolean isStatic = mStatic;
				boolean grabbed = false;
				int index = Bridge.this.anchorCount;

				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

					if (!Bridge.this.running) {
						switch (pSceneTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							if (!Bridge.this.actionDelete) {
								Bridge.this.drawing = true;
								Bridge.this.sX = this.getX() + this.getWidth() / 2;
								Bridge.this.sY = this.getY() + this.getHeight() / 2;
								Bridge.this.firstAnchor = Bridge.this.anchors.indexOf(this);
								break;
							}
							return false;
						case TouchEvent.ACTION_UP:
							if (this.grabbed)
								this.grabbed = false;
							return false;
						case TouchEvent.ACTION_MOVE:
							if (pTouchAreaLocalX < 10 || pTouchAreaLocalY < 10
									|| pTouchAreaLocalX > this.getWidth() - 10
									|| pTouchAreaLocalY > this.getHeight() - 10) {
								this.grabbed = false;
							} else {
								this.grabbed = true;
							}
							return false;
						}
						return true;
					}
					return true;
				}
			};
			body = PhysicsFactory.createBoxBody(this.mPhysicsWorld, face, BodyType.StaticBody,
					Bridge.BOX_FIXTURE_DEF);
			body.setUserData("joint");
		}
		body.setAngularDamping(30);
		this.anchorBodies.add(body);
		this.anchors.add(face);
		this.anchorCount++;
		this.mScene.getChildByIndex(ANCHOR_LAYER).attachChild(face);
		this.mScene.registerTouchArea(face);
		// The connector makes the sprite follow the body's position and rotation once the body
		// moves during the run.
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body, true, true));
	}

	private void drawLine(final float startX, final float startY, final float endX,
			final float endY, final boolean snap) {
		// Previews a girder from the start point toward the finger, with the rectangle rotating
		// about its left end; no body is created here. The method first tries to snap to another
		// anchor, otherwise rounds length and angle, then checks again for a snap, and finally
		// tests terrain and the board budget.
		this.len = (float) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY)
				* (endY - startY));
		// The single reusable rectangle is detached first so it is never attached twice; it is
		// attached again to the scene root once sized.
		this.mScene.detachChild(this.drawer);
		this.drawer.setX(startX);
		this.drawer.setY(startY);
		this.drawer.setColor(org.andengine.util.color.Color.YELLOW);
		this.drawer.setHeight(this.girderHeight);
		this.drawer.setRotationCenter(0, 0);
		// atan2 gives -180 to 180 degrees with y pointing down, so positive angles turn clockwise
		// on screen; setRotation receives the same direction as a value from 0 to 360.
		float angle = (float) (Math.atan2(endY - startY, endX - startX) * 180.0 / Math.PI);
		if (angle > 0)
			this.drawer.setRotation(angle);
		else
			this.drawer.setRotation(360 + angle);

		this.secondAnchor = -1;
		boolean orthogonal = false;
		this.drawer.setWidth(this.len);
		// Snap: another anchor that overlaps the preview and lies within 175 pixels
		// (maxGirderLength + 50) of the start fixes the length to the exact centre distance,
		// points the bar at that centre and colours it green.
		for (final Sprite tAnchor : this.anchors) {
			this.tempX = tAnchor.getX() + tAnchor.getWidth() / 2;
			this.tempY = tAnchor.getY() + tAnchor.getHeight() / 2;
			if (this.anchors.indexOf(tAnchor) != this.firstAnchor
					&& tAnchor.collidesWith(this.drawer)) {
				this.tempLen = (float) Math.sqrt((this.tempX - startX)
						* (this.tempX - startX) + (this.tempY - startY)
						* (this.tempY - startY));
				if (this.tempLen < this.maxGirderLength + 50) {
					this.len = this.tempLen;
					orthogonal = true;
					this.drawer.setColor(0, 1, 0);
					this.secondAnchor = this.anchors.indexOf(tAnchor);
					angle = (float) (Math.atan2(this.tempY - startY, this.tempX
							- startX) * 180.0 / Math.PI);
					if (angle > 0)
						this.drawer.setRotation(angle);
					else
						this.drawer.setRotation(360 + angle);
					break;
				}
			}
		}
		// Without a snap, the length rounds to a bucket: under 50 becomes 50, 60 becomes 75, 80
		// becomes 100 and 130 becomes 125, while exact bucket values stay. The angle snaps to the
		// nearest 45 degrees, so 30 gives 45 and -100 gives 270.
		if (!orthogonal) {
			if (this.len < this.minGirderLength)
				this.len = this.minGirderLength;
			else if (this.len > this.minGirderLength && this.len < this.midGirderLength)
				this.len = this.midGirderLength;
			else if (this.len > this.midGirderLength && this.len < this.midMaxGirderLength)
				this.len = this.midMaxGirderLength;
			else if (this.len > this.midMaxGirderLength)
				this.len = this.maxGirderLength;
			if (angle >= -22 && angle < 22)
				this.drawer.setRotation(0);
			if (angle >= 22 && angle < 67)
				this.drawer.setRotation(45);
			if (angle >= 67 && angle < 112)
				this.drawer.setRotation(90);
			if (angle >= 112 && angle < 157)
				this.drawer.setRotation(135);
			if (angle >= 157 || angle < -157)
				this.drawer.setRotation(180);
			if (angle >= -157 && angle < -112)
				this.drawer.setRotation(225);
			if (angle >= -112 && angle < -67)
				this.drawer.setRotation(270);
			if (angle >= -67 && angle < -22)
				this.drawer.setRotation(315);
		}

		this.drawer.setWidth(this.len);
		// The rounded bar may now reach an anchor the raw one missed, so the snap test runs again
		// on the final shape and may override the rounding.
		this.secondAnchor = -1;
		for (final Sprite tAnchor : this.anchors) {
			this.tempX = tAnchor.getX() + tAnchor.getWidth() / 2;
			this.tempY = tAnchor.getY() + tAnchor.getHeight() / 2;
			if (this.anchors.indexOf(tAnchor) != this.firstAnchor
					&& tAnchor.collidesWith(this.drawer)) {
				this.tempLen = (float) Math.sqrt((this.tempX - startX)
						* (this.tempX - startX) + (this.tempY - startY)
						* (this.tempY - startY));
				if (this.tempLen < this.maxGirderLength + 50) {
					this.len = this.tempLen;
					this.drawer.setColor(0, 1, 0);
					this.secondAnchor = this.anchors.indexOf(tAnchor);
					angle = (float) (Math.atan2(this.tempY - startY, this.tempX
							- startX) * 180.0 / Math.PI);
					if (angle > 0)
						this.drawer.setRotation(angle);
					else
						this.drawer.setRotation(360 + angle);
					break;
				}
			}
		}

		this.drawer.setWidth(this.len);
		// Check Collision -------------
		this.mScene.attachChild(this.drawer);
		// The preview starts valid and turns red and invalid if it crosses a terrain line or, in
		// campaign mode, costs more boards than remain. At 125 pixels it needs 5 boards, so it
		// fails when only 4 are left.
		this.validGirder = true;
		for (final Line terrainLine : this.terrain) {
			if(currentInfo.getString("gamemode", "campaign").equals("campaign")) {
				if (this.drawer.collidesWith(terrainLine) || this.len / 25 > this.maxBoards - this.usedBoards) {
					this.drawer.setColor(1, 0, 0);
					this.validGirder = false;
					break;
				}
			} else {
				if (this.drawer.collidesWith(terrainLine)) {
					this.drawer.setColor(1, 0, 0);
					this.validGirder = false;
					break;
				}
			}
		}
	}

	// Creates the physics-bound girder sprite for the drawn rectangle
	private void addGirder(final Rectangle mGirder) {
		// Turns the preview rectangle into a girder sprite and body. A negative width is
		// normalised by shifting the origin to the other end, and the joint ends swap to match
		// below.
		Sprite rTemp;
		final float rotation = mGirder.getRotation();
		if (mGirder.getWidth() > 0)
			rTemp = new Sprite(mGirder.getX(), mGirder.getY(), mGirder.getWidth(),
					mGirder.getHeight(), this.mGirderTextureRegion,
					this.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (!Bridge.this.running)
						switch (pSceneTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							break;
						}
					return false;
				}
			};
		else
			rTemp = new Sprite(mGirder.getX() + mGirder.getWidth(), mGirder.getY(),
					-mGirder.getWidth(), mGirder.getHeight(), this.mGirderTextureRegion,
					this.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (!Bridge.this.running)
						switch (pSceneTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							break;
						}
					return true;
				}
			};
		Body bTemp;
		// A girder below planeOfSolid (greater y) and within 15 degrees of horizontal gets the
		// solid fixture, the only kind of girder the wagons and wheel boxes collide with. A 45
		// degree brace gets the girder fixture and touches only terrain.
		if(rTemp.getY() > this.planeOfSolid && (rotation < 15 || rotation > 345 || (rotation < 195 && rotation > 165)))
			bTemp = PhysicsFactory.createBoxBody(this.mPhysicsWorld, rTemp, BodyType.DynamicBody,
					Bridge.SOLID_FIXTURE_DEF);
		else
			bTemp = PhysicsFactory.createBoxBody(this.mPhysicsWorld, rTemp, BodyType.DynamicBody,
					Bridge.GIRDER_FIXTURE_DEF);
		bTemp.setAngularDamping(20);
		// The body stays inactive until start(), so no forces act on it during editing.
		bTemp.setActive(false);
		this.mScene.detachChild(mGirder);

		this.girders.add(rTemp);
		this.mScene.getChildByIndex(GIRDER_LAYER).attachChild(rTemp);
		this.mScene.registerTouchArea(rTemp);
		this.mPhysicsWorld
				.registerPhysicsConnector(new PhysicsConnector(rTemp, bTemp, true, true));

		// The body is placed at the preview's scene centre, converted at 32 pixels per meter, with
		// the preview's angle. The sprite itself is left unrotated, and the connector then
		// positions and turns it from the body.
		bTemp.setTransform(mGirder.getSceneCenterCoordinates()[0] / 32,
				mGirder.getSceneCenterCoordinates()[1] / 32, (float) Math.toRadians(rotation));
		bTemp.setUserData("girder");
		this.girderBodies.add(bTemp);
		this.newestGirder = this.girderCount;
		this.girderCount++;
		// When loading, no drag has set the end anchors, so they are found geometrically: the
		// anchor containing the saved start point, and a different anchor containing the far end
		// from getEnd. The sprite is rotated only while getEnd runs and is then reset, leaving its
		// orientation to the body.
		if (this.reload) {
			for (final Sprite anchor : this.anchors) {
				if (anchor.contains(mGirder.convertLocalToSceneCoordinates(0, 0)[0],
						mGirder.convertLocalToSceneCoordinates(0, 0)[1])) {
					this.firstAnchor = this.anchors.indexOf(anchor);
					break;
				}
			}
			rTemp.setRotationCenter(mGirder.getRotationCenterX(), mGirder.getRotationCenterY());
			rTemp.setRotation(mGirder.getRotation());
			for (final Sprite anchor : this.anchors)
				if (anchor.contains(this.getEnd(rTemp)[0], this.getEnd(rTemp)[1])
						&& this.anchors.indexOf(anchor) != this.firstAnchor) {
					this.secondAnchor = this.anchors.indexOf(anchor);
					break;
				}
			rTemp.setRotationCenter(rTemp.getWidth() / 2, rTemp.getHeight() / 2);
			rTemp.setRotation(0);
		}

		// The first anchor joins the girder's start end; reg = true puts the body-side anchor at
		// -width/2.
		if (this.firstAnchor > -1) {
			if (mGirder.getWidth() > 0)
				this.addJoint(this.anchorBodies.get(this.firstAnchor), bTemp, rTemp, true);
			else
				this.addJoint(this.anchorBodies.get(this.firstAnchor), bTemp, rTemp, false);
			this.firstAnchor = -1;
		}
		if (this.secondAnchor != -1) {
			if (mGirder.getWidth() > 0)
				this.addJoint(this.anchorBodies.get(this.secondAnchor), bTemp, rTemp, false);
			else
				this.addJoint(this.anchorBodies.get(this.secondAnchor), bTemp, rTemp, true);
			this.secondAnchor = -1;
		} else {
			// When no anchor sits at the far end, a new player joint is centred on it, so every
			// girder ends up with exactly two joints. The end is found by rotating the sprite
			// about the preview's rotation centre for getEnd, then restoring the sprite.
			float x1 = rTemp.getX() + rTemp.getWidth();
			float y1 = rTemp.getY();

			// rotation must be applied temporarily to find the free end
			rTemp.setRotationCenter(mGirder.getRotationCenterX(), mGirder.getRotationCenterY());
			rTemp.setRotation(mGirder.getRotation());
			x1 = this.getEnd(rTemp)[0];
			y1 = this.getEnd(rTemp)[1];
			rTemp.setRotationCenter(rTemp.getWidth() / 2, rTemp.getHeight() / 2);
			rTemp.setRotation(0);

			this.addAnchor(x1 - this.mJointTextureRegion.getWidth() / 2, y1 - this.mJointTextureRegion.getHeight() / 2, false);
			this.addJoint(this.anchorBodies.get(this.anchorBodies.size() - 1), bTemp, rTemp, false);
		}
		// The cost is whole boards of 25 pixels, truncated: a 130 pixel girder costs 5 and a 124
		// pixel one costs 4.
		this.girderLength = Math.abs(rTemp.getWidth());
		this.usedBoards += (int) this.girderLength / 25;
		if(currentInfo.getString("gamemode", "campaign").equals("campaign")) {
			this.numGirdersText = String.valueOf((int) (maxBoards - usedBoards));
			this.numGirders.setText(this.numGirdersText);
		}
		// Interactive edits are checked at once; a load rebuilds many girders and skips this
		// check.
		if(!reload)
			this.validateGirders();
	}

	private void addJoint(final Body bA, final Body bB, final Sprite mGirder, final boolean reg) {
		// Pins the anchor body's centre to one end of the girder with a free revolute joint.
		// localAnchorB is half the girder width in meters along its axis, negative for the start
		// end when reg is true, so a 100 pixel girder gives ±1.5625. The overridden anchors need
		// not coincide when the joint is created; their separation is what the strain pass
		// measures.
		final RevoluteJointDef chainLinkDef = new RevoluteJointDef();
		chainLinkDef.collideConnected = false;

		chainLinkDef.initialize(bA, bB, bA.getWorldCenter());
		chainLinkDef.localAnchorA.set(0,0);
		if (reg)
			chainLinkDef.localAnchorB.set(-(mGirder.getWidth() / 2) / 32,0);
		else
			chainLinkDef.localAnchorB.set(mGirder.getWidth() / 2 / 32,0);
		chainLinkDef.enableLimit = false;
		chainLinkDef.motorSpeed = 0;
		chainLinkDef.maxMotorTorque = 500;
		chainLinkDef.enableMotor = false;
		this.mPhysicsWorld.createJoint(chainLinkDef);
	}

	private void addWheelJoint(final Body bA, final Body bB) {
		// Pins a wagon's circle and box together at their centres. Marking both bodies "wagon"
		// keeps this joint out of the strain pass and the stats array.
		bA.setUserData("wagon");
		bB.setUserData("wagon");

		final RevoluteJointDef chainLinkDef = new RevoluteJointDef();
		chainLinkDef.collideConnected = false;
		chainLinkDef.initialize(bA, bB, bA.getWorldCenter());
		chainLinkDef.localAnchorA.set(0, 0);
		chainLinkDef.localAnchorB.set(0, 0);
		chainLinkDef.enableMotor = false;
		chainLinkDef.motorSpeed = 0;
		chainLinkDef.enableLimit = false;
		this.mPhysicsWorld.createJoint(chainLinkDef);
	}

	private float[] getEnd(final Sprite rTemp) {
		// Returns the scene position of the sprite's far end along its width. Each snapped
		// rotation from 45 to 315 adds its own offset of up to two pixels, while any other
		// rotation, including 0, uses (width, 0) directly.
		return rTemp.getRotation() == 45 ? rTemp.convertLocalToSceneCoordinates(
				rTemp.getWidth(), 0) : rTemp.getRotation() == 90 ? rTemp
				.convertLocalToSceneCoordinates(rTemp.getWidth(), 1) : rTemp.getRotation() == 135 ? rTemp
				.convertLocalToSceneCoordinates(rTemp.getWidth() + 1, 1) : rTemp.getRotation() == 180 ? rTemp
				.convertLocalToSceneCoordinates(rTemp.getWidth() + 2, 1) : rTemp.getRotation() == 225 ? rTemp
				.convertLocalToSceneCoordinates(rTemp.getWidth() + 2, 0)
				: rTemp.getRotation() == 270 ? rTemp.convertLocalToSceneCoordinates(
						rTemp.getWidth() + 2, -1) : rTemp.getRotation() == 315 ? rTemp
						.convertLocalToSceneCoordinates(rTemp.getWidth() + 1, -1) : rTemp
						.convertLocalToSceneCoordinates(rTemp.getWidth(), 0);
	}

	private void addTerrain(final String inputFile) {
		// Reads txts/<stem>_t.txt, in which space-separated tokens are "x,y" pairs scaled by
		// scaleFactor. Consecutive points become invisible line bodies, so n points give n - 1
		// segments, and "0,400 200,420 500,380" makes two. Each line is also kept for the overlap
		// test in drawLine.
		BufferedReader in;
		String stringParser;
		AssetManager am;
		FloatPoint p1;
		FloatPoint p2;
		final ArrayList<FloatPoint> points = new ArrayList<FloatPoint>();
		int count = 0;
		try {
			am = this.getAssets();
			in = new BufferedReader(new InputStreamReader(am.open("txts/" + inputFile + "_t.txt")));

			while ((stringParser = in.readLine()) != null) {
				final StringTokenizer sp = new StringTokenizer(stringParser, " ");

				while (sp.hasMoreTokens()) {
					final StringTokenizer st = new StringTokenizer(sp.nextToken(), ",");
					while (st.hasMoreTokens()) {
						points.add(new FloatPoint(
								this.scaleFactor * Float.parseFloat(st.nextToken()),
								this.scaleFactor * Float.parseFloat(st.nextToken())));
						++count;
					}
				}
			}
			in.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		p1 = new FloatPoint();
		p2 = new FloatPoint();
		// Each step removes the head point and joins it to the new head.
		for (int index = 0; index < count - 1; index++) {
			p1 = points.get(0);
			points.remove(0);
			p2 = points.get(0);
			final Line terrainLine = new Line(p1.x, p1.y, p2.x, p2.y, this
					.getVertexBufferObjectManager());
			terrainLine.setAlpha(0);
			final Body terrainBody = PhysicsFactory.createLineBody(this.mPhysicsWorld, terrainLine,
					Bridge.TERRAIN_FIXTURE_DEF);
			terrainBody.setUserData("terrain");
			this.terrain.add(terrainLine);
			this.mScene.getChildByIndex(TERRAIN_LAYER).attachChild(terrainLine);
		}
	}

	protected void save() {
		// One file per location and mode, named by replacing spaces with underscores and appending
		// "c_userSaveData.txt" or "f_userSaveData.txt", for example
		// Independence_Gapc_userSaveData.txt. Each girder writes "girder" followed by x, y, width,
		// height, rotation centre x and y, and rotation. Each player joint writes "joint" followed
		// by x and y; static anchors write only x and y, and load() passes over those lines
		// because they carry no label.
		String filename;
		if(currentInfo.getString("gamemode", "campaign").equals("campaign"))
			filename = currentInfo.getString("location", null).replace(' ', '_') + "c_userSaveData.txt";
		else
			filename = currentInfo.getString("location", null).replace(' ', '_') + "f_userSaveData.txt";
		String saveData = "";
		FileOutputStream fos;
		for (final Sprite girder : this.girders) {
			saveData += "girder\n";
			saveData += girder.getX() + "\n";
			saveData += girder.getY() + "\n";
			saveData += girder.getWidth() + "\n";
			saveData += girder.getHeight() + "\n";
			saveData += girder.getRotationCenterX() + "\n";
			saveData += girder.getRotationCenterY() + "\n";
			saveData += girder.getRotation() + "\n";
		}
		for (final Sprite joint : this.anchors) {
			if (this.anchorBodies.get(this.anchors.indexOf(joint)).getUserData().equals("joint"))
				saveData += "joint\n";
			saveData += joint.getX() + "\n";
			saveData += joint.getY() + "\n";
		}
		try {
			fos = this.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(saveData.getBytes());
			fos.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// The "<location>c_saved" or "f_saved" flag makes setUpBridge call load() next time.
		this.currentInfoEditor = this.currentInfo.edit();
		if(currentInfo.getString("gamemode", "campaign").equals("campaign"))
			this.currentInfoEditor.putBoolean(this.currentInfo.getString("location", null)
					+ "c_saved", true);
		else
			this.currentInfoEditor.putBoolean(this.currentInfo.getString("location", null)
					+ "f_saved", true);
		this.currentInfoEditor.commit();
	}

	protected void load() {
		String stringParser;
		FileInputStream inStream = null;
		FileInputStream inStream2 = null;
		BufferedReader in;

		// reload makes addGirder locate the anchors itself, and loading keeps onBackPressed from
		// saving a half-built bridge.
		this.reload = true;
		this.loading = true;

		// The same file is opened twice. The first pass creates every player joint and the second
		// every girder, so each girder's anchors already exist when addGirder searches for them.
		try {
			if(currentInfo.getString("gamemode", "campaign").equals("campaign")) {
				inStream = this
						.openFileInput(currentInfo.getString("location", null).replace(' ', '_')
								+ "c_userSaveData.txt");
				inStream2 = this
						.openFileInput(currentInfo.getString("location", null).replace(' ', '_')
								+ "c_userSaveData.txt");
			} else {
				inStream = this
						.openFileInput(currentInfo.getString("location", null).replace(' ', '_')
								+ "f_userSaveData.txt");
				inStream2 = this
						.openFileInput(currentInfo.getString("location", null).replace(' ', '_')
								+ "f_userSaveData.txt");
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}

		in = new BufferedReader(new InputStreamReader(inStream));
		try {
			while ((stringParser = in.readLine()) != null) {
				if (stringParser.equals("joint"))
					this.addAnchor(Float.valueOf(in.readLine()),
							Float.valueOf(in.readLine()), false);
			}
			in.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		in = new BufferedReader(new InputStreamReader(inStream2));
		try {
			while ((stringParser = in.readLine()) != null) {
				// Each girder is rebuilt as a temporary rectangle with the saved geometry,
				// attached so its scene-coordinate conversions work, passed to addGirder, and
				// detached again.
				if (stringParser.equals("girder")) {
					final Rectangle temp = new Rectangle(Float.valueOf(in.readLine()), Float
							.valueOf(in.readLine()), Float.valueOf(in.readLine()), Float
							.valueOf(in.readLine()), this.getVertexBufferObjectManager());
					temp.setRotationCenter(Float.valueOf(in.readLine()),
							Float.valueOf(in.readLine()));
					temp.setRotation(Float.valueOf(in.readLine()));
					this.mScene.attachChild(temp);
					this.addGirder(temp);
					this.mScene.detachChild(temp);
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		this.reload = false;
		this.loading = false;
	}

	protected void start() {
		// Resets "mode" to "Edit", so a later restart runs again only if the dialog's ReRun sets
		// "Run Again".
		this.currentInfoEditor = this.currentInfo.edit();
		this.currentInfoEditor.putString("mode", "Edit");
		this.currentInfoEditor.commit();
		// stats is sized from all joints now, before the wheel joints exist; the strain pass skips
		// wheel joints, and other joints can only be destroyed from here on.
		this.jointCount = this.mPhysicsWorld.getJointCount();
		this.stats = new float[(int) this.jointCount];
		for (int i = 0; i < this.jointCount; i++)
			this.stats[i] = 0;
		// Gravity comes on, player joints become dynamic while level anchors stay static, and
		// girders become active, so the structure now sags under its own weight.
		this.mPhysicsWorld.setGravity(new Vector2(0, SensorManager.GRAVITY_EARTH));
		for (final Body anchor : this.anchorBodies)
			if (anchor.getUserData().equals("joint"))
				anchor.setType(BodyType.DynamicBody);
		for (final Body girder : this.girderBodies)
			girder.setActive(true);
		this.running = true;
		this.startTime = System.currentTimeMillis();
		// The editing HUD is cleared and hidden, and the play sprite's field is reused for the
		// restart button below.
		this.hud.unregisterTouchArea(this.hudAnchor);
		this.hudAnchor.detachSelf();
		this.hud.detachChildren();
		this.hudGirder.setVisible(false);
		this.hudDelete.setVisible(false);
		this.hudHighlighter.setVisible(false);
		if(currentInfo.getString("gamemode", "campaign").equals("campaign"))
			this.numGirders.setVisible(false);
		this.hudBackground.setVisible(false);

		// The HUD becomes a single restart button, one button width left of the centered position.
		// Touching it before the result is shown ends the run as a failure.
		this.hudAnchor = new Sprite((CAMERA_WIDTH - this.mRestartTextureRegion.getWidth()) / 2
				- this.mRestartTextureRegion.getWidth(), 6, this.mRestartTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (Bridge.this.notDialog)
						Bridge.this.failure();
					break;
				}
				return true;
			}
		};

		this.hud.attachChild(this.hudAnchor);

		this.hud.registerTouchArea(this.hudAnchor);
		// Zooms back out to the whole level before the train appears.
		this.mCamera.setZoomFactor(maxZoomOut);
		this.createWagonTrain();
		this.soundManager(true);
	}

	protected void createWagonTrain() {
		// Builds the horse, the small wagon and the big wagon nose to tail left of wagonStartX
		// (0), standing on wagonStartY. Each part has a circle body with its train fixture that
		// carries it, plus a box with the wheel fixture, pinned together by addWheelJoint.
		// Starting speeds are 11, 6.5 and 4 m/s from front to back, and each sprite's
		// onManagedUpdate steers its own body every frame.
		Body wagonBody, wagonRBody;
		this.wagonStartX = 0.0f;
		final AnimatedSprite horse = new AnimatedSprite(this.wagonStartX
				- this.mHorseTextureRegion.getWidth(), this.wagonStartY
				- this.mHorseTextureRegion.getHeight(), this.mHorseTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				// Horse rules, checked in order while it is at road level. Inside a window past
				// wagonEndX as wide as all three images, it counts as across and is held at 11
				// m/s. Further on, its bodies freeze as static. Before bridgeStartX and on screen,
				// it gets an impulse of -0.001 in x whenever it is slower than 11.
				if (this.getY() <= Bridge.this.planeOfSolid && this.getX() > Bridge.this.wagonEndX
						&& this.getX() < Bridge.this.wagonEndX
								+ Bridge.this.mHorseTextureRegion.getWidth()
								+ Bridge.this.mSmallWagonTextureRegion.getWidth()
								+ Bridge.this.mLargeWagonTextureRegion.getWidth()) {
					// The cap of 1 lets the horse report only itself. The wagons raise the count
					// to 2 and 3 the same way, so the final value names the rearmost part that got
					// across.
					if (Bridge.this.countWhoMadeIt < 1)
						Bridge.this.countWhoMadeIt++;
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
							.setLinearVelocity(11, 0);
				} else if (this.getY() <= Bridge.this.planeOfSolid
						&& this.getX() > Bridge.this.wagonEndX
								+ (Bridge.this.mSmallWagonTextureRegion.getWidth() + Bridge.this.mLargeWagonTextureRegion
										.getWidth()) * Bridge.this.wagonScale) {

					// Both bodies become static, so the part stops moving, and its animation is
					// stopped too.
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
							.setType(BodyType.StaticBody);
					Bridge.this.wagonRBodies.get(Bridge.this.wagonTrain.indexOf(this)).setType(
							BodyType.StaticBody);
					this.stopAnimation();
				} else if (this.getY() <= Bridge.this.planeOfSolid && this.getX() < Bridge.this.bridgeStartX
						&& this.getX() > 0 && Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this)).getLinearVelocity().x < 11)
					Bridge.this.wagonBodies
							.get(Bridge.this.wagonTrain.indexOf(this))
							.applyLinearImpulse(
									new Vector2(-0.001f, 0),
									new Vector2(this.getSceneCenterCoordinates()[0],
											this.getSceneCenterCoordinates()[1]));

			}
		};
		horse.setScale(this.wagonScale);
		// The circle's radius is half the scaled image height; the box is the image width by the
		// scaled height less 20 pixels.
		wagonBody = PhysicsFactory.createCircleBody(this.mPhysicsWorld, horse
				.getSceneCenterCoordinates()[0], horse.getSceneCenterCoordinates()[1], (horse
				.getHeight() / 2)
				* this.wagonScale, BodyType.DynamicBody, Bridge.TRAIN_FIXTURE_DEF);
		wagonRBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, horse
				.getSceneCenterCoordinates()[0], horse.getSceneCenterCoordinates()[1], horse
				.getWidth(), horse.getHeight() * this.wagonScale - 20, BodyType.DynamicBody,
				Bridge.WHEEL_FIXTURE_DEF);
		wagonBody.setLinearVelocity(11, 0);
		wagonRBody.setLinearVelocity(11, 0);
		horse.animate(new long[] { 100, 100, 100, 100, 100 });
		this.addWheelJoint(wagonBody, wagonRBody);
		this.addWagonTrainPart(horse, wagonBody, wagonRBody);

		final AnimatedSprite swagon = new AnimatedSprite(this.wagonStartX
				- this.mHorseTextureRegion.getWidth() - this.mSmallWagonTextureRegion.getWidth(),
				this.wagonStartY - this.mSmallWagonTextureRegion.getHeight(),
				this.mSmallWagonTextureRegion, this.getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				// The small wagon follows the horse's pattern, with 6.5 m/s and a window as wide
				// as the big wagon image.
				if (this.getY() <= Bridge.this.planeOfSolid && this.getX() > Bridge.this.wagonEndX
						&& this.getX() < Bridge.this.wagonEndX
								+ Bridge.this.mLargeWagonTextureRegion.getWidth()) {
					if (Bridge.this.countWhoMadeIt < 2)
						Bridge.this.countWhoMadeIt++;
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
							.setLinearVelocity(6.5f, 0);
				} else if (this.getY() <= Bridge.this.planeOfSolid
						&& this.getX() > Bridge.this.wagonEndX
								+ Bridge.this.mLargeWagonTextureRegion.getWidth()
								* Bridge.this.wagonScale) {
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
							.setType(BodyType.StaticBody);
					Bridge.this.wagonRBodies.get(Bridge.this.wagonTrain.indexOf(this)).setType(
							BodyType.StaticBody);
					this.stopAnimation();
				} else if (this.getY() <= Bridge.this.planeOfSolid
						&& this.getX() < Bridge.this.bridgeStartX && this.getX() > 0
						&& Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
								.getLinearVelocity().x < 6.5f)
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
							.applyLinearImpulse(new Vector2(-0.001f, 0),
									new Vector2(this.getSceneCenterCoordinates()[0],
											this.getSceneCenterCoordinates()[1]));
				// Dropping more than one scaled sprite height below road level plays the scream
				// once, because screaming is only ever set to true. While no dialog is shown, the
				// camera also follows this wagon horizontally.
				if (this.getY() > Bridge.this.planeOfSolid + this.getHeight()
						* Bridge.this.wagonScale
						&& !Bridge.this.screaming) {
					Bridge.this.scream.play();
					Bridge.this.screaming = true;
				} if(Bridge.this.notDialog)
					Bridge.this.mCamera.setCenter(this.getSceneCenterCoordinates()[0], Bridge.this.mCamera.getCenterY());
			}
		};
		swagon.setScale(this.wagonScale);
		wagonBody = PhysicsFactory.createCircleBody(this.mPhysicsWorld, swagon
				.getSceneCenterCoordinates()[0], swagon.getSceneCenterCoordinates()[1], swagon
				.getHeight()
				/ 2 * this.wagonScale, BodyType.DynamicBody, Bridge.TRAIN2_FIXTURE_DEF);
		wagonRBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, swagon
				.getSceneCenterCoordinates()[0], swagon.getSceneCenterCoordinates()[1], swagon
				.getWidth(), swagon.getHeight() * this.wagonScale - 20, BodyType.DynamicBody,
				Bridge.WHEEL_FIXTURE_DEF);
		wagonBody.setLinearVelocity(6.5f, 0);
		wagonRBody.setLinearVelocity(6.5f, 0);
		swagon.animate(new long[] { 150, 150, 150, 150, 150, 150, 150 });
		this.addWheelJoint(wagonBody, wagonRBody);
		this.addWagonTrainPart(swagon, wagonBody, wagonRBody);
		final AnimatedSprite bwagon = new AnimatedSprite(this.wagonStartX
				- (this.mHorseTextureRegion.getWidth() + this.mSmallWagonTextureRegion.getWidth() + this.mLargeWagonTextureRegion
						.getWidth()), this.wagonStartY - this.mLargeWagonTextureRegion.getHeight(),
				this.mLargeWagonTextureRegion, this.getVertexBufferObjectManager()) {
			int countNumberOfTimesGoingBackwards = 0;
			long millisStopped = 0;

			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				// Once the result dialog is shown, the run is over.
				if (!Bridge.this.notDialog)
					return;
				// Failure rules for the big wagon, which decides the run: moving backwards on two
				// frames (not necessarily in a row), staying between -1 and 1 m/s in x for more
				// than 500 ms, or falling two scaled heights below road level.
				if (Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
						.getLinearVelocity().x < 0)
					countNumberOfTimesGoingBackwards++;
				if(countNumberOfTimesGoingBackwards > 1) {
					Bridge.this.failure();
					Log.e("failure", "backwards");
				} if (Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
						.getLinearVelocity().x < 1 && Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
						.getLinearVelocity().x > -1 && millisStopped == 0)
					millisStopped = System.currentTimeMillis();
				else if (!(Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
						.getLinearVelocity().x < 1) || !(Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
								.getLinearVelocity().x > -1))
					millisStopped = 0;
				// millisStopped is 0 while the wagon is moving and otherwise holds the moment the
				// slow spell began.
				if(millisStopped != 0) {
					if((System.currentTimeMillis() - millisStopped) > 500) {
						Bridge.this.failure();
						Log.e("failure","stopped");
					}
				} if (this.getY() > Bridge.this.planeOfSolid + this.getHeight()
						* Bridge.this.wagonScale
						&& !Bridge.this.screaming) {
					Bridge.this.scream.play();
					Bridge.this.screaming = true;
				} if (this.getY() > Bridge.this.planeOfSolid + this.getHeight()
						* Bridge.this.wagonScale * 2) {
					Bridge.this.failure();
					Log.e("failure","falling");
				} if (this.getY() <= Bridge.this.planeOfSolid && this.getX() > Bridge.this.wagonEndX) {
					// Success comes once the big wagon is at road level past wagonEndX: it is
					// stopped, the statistics are computed, and a status and message are written.
					// The safety rating is 66 + 34 × used / max boards, so 12 of 20 boards gives
					// 86. The message pieces are separated by "-n", which createDialog splits into
					// lines.
					if (Bridge.this.countWhoMadeIt < 3)
						Bridge.this.countWhoMadeIt++;
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
							.setLinearVelocity(0, 0);
					Bridge.this.getStatistics();
					Bridge.this.currentInfoEditor = Bridge.this.currentInfo.edit();
					Bridge.this.currentInfoEditor.putString("locationType", "Bridge");
					Bridge.this.currentInfoEditor.putString("status", "Success!");
					Bridge.this.currentInfoEditor
							.putString(
									"message",
									"Now thats what I call a beautiful bridge! Everyone but a few acrophobes make it across!"
											+ "-n Bridge Safety Rating: "
											+ String.valueOf((int) (66 + 34 * (Bridge.this.usedBoards / Bridge.this.maxBoards)))
											+ "% -n Average Strain: "
											+ String.valueOf((int) Bridge.this.averageStrain)
											+ "-n Max Strain: "
											+ String.valueOf((int) Bridge.this.maxStrain)
											+ "-n Unused Board: "
											+ String.valueOf((int) (Bridge.this.maxBoards - Bridge.this.usedBoards))
											+ "-nTime: "
											+ String.valueOf((int) ((System.currentTimeMillis() - Bridge.this.startTime) / 1000)));
					Bridge.this.currentInfoEditor.putInt("countWhoMadeIt",
							Bridge.this.countWhoMadeIt);

					Bridge.this.currentInfoEditor.commit();
					// At most one background report per activity: while beta is set and nothing
					// has been sent yet, an AsyncTask posts the location name and the boards used,
					// and any error is logged.
					if (Bridge.this.beta && !Bridge.this.reporting) {
						Bridge.this.reporting = true;
						class ConnectionThread extends AsyncTask<Void, Void, Void> {
							int locNum;
							String loc = Bridge.this.currentInfo.getString("location", "");

							@Override
							protected Void doInBackground(final Void... params) {
								try {
									if(loc.equals("Independence Gap"))
										locNum = 1;
									if(loc.equals("e2"))
										locNum = 2;
									if(loc.equals("e3"))
										locNum = 3;
									if(loc.equals("e4"))
										locNum = 4;
									if(loc.equals("e5"))
										locNum = 5;
									if(loc.equals("e6"))
										locNum = 6;
									if(loc.equals("e7"))
										locNum = 7;
									if(loc.equals("e8"))
										locNum = 8;
									if(loc.equals("e9"))
										locNum = 9;
									if(loc.equals("e10"))
										locNum = 10;
									if(loc.equals("e11"))
										locNum = 11;
									if(loc.equals("e12"))
										locNum = 12;
									if(loc.equals("e13"))
										locNum = 13;
									if(loc.equals("e14"))
										locNum = 14;
									if(loc.equals("e15"))
										locNum = 15;
									if(loc.equals("e16"))
										locNum = 16;
									if(loc.equals("e17"))
										locNum = 17;
									if(loc.equals("e18"))
										locNum = 18;
									if(loc.equals("e19"))
										locNum = 19;
									if(loc.equals("e20"))
										locNum = 20;
									if(loc.equals("e21"))
										locNum = 21;
									if(loc.equals("e22"))
										locNum = 22;
									if(loc.equals("e23"))
										locNum = 23;
									if(loc.equals("e24"))
										locNum = 24;

									final ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
									parameters.add(new BasicNameValuePair("loc", String.valueOf(loc)));
									parameters.add(new BasicNameValuePair("numGirder", String
											.valueOf(Bridge.this.usedBoards)));
									String response = CustomHttpClient.executeHttpPost2(
											"http://stats.example/putUsage.php", parameters);
									Log.e("sending", response);
								} catch (final Exception e) {
									Log.e("log_tag", "Error in http connection!!" + e.toString());
								}
								return null;
							}
						}
						final ConnectionThread connector = new ConnectionThread();
						connector.execute(null, null, null);
					}
					// Sounds stop and the dialog appears. From then on notDialog is false and this
					// handler returns early.
					Bridge.this.soundManager(false);
					Bridge.this.createDialog();
				} else if (this.getY() <= Bridge.this.planeOfSolid
						&& this.getX() > Bridge.this.wagonEndX
								+ Bridge.this.mLargeWagonTextureRegion.getWidth()) {
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
							.setLinearVelocity(0, 0);
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this)).setType(
							BodyType.StaticBody);
				} else if (this.getY() <= Bridge.this.planeOfSolid
						&& this.getX() < Bridge.this.bridgeStartX && this.getX() > 0
						&& Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
								.getLinearVelocity().x < 4)
					Bridge.this.wagonBodies.get(Bridge.this.wagonTrain.indexOf(this))
							.applyLinearImpulse(new Vector2(-0.001f, 0),
									new Vector2(this.getSceneCenterCoordinates()[0],
											this.getSceneCenterCoordinates()[1]));
			}
		};
		bwagon.setScale(this.wagonScale);
		wagonBody = PhysicsFactory.createCircleBody(this.mPhysicsWorld, bwagon
				.getSceneCenterCoordinates()[0], bwagon.getSceneCenterCoordinates()[1], bwagon
				.getHeight()
				/ 2 * this.wagonScale, BodyType.DynamicBody, Bridge.TRAIN3_FIXTURE_DEF);
		wagonRBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, bwagon
				.getSceneCenterCoordinates()[0], bwagon.getSceneCenterCoordinates()[1], bwagon
				.getWidth(), bwagon.getHeight() * this.wagonScale - 20, BodyType.DynamicBody,
				Bridge.WHEEL_FIXTURE_DEF);
		wagonBody.setLinearVelocity(4, 0);
		wagonRBody.setLinearVelocity(4, 0);
		bwagon.animate(new long[] { 200, 200, 200, 200, 200, 200, 200 });
		this.addWheelJoint(wagonBody, wagonRBody);
		this.addWagonTrainPart(bwagon, wagonBody, wagonRBody);
	}

	protected void getStatistics() {
		// Computed once, guarded by maxStrain still being 0; both values are separations in meters
		// × 100. Stats of 0.1 and 0.2 give a max of 20 and an average of 15. With no joints the
		// average is 0/0, which is NaN, and the int casts in the messages print it as 0.
		if (this.maxStrain == 0) {
			for (int i = 0; i < this.jointCount; i++) {
				if (Math.abs(this.stats[i]) * 100 > this.maxStrain)
					this.maxStrain = Math.abs(this.stats[i]) * 100;
				this.averageStrain += Math.abs(this.stats[i]) * 100;
			}
			this.averageStrain /= this.jointCount;
		}
	}

	protected void addWagonTrainPart(final Sprite wagon, final Body wagonBody, final Body wagonR) {
		// Two connectors share the sprite: the circle sets only its position and the box only its
		// rotation, so the wagon rolls along with the circle but tilts with the box.
		// wagonTrain.indexOf(sprite) gives the index into both body lists.
		wagonBody.setUserData("wagon");
		wagonR.setUserData("wagon");
		wagonR.setAngularDamping(5);
		this.wagonTrain.add(wagon);
		this.wagonBodies.add(wagonBody);
		this.wagonRBodies.add(wagonR);
		this.mScene.getChildByIndex(WAGON_LAYER).attachChild(wagon);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(wagon, wagonBody, true,
				false));
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(wagon, wagonR, false,
				true));
	}

	protected void failure() {
		// Status and message depend on how far the train got. A count of 0 gives a 0% rating, 1
		// gives used / max × 33, and 2 adds 33, so 10 of 20 boards with two parts across gives
		// 49%. A count of 3 writes no new message.
		this.getStatistics();
		this.currentInfoEditor = this.currentInfo.edit();
		this.currentInfoEditor.putString("locationType", "Bridge");
		if (this.countWhoMadeIt == 0)
			this.currentInfoEditor.putString("status", "Failure!");
		else
			this.currentInfoEditor.putString("status", "Limited Success...");
		this.currentInfoEditor.putInt("countWhoMadeIt", this.countWhoMadeIt);
		if (this.countWhoMadeIt == 0)
			this.currentInfoEditor.putString("message",
					"Partner, that was the sorriest excuse for a bridge I've ever seen!"
							+ " -n Bridge Safety Rating: 0%"
							+ " -n Average Strain: "
							+ String.valueOf((int) this.averageStrain) + "-n Max Strain: "
							+ String.valueOf((int) this.maxStrain) + "-n Unused Board: "
							+ String.valueOf(this.maxBoards - this.usedBoards));
		if (this.countWhoMadeIt == 1)
			this.currentInfoEditor
					.putString(
							"message",
							"My grannie could probably build a better bridge, but at least the riders can make it across. Want to try again or just leave it?"
									+ " -n Bridge Safety Rating: "
									+ String.valueOf((int) ((this.usedBoards / this.maxBoards) * 33))
									+ "% -n Average Strain: "
									+ String.valueOf((int) this.averageStrain) + "-n Max Strain: "
									+ String.valueOf((int) this.maxStrain) + "-n Unused Board: "
									+ String.valueOf(this.maxBoards - this.usedBoards));
		if (this.countWhoMadeIt == 2)
			this.currentInfoEditor
					.putString(
							"message",
							"Don't feel bad, sometimes not even the best bridges can hold a Conestoga! Most of the wagon train can make it across. Unfortunately all the rich folk use the big wagons."
									+ " -n Bridge Safety Rating: "
									+ String.valueOf((int) ((this.usedBoards / this.maxBoards) * 33 + 33))
									+ "% -n Average Strain: "
									+ String.valueOf((int) this.averageStrain) + "-n Max Strain: "
									+ String.valueOf((int) this.maxStrain) + "-n Unused Board: "
									+ String.valueOf(this.maxBoards - this.usedBoards));
		this.currentInfoEditor.commit();
		this.soundManager(false);
		this.createDialog();
	}

	// The level file alternates label lines with value lines
	protected void getBackSize(final String inputFile) {
		BufferedReader in = null;
		try {

			in = new BufferedReader(new InputStreamReader(this.getAssets().open(
					"txts/" + inputFile + "_l.txt")));

		} catch (final IOException e1) {
			e1.printStackTrace();
		}
		try {
			in.readLine();
			scaleFactor = Float.valueOf(in.readLine());
			in.readLine();
			this.backWidth = scaleFactor * Integer.valueOf(in.readLine()).intValue();
			in.readLine();
			this.backHeight = scaleFactor * Integer.valueOf(in.readLine()).intValue();
			Log.e("size",scaleFactor + ", " + backWidth + ", " + backHeight);
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	// Reads the level file and builds the anchors, cover and terrain
	protected void setUpBridge(final String inputFile) {
		// Value lines used, counting from 1: 2 scale, 8 board budget, 10 run time, 14 bridge start
		// x, 16 wagon start y, 20 static anchor count, then, after one label line, an x line and a
		// y line per anchor. After those come a label, the cover count, another label, and an x
		// line and a y line per cover point. Coordinates are scaled; the first anchor's y sets
		// planeOfSolid and the last anchor's x sets wagonEndX.
		BufferedReader in = null;
		try {

			in = new BufferedReader(new InputStreamReader(this.getAssets().open(
					"txts/" + inputFile + "_l.txt")));

		} catch (final IOException e1) {
			e1.printStackTrace();
		}
		try {
			in.readLine();
			this.scaleFactor = Float.valueOf(in.readLine());
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			this.maxBoards = Integer.valueOf(in.readLine()).intValue();
			in.readLine();
			this.runTime = Long.valueOf(in.readLine());
			in.readLine();
			in.readLine();
			in.readLine();
			this.bridgeStartX = this.scaleFactor * Float.valueOf(in.readLine());
			this.wagonStartX = this.bridgeStartX;
			in.readLine();
			this.wagonStartY = this.scaleFactor * Float.valueOf(in.readLine());
			in.readLine();
			in.readLine();
			in.readLine();
			final int anchorCountF = Integer.valueOf(in.readLine());
			in.readLine();
			for (int i = 0; i < anchorCountF; i++) {
				this
						.addAnchor(this.scaleFactor * Float.valueOf(in.readLine()),
								this.scaleFactor * Float.valueOf(in.readLine()), true);
				if (i == 0)
					this.planeOfSolid = this.anchors.get(0).getY();
				if (i == anchorCountF - 1)
					this.wagonEndX = this.anchors.get(this.anchors.size() - 1).getX();
			}
			in.readLine();
			final int coverCount = Integer.valueOf(in.readLine());
			in.readLine();
			for (int i = 0; i < coverCount; i++) {
				this.coverPoints.add(new Point((int) (this.scaleFactor * Integer.valueOf(in
						.readLine())), (int) (this.scaleFactor * Integer.valueOf(in
						.readLine()))));
			}
			in.close();
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Cover and terrain are built after the anchors. A saved bridge then loads on top, and a
		// "Run Again" mode from the dialog starts the run at once.
		this.addCover();
		this.addTerrain(inputFile);
		if(currentInfo.getString("gamemode", "campaign").equals("campaign")) {
			if (this.currentInfo.getBoolean(this.currentInfo.getString("location", null)
					+ "c_saved", false))
				this.load();
			else
				loading = false;
		} else {
			if (this.currentInfo.getBoolean(this.currentInfo.getString("location", null)
					+ "f_saved", false))
				this.load();
			else
				loading = false;
		} if (this.currentInfo.getString("mode", null) != null
				&& this.currentInfo.getString("mode", null).equals("Run Again"))
			this.start();
		// On a first run, the HUD hides behind the help image until a touch below and right of
		// (466, 388) dismisses it and clears firstRun. Returning the visibility flag means the
		// image consumes touches only while it is shown.
		if (this.currentInfo.getBoolean("firstRun", true)) {
			hud.setVisible(false);
			final Sprite mHowToPlay = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mHTPTextureRegion, getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getX() > 466 && pSceneTouchEvent.getY() > 388) {
						Bridge.this.hud.setVisible(true);
						this.setVisible(false);
						Bridge.this.currentInfoEditor = Bridge.this.currentInfo.edit();
						Bridge.this.currentInfoEditor.putBoolean("firstRun", false);
						Bridge.this.currentInfoEditor.commit();
						mScene.unregisterTouchArea(this);
						detachSelf();
					}
					return this.mVisible;
				}
			};
			this.mScene.getChildByIndex(COVER_LAYER).attachChild(mHowToPlay);
			this.mScene.registerTouchArea(mHowToPlay);
		}
	}

	private void addCover() {
		// Walks coverPoints from the end, so the first cover texture takes the last point. Sizes
		// are scaled by scaleFactor here; the positions were already scaled when read.
		int count = this.coverPoints.size();
		for (final TextureRegion coverTexture : this.cover) {
			--count;
			final Sprite coverSprite = new Sprite(
					this.coverPoints.get(count).x,
					this.coverPoints.get(count).y, coverTexture.getWidth()
							* this.scaleFactor, coverTexture.getHeight() * this.scaleFactor,
					coverTexture, this.getVertexBufferObjectManager());
			this.mScene.getChildByIndex(COVER_LAYER).attachChild(coverSprite);
		}
	}

	@Override
	public void onBackPressed() {
		// Saves only while editing and not in the middle of load(), then returns to the launcher.
		if (!this.running && !this.loading)
			this.save();
		startActivity(new Intent(Bridge.this, Launcher.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();

	}

	@Override
	protected void onSetContentView() {
		// Replaces the default content view with a frame that stacks the render surface and an ad
		// banner at bottom centre. An ad is requested only when ads are not removed, the location
		// is not "Independence Gap", and the boolean field checked last is false.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams =
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
		 /*
         * Create the adView.
         */
        this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        this.adView.refreshDrawableState();
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);

        if (!this.currentInfo.getBoolean("adsRemoved", false) && !this.currentInfo.getString("location", "").equals("Independence Gap") && !amazon)
                    this.adView.loadAd(new AdRequest());
        this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) createSurfaceViewLayoutParams());

        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        frameLayout.addView(this.adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	private void soundManager(final Boolean start) {
		// true plays the gallop, wind and creak tracks and logs any exception, such as one from a
		// track that failed to load; false stops all three.
		if (start)
			try {
				Log.e("sound", "starting");
				this.horseGallop.play();
				this.wind.play();
				this.creak.play();
			} catch (final Exception e) {
				Log.e("sound", e.getMessage());

			}
		else {
			Log.e("sound", "stopping");
			this.horseGallop.stop();
			this.wind.stop();
			this.creak.stop();
		}
	}

	private void createDialog() {
		// Builds the result screen in scene coordinates near the origin, then zooms to 1.02 and
		// centres the camera toward (0, 0) so that corner of the scene is shown.
		final ArrayList<Text> m = new ArrayList<Text>();
		final Sprite background = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, this.mDialog,
				this.getVertexBufferObjectManager());
		this.mScene.attachChild(background);
		this.notDialog = false;

		this.mCamera.setZoomFactor(1.02f);
		this.mCamera.setCenter(0, 0);

		final String title = this.currentInfo.getString("status", null);
		final String message = this.currentInfo.getString("message", null);
        // Message pieces are split on "-n" and stacked from y 195, each moving the next down 30
        // pixels per wrapped line: pieces of 2, 1 and 1 lines land at 195, 255 and 285.
        String[] messages = message.split("-n");
		final Text t = new Text(300, 120, this.mtFont, title, this.getVertexBufferObjectManager());

        int i = 195;
        for (final String mes : messages) {
            final Text builder = new Text(128, i, this.mmFont, mes, this.getVertexBufferObjectManager());
            builder.setWidth(756);
            builder.setAutoWrapWidth(756);
            builder.setAutoWrap(AutoWrap.WORDS);
            m.add(builder);
            i += builder.getLines().size() * 30;
        }

		t.setWidth(776);
		t.setAutoWrapWidth(776);
		t.setHorizontalAlign(HorizontalAlign.CENTER);
		this.mScene.attachChild(t);

		for (final Text temp : m) {
			this.mScene.attachChild(temp);
		}
		final Text rep = new Text(155, 476, this.mmFont, "ReRun", this.getVertexBufferObjectManager());
		final Text reb = new Text(460, 476, this.mmFont, "ReBuild",
				this.getVertexBufferObjectManager());
		final Text men = new Text(766, 476, this.mmFont, "Continue", this
				.getVertexBufferObjectManager());

		this.mScene.attachChild(rep);
		this.mScene.attachChild(reb);
		this.mScene.attachChild(men);

		// ReRun stores "Run Again" and restarts this activity, so setUpBridge reloads the saved
		// bridge and starts at once. ReBuild stores "Edit" and restarts into editing, and Continue
		// goes to the launcher. Each button acts on press.
		final Sprite replay = new Sprite(160, 410, 64, 64, this.mRePlay, this
				.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					Bridge.this.currentInfoEditor = Bridge.this.currentInfo.edit();
					Bridge.this.currentInfoEditor.putString("mode", "Run Again");
					Bridge.this.currentInfoEditor.commit();
					try {
						startActivity(new Intent(Bridge.this, Bridge.class));
					} catch (final Exception e) {
						e.printStackTrace();
					}
					finish();
					break;
				}
				return true;
			}
		};

		final Sprite rebuild = new Sprite(470, 410, 64, 64,
				this.mReBuild, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					Bridge.this.currentInfoEditor = Bridge.this.currentInfo.edit();
					Bridge.this.currentInfoEditor.putString("mode", "Edit");
					Bridge.this.currentInfoEditor.commit();
					try {
						startActivity(new Intent(Bridge.this, Bridge.class));
					} catch (final Exception e) {
						e.printStackTrace();
					}
					finish();
					break;
				}
				return true;
			}
		};

		final Sprite menu = new Sprite(786, 410, 64, 64, this.mMenu, this
				.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					startActivity(new Intent(Bridge.this, Launcher.class));
					finish();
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
		// Any success or partial success records countWhoMadeIt under "<location>_c" or
		// "<location>_f", depending on the game mode.
		if (this.currentInfo.getString("status", null).equals("Success!")
				|| (this.currentInfo.getString("locationType", null).equals("Bridge") && this.currentInfo
						.getInt("countWhoMadeIt", 0) > 0)) {
			this.currentInfoEditor = this.currentInfo.edit();
			if(currentInfo.getString("gamemode", "campaign").equals("campaign"))
				this.currentInfoEditor.putInt(this.currentInfo.getString("location", "") + "_c",
					this.currentInfo.getInt("countWhoMadeIt", 0));
			else
				this.currentInfoEditor.putInt(this.currentInfo.getString("location", "") + "_f",
						this.currentInfo.getInt("countWhoMadeIt", 0));
			this.currentInfoEditor.commit();
		}
		// Wagon bodies become static so the train stays frozen under the dialog.
		for (final Body b : this.wagonBodies) {
			b.setType(BodyType.StaticBody);
		}
	}
}
