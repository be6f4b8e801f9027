/*
 * Runs a cannon-against-aircraft game inside one Swing panel. The constructor sizes the panel from
 * the screen and from the saved cannoninfo.txt settings. init builds the control column and turns
 * every image into lists of non-zero pixels with offsets from the image centre. A background
 * thread then runs run() as the frame loop: each pass copies the prebuilt background into pixAll,
 * applies the flags the listeners set, moves the craft, bombs, missile and shells with projectile
 * formulas, tests hits, paints sprites and effects, and pushes pixAll through a MemoryImageSource
 * so paintComponent can draw it beside the controls. gameStatus goes from idle demo to countdown,
 * play and game over; setStatus resets one round, setData rewrites the settings and score file,
 * and changePanelSize must rebuild the pixel buffers before the loop touches them.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A single panel is the game's Runnable and the listener for all of its input, controls and resize
 * events, so all of that state lives in this one object.
 *
 * Panel that places the game controls and score displays by absolute position. It registers itself
 * as the listener for its own mouse, key and component events and for its buttons and checkboxes.
 *
 * Panel that owns the game thread and all game state. The listener flags (isBtnLevClicked,
 * isResetClicked, isKeyEnter, isKeyLaunch0, isKeyLaunch1) are only consumed inside run(), so input
 * takes effect at the start of the next frame, not inside the event handler.
 */
public class MainPanel extends JPanel implements Runnable, MouseMotionListener, MouseListener, KeyListener, ItemListener, ActionListener, AdjustmentListener, ComponentListener {
    /** Buttons */
    // 変数宣言
    private Checkbox chkBGM, chkSound, chkMissile;
    private Button btnReset;
    private Button[] btnLev = new Button[7]; // レベルボタン
    private boolean isBtnLevClicked; // レベルボタンが押されたか

    private int btnLevClickedNo; // 押されたボタンの番号(レベル)
    private Label lblScore, lblScoreValue;
    private Label lblDamage, lblCDamage;
    private Button btnUpdate; // 得点・参考情報パネル

    private Button btnDispPrev;
    private Label lblDummy; // 参考情報の基準
    private Label lblDispPrev;
    // 得点パネル
    private boolean isDispPrev; // 得点を表示中か
    private JLabel lblScorePrev, lblScorePrevValue;
    private JLabel lblSLevelPrev, lblSLevelPrevValue;
    private JLabel lblELevelPrev, lblELevelPrevValue;
    private JLabel lblMissilePrev, lblMissilePrevValue;
    private JLabel lblDayPrev, lblDayPrevValue;
    private JLabel lblTimePrev, lblTimePrevValue;

    private Button btnDispHiSc;
    private Label lblDispHiSc;
    // 参考情報パネル
    private boolean isDispHiSc; // 参考情報を表示中か
    private JLabel lblScoreHiSc, lblScoreHiScValue;
    private JLabel lblSLevelHiSc, lblSLevelHiScValue;
    private JLabel lblELevelHiSc, lblELevelHiScValue;
    private JLabel lblMissileHiSc, lblMissileHiScValue;
    private JLabel lblDayHiSc, lblDayHiScValue;
    private JLabel lblTimeHiSc, lblTimeHiScValue;

    private final int lblW = 72, lblH = 20;
    // 情報パネル
    private int lblL, lblT; // 左上隅座標

    /**
     * Target vertical offset of the high-score rows below the previous-score rows. actionPerformed
     * sets it to 140 when the previous-score block is shown and to 0 when it is hidden;
     * setBoardBounds moves lTop toward it.
     */
    private int lblY = 0; // パネル位置座標の基準
    /**
     * Current offset of the high-score rows. setBoardBounds changes it by 20 per call, so going
     * from 0 to 140 takes seven frames, 140 being seven 20-pixel label rows.
     */
    private int lTop = 0;
    /**
     * While true, run() calls setBoardBounds every frame; setBoardBounds clears it once lTop has
     * reached lblY, which ends the slide.
     */
    private boolean isBoardUD = true; // パネルの表示・非表示の切り替え
    /** one dimention array of Image element */
    /**
     * Packed 0xRRGGBB pixels, row-major with width stageW.
     */
    // 描画用
    private int[] pixAll; // ピクセル
    /**
     * Wraps pixAll as an animated image source. run() calls newPixels once per frame so m_off,
     * created from it, shows the finished frame. changePanelSize rebuilds it whenever pixAll is
     * reallocated.
     */
    private MemoryImageSource source; // 動画ソース
    private final double pi = Math.PI;
    // スタートボタンなどのポリゴン
    private Polygon polyBtnStart; // スタートボタンのポリゴン
    /** The polygon for the clipping */
    private Polygon polyScrn; // 画面領域
    /**
     * Points earned in the current game. run() copies it to lblScoreValue each frame during play
     * and game over, and stores it as the previous score when the game ends.
     */
    private int gotScore;
    /**
     * Score multiplier set when the countdown ends: 4 with missiles enabled, 2 without. bombPoint
     * is bullPower times this value, and tomPoint and craftPoint are derived from bombPoint.
     */
    private int pointAdjuster;

    /**
     * Left/right key state. The movement itself comes from cannonDX, which the same handlers set
     * to -16, 16 or 0.
     */
    private boolean isKeyLeft; // 左右キー
    private boolean isKeyRight;
    /**
     * Angle key state. The rotation step itself is cannonDA, which the key handlers set to +1, -1
     * or 0.
     */
    private boolean isKeyAngleL; // 角度変更
    private boolean isKeyAngleR;
    private boolean isKeyEnter; // エンターキー
    /**
     * isKeyLaunch0 is set while a fire key is held and makes run() build up the charge in bullVel;
     * isKeyLaunch1 is set on release and makes run() fire the charged shell and clear both flags.
     */
    private boolean isKeyLaunch0; // 発射キー
    private boolean isKeyLaunch1;
    /**
     * Boolean forms of c_BGM, c_Sound and c_Missile. getData sets them from values above zero, and
     * the checkboxes and the S and M keys keep both forms in step.
     */
    private boolean isSound, isBGM, isMissile; // サウンド、ミサイルの使用有無
    private boolean isResetClicked; // リセットボタンがクリックされたか
    /**
     * False during the opening slide-in animation. The key handlers and mouseClicked return early
     * until run() sets it, once all five intro pieces have reached their parked positions.
     */
    private boolean isAppRunning; // アプリ実行中か
    /**
     * Guards the game-over record so the score is written to the file once per game; cleared when
     * the countdown reaches zero.
     */
    private boolean isRegist;

    /**
     * Values of gameStatus. Idle is the title demo with a self-running craft, Beginning is the
     * countdown, Begun is play, and Over holds the result until a reset.
     */
    private final int GameIdle = 0;
    private final int GameBeginning = 1;
    private final int GameBegun = 2;
    private final int GameOver = 3;
    //Game information
    /** The status of the game */
    private int gameStatus; // ゲームの状態
    /** Flag to indicate to player cleared the stage by destroy the craft */
    private boolean isStageCleared; // ステージクリアか
    /**
     * Time the craft hit the ground during play; four seconds later run() moves on to the next
     * level.
     */
    private long stageClearedTime;
    /**
     * World units per tick squared. Every falling object uses y = y0 + vy0 * t - Gravity * t * t /
     * 2, each with its own time step.
     */
    private final double Gravity = 9.8;

    /** Tomahawk missile */
    private Tomahawk tom = new Tomahawk();

    /**
     * Face indices 0..28 of the missile model. They are copied into ObjDepth records so that the
     * sorted order still names the face.
     */
    private int[] objDisp;
    /**
     * Per-face depth taken from PRJ.distance, and visibility from the displayPos result and the
     * facing test. Both are refilled each frame the missile is drawn.
     */
    private int[] objDistance;
    private boolean[] objVisible;
    private ObjDepth[] oDepth;
    // 射影クラス
    private final Projector PRJ = new Projector();
    /**
     * Centre of the stage in pixels (half of stageW and stageH). Each PRJ.dcx, PRJ.dcy read after
     * displayPos is offset by these to get a pixAll column and row.
     */
    private int gcx, gcy; // 座標系原点座標

    /**
     * Lighting direction for paintFace: (1, -1, -1) scaled to unit length. Its dot product with a
     * face's nx, ny, nz decides how much is subtracted from the face colour.
     */
    private final double rayL = 1 / Math.sqrt(3);
    private final double rayM = -1 / Math.sqrt(3);
    private final double rayN = -1 / Math.sqrt(3);

    /**
     * Sky gradient and ground colour built by changePanelSize. It is copied over pixAll at the
     * start of each frame, which erases the previous frame.
     */
    private int[] pixBack; // 背景・床ピクセル

    /**
     * Title banner pixels, row-major at the stated size. drawInfo centres the banner and skips
     * pixels whose value is exactly 0.
     */
    private int[] pixGameBoro;
    private final int imgGBW = 238, imgGBH = 37;
    /**
     * Two info images and their sizes; gi0X/gi0Y and gi1X/gi1Y give their centres as they slide.
     */
    private int[] pixGInfo0, pixGInfo1;
    private final int gInfo0W = 67, gInfo0H = 12;
    private final int gInfo1W = 107, gInfo1H = 13;
    private int[] pixGameOver;
    private final int overW = 181, overH = 30;
    /**
     * Start-button image of 80 by 23 pixels. changePanelSize builds the clickable polygon
     * polyBtnStart with the same size.
     */
    private int[] pixStart;
    private final int startW = 80, startH = 23;
    /**
     * Top-left corner of the start image in stage coordinates, kept at giSX - 40 so it follows the
     * image while it slides.
     */
    private int startLeft, startTop; // ボタン左上座標
    /**
     * Countdown images go0..go3, indexed by countDown; each has its own size in goW and goH.
     */
    private int[][] pixGo = new int[4][];

    private final int[] goW = new int[]{121, 19, 36, 35}, goH = new int[]{70, 61, 61, 61};

    /**
     * Number of levels. Each level uses one craft sprite and one entry in every per-level table
     * below.
     */
    private final int Crafts = 7;
    /**
     * Per level and direction: pixel colours and their x, y offsets from the sprite centre. Index
     * 1 holds the image as loaded and index 0 the mirror made by negating x, matching craftDirNo.
     */
    private int[][][] pixCraft = new int[Crafts][2][];
    private int[][][] pixCraftX = new int[Crafts][2][];
    private int[][][] pixCraftY = new int[Crafts][2][];
    /** Size of craft, width and height */
    private int[] craftW = new int[Crafts];
    private int[] craftH = new int[Crafts];
    /** The craft type No used for the job */
    private int craftNo;
    /**
     * Start level, chosen with a level button and saved to the file. craftNo returns to it on
     * reset and on countdown, then rises by one per cleared stage.
     */
    private int iniCraftNo;
    /** The direction No of craft */
    private int craftDirNo;
    /**
     * Maps craftDirNo (0 or 1, which also indexes the craft and bomb sprites) to the sign of the
     * horizontal step. Direction 0 moves the craft toward negative X and direction 1 toward
     * positive X.
     */
    private final int[] CraftDir = new int[]{-1, 1};
    /** Craft Center X,Y, Left, Right, Top, Bottom point */
    private int craftCX, craftCY, craftCY0;
    /**
     * Box edges of the craft around craftCX, craftCY; craftCY0 is the height when a fall starts,
     * the base of the fall parabola. World Y grows upward and the ground is Y = 0.
     */
    private int craftLeft, craftRight;
    /** Craft Velocity X */
    private int craftVX;
    /**
     * Horizontal speed per level in world units per frame: 6 at level 0 up to 48 at level 6.
     */
    private final int[] CraftVX0 = new int[]{6, 8, 12, 18, 24, 32, 48};
    /**
     * craftTop is the centre plus half the sprite height, since Y grows upward. craftVY, declared
     * next, is the per-frame climb: hits push it negative and recovery walks it back to zero.
     * craftVY0 is its value when a fall starts.
     */
    private int craftTop, craftBottom;
    /** Craft Velocity Y */
    private int craftVY, craftVY0;
    /** Craft Center, Left, Right, Top, Bottom point of last */
    private int preCraftTop, preCraftBottom, preCraftLeft, preCraftRight;
    /**
     * Length of the craft position history. preCraftCX/CY[0] is the last frame and [9] is ten
     * frames back; the trail smoke behind hit marks is drawn from it.
     */
    private final int CraftTracks = 10;
    private int[] preCraftCX = new int[CraftTracks];
    private int[] preCraftCY = new int[CraftTracks];

    /**
     * Hits taken this stage, in bullPower units. The craft falls when this reaches
     * craftLim[craftNo], and the damage bar is 98 * craftDamage / craftLim pixels wide.
     */
    private int craftDamage;
    /**
     * Damage a craft can take, 8 * (level + 1), set in init: 8 at level 0, 56 at level 6.
     */
    private int[] craftLim = new int[Crafts];

    /**
     * isCraftDrop: shot down and following the fall parabola. isCraftStop: motion zeroed after
     * hitting the ground or the cannon. isCraftDropStart: the first 16 frames of a fall, with dust
     * and flash. isCraftAlive: still moving and drawn solid. isRecovering: regaining climb after
     * hits. isCraftVisible: cleared once the fading image is gone, which stops the hit-mark
     * effects.
     */
    private boolean isCraftDrop;
    private boolean isCraftStop;
    private boolean isCraftDropStart;
    private boolean isCraftAlive;
    private boolean isRecovering;
    private boolean isCraftVisible;
    /**
     * Opacity used by drawVanish once the craft is dead. setStatus sets it to 1.0 and each frame
     * takes 0.02 off, so the image fades out over about 49 frames.
     */
    private double craftBlur;
    /**
     * Per level, while recovering, the craft gains one unit of craftVY with a chance of 1 in this
     * value each frame; 1 in 48 at level 0.
     */
    private final int[] RecoveringFreq = new int[]{48, 40, 32, 28, 24, 20, 16};
    /**
     * Fractions of the sprite height above and below the centre, used to place hit marks. CBRatio
     * also sets craftBottom = craftTop - craftH * CBRatio, for example 0.88 of the height at level
     * 0.
     */
    private final double[] CTRatio = new double[]{0.9, 0.6, 0.6, 0.6, 0.7, 0.6, 0.5};
    private final double[] CBRatio = new double[]{0.88, 0.65, 0.8, 0.84, 0.84, 0.96, 0.98};
    /**
     * Fall clock. It starts at 0 when the craft is shot down and grows by CraftTimeAdd each frame,
     * so a fall runs at a fifth of the frame rate within the parabola.
     */
    private double craftTime;
    private final double CraftTimeAdd = 0.2;
    /**
     * Score per hit on the craft, 2 * bombPoint. A kill adds twice that, and a crash onto the
     * ground adds craftPoint * 4 * bombPoint.
     */
    private int craftPoint;

    /**
     * Sparse cannon-cart image (colours and x, y offsets), built once in getPixs and drawn at the
     * cannon position every frame.
     */
    private int[] pixCCart, pixCCartX, pixCCartY;

    /**
     * 37 pre-rotated barrel images. cannonNo, from 0 to 36, picks one and also gives the firing
     * angle of cannonNo * 5 degrees; 18 is upright.
     */
    private int[][] pixCannon = new int[37][];
    private int[][] pixCannonX = new int[37][];
    private int[][] pixCannonY = new int[37][];
    //Cannon information
    private int cannonNo, cannonCX, cannonCY; // 砲台座標系
    /** Cannon height */
    private int cannonH, cannonW;
    /**
     * Horizontal cannon move per frame while a move key is held: -16, 16 or 0.
     */
    private int cannonDX;
    /**
     * Barrel step change per frame while an angle key is held: +1, -1 or 0.
     */
    private int cannonDA;
    /**
     * Fixed world height of the cannon centre, shared with proxyCan.
     */
    private final int cannonCHeight = 12;
    /**
     * Distance from the cannon centre to the muzzle, where shells appear.
     */
    private final int MuzzleLen = 30;
    /**
     * Cannon damage that ends the game, 12 * (level + 1): 12 at level 0 and 84 at level 6.
     */
    private int[] cannonLim = new int[Crafts];
    /**
     * Accumulated cannon damage. In play each shot adds 1 and hits add bullPower, bombPower or
     * tomPower; each shell that destroys a bomb, a missile or lands on the craft takes 1 off.
     */
    private double cannonDamage;
    /**
     * Set to 1000 when play starts. scopeOut lowers it by 1 each time the craft leaves the screen
     * after more than maxLaunchTimes shots, but never while it is 2 or less.
     */
    private double cannonDamEff;
    /**
     * Hit point found by hitCannon in world coordinates; read right after it returns true.
     */
    private int cannonHitX, cannonHitY;
    /**
     * Shape tested by hitCannon. Its CX, CY and ganma are kept equal to cannonCX, cannonCY and the
     * barrel angle.
     */
    private ProxyCannon proxyCan = new ProxyCannon(); // 砲台プロキシクラス

    /**
     * Number of shell slots, and the number of prepared bullet sprite copies.
     */
    private final int Bulls = 10;
    /** Number of alive bullets */
    private int aliveBulls;
    /**
     * Slots 0..aliveBulls-1 are in flight. Removing shell j shifts every later slot down by one
     * and re-tests j, which keeps the live shells packed; slot aliveBulls is where the next shot
     * is charged.
     */
    private int[][] pixBull = new int[Bulls][];
    private int[][] pixBullX = new int[Bulls][];
    private int[][] pixBullY = new int[Bulls][];
    //TOMAHAWK Information
    private int bullPower; // ミサイルのパワー値
    /**
     * bullPower, declared above, is the damage one shell deals and the base of the stage's point
     * values: 1 at game start, +1 per cleared stage and +1 per missile shot down.
     */
    private int[] bullCX = new int[Bulls];
    private int[] bullCY = new int[Bulls];
    private double[] bullVX0 = new double[Bulls];
    private double[] bullVY0 = new double[Bulls];
    /**
     * Charge per slot: the launch speed built up while the fire key is held, reset to 0 after the
     * shot.
     */
    private double[] bullVel = new double[Bulls];
    // ミサイルの初速
    private double bullVel0; //自分が撃ったときの弾の初速度
    private final int BullDia = 16;
    private int[] preBullCX = new int[Bulls];
    private int[] preBullCY = new int[Bulls];
    private int[] bullCX0 = new int[Bulls];
    private int[] bullCY0 = new int[Bulls];
    /**
     * Shell clock. It is set to -1 at launch and advanced by BullTimeAdd before each move, so the
     * first moved position is the muzzle itself.
     */
    private double[] bullTime = new double[Bulls];
    private final double BullTimeAdd = 1.0;
    /**
     * Shots fired since the craft last left the screen; compared with maxLaunchTimes in scopeOut.
     */
    private int launchTimes;
    private final int maxLaunchTimes = 5;
    /**
     * Entry point of a shell into a box, set by hit_bull when it returns true; used to place the
     * hit mark on the craft.
     */
    private int[] bullHitX = new int[Bulls];
    private int[] bullHitY = new int[Bulls];

    /**
     * Bomb slots; the equippedBombs count of any level stays within this.
     */
    private final int Bombs = 9;
    /** Number of alive bombs and the flag it drop */
    private int aliveBombs;
    /**
     * Each bomb slot gets its own copy of the same bomb image in both directions: index 1 as
     * loaded, 0 mirrored. aliveBombs, declared above, counts the slots in flight.
     */
    private int[][][] pixBomb = new int[Bombs][2][];
    private int[][][] pixBombX = new int[Bombs][2][];
    private int[][][] pixBombY = new int[Bombs][2][];
    private int[] bombCX = new int[Bombs];
    private int[] bombCY = new int[Bombs];
    private int[] bombCX0 = new int[Bombs];
    private int[] bombCY0 = new int[Bombs];
    private int[] preBombCX = new int[Bombs];
    private int[] preBombCY = new int[Bombs];
    private int[] bombRight = new int[Bombs];
    private int[] bombLeft = new int[Bombs];
    private int[] preBombRight = new int[Bombs];
    private int[] preBombLeft = new int[Bombs];
    private int[] bombVX0 = new int[Bombs];
    private int[] bombVY0 = new int[Bombs];
    /**
     * Per-bomb fall clock; it starts at 0 and grows by 0.5 per frame.
     */
    private double[] bombTime = new double[Bombs];
    private final double bombTimeAdd = 0.5;
    /**
     * Time the last bomb was released; the next one follows after BombInterval[craftNo] ms.
     */
    private long bombDropStartTime;
    private int bombW, bombH;
    /**
     * Per level, the 1-in-N chance per frame used in the bomb run decision.
     */
    private final int[] BombFreq = new int[]{32, 28, 24, 20, 16, 12, 8};
    /**
     * Milliseconds between bombs within one run, per level.
     */
    private final int[] BombInterval = new int[]{200, 180, 160,   140, 120, 100, 60};
    /**
     * Bombs released in one run, per level.
     */
    private final int[] equippedBombs = new int[]{5, 6, 6,   7, 8, 9, 9};
    /**
     * Offset below the craft centre where bombs and missiles appear, per level.
     */
    private final int[] bombPosY = new int[]{24, 6, 8,   16, 16, 26, 24};
    private boolean[] isBombAlive = new boolean[Bombs]; // The max number of alive bombs of each craft is 9
    private boolean isBombDrop;
    /**
     * Horizontal sign and sprite direction of the current bomb run. They are fixed when the run
     * starts, so the bombs keep their direction if the craft turns.
     */
    private int bombDir;
    private int bombDirNo;
    /**
     * Next slot to fill in the current bomb run.
     */
    private int dropBombNo;
    /**
     * Cannon damage from one bomb, level + 1.
     */
    private int[] bombPower = new int[Crafts];
    private int bombPoint;

    /**
     * Cannon damage from a missile, 4 * bombPower: 4 at level 0.
     */
    private int[] tomPower = new int[Crafts];
    private int tomPoint;
    //Enemy Aircraft Imformation
    /** Tomahawk status */
    private boolean isTomAlive, isTomTurn, isTomChase;
    /**
     * isTomAlive, declared above, means the missile is flying; isTomTurn, that it is turning its
     * heading by 5 degrees a frame; isTomChase, that it is steering its climb angle toward the
     * cannon.
     */
    private final int tomWidth = 60;
    /**
     * Last frame's missile centre and the start points of its collision segment.
     */
    private int preTomCX, preTomCY, tomCX0, tomCY0;
    /**
     * Heading at which a turn stops: PI after starting from 0, and 2 * PI after starting from PI.
     */
    private double tomTurnEnd;
    /** The velocity of Tomahawk for each craft level */
    private final int[] tomVel = new int[]{24, 24, 26,   28, 32, 36, 40};
    /**
     * Missile speed per level, given in tomVel above. This table is the 1-in-N chance per frame
     * that a craft above lowerLine launches a missile; 1 in 200 at level 0.
     */
    private final int[] TomFreq = new int[]{200, 160, 120,  80, 40, 20, 16};
    private int preTomLeft, preTomRight;
    /**
     * Per level, the 1-in-N chance per frame that a missile not already homing starts to home.
     */
    private final int[] TomChaseFreq = new int[]{40, 36, 32, 28, 24, 20, 16};
    /**
     * The 1-in-8 chance per frame to start a turn when the turn conditions hold.
     */
    private final int tomTurnFreq = 8;
    private int tomLeft, tomRight;
    /** Distance of Tomahawk to the base point (X) when it should turn */
    /** Height of Tomahawk to the base point (Y) when it should turn */
    private int tomRangeX, tomRangeY;
    /**
     * tomRangeX, set in setStatus, is how far past the cannon the missile may fly before it may
     * turn back.
     */
    private int craftDropTimes, craftDropStartTimes;
    /**
     * Explosion anchors. The cannon ones are stored relative to the cannon together with a barrel
     * angle, so they rotate with it; the ground ones are world points. Each Times counter counts
     * frames since its blast.
     */
    private int tomCannonCX, tomCannonCY;
    private int tomCannonTimes;
    private double tomCannonAngle;
    private int tomGrndCX, tomGrndCY;
    private int tomGrndTimes;
    /** Flag to indicate the Tomahawk exploded at the cannon */
    /** Flag to indicate the Tomahawk exploded at the ground */
    private boolean isTomCannonExpl, isTomGrndExpl;
    private int craftGrndCX, craftGrndCY;
    private int craftGrndTimes;
    /** Flag to indicate to craft exploded at the ground */
    private boolean isCraftGrndExpl;
    private int craftCannonCX, craftCannonCY;
    private int craftCannonTimes;
    /** Flag to indicate craft exploded at the cannon */
    private boolean isCraftCannonExpl;
    /** Explosion Point information */
    /** Number of Bullet explosion at the cannon */
    private int bullCannonExpls;
    /** Number of Bullet explosion at the ground */
    private int bullGrndExpls;
    /** Number of Bullet explosion at the craft */
    private int bullCraftExpls;
    /** Number of Bullet explosion at the bomb */
    private int bullBombExpls;
    /**
     * Craft speed at the moment it was shot down; it sets the size of the smoke puffs on the
     * trail.
     */
    private int craftExplVel;
    private int bullTomCX, bullTomCY;
    private int bullTomTimes;
    /** Flag to indicate a bullet exploded with the Tomahawk */
    private boolean isBullTomExpl;
    /** Number of Bomb explosion at the cannon, ground */
    private int bombCannonExpls, bombGrndExpls;

    /**
     * Hit points on the cannon relative to its centre, with the barrel angle of the moment in
     * bullCannonAngle, so the drawing can rotate them by the change in angle. The count fields
     * above give the live length of each explosion list.
     */
    private int[] bullCannonCX = new int[Bulls];
    private int[] bullCannonCY = new int[Bulls];
    /** Variables for explosion of Cannon imaging */
    /** Flag to indicate the Cannon explosion state */
    private boolean isCannonExpl;
    private int cannonExplCX, cannonExplCY;
    private int cannonExplTimes;
    private double cannonExplAngle;
    private double[] bullCannonAngle = new double[Bulls];
    private int[] bullCannonTimes = new int[Bulls];
    private int[] bullGrndCX = new int[Bulls];
    private int[] bullGrndCY = new int[Bulls];
    private int[] bullGrndTimes = new int[Bulls];
    /**
     * Hit marks on the craft, relative to its centre. init reallocates all three arrays with
     * craftLim[6] entries, the most hits any craft can take.
     */
    private int[] bullCraftCX, bullCraftCY, bullCraftTimes = new int[Bulls];

    private int[] bombCannonCX = new int[Bombs];
    private int[] bombCannonCY = new int[Bombs];
    private int[] bullBombCX = new int[Bombs];
    private int[] bullBombCY = new int[Bombs];
    private double[] bombCannonAngle = new double[Bombs];
    private int[] bombCannonTimes = new int[Bombs];
    private int[] bullBombTimes = new int[Bombs];
    private int[] bombGrndCX = new int[Bombs];
    private int[] bombGrndCY = new int[Bombs];

    private int[] bombGrndTimes = new int[Bombs];

    /**
     * Number of live smoke columns rising from missile hits on the cannon.
     */
    private int cannonSmokes; // counter of smoke from explosion
    /**
     * Trail length a smoke column grows to before it shrinks.
     */
    private final int CannonSmokeTracks = 30;
    private double[] cannonSmokeAngle = new double[Bulls];
    private double[] cannonSmokeBlur = new double[Bulls];
    private int[] cannonSmokeTimes = new int[Bulls];
    private int[] cannonSmokeMTimes = new int[Bulls];
    private int[] cannonSmokeCX = new int[Bulls];
    private int[] cannonSmokeCY = new int[Bulls];
    /**
     * Per smoke column, the drifting X of each trail puff, newest first.
     */
    private double[][] cannonSmokePreCX = new double[Bulls][CannonSmokeTracks + 20];

    /** Off Screen image area */
    private Image m_off; // オフスクリーン用イメージ
    /** Waiting of one loop for Multithread */
    private int m_wait = 40;

    //cloud
    private int clouds;
    /**
     * clouds, declared above, is set to 8 by setCloud. cloudElems holds the ball count per cloud,
     * and cloudElemBelongTo maps a flat ball index to its cloud.
     */
    private int[] cloudElems, cloudElemBelongTo;
    /**
     * World position and radius of every cloud ball, indexed [cloud][ball].
     */
    private int[][] cloudX, cloudY, cloudZ, cloudR;
    /** Cloud position and status: Group, Each Group Particle No */
    private int[][] cloudCol;
    /**
     * Centre and radius of each ball in stage pixels, refreshed by setCloud.
     */
    private int[][] cloudSX, cloudSY, cloudSR;
    /**
     * Per-ball blend strength: PRJ.ppr at the last setCloud, at least 0.1.
     */
    private double[][] cloudBlur;
    private int[] cloudDistance;
    private boolean[] cloudVisible;
    private boolean isCloudSet;
    /**
     * One ObjDepth per ball, sorted farthest first by run() on the frame after setCloud.
     */
    private ObjDepth[] cloudDepth;
    private int cloudElemsSum;
    /**
     * Index of each cloud's first ball in the flat numbering; a flat index minus this gives the
     * ball within its cloud.
     */
    private int[] cloudStartIndex;

    /** Y coordinate of uppermost ground line */
    private int grndDY; // 床の奥行き限界座標
    /**
     * World Y limits for the craft. lowerLine equals cannonH and decides whether a craft may
     * attack; upperLine is 10 below the world height of the screen top and caps craftTop.
     */
    private int lowerLine; // 画面上下端座標
    private int upperLine;

    //Game Window
    private int realLeft, realRight, realWidth, realHeight; // 視界の範囲
    /**
     * Depth at which changePanelSize measures realLeft and realRight, the visible world X range
     * used to spread the clouds.
     */
    private final int realZ = -2800;

    /**
     * Stage size in pixels: the panel width minus the 120-pixel control column, and the full panel
     * height.
     */
    private int stageW, stageH; // 画面のサイズ
    /**
     * Set by componentResized. While it is true, run() skips the frame work and paintComponent
     * shows only an outline.
     */
    private boolean isSizeChange; // 画面のサイズが変わったか
    private final int opW = 120;
    /**
     * stageW * stageH, the length of pixAll and pixBack.
     */
    private int stageSize; // ステージのサイズ

    private final int dateW = 60, dateH = 24;
    /**
     * Where paintComponent draws the clock image; dateW and dateH are its size.
     */
    private final int dateLeft = 30, dateTop = 4;
    private final int rbH = 20, rbW = 76;
    private final int rbLeft = 22, rbTop = 38;
    private final int lblCDamageH = 20, lblCDamageW = 100;
    private final int lblCDamageLeft = 10, lblCDamageTop = 68;
    private final int prgCDH = 20, prgCDW = 100;
    private final int prgCDLeft = 10, prgCDTop = 88;
    private final int lblSH = 20, lblSW = 100;
    private final int lblSLeft = 10, lblSTop = 112;
    private final int lblSVH = 20, lblSVW = 100;
    private final int lblSVLeft = 10, lblSVTop = 132;
    private final int lblDamageH = 20, lblDamageW = 100;
    private final int lblDamageLeft = 10, lblDamageTop = 152;
    private final int prgH = 20, prgW = 100;
    private final int prgLeft = 10, prgTop = 172;
    private final double prgAllW = 98.0;
    private final int prgInnH = 18;
    private final int btnLH = 20, btnLW = 80;
    private final int btnLLeft = 10, btnLTop = 202;
    private final int msH = 20, msW = 60;
    private final int msLeft = 10, msTop = 352;
    private final int lblDPrevH = 20, lblDPrevW = 50;
    private final int lblDPrevLeft = 10, lblDPrevTop = 382;
    private final int btnDPrevH = 20, btnDPrevW = 50;
    private final int btnDPrevLeft = 10, btnDPrevTop = 402;
    private final int lblDHiScH = 20, lblDHiScW = 50;
    private final int lblDHiScLeft = 60, lblDHiScTop = 382;
    private final int btnDHiScH = 20, btnDHiScW = 50;
    private final int btnDHiScLeft = 60, btnDHiScTop = 402;
    private final int btnUpdateH = 20, btnUpdateW = 100;
    private final int btnUpdateLeft = 10, btnUpdateTop = 422;
    private final int bgmH = 20, bgmW = 60;
    private final int bgmLeft = 10, bgmTop = 458;
    private final int sbH = 20, sbW = 60;
    private final int sbLeft = 10, sbTop = 478;

    // グラフィック配置の設定
    private int gbIniY;
    /**
     * gbY is the title banner's current centre row, slid 8 pixels a frame toward gbIniY, which is
     * stageH - 37.
     */
    private int gbY;

    /**
     * giCX is the column where the info and start images rest. gi0X, gi1X and giSX are their
     * current centres, animated in and out by run().
     */
    private int giCX, giSX;
    private int gi1X, gi0X;
    /**
     * Centre rows: giSY = stageH - 46, gi1Y 26 above it, gi0Y 24 above that.
     */
    private int giCY, giSY;
    private int gi1Y, gi0Y;
    /**
     * Centre row of the game-over banner; at -30 the banner is fully above the stage, since its
     * height is 30.
     */
    private int goCY;

    // スタートボタン位置座標を指す配列
    private int[] sbpx = new int[4];
    /**
     * Corners of the start button in panel coordinates, so polyBtnStart can be tested against
     * mouse positions.
     */
    private int[] sbpy = new int[4];

    // 雲・地面座標の設定
    private boolean isInfPosFixed;

    /**
     * Small offscreen images for the clock and the two damage bars, redrawn each frame in run()
     * and drawn by paintComponent.
     */
    private Image iDate, iPrgTime, iPrgCDamage;
    private Graphics gDate, gPrgTime, gPrgCDamage;
    /**
     * Set at the end of run()'s setup; until then paintComponent shows only the loading message.
     */
    private boolean isLoaded = false;

    // Last time
    private long m_lastTime;
    /**
     * During the countdown, the time of the last tick; it is set to 0 so the first frame ticks at
     * once. After game over, the start of the 10-second wait before the automatic reset.
     */
    private long timeCount;
    /**
     * Time of the last warning sound.
     */
    private long timeCaution;
    /**
     * Counts down from 4, one step per second; reaching 0 starts play.
     */
    private int countDown;
    /**
     * Sound effects loaded in init; each is played only while isSound is true.
     */
    private AudioClip game_start;
    private AudioClip caution;
    private AudioClip sndLaunch;
    private AudioClip sndOyasumi;
    private AudioClip sndBomb_Cannon0;
    private AudioClip sndBomb_Cannon1;
    private AudioClip sndBomb_Grnd;
    private AudioClip sndBull_Bomb;
    private AudioClip sndBull_Cannon0;
    private AudioClip sndBull_Cannon1;

    private AudioClip sndBull_Craft0;
    private AudioClip sndBull_Craft1;
    private AudioClip sndBull_Grnd;
    private AudioClip sndBull_Tom;
    private AudioClip sndCraft_Cannon;

    private AudioClip sndCraft_Grnd;
    //Audio
    private AudioClip sndTom_Cannon;
    private AudioClip sndTom_Grnd;

    /**
     * Start at 1 so BGM, sound and missiles stay on when the file is missing or a line stops
     * before these fields.
     */
    // 書き込み用設定データ
    // Save variables
    private int c_BGM = 1; // BGMの有無
    private int c_Sound = 1; // サウンドの有無
    private int c_Missile = 1; // ミサイル発射の有無

    /**
     * Previous game's record, as saved in the file and shown on the board.
     */
    private int c_PrevScore, c_PrevStartLevel, c_PrevEndLevel, c_PrevMissile;
    private String c_PrevDay = "", c_PrevTime = "";

    /**
     * Best game's record; replaced only when a finished game scores strictly more.
     */
    private int c_HiScore, c_HiStartLevel, c_HiEndLevel, c_HiMissile;
    private String c_HiScDay, c_HiScTime;

    /**
     * Date and time formatters with Japanese locale and medium style, used for the saved record
     * and the clock.
     */
    private final DateFormat df1 = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPANESE);
    private final DateFormat df2 = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.JAPANESE);
    private final Font dateFont = new Font("Dialog", Font.PLAIN, 11);
    /**
     * Reused for the clock each frame and for the record time.
     */
    private Date date;

    /**
     * One Random is shared by every instance of the panel.
     */
    //Others
    private static final Random rand = new Random();

    /**
     * Largest allowed panel size: the screen less 16 pixels wide and 200 high. getData clamps the
     * saved size to it.
     */
    public static int PanelWIDTH;
    /**
     * These are static, so every instance shares one size; setData writes them out as width
     * and height.
     */
    // パネル全体のサイズ
    public static int userPanelWIDTH;
    public static int PanelHEIGHT;
    public static int userPanelHEIGHT;
    /**
     * Animation thread
     */
    private Thread thread;

    /**
     * Sizes the panel from the screen and the saved settings, builds everything in init, then
     * starts the frame thread.
     */
    public MainPanel(){
        int width;
        int height;
        // panel size is derived from the current screen resolution
        DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                    .getDefaultScreenDevice().getDisplayMode();
        width = displayMode.getWidth();
        height = displayMode.getHeight();
        // Example: a 1920 by 1080 screen gives limits of 1904 by 880. This must happen before
        // getData, which clamps against these limits.
        PanelWIDTH = width -16;
        PanelHEIGHT = height -200;
        getData();
        setPreferredSize(new Dimension(userPanelWIDTH, userPanelHEIGHT));
        // The saved size, clamped by getData, becomes both the preferred and the current size.
        setSize(userPanelWIDTH, userPanelHEIGHT);
        init();
        // The thread starts only after init, so run() finds every control and sprite table already
        // built.
        thread = new Thread(this);
        thread.start();
    }

		/**
		 * Registers the listeners, loads sounds and MIDI files, places every control at fixed
		 * pixel positions in the left column, decodes the sprites and fills the per-level tables.
		 * The score-board JLabels get no bounds here; setBoardBounds places them.
		 */
		public void init(){
			//Appletの初期化
			System.out.println("ver 3.00");
			setBackground(new Color (170,238,0));
			addMouseMotionListener(this);
			addMouseListener(this);
			addKeyListener(this);
			addComponentListener(this);

			// Clips are assigned in this order; if one throws a runtime exception, the catch skips
			// every clip after it.
			try{
				game_start     =Applet.newAudioClip(
					getClass().getResource("sounds/game_start.au"));
				sndOyasumi=Applet.newAudioClip(
					getClass().getResource("waves/oyasumi.wav"));
				sndLaunch=Applet.newAudioClip(
					getClass().getResource("waves/launch.wav"));
				sndBull_Bomb=Applet.newAudioClip(
					getClass().getResource("waves/bull_bomb.wav"));

				sndBull_Cannon0=Applet.newAudioClip(
					getClass().getResource("waves/bull_cannon0.wav"));
				sndBull_Cannon1=Applet.newAudioClip(
					getClass().getResource("waves/bull_cannon1.wav"));

				sndBull_Craft0=Applet.newAudioClip(
					getClass().getResource("waves/bull_craft0.wav"));
				sndBull_Craft1=Applet.newAudioClip(
					getClass().getResource("waves/bull_craft1.wav"));

				sndBull_Grnd=Applet.newAudioClip(
					getClass().getResource("waves/bull_grnd.wav"));

				sndBomb_Cannon0=Applet.newAudioClip(
					getClass().getResource("waves/bomb_cannon0.wav"));
				sndBomb_Cannon1=Applet.newAudioClip(
					getClass().getResource("waves/bomb_cannon1.wav"));

				sndBomb_Grnd=Applet.newAudioClip(
					getClass().getResource("waves/bomb_grnd.wav"));

				sndBull_Tom=Applet.newAudioClip(
					getClass().getResource("waves/bull_tom.wav"));

				sndCraft_Cannon=Applet.newAudioClip(
					getClass().getResource("waves/craft_cannon.wav"));

				sndCraft_Grnd=Applet.newAudioClip(
					getClass().getResource("waves/craft_grnd.wav"));

				sndTom_Cannon=Applet.newAudioClip(
						getClass().getResource("waves/tom_cann.wav"));

				sndTom_Grnd=Applet.newAudioClip(
					getClass().getResource("waves/tom_grnd.wav"));

				caution=Applet.newAudioClip(
					getClass().getResource("waves/caution0.wav"));
			}catch(RuntimeException ex){
				// sounds that fail to load are skipped
			}

			// Files are loaded in this order. A load failure is only printed, and the loop goes on
			// with the next file.
			String [] s ={
				"bach_a.mid",
				"Albinoni_adajo_mi.mid",
			};
			for (int i=0;i<s.length;i++){
				try{
					MidiEngine.load("midis/"+s[i]);
				}catch (MidiUnavailableException e) {
					e.printStackTrace();
				}catch (InvalidMidiDataException ae) {
					ae.printStackTrace();
				}catch (IOException ae) {
					ae.printStackTrace();
				}
			}

			// No layout manager: every control below is placed with setBounds in panel pixels,
			// inside the 120-pixel column to the left of the stage.
			setLayout(null);
			Font fnt = new Font("Dialog",Font.BOLD,10);
			getFontMetrics(fnt);
      //更新
      btnUpdate = new Button("更新");
      btnUpdate.setBackground(new Color(0,68,136));
      btnUpdate.setForeground(new Color(170,238,255));
			btnUpdate.setFont(fnt);
      btnUpdate.setBounds(10,422,100,20);
      add(btnUpdate);
      btnUpdate.addActionListener(this);

      //前回スコア
      lblDispPrev = new Label ("前回スコア",Label.CENTER);
      lblDispPrev.setFont(new Font("Dialog",Font.PLAIN,8));
      lblDispPrev.setBounds(10,382,50,20);
      add (lblDispPrev);

      //ハイスコア
      lblDispHiSc = new Label ("ハイスコア",Label.CENTER);
      lblDispHiSc.setFont(new Font("Dialog",Font.PLAIN,8));
      lblDispHiSc.setBounds(60,382,50,20);
      add (lblDispHiSc);

      //前回スコア表示/非表示
      isDispPrev =false;
      btnDispPrev = new Button("表示");
      btnDispPrev.setBackground(new Color(0,68,136));
      btnDispPrev.setForeground(new Color(170,238,255));
			btnDispPrev.setFont(fnt);
      btnDispPrev.setBounds(10,402,50,20);
      add(btnDispPrev);
      btnDispPrev.addActionListener(this);

      //前回スコア
      lblScorePrev = new JLabel ("前回スコア",JLabel.RIGHT);
      lblScorePrev.setBackground(new Color(0,68,136));
      lblScorePrev.setForeground(new Color(170,238,255));
      add (lblScorePrev);

      lblScorePrevValue = new JLabel ("",JLabel.RIGHT);
      lblScorePrevValue.setBackground(new Color(0,68,136));
      lblScorePrevValue.setForeground(new Color(170,238,255));
      add (lblScorePrevValue);
      lblScorePrev.setVisible(false);
      lblScorePrevValue.setVisible(false);

      //前回スコア  開始レベル
      lblSLevelPrev = new JLabel ("開始レベル",JLabel.RIGHT);
      lblSLevelPrev.setBackground(new Color(0,68,136));
      lblSLevelPrev.setForeground(new Color(170,238,255));
      add (lblSLevelPrev);

      lblSLevelPrevValue = new JLabel ("",JLabel.RIGHT);
      lblSLevelPrevValue.setBackground(new Color(0,68,136));
      lblSLevelPrevValue.setForeground(new Color(170,238,255));
      add (lblSLevelPrevValue);

      lblSLevelPrev.setVisible(false);
      lblSLevelPrevValue.setVisible(false);

      //前回スコア  終了レベル
      lblELevelPrev = new JLabel ("終了レベル",JLabel.RIGHT);
      lblELevelPrev.setBackground(new Color(0,68,136));
      lblELevelPrev.setForeground(new Color(170,238,255));
      add (lblELevelPrev);

      lblELevelPrevValue = new JLabel ("",JLabel.RIGHT);
      lblELevelPrevValue.setBackground(new Color(0,68,136));
      lblELevelPrevValue.setForeground(new Color(170,238,255));
      add (lblELevelPrevValue);

      lblELevelPrev.setVisible(false);
      lblELevelPrevValue.setVisible(false);

      //前回スコア  ミサイル
      lblMissilePrev = new JLabel ("ミサイル",JLabel.RIGHT);
      lblMissilePrev.setBackground(new Color(0,68,136));
      lblMissilePrev.setForeground(new Color(170,238,255));
      add (lblMissilePrev);

      lblMissilePrevValue = new JLabel ("",JLabel.CENTER);
      lblMissilePrevValue.setBackground(new Color(0,68,136));
      lblMissilePrevValue.setForeground(new Color(170,238,255));
      add (lblMissilePrevValue);

      lblMissilePrev.setVisible(false);
      lblMissilePrevValue.setVisible(false);

      //前回スコア  日付
      lblDayPrev = new JLabel ("日付",JLabel.RIGHT);
      lblDayPrev.setBackground(new Color(0,68,136));
      lblDayPrev.setForeground(new Color(170,238,255));
      add (lblDayPrev);

      lblDayPrevValue = new JLabel ("",JLabel.CENTER);
      lblDayPrevValue.setBackground(new Color(0,68,136));
      lblDayPrevValue.setForeground(new Color(170,238,255));
      add (lblDayPrevValue);
      lblDayPrev.setVisible(false);
      lblDayPrevValue.setVisible(false);

      //前回スコア  時刻
      lblTimePrev = new JLabel ("時刻",JLabel.RIGHT);
      lblTimePrev.setBackground(new Color(0,68,136));
      lblTimePrev.setForeground(new Color(170,238,255));
      add (lblTimePrev);
      lblTimePrevValue = new JLabel ("",JLabel.CENTER);
      lblTimePrevValue.setBackground(new Color(0,68,136));
      lblTimePrevValue.setForeground(new Color(170,238,255));
      add (lblTimePrevValue);
      lblTimePrev.setVisible(false);
      lblTimePrevValue.setVisible(false);

      //ハイスコア表示/非表示
      isDispHiSc =false;
      btnDispHiSc = new Button("表示");
      btnDispHiSc.setBackground(new Color(0,68,136));
      btnDispHiSc.setForeground(new Color(170,238,255));
			btnDispHiSc.setFont(fnt);
      btnDispHiSc.setBounds(60,402,50,20);
      add(btnDispHiSc);
      btnDispHiSc.addActionListener(this);

      //ハイスコア
      lblScoreHiSc = new JLabel ("ハイスコア",JLabel.RIGHT);
      lblScoreHiSc.setBackground(new Color(0,68,136));
      lblScoreHiSc.setForeground(new Color(170,238,255));
      add (lblScoreHiSc);

      lblScoreHiScValue = new JLabel ("",JLabel.RIGHT);
      lblScoreHiScValue.setBackground(new Color(0,68,136));
      lblScoreHiScValue.setForeground(new Color(170,238,255));
      add (lblScoreHiScValue);
      lblScoreHiSc.setVisible(false);
      lblScoreHiScValue.setVisible(false);

      //ハイスコア  開始レベル
      lblSLevelHiSc = new JLabel ("開始レベル",JLabel.RIGHT);
      lblSLevelHiSc.setBackground(new Color(0,68,136));
      lblSLevelHiSc.setForeground(new Color(170,238,255));
      add (lblSLevelHiSc);

      lblSLevelHiScValue = new JLabel ("",JLabel.RIGHT);
      lblSLevelHiScValue.setBackground(new Color(0,68,136));
      lblSLevelHiScValue.setForeground(new Color(170,238,255));
      add (lblSLevelHiScValue);

      lblSLevelHiSc.setVisible(false);
      lblSLevelHiScValue.setVisible(false);

      //ハイスコア  終了レベル
      lblELevelHiSc = new JLabel ("終了レベル",JLabel.RIGHT);
      lblELevelHiSc.setBackground(new Color(0,68,136));
      lblELevelHiSc.setForeground(new Color(170,238,255));
      add (lblELevelHiSc);

      lblELevelHiScValue = new JLabel ("",JLabel.RIGHT);
      lblELevelHiScValue.setBackground(new Color(0,68,136));
      lblELevelHiScValue.setForeground(new Color(170,238,255));
      add (lblELevelHiScValue);

      lblELevelHiSc.setVisible(false);
      lblELevelHiScValue.setVisible(false);

      //ハイスコア  ミサイル
      lblMissileHiSc = new JLabel ("ミサイル",JLabel.RIGHT);
      lblMissileHiSc.setBackground(new Color(0,68,136));
      lblMissileHiSc.setForeground(new Color(170,238,255));
      add (lblMissileHiSc);

      lblMissileHiScValue = new JLabel ("",JLabel.CENTER);
      lblMissileHiScValue.setBackground(new Color(0,68,136));
      lblMissileHiScValue.setForeground(new Color(170,238,255));
      add (lblMissileHiScValue);

      lblMissileHiSc.setVisible(false);
      lblMissileHiScValue.setVisible(false);

      //ハイスコア  日付
      lblDayHiSc = new JLabel ("日付",JLabel.RIGHT);
      lblDayHiSc.setBackground(new Color(0,68,136));
      lblDayHiSc.setForeground(new Color(170,238,255));
      add (lblDayHiSc);

      lblDayHiScValue = new JLabel ("",JLabel.CENTER);
      lblDayHiScValue.setBackground(new Color(0,68,136));
      lblDayHiScValue.setForeground(new Color(170,238,255));
      add (lblDayHiScValue);
      lblDayHiSc.setVisible(false);
      lblDayHiScValue.setVisible(false);

      //ハイスコア  時刻
      lblTimeHiSc = new JLabel ("時刻",JLabel.RIGHT);
      lblTimeHiSc.setBackground(new Color(0,68,136));
      lblTimeHiSc.setForeground(new Color(170,238,255));
      add (lblTimeHiSc);
      lblTimeHiScValue = new JLabel ("",JLabel.CENTER);
      lblTimeHiScValue.setBackground(new Color(0,68,136));
      lblTimeHiScValue.setForeground(new Color(170,238,255));
      add (lblTimeHiScValue);
      lblTimeHiSc.setVisible(false);
      lblTimeHiScValue.setVisible(false);

      // Hidden drag handle placed 20 pixels above the boards. Dragging it moves both boards
      // through MyMouseListener, and it is shown whenever either board is shown.
      lblDummy = new Label("移動",Label.CENTER);
      add(lblDummy);
      lblDummy.setVisible(false);

			lblCDamage = new Label("CraftDamage");
			lblCDamage.setFont(fnt);
			lblCDamage.setBounds(10,68,100,20);
			add (lblCDamage);

			lblScore = new Label("Score");
			lblScore.setFont(fnt);
			lblScore.setBounds(10,112,100,20);
			add (lblScore);

			lblScoreValue=new Label("",Label.RIGHT);
			lblScoreValue.setBackground(new Color(255,255,200,255));
			lblScoreValue.setBounds(10,132,100,20);
			add(lblScoreValue);

			lblDamage = new Label("CannonDamage");
			lblDamage.setFont(fnt);
			lblDamage.setBounds(10,152,100,20);
			add (lblDamage);

			// Sets the reset flag; run() acts on it at the next frame.
			btnReset = new Button("Reset");
			btnReset.setBackground(Color.YELLOW);
			btnReset.setBounds(22,38,76,20);
			add(btnReset);
			btnReset.addActionListener(this);
			/* ここから開始レベルリスト追加 */
			for (int i =0;i<btnLev.length;i++){
				btnLev[i] = new Button("開始レベル"+i);
				btnLev[i].setBackground(Color.GREEN);
				btnLev[i].setFont(fnt);
				btnLev[i].setBounds(10,202+20*i,80,20);
				add(btnLev[i]);
				btnLev[i].addActionListener(this);
			}
			// The initial states come from the flags that getData set before init ran.
			chkBGM = new Checkbox("BGM",isBGM);
			chkBGM.setBackground(Color.YELLOW);
			chkBGM.setBounds(10,458,60,20);
			add(chkBGM);
			chkBGM.addItemListener(this);

			chkSound = new Checkbox("Sound",isSound);
			chkSound.setBackground(Color.YELLOW);
			chkSound.setBounds(10,478,60,20);
			add(chkSound);
			chkSound.addItemListener(this);

			chkMissile = new Checkbox("Missile",isMissile);
			chkMissile.setBackground(Color.GREEN);
			chkMissile.setBounds(10,352,60,20);
			add(chkMissile);
			chkMissile.addItemListener(this);
			// Needs the value labels created above and the c_ fields read by getData.
			setLabelText();

			// The handle gets its own press and drag listener; the panel's own mouse handlers do
			// not move the boards.
			MyMouseListener listener = new MyMouseListener();
			lblDummy.addMouseListener(listener);
			lblDummy.addMouseMotionListener(listener);
			add(lblDummy);
		// Decodes every image into sparse pixel lists, and sets cannonW, cannonH, craftW, craftH,
		// bombW and bombH, which later layout and physics read.
		getPixs();

		// Per-level tables. Level 2, for example: bombPower 3, tomPower 12, cannonLim 36, craftLim
		// 24.
		for (int i=0;i<Crafts;i++){
			bombPower[i] = (i+1);
			tomPower[i]  = bombPower[i]*4;
			cannonLim[i] = bombPower[i] * 12;
			craftLim[i]  = 8*(i+1);
		}

		// Sized for level 6, which has the largest craftLim (56); every hit on a craft adds one
		// mark.
		bullCraftCX =new int [craftLim[6]];
		bullCraftCY  =new int [craftLim[6]];
		bullCraftTimes = new int [craftLim[6]];
		// Fixed camera values for the Projector statics, assigned before setScrn is called.
		Projector.eyeLen=800;
		Projector.alpha=0.0;
		Projector.beta=Math.PI / 2;
		Projector.ganma=0.0;
		Projector.eyeX=0.0;
		Projector.eyeY=200.0;
		Projector.eyeZ=800.0;
		Projector.setScrn();

		// The missile model is drawn as 29 faces; these arrays hold one entry per face.
		objDisp =new int[29];
		objDistance =new int [objDisp.length];
		oDepth        =new ObjDepth[objDisp.length];
		objVisible    = new boolean[objDisp.length];
		for (int i =0;i<objDisp.length;i++){
			objDisp[i] =i;
		}
			return;
		}
	/**
	 * Writes all settings and both records as one line of key=value pairs, each closed by ']',
	 * replacing cannoninfo.txt. getData reads the values by position only, so the order here must
	 * match its order exactly.
	 */
	private void setData(){
		try{
			BufferedWriter writer = new BufferedWriter(
									new FileWriter("cannoninfo.txt"));

			// The line starts like width=800]height=600]bgm=1]sound=1]inicraftno=2]. Date and time
			// values end at their first ']', so they must not contain one.
			String s2 = "width=" +userPanelWIDTH+"]";
			s2+= "height="   +userPanelHEIGHT+"]";
			s2+= "bgm="      + this.c_BGM +"]";
			s2+= "sound="    + this.c_Sound+"]";
			s2+= "inicraftno="   + Integer.toString(iniCraftNo)+"]";
			s2+= "missile="  +   Integer.toString(this.c_Missile)+"]";
			s2+= "prevscore=" +  Integer.toString(c_PrevScore)+ "]";
			s2+= "prevstartlevel=" +
					 Integer.toString(c_PrevStartLevel)+ "]";
			s2+= "prevendlevel=" +
					Integer.toString(c_PrevEndLevel)+ "]";
			s2+= "prevmissile=" + Integer.toString(c_PrevMissile)+ "]";
			s2+= "prevdate=" + c_PrevDay+ "]";
			s2+= "prevtime=" + c_PrevTime+ "]";
			s2+= "hiscore=" +  Integer.toString(this.c_HiScore)+ "]";
			s2+= "histartlevel=" +
					 Integer.toString(c_HiStartLevel)+ "]";
			s2+= "hiendlevel=" +
					Integer.toString(this.c_HiEndLevel)+ "]";
			s2+= "himissile=" +
					Integer.toString(this.c_HiMissile)+ "]";
			s2+= "hidate=" + this.c_HiScDay + "]";
			s2+= "hitime=" + this.c_HiScTime + "]";

			writer.write(s2);
			writer.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads cannoninfo.txt line by line, taking each value as the text between the next '=' and
	 * the ']' after it; key names are not checked, only their order. A later line overwrites an
	 * earlier one. If the file is missing or a value fails to parse, the fields parsed so far keep
	 * their new values and the rest keep their old ones; the size and level are then clamped and
	 * stageW, stageH set.
	 */
	private void getData() {
		try {
				BufferedReader br = new BufferedReader(new FileReader("cannoninfo.txt"));
			String str = "";
			try {
				while((str = br.readLine()) != null){
					String cstr0 = "=";										// 文字列検索開始文字
					String cstr1 = "]";										// 文字列検索終了文字
					int start, end;
					// Trace for a line starting width=800]height=600]: start is 6, end is 9, and
					// the substring 800 becomes userPanelWIDTH.
					start = str.indexOf(cstr0)+1;				// +1 は = の次の数字から始める
					end = str.indexOf(cstr1, start);
					userPanelWIDTH = Integer.parseInt(str.substring(start, end));
					// The search for the next '=' starts at the ']' just found, so an '=' inside
					// an earlier value cannot shift the fields.
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					userPanelHEIGHT = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_BGM = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_Sound = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					iniCraftNo = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_Missile = Integer.parseInt(str.substring(start, end));

					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_PrevScore = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_PrevStartLevel = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_PrevEndLevel = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_PrevMissile = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					// Date and time are kept as text, cut at the first ']' after the '='.
					c_PrevDay = str.substring(start, end);
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_PrevTime = str.substring(start, end);
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_HiScore = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_HiStartLevel = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_HiEndLevel = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_HiMissile = Integer.parseInt(str.substring(start, end));
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_HiScDay = str.substring(start, end);
					start = str.indexOf(cstr0, end)+1;
					end = str.indexOf(cstr1, start);
					c_HiScTime = str.substring(start, end);
				}
			} catch (IOException e) {
				// Each failure is only printed; the finally block still closes the reader.
				e.printStackTrace();
			}catch (NumberFormatException e0) {
					e0.printStackTrace();
			}catch (StringIndexOutOfBoundsException e0) {
					e0.printStackTrace();
			}catch (NullPointerException e0) {
					e0.printStackTrace();
			} finally {
				try { br.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Any value above zero counts as on.
		isBGM = c_BGM > 0 ? true : false;
		isSound = c_Sound > 0 ? true : false;
		isMissile = c_Missile > 0 ? true : false;
		// 範囲外の値は既定値に戻す
		if( userPanelWIDTH < 300 || userPanelWIDTH > PanelWIDTH ) userPanelWIDTH = PanelWIDTH;
		if( userPanelHEIGHT < 300 || userPanelHEIGHT > PanelHEIGHT ) userPanelHEIGHT = PanelHEIGHT;

		// The stage is the panel minus the opW-wide control column.
		stageW = userPanelWIDTH - opW;
		stageH = userPanelHEIGHT;
		// An out-of-range start level falls back to 2.
		if( iniCraftNo < 0 || iniCraftNo >= Crafts ) iniCraftNo = 2;
		craftNo = iniCraftNo;
	}

    /**
     * Turns each image into parallel arrays of colour, x offset and y offset for its non-zero
     * pixels, with the offsets measured from the image centre so drawObj can place a sprite by its
     * centre. The cannon, cart and bullet are halved in size and the bomb is scaled to 0.75; the
     * barrel is also pre-rotated into 37 frames.
     */
    private void getPixs() {//获取精灵像素数组
        //获取结构信息
        Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/borogame.gif"));
        // The HUD images are grabbed row-major at the sizes given by the constants, for drawInfo.
        pixGameBoro = getPixels(image, imgGBW, imgGBH);
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/ginfo0.gif"));
        pixGInfo0 = getPixels(image, gInfo0W, gInfo0H);
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/ginfo1.gif"));
        pixGInfo1 = getPixels(image, gInfo1W, gInfo1H);
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/start.gif"));
        pixStart = getPixels(image, startW, startH);

        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/gameover.gif"));
        pixGameOver = getPixels(image, overW, overH);
        for (int i = 0; i < 4; ++i) {
            image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/go" + i + ".gif"));
            pixGo[i] = getPixels(image, goW[i], goH[i]);
        }

        //获取陆用炮座标
        Image aImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/cannoncart.gif"));
        // The image must be fully loaded before getWidth and getScaledInstance give real sizes.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(aImg, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        int w = aImg.getWidth(this);
        int h = aImg.getHeight(this);
        // Half size; the pixels of the scaled image are grabbed next.
        Image aImg2 = aImg.getScaledInstance(w / 2, h / 2, Image.SCALE_SMOOTH);
        int[] p2 = getPixels(aImg2);
        for (int k = 0; k < p2.length; ++k) {
            // Keeps only the RGB bits. Pixels that end up as 0 are left out of the sprite lists
            // below.
            int alpha = p2[k] & 0xffffff;
            p2[k] = alpha;
        }
        int w2 = aImg2.getWidth(this);
        int h2 = aImg2.getHeight(this);
        int w3 = w2 / 2;
        int h3 = h2 / 2;
        int[] p22 = new int[w2 * h2];
        int[] x2 = new int[w2 * h2];
        int[] y2 = new int[w2 * h2];
        int cnt = 0;
        // Only image rows 0 to 13 of the halved cart are kept, becoming y offsets -2 to 11
        // relative to the cannon centre.
        int y = -2;
        for (; y < 12; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + 2) * w2) + x + w3;
                int alpha = p2[index];
                if (alpha != 0) {
                    p22[cnt] = alpha;
                    x2[cnt] = x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        // Copies trimmed to the cnt pixels actually found.
        pixCCartX = new int[cnt];
        pixCCartY = new int[cnt];
        pixCCart = new int[cnt];
        System.arraycopy(x2, 0, pixCCartX, 0, cnt);
        System.arraycopy(y2, 0, pixCCartY, 0, cnt);
        System.arraycopy(p22, 0, pixCCart, 0, cnt);

        aImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/cannon.gif"));
        tracker.addImage(aImg, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        // cannonW and cannonH are overwritten below with the halved size, which is the value other
        // code reads.
        w = cannonW = aImg.getWidth(this);
        h = cannonH = aImg.getHeight(this);
        aImg2 = aImg.getScaledInstance(w / 2, h / 2, Image.SCALE_SMOOTH);
        p2 = getPixels(aImg2);
        for (int k = 0; k < p2.length; ++k) {
            int alpha = p2[k] & 0xffffff;
            p2[k] = alpha;
        }
        w2 = cannonW = aImg2.getWidth(this);
        h2 = cannonH = aImg2.getHeight(this);
        w3 = w2 / 2;
        h3 = h2 / 2;
        p22 = new int[w2 * h2];
        x2 = new int[w2 * h2];
        y2 = new int[w2 * h2];

        // Frame i is the halved barrel rotated by (18 - i) * 5 degrees: i = 0 turns it +90
        // degrees, i = 18 leaves it unrotated, i = 36 turns it -90.
        int ang = 36;
        for (int i = 0; i <= ang; ++i) {
            double angle = Math.PI / 36.0 * (18 - i);
            double cosN = Math.cos(angle), sinN = Math.sin(angle);
            int nPoints = 4;
            int[] xPoints = new int[nPoints];
            int[] yPoints = new int[nPoints];
            // Corners of the barrel rectangle x -10..10, y -30..10, rotated by angle; this bounds
            // where rotated pixels can land.
            xPoints[0] = (int) (-10 * cosN - -30 * sinN);
            yPoints[0] = (int) (-10 * sinN + -30 * cosN);
            xPoints[1] = (int) (10 * cosN - -30 * sinN);
            yPoints[1] = (int) (10 * sinN + -30 * cosN);
            xPoints[2] = (int) (10 * cosN - 10 * sinN);
            yPoints[2] = (int) (10 * sinN + 10 * cosN);
            xPoints[3] = (int) (-10 * cosN - 10 * sinN);
            yPoints[3] = (int) (-10 * sinN + 10 * cosN);
            Polygon p = new Polygon(xPoints, yPoints, nPoints);
            // Reverse mapping: each destination pixel inside the polygon is rotated back by the
            // same angle to find its source pixel, so the rotated image has no holes.
            angle = -angle;
            cosN = Math.cos(angle);
            sinN = Math.sin(angle);
            cnt = 0;
            for (y = -60; y < 60; ++y) {
                double x1 = y * sinN, y1 = y * cosN;
                for (int x = -60; x < 60; ++x) {
                    if (p.contains(x, y)) {
                        double xx = x * cosN - x1, yy = x * sinN + y1;
                        int x0 = (int) xx;
                        int y0 = (int) yy;
                        // Only source points inside the barrel rectangle are sampled; source row
                        // -30 is image row 0.
                        if (x0 >= -w3 && x0 < w3 && y0 >= -30 && y0 < 10) {
                            int index = (y0 + 30) * w2 + x0 + w3;
                            // Extra guard in case the halved image is smaller than the rectangle.
                            if (index < 0 || index >= p2.length) continue;
                            int alpha = p2[index];
                            if (alpha != 0) {
                                p22[cnt] = alpha;
                                x2[cnt] = x;
                                y2[cnt] = y;
                                ++cnt;
                            }
                        }
                    }
                }
            }
            pixCannonX[i] = new int[cnt];
            pixCannonY[i] = new int[cnt];
            pixCannon[i] = new int[cnt];
            System.arraycopy(x2, 0, pixCannonX[i], 0, cnt);
            System.arraycopy(y2, 0, pixCannonY[i], 0, cnt);
            System.arraycopy(p22, 0, pixCannon[i], 0, cnt);
        }

        //获取飞行器像素数组
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/blimpr.gif"));
        int[] p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[0] = image.getWidth(this);
        h = craftH[0] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        int[] xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        // Covers 2 * (w / 2) columns and 2 * (h / 2) rows around the centre, which is every pixel
        // of an even-sized image; offset 0 is the column and row at w / 2 and h / 2.
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        // Both directions share the same colours and y offsets; only the x offsets differ in sign.
        pixCraftX[0][1] = new int[cnt];
        pixCraftY[0][1] = new int[cnt];
        pixCraft[0][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[0][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[0][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[0][1], 0, cnt);
        pixCraftX[0][0] = new int[cnt];
        pixCraftY[0][0] = new int[cnt];
        pixCraft[0][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[0][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[0][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[0][0], 0, cnt);

        // Level 1 craft, extracted the same way.
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/biplaner.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[1] = image.getWidth(this);
        h = craftH[1] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[1][1] = new int[cnt];
        pixCraftY[1][1] = new int[cnt];
        pixCraft[1][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[1][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[1][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[1][1], 0, cnt);
        pixCraftX[1][0] = new int[cnt];
        pixCraftY[1][0] = new int[cnt];
        pixCraft[1][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[1][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[1][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[1][0], 0, cnt);

        // Level 2 craft, extracted the same way.
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/aircraftr.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[2] = image.getWidth(this);
        h = craftH[2] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[2][1] = new int[cnt];
        pixCraftY[2][1] = new int[cnt];
        pixCraft[2][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[2][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[2][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[2][1], 0, cnt);
        pixCraftX[2][0] = new int[cnt];
        pixCraftY[2][0] = new int[cnt];
        pixCraft[2][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[2][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[2][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[2][0], 0, cnt);

        // Level 3 craft, extracted the same way.
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/beachr.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[3] = image.getWidth(this);
        h = craftH[3] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[3][1] = new int[cnt];
        pixCraftY[3][1] = new int[cnt];
        pixCraft[3][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[3][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[3][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[3][1], 0, cnt);
        pixCraftX[3][0] = new int[cnt];
        pixCraftY[3][0] = new int[cnt];
        pixCraft[3][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[3][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[3][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[3][0], 0, cnt);

        // Level 4 craft, extracted the same way.
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/helir.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[4] = image.getWidth(this);
        h = craftH[4] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[4][1] = new int[cnt];
        pixCraftY[4][1] = new int[cnt];
        pixCraft[4][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[4][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[4][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[4][1], 0, cnt);
        pixCraftX[4][0] = new int[cnt];
        pixCraftY[4][0] = new int[cnt];
        pixCraft[4][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[4][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[4][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[4][0], 0, cnt);

        // Level 5 craft, extracted the same way.
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/amxr.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[5] = image.getWidth(this);
        h = craftH[5] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[5][1] = new int[cnt];
        pixCraftY[5][1] = new int[cnt];
        pixCraft[5][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[5][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[5][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[5][1], 0, cnt);
        pixCraftX[5][0] = new int[cnt];
        pixCraftY[5][0] = new int[cnt];
        pixCraft[5][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[5][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[5][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[5][0], 0, cnt);

        // Level 6 craft, extracted the same way.
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/mirar.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[6] = image.getWidth(this);
        h = craftH[6] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[6][1] = new int[cnt];
        pixCraftY[6][1] = new int[cnt];
        pixCraft[6][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[6][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[6][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[6][1], 0, cnt);
        pixCraftX[6][0] = new int[cnt];
        pixCraftY[6][0] = new int[cnt];
        pixCraft[6][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[6][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[6][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[6][0], 0, cnt);

        aImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/bombr.gif"));
        tracker.addImage(aImg, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        // Bombs are scaled to three quarters; bombW and bombH keep the scaled size, which also
        // sets their collision boxes.
        aImg2 = aImg.getScaledInstance((int) (aImg.getWidth(this) * 0.75), (int) (aImg.getHeight(this) * 0.75), Image.SCALE_SMOOTH);
        p2 = getPixels(aImg2);
        for (int k = 0; k < p2.length; ++k) {
            int alpha = p2[k] & 0xffffff;
            p2[k] = alpha;
        }
        w2 = bombW = aImg2.getWidth(this);
        h2 = bombH = aImg2.getHeight(this);
        p22 = new int[w2 * h2];
        x2 = new int[w2 * h2];
        xx2 = new int[w2 * h2];
        y2 = new int[w2 * h2];
        cnt = 0;
        w3 = w2 / 2;
        h3 = h2 / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w2) + x + w3;
                int alpha = p2[index];
                if (alpha != 0) {
                    p22[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        // Every bomb slot gets separate arrays holding the same pixels.
        for (int i = 0; i < pixBomb.length; ++i) {
            pixBombX[i][1] = new int[cnt];
            pixBombY[i][1] = new int[cnt];
            pixBomb[i][1] = new int[cnt];
            System.arraycopy(x2, 0, pixBombX[i][1], 0, cnt);
            System.arraycopy(y2, 0, pixBombY[i][1], 0, cnt);
            System.arraycopy(p22, 0, pixBomb[i][1], 0, cnt);
            pixBombX[i][0] = new int[cnt];
            pixBombY[i][0] = new int[cnt];
            pixBomb[i][0] = new int[cnt];
            System.arraycopy(xx2, 0, pixBombX[i][0], 0, cnt);
            System.arraycopy(y2, 0, pixBombY[i][0], 0, cnt);
            System.arraycopy(p22, 0, pixBomb[i][0], 0, cnt);
        }

        //获取子弹像素数组
        aImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/bullet.gif"));
        tracker.addImage(aImg, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        w = aImg.getWidth(this);
        h = aImg.getHeight(this);
        aImg2 = aImg.getScaledInstance(w / 2, h / 2, Image.SCALE_SMOOTH);
        p2 = getPixels(aImg2);
        for (int k = 0; k < p2.length; ++k) {
            int alpha = p2[k] & 0xffffff;
            p2[k] = alpha;
        }
        w2 = aImg2.getWidth(this);
        h2 = aImg2.getHeight(this);
        p22 = new int[w2 * h2];
        x2 = new int[w2 * h2];
        y2 = new int[w2 * h2];
        cnt = 0;
        w3 = w2 / 2;
        h3 = h2 / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w2) + x + w3;
                int alpha = p2[index];
                if (alpha != 0) {
                    p22[cnt] = alpha;
                    x2[cnt] = x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        for (int i = 0; i < pixBull.length; ++i) {
            pixBullX[i] = new int[cnt];
            pixBullY[i] = new int[cnt];
            pixBull[i] = new int[cnt];
            System.arraycopy(x2, 0, pixBullX[i], 0, cnt);
            System.arraycopy(y2, 0, pixBullY[i], 0, cnt);
            System.arraycopy(p22, 0, pixBull[i], 0, cnt);
        }
    }

	/**
	 * Frame loop. Setup builds the buffers, places the cannon, resets a round and creates the
	 * small HUD images. Each pass then handles the input flags, advances the current game state,
	 * draws into pixAll, publishes it, sleeps out the frame period, and updates the clock and
	 * damage bars. The loop ends when stop() clears thread.
	 */
	@Override
	public void run(){
		// Builds pixAll, pixBack, source and the layout; boot mode also parks the cannon just off
		// the -X edge for the intro.
		changePanelSize(true);
		// The collision shape and the cannon sit at the same fixed height. cannonNo 18 is straight
		// up, matching ganma PI/2.
		proxyCan.CY = cannonCY = cannonCHeight;
		proxyCan.CZ = 0.0;
		proxyCan.alpha = proxyCan.beta = 0.0;
		cannonNo = 18;
		proxyCan.ganma = Math.PI / 2;
		// false also generates the clouds.
		setStatus(false);
		if(isBGM){
			MidiEngine.play(0);
		}
		setFocusable(true);
		// Component images can only be created once the panel is displayable, so they are made
		// here on the frame thread rather than in init.
		iDate = createImage(dateW,dateH);
		gDate = iDate.getGraphics();
		gDate.setColor(new Color(0,136,136));
		gDate.drawRect(0,0,59,23);
		Font font = new Font("Dialog",Font.PLAIN,11);
		gDate.setFont(font);
		iPrgTime = createImage(prgW,prgH);
		gPrgTime = iPrgTime.getGraphics();
		gPrgTime.drawRect(0,0,99,19);
		iPrgCDamage = createImage(prgCDW,prgCDH);
		gPrgCDamage = iPrgCDamage.getGraphics();
		gPrgCDamage.drawRect(0,0,99,19);
		System.gc();
		m_lastTime = System.currentTimeMillis();
		// From here on, paintComponent draws the frame instead of the loading text.
		isLoaded = true;
		requestFocusInWindow();
		// Starts with the intro slide-in; keys and clicks are ignored until it ends.
		isAppRunning = false;
		Thread current = Thread.currentThread();
		while(current == thread){
			// A resize replaces pixAll and the related buffers; the frame work waits until
			// changePanelSize clears the flag.
			if(!isSizeChange){
				// Erases the previous frame with the background; everything below paints over it.
				System.arraycopy(pixBack,0,pixAll,0,pixAll.length);
				// Level button: switch the start level, save it, and restart the idle demo with
				// that craft.
				if(isBtnLevClicked){	// レベルボタン
					isBtnLevClicked = false;
					isInfPosFixed = false;
					craftNo = iniCraftNo = btnLevClickedNo;
					gameStatus = GameIdle;
					if(isBGM){
						MidiEngine.play(0);
					}
					bullPower = 1;
					setData();
					setStatus(true);
				}
				// Reset returns to the idle demo at the start level with the cannon repaired.
				if(isResetClicked){
					isResetClicked = false;
					isInfPosFixed = false;
					if(isBGM){
						MidiEngine.play(0);
					}
					gameStatus = GameIdle;
					craftNo = iniCraftNo;
					cannonDamage = 0.0;
					bullPower = 1;
					setStatus(true);
				}
				// Start of a game: count down from 4 with the start level's craft, stop the music
				// and clear the score label.
				if(isKeyEnter){	// カウントダウン開始
					isKeyEnter = false;
					isInfPosFixed = false;
					gameStatus = GameBeginning;
					countDown = 4;
					timeCount = 0L;
					craftNo = iniCraftNo;
					setStatus(true);
					MidiEngine.stop();
					lblScoreValue.setText(null);
					cannonDamage = 0.0;
				}
				// While the launch key is held, the charge starts at bullVel0 and then grows by 4
				// per frame. Example with bullVel0 = 20: 20, 24, 28 over three frames. With all Bulls
				// slots in flight, the charge and the shot wait for a slot to come free.
				if(isKeyLaunch0 && aliveBulls < Bulls){	// 発射キー押下中は初速を上げる
					// bullVel0 is the speed changePanelSize computes from v^2 = 2 * Gravity * h
					// for a climb to grndDY - 2 * cannonH; the first held frame jumps the charge
					// straight to it.
					if(bullVel[aliveBulls] < bullVel0){
						bullVel[aliveBulls] = bullVel0;
					}else{
						bullVel[aliveBulls] += 4.0;
					}
				}
				// Fires the shell charged in slot aliveBulls. The fire keys set the flag only
				// outside the countdown, game over and a cleared stage, and the slot check keeps
				// at most Bulls shells in flight.
				if(isKeyLaunch1 && aliveBulls < Bulls){	// 砲弾発射
					isKeyLaunch1 = false;
					isKeyLaunch0 = false;
					if(isSound){
						sndLaunch.play();
					}
					// Barrel angle: cannonNo 0 is 0 degrees, 18 is 90, 36 is 180.
					double angle = Math.PI * cannonNo / 36.0;
					double cos = Math.cos(angle);
					double sin = Math.sin(angle);
					// While the barrel is turning, the shell gets a sideways push of 30 steps of 5
					// degrees in radians, about 2.6 units, across the barrel; at either end stop
					// it gets none.
					double swing = cannonDA * 30 * Math.PI / 36.0;
					if(cannonNo == 0 || cannonNo == 36){
						swing = 0.0;
					}
					int bullNo = aliveBulls;
					// Muzzle position: 30 units along the barrel from the centre, shifted by the
					// swing and by cannonDX. Upright (cannonNo 18) and at rest, this is (cannonCX,
					// cannonCY + 30).
					preBullCX[bullNo] = bullCX[bullNo] = bullCX0[bullNo] = (int)(MuzzleLen * cos + cannonCX - swing * sin) + cannonDX;
					preBullCY[bullNo] = bullCY[bullNo] = bullCY0[bullNo] = (int)(MuzzleLen * sin + cannonCY + swing * cos);
					// With the clock at -1, the first advance brings it to 0, which places the
					// shell exactly at the muzzle.
					bullTime[bullNo] = -1.0;
					// Launch velocity: the charge along the barrel, plus the swing push, plus the
					// cannon's own horizontal motion.
					bullVX0[bullNo] = bullVel[bullNo] * cos - swing * sin + cannonDX;
					bullVY0[bullNo] = bullVel[bullNo] * sin + swing * cos;
					// Clears the charge so the next shot in this slot starts again from bullVel0.
					bullVel[bullNo] = 0.0;
					aliveBulls++;
					// Muzzle flash offset, stored relative to the cannon together with the firing
					// angle, so it turns with the barrel.
					isCannonExpl = true;
					cannonExplCX = bullCX[bullNo] - cannonCX;
					cannonExplCY = bullCY[bullNo] - cannonCY;
					cannonExplAngle = angle;
					cannonExplTimes = 0;
					// Only shots during play count: each adds one unit of cannon damage, capped at
					// the level's limit. At level 0 (limit 12), twelve shots with no repairs end
					// the game.
					if(gameStatus == GameBegun){
						launchTimes++;
						cannonDamage += 1.0;
						if(cannonDamage > cannonLim[craftNo]){
							cannonDamage = cannonLim[craftNo];
						}
					}
				}
				if(isAppRunning){
					switch(gameStatus){
						// Title demo: the same physics and hit tests as play, but hits score
						// nothing and the cannon takes no damage; after the craft is destroyed,
						// setStatus starts a new one.
						case GameIdle:	// タイトル（デモ）
							{
								int dir = CraftDir[craftDirNo];
								if(isCraftAlive){
									// Shifts the ten-frame position history before moving.
									for(int j = 9;j > 0;j--){
										preCraftCX[j] = preCraftCX[j - 1];
										preCraftCY[j] = preCraftCY[j - 1];
									}
									preCraftCX[0] = craftCX;
									preCraftCY[0] = craftCY;
									craftCX += dir * craftVX;
									// A falling craft follows a parabola from where it was hit:
									// height = craftCY0 + craftVY0 * t - Gravity * t^2 / 2, with t
									// growing by 0.2 per frame.
									if(isCraftDrop){
										craftTime += CraftTimeAdd;
										craftCY = (int)(craftCY0 + craftVY0 * craftTime
												- Gravity * craftTime * craftTime / 2.0);
									}else{
										craftCY += craftVY;
									}
									preCraftLeft = craftLeft;
									preCraftRight = craftRight;
									preCraftTop = craftTop;
									preCraftBottom = craftBottom;
									craftLeft = craftCX - craftW[craftNo] / 2;
									craftRight = craftCX + craftW[craftNo] / 2;
									// craftTop lies above the centre because world Y grows upward.
									craftTop = craftCY + craftH[craftNo] / 2;
									craftBottom = (int)(craftTop - craftH[craftNo] * CBRatio[craftNo]);
									if(!isCraftDrop){
										if(craftVY < 0){
											isRecovering = true;
										}
										// Once the whole craft is beyond either stage edge and no
										// bombs are falling, scopeOut may turn it round.
										if(aliveBombs == 0 && (craftLeft > stageW / 2 || craftRight < -stageW / 2)){
											scopeOut();
										}
										// Attacks happen only while the craft's bottom is above
										// lowerLine.
										if(craftBottom > lowerLine){
											// Missile launch, with chance 1 in TomFreq per frame
											// while the craft is on screen (1 in 200 at level 0).
											// The missile starts under the craft heading the
											// craft's way, beta 0 for +X and PI for -X.
											if(isMissile && !isTomAlive && craftCX > -stageW / 2
													&& craftCX < stageW / 2 && intRand(TomFreq[craftNo]) < 1){
												tom.CX = craftCX;
												tom.CY = craftCY - bombPosY[craftNo];
												tomLeft = (int)tom.CX - 30;
												tomRight = (int)tom.CX + 30;
												isTomAlive = true;
												// In the demo the missile starts with a small dive
												// of 2 degrees; in play it starts level.
												tom.beta = dir == 1 ? 0.0 : Math.PI;
												tom.ganma = -pi / 90;
											}
											// Bomb run. With no bombs down, the craft must either
											// be approaching the cannon (between the cannon, or
											// the centre, and the far stage edge, heading toward
											// it) or pass an extra 1-in-BombFreq roll, and then
											// pass one more such roll. At level 0 an approaching
											// craft starts a run with chance 1 in 32 per frame.
											if(aliveBombs == 0 && (craftDirNo == 0
													&& craftCX > (cannonCX < 0 ? cannonCX : 0) && craftCX < stageW / 2
													|| craftDirNo == 1 && craftCX < (cannonCX > 0 ? cannonCX : 0)
													&& craftCX > -stageW / 2 || intRand(BombFreq[craftNo]) < 1)
													&& intRand(BombFreq[craftNo]) < 1){
												isBombDrop = true;
												dropBombNo = 0;
												bombDir = CraftDir[craftDirNo];
												bombDirNo = craftDirNo;
											}
										}
									}
									// Ceiling: the craft is held at upperLine and stops climbing.
									if(craftTop > upperLine){
										craftTop = upperLine;
										craftCY = craftTop - craftH[craftNo] / 2;
										craftBottom = (int)(craftTop - craftH[craftNo] * CBRatio[craftNo]);
										craftVY = 0;
										isRecovering = false;
									}else if(craftBottom < 0){
										isCraftAlive = false;
										isCraftDrop = false;
										isCraftStop = true;
										craftVY = 0;
										craftVX = 0;
										if(isSound){
											sndCraft_Grnd.play();
										}
										isCraftGrndExpl = true;
										craftGrndTimes = 0;
										craftGrndCX = craftCX;
										craftGrndCY = 0;
									}
									// While craftVY is negative, each frame has a
									// 1-in-RecoveringFreq chance of raising it by one, until it is
									// back to zero.
									if(isRecovering){
										if(craftVY < 0){
											if(intRand(RecoveringFreq[craftNo]) < 1){
												craftVY++;
											}
										}else{
											isRecovering = false;
										}
									}
								}
								// Drops the run's bombs one at a time, at least BombInterval ms
								// apart, until equippedBombs of them have gone.
								if(isBombDrop){
									if(dropBombNo < equippedBombs[craftNo]){
										if(System.currentTimeMillis() - bombDropStartTime > BombInterval[craftNo]){
											bombCX0[dropBombNo] = bombCX[dropBombNo] = craftCX;
											bombCY0[dropBombNo] = bombCY[dropBombNo] = craftCY - bombPosY[craftNo];
											bombLeft[dropBombNo] = bombCX[dropBombNo] - bombW / 2;
											bombRight[dropBombNo] = bombCX[dropBombNo] + bombW / 2;
											bombTime[dropBombNo] = 0.0;
											// Bombs inherit the craft's horizontal speed in the
											// run's direction and start with no vertical speed.
											bombVX0[dropBombNo] = bombDir * craftVX;
											bombVY0[dropBombNo] = 0;
											isBombAlive[dropBombNo] = true;
											bombDropStartTime = System.currentTimeMillis();
											dropBombNo++;
											aliveBombs++;
										}
									}else{
										isBombDrop = false;
									}
								}
								// Missile flight: one step of tomVel along heading beta and climb
								// angle ganma, then the steering is adjusted.
								if(isTomAlive){
									preTomCX = (int)tom.CX;
									preTomCY = (int)tom.CY;
									preTomLeft = tomLeft;
									preTomRight = tomRight;
									tom.CX += Math.cos(tom.beta) * tomVel[craftNo] * Math.cos(tom.ganma);
									tom.CY += tomVel[craftNo] * Math.sin(tom.ganma);
									tomLeft = (int)tom.CX - 30;
									tomRight = (int)tom.CX + 30;
									// Homing: each frame the climb angle moves a quarter of the
									// way toward the direction of the cannon, wrapped to -PI..PI;
									// homing stops once the cannon is behind the missile.
									if(isTomChase){
										double asin = Math.asin((cannonCY - tom.CY)
												/ distancePP(cannonCX - tom.CX,tom.CY - cannonCY,0.0));
										if(abs(asin) < Math.PI / 2){
											tom.ganma += corrAngle180(asin - tom.ganma) / 4.0;
										}
										if(Math.cos(tom.beta) * (cannonCX - tom.CX) < 0.0){
											isTomChase = false;
										}
									}else if((intRand(TomChaseFreq[craftNo]) == 0 || tom.CY < cannonH * 2)
											&& Math.cos(tom.beta) * (cannonCX - tom.CX) > 0.0 && abs(Math.asin((cannonCY
											- tom.CY) / distancePP(cannonCX - tom.CX,tom.CY - cannonCY,0.0)))
											< pi / 3){
										// Homing starts when the missile is heading toward the
										// cannon with the cannon within 60 degrees of level from
										// it, and either a 1-in-TomChaseFreq roll passes or the
										// missile is below twice the cannon height.
										isTomChase = true;
									}
									// A turn adds 5 degrees of heading per frame, so a half turn
									// takes 36 frames, then snaps exactly to PI or 0.
									if(isTomTurn){
										tom.beta += pi / 36;
										if(tomTurnEnd == Math.PI){
											if(tom.beta > tomTurnEnd){
												tom.beta = Math.PI;
												isTomTurn = false;
											}
										}else if(tomTurnEnd == 2 * Math.PI && tom.beta > tomTurnEnd){
											tom.beta = 0.0;
											isTomTurn = false;
										}
									}else if(abs(tom.ganma) < pi / 6 && intRand(tomTurnFreq) == 0){
										// A turn can start only when the missile is nearly level
										// (under 30 degrees) and a 1-in-8 roll passes, and only
										// once it has overshot the cannon by tomRangeX or reached
										// a stage edge.
										if(tom.beta == 0.0){
											if(tom.CX > cannonCX + tomRangeX || tomRight > stageW / 2){
												isTomTurn = true;
												tomTurnEnd = Math.PI;
											}
										}else if(tom.beta == Math.PI
												&& (tom.CX < cannonCX - tomRangeX || tomLeft < -stageW / 2)){
											isTomTurn = true;
											tomTurnEnd = 2 * Math.PI;
										}
									}
									// Hitting the ground explodes the missile; flying above
									// realHeight just removes it.
									if(tom.CY < 0.0){
										if(isSound){
											sndTom_Grnd.play();
										}
										isTomChase = false;
										isTomAlive = false;
										tomGrndCX = (int)tom.CX;
										tomGrndCY = 0;
										isTomGrndExpl = true;
										tomGrndTimes = 0;
									}else if(tom.CY > realHeight){
										isTomChase = false;
										isTomAlive = false;
									}
									// With the cannon behind it, the missile flattens its climb
									// angle by a factor of 0.6 per frame, but keeps at least a
									// 2-degree dive while above the cannon height.
									if(Math.cos(tom.beta) * (cannonCX - tom.CX) < 0.0){
										tom.ganma *= 0.6;
										if(tom.CY > cannonH){
											tom.ganma = tom.ganma > -pi / 90 ? -pi / 90
													: tom.ganma;
										}
									}
								}
								// Bombs fall on their own parabola from their release point.
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										preBombCX[j] = bombCX[j];
										preBombCY[j] = bombCY[j];
										preBombLeft[j] = bombLeft[j];
										preBombRight[j] = bombRight[j];
										bombCX[j] = (int)(bombCX0[j] + bombVX0[j] * bombTime[j]);
										bombCY[j] = (int)(bombCY0[j] + bombVY0[j] * bombTime[j]
												- Gravity * bombTime[j] * bombTime[j] / 2.0);
										bombLeft[j] = bombCX[j] - bombW / 2;
										bombRight[j] = bombCX[j] + bombW / 2;
										bombTime[j] += bombTimeAdd;
									}
								}
								// Shells advance their clock first, so a new shell (clock -1) is
								// at the muzzle on its first frame.
								for(int j = 0;j < aliveBulls;j++){
									bullTime[j] += BullTimeAdd;
									preBullCX[j] = bullCX[j];
									preBullCY[j] = bullCY[j];
									bullCX[j] = (int)(bullCX0[j] + bullVX0[j] * bullTime[j]);
									bullCY[j] = (int)(bullCY0[j] + bullVY0[j] * bullTime[j]
											- Gravity * bullTime[j] * bullTime[j] / 2.0);
								}
								// The cannon can neither aim nor move while the craft-on-cannon
								// explosion runs.
								if(!isCraftCannonExpl){
									if(cannonDA != 0){
										cannonNo += cannonDA;
										if(cannonNo < 0){
											cannonNo = 0;
										}else if(cannonNo > 36){
											cannonNo = 36;
										}
										proxyCan.ganma = Math.PI * cannonNo / 36.0;
									}
									if(cannonDX != 0){
										moveCannon();
									}
								}
								// Shells are tested against the cannon only once their clock is
								// above 1, that is from their third frame, so a shell leaving the
								// muzzle does not hit its own barrel.
								for(int j = 0;j < aliveBulls;j++){
									if(bullTime[j] > 1.0 && hitCannon(preBullCX[j],preBullCY[j],
											bullCX[j],bullCY[j])){
										bullCannonCX[bullCannonExpls] = cannonHitX - cannonCX;
										bullCannonCY[bullCannonExpls] = cannonHitY - cannonCY;
										bullCannonAngle[bullCannonExpls] = cannonNo * Math.PI / 36.0;
										bullCannonTimes[bullCannonExpls] = 0;
										bullCannonExpls++;
										aliveBulls--;
										if(aliveBulls < 0){
											System.out.println("Cannon---Bull i=" + j);
										}
										for(int k = j;k < aliveBulls;k++){
											preBullCX[k] = preBullCX[k + 1];
											preBullCY[k] = preBullCY[k + 1];
											bullCY[k] = bullCY[k + 1];
											bullCX[k] = bullCX[k + 1];
											bullCX0[k] = bullCX0[k + 1];
											bullCY0[k] = bullCY0[k + 1];
											bullTime[k] = bullTime[k + 1];
											bullVX0[k] = bullVX0[k + 1];
											bullVY0[k] = bullVY0[k + 1];
										}
										if(isSound){
											sndBull_Cannon0.play();
										}
										// Re-test slot j, which now holds the next shell.
										j--;
									}
								}
								// A bomb is tested against the cannon with a segment from last
								// frame's trailing edge to this frame's leading edge, chosen by
								// its travel direction, so a fast bomb cannot pass through.
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										boolean hit;
										if(bombVX0[j] < 0){
											hit = hitCannon(preBombRight[j],preBombCY[j],bombLeft[j],
													bombCY[j]);
										}else{
											hit = hitCannon(preBombLeft[j],preBombCY[j],bombRight[j],
													bombCY[j]);
										}
										if(hit){
											isBombAlive[j] = false;
											aliveBombs--;
											bombCannonCX[bombCannonExpls] = cannonHitX - cannonCX;
											bombCannonCY[bombCannonExpls] = cannonHitY - cannonCY;
											bombCannonAngle[bombCannonExpls] = cannonNo * Math.PI / 36.0;
											bombCannonTimes[bombCannonExpls] = 0;
											bombCannonExpls++;
											if(isSound){
												sndBomb_Cannon0.play();
											}
										}
									}
									// A bomb below Y = 0 explodes on the ground.
									if(isBombAlive[j] && bombCY[j] < 0){
										if(isSound){
											sndBomb_Grnd.play();
										}
										bombGrndCX[bombGrndExpls] = bombCX[j];
										bombGrndCY[bombGrndExpls] = 0;
										bombGrndTimes[bombGrndExpls] = 0;
										bombGrndExpls++;
										isBombAlive[j] = false;
										aliveBombs--;
									}
								}
								// Same swept test for the missile, from its trailing side last
								// frame to its leading side now.
								if(isTomAlive){
									boolean hit;
									if(tom.beta == Math.PI){
										hit = hitCannon(preTomRight,preTomCY,tomLeft,(int)tom.CY);
									}else{
										hit = hitCannon(preTomLeft,preTomCY,tomRight,(int)tom.CY);
									}
									if(hit){
										tom_cannon_hit();
									}
								}
								// The craft is swept twice, first along its bottom edge and then
								// along its centre line; a hit stops both the craft and the cannon
								// and starts the crash explosion.
								if(isCraftAlive){
									boolean hit;
									if(craftDirNo == 0){
										if(!(hit = hitCannon(preCraftRight,preCraftBottom,craftLeft,
												craftBottom))){
											hit = hitCannon(preCraftRight,preCraftCY[0],craftLeft,craftCY);
										}
									}else if(!(hit = hitCannon(preCraftLeft,preCraftBottom,craftRight,
											craftBottom))){
										hit = hitCannon(preCraftLeft,preCraftCY[0],craftRight,craftCY);
									}
									if(hit){
										isCraftDrop = false;
										isCraftAlive = false;
										craftVY = 0;
										craftVX = 0;
										isCraftStop = true;
										isCraftCannonExpl = true;
										craftCannonTimes = 0;
										craftCannonCX = cannonHitX;
										craftCannonCY = cannonHitY;
										if(isSound){
											sndCraft_Cannon.play();
										}
										cannonDX = 0;
										cannonDA = 0;
									}
								}
								// Shell against bomb: both are removed. isBombAlive is re-checked
								// inside because an earlier shell may already have destroyed the
								// bomb this frame.
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										for(int k = 0;k < aliveBulls;k++){
											if(isBombAlive[j] && hit_bull(bombCY[j] + bombH / 2,
													bombCY[j] - bombH / 2,bombLeft[j],bombRight[j],k)){
												if(isSound){
													sndBull_Bomb.play();
												}
												isBombAlive[j] = false;
												aliveBombs--;
												aliveBulls--;
												for(int m = k;m < aliveBulls;m++){
													preBullCX[m] = preBullCX[m + 1];
													preBullCY[m] = preBullCY[m + 1];
													bullCY[m] = bullCY[m + 1];
													bullCX[m] = bullCX[m + 1];
													bullCX0[m] = bullCX0[m + 1];
													bullCY0[m] = bullCY0[m + 1];
													bullTime[m] = bullTime[m + 1];
													bullVX0[m] = bullVX0[m + 1];
													bullVY0[m] = bullVY0[m + 1];
												}
												bullBombCX[bullBombExpls] = bombCX[j];
												bullBombCY[bullBombExpls] = bombCY[j];
												bullBombTimes[bullBombExpls] = 0;
												bullBombExpls++;
												k--;
											}
										}
									}
								}
								if(isTomAlive){
									for(int j = 0;j < aliveBulls;j++){
										if(hitBullTom(preBullCX[j],preBullCY[j],bullCX[j],
												bullCY[j])){
											if(isSound){
												sndBull_Tom.play();
											}
											isTomChase = false;
											isTomAlive = false;
											bullTomTimes = 0;
											isBullTomExpl = true;
											aliveBulls--;
											for(int k = j;k < aliveBulls;k++){
												preBullCX[k] = preBullCX[k + 1];
												preBullCY[k] = preBullCY[k + 1];
												bullCY[k] = bullCY[k + 1];
												bullCX[k] = bullCX[k + 1];
												bullCX0[k] = bullCX0[k + 1];
												bullCY0[k] = bullCY0[k + 1];
												bullTime[k] = bullTime[k + 1];
												bullVX0[k] = bullVX0[k + 1];
												bullVY0[k] = bullVY0[k + 1];
											}
											j--;
										}
									}
								}
								// Demo hits: damage and knock-down as in play but with no score;
								// on reaching craftLim the craft starts falling.
								if(isCraftAlive){
									for(int j = 0;j < aliveBulls;j++){
										if(hit_bull(craftTop,craftBottom,craftLeft,craftRight,j)){
											craftDamage += bullPower;
											// Hit mark relative to the craft centre: 0.8 of the
											// horizontal offset, and a random fraction of the
											// vertical offset scaled by the top or bottom ratio,
											// so the marks stay on the body.
											bullCraftCX[bullCraftExpls] = (int)((bullHitX[j] - craftCX) * 0.8);
											bullCraftCY[bullCraftExpls] = (int)((bullHitY[j] - craftCY)
													* rand.nextDouble()
													* (bullHitY[j] > craftCY ? CTRatio[craftNo] : CBRatio[craftNo]));
											bullCraftTimes[bullCraftExpls] = 0;
											bullCraftExpls++;
											aliveBulls--;
											if(aliveBulls < 0){
												System.out.println("Bull---Craft b=" + j);
											}
											for(int k = j;k < aliveBulls;k++){
												preBullCX[k] = preBullCX[k + 1];
												preBullCY[k] = preBullCY[k + 1];
												bullCY[k] = bullCY[k + 1];
												bullCX[k] = bullCX[k + 1];
												bullCX0[k] = bullCX0[k + 1];
												bullCY0[k] = bullCY0[k + 1];
												bullTime[k] = bullTime[k + 1];
												bullVX0[k] = bullVX0[k + 1];
												bullVY0[k] = bullVY0[k + 1];
											}
											if(craftDamage < craftLim[craftNo]){
												if(isSound){
													sndBull_Craft0.play();
												}
												// Each non-lethal hit pushes craftVY down by
												// bullPower, unless it is already at or below
												// -bullPower.
												if(craftVY > -bullPower){
													craftVY -= bullPower;
												}
											}else{	// 撃墜
												craftDamage = craftLim[craftNo];
												if(isSound){
													sndBull_Craft1.play();
												}
												// craftDropTimes restarts only on the first lethal
												// hit of a fall.
												if(!isCraftDrop){
													craftDropTimes = 0;
												}
												isCraftDropStart = true;
												isCraftDrop = true;
												craftTime = 0.0;
												craftDropStartTimes = 0;
												// The fall starts from the current height and the
												// current climb rate.
												craftCY0 = craftCY;
												craftVY0 = craftVY;
												craftExplVel = craftVX;
											}
											j--;
										}
									}
								}
								// Shells below the ground explode there.
								for(int j = 0;j < aliveBulls;j++){
									if(bullCY[j] < 0){
										if(isSound){
											sndBull_Grnd.play();
										}
										bullGrndCX[bullGrndExpls] = bullCX[j];
										bullGrndCY[bullGrndExpls] = 0;
										bullGrndTimes[bullGrndExpls] = 0;
										bullGrndExpls++;
										aliveBulls--;
										if(aliveBulls < 0){
											System.out.println("\u7832\u5f3e\u7740\u5730 b=" + j);
										}
										for(int k = j;k < aliveBulls;k++){
											preBullCX[k] = preBullCX[k + 1];
											bullCX[k] = bullCX[k + 1];
											bullCX0[k] = bullCX0[k + 1];
											preBullCY[k] = preBullCY[k + 1];
											bullCY[k] = bullCY[k + 1];
											bullCY0[k] = bullCY0[k + 1];
											bullTime[k] = bullTime[k + 1];
											bullVX0[k] = bullVX0[k + 1];
											bullVY0[k] = bullVY0[k + 1];
										}
										j--;
									}
								}
								// Clouds. On the frame after setCloud the depth list is only
								// sorted and nothing is drawn; on other frames the visible balls
								// are painted in sorted order, farthest first. Entries with
								// distance 0 sort to the end and stop the loop.
								try{
									if(isCloudSet){
										Arrays.sort(cloudDepth,new ObjDepthComparator());
										isCloudSet = false;
									}else{
										for(int j = 0;j < cloudElemsSum && cloudDepth[j].distance != 0.0;j++){
											if(cloudDepth[j].visible){
												int objNo = cloudDepth[j].objNo;
												// cloudStartIndex[0] is 0, so objNo itself is the
												// flat index.
												int cloud = cloudElemBelongTo[objNo - cloudStartIndex[0]];
												int elem = objNo - cloudStartIndex[cloud];
												paintCloud(cloud,elem,cloudBlur[cloud][elem]);
											}
										}
									}
								}catch(NullPointerException e){
									e.printStackTrace();
								}catch(ArrayIndexOutOfBoundsException e){
									e.printStackTrace();
								}
								// Draw order decides overlap: clouds, shells, bombs, craft, cannon
								// and cart, then the effects, then the missile faces and the
								// ground line.
								for(int j = 0;j < aliveBulls;j++){
									PRJ.displayPos(bullCX[j],bullCY[j],0.0);
									drawObj(pixBullX[j],pixBullY[j],pixBull[j],PRJ.dcx + gcx,PRJ.dcy + gcy);
								}
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										PRJ.displayPos(bombCX[j],bombCY[j],0.0);
										drawObj(pixBombX[j][bombDirNo],pixBombY[j][bombDirNo],
												pixBomb[j][bombDirNo],PRJ.dcx + gcx,PRJ.dcy + gcy);
									}
								}
								if(isCraftAlive){
									PRJ.displayPos(craftCX,craftCY,0.0);
									drawObj(pixCraftX[craftNo][craftDirNo],pixCraftY[craftNo][craftDirNo],
											pixCraft[craftNo][craftDirNo],PRJ.dcx + gcx,PRJ.dcy + gcy);
								}else if(craftBlur > 0.02){
									// A dead craft fades: its sprite is blended over the
									// background at craftBlur, which drops by 0.02 per frame.
									craftBlur -= 0.02;
									PRJ.displayPos(craftCX,craftCY,0.0);
									drawVanish(pixCraftX[craftNo][craftDirNo],pixCraftY[craftNo][craftDirNo],
											pixCraft[craftNo][craftDirNo],PRJ.dcx + gcx,PRJ.dcy + gcy,craftBlur);
								}else{
									isCraftVisible = false;
								}
								PRJ.displayPos(cannonCX,cannonCY,0.0);
								drawObj(pixCannonX[cannonNo],pixCannonY[cannonNo],pixCannon[cannonNo],PRJ.dcx + gcx,
										PRJ.dcy + gcy);
								drawObj(pixCCartX,pixCCartY,pixCCart,PRJ.dcx + gcx,PRJ.dcy + gcy);
								// First 16 frames of a fall: dust and a flash at random points
								// along the craft's bottom, growing by 10 and 8 pixels per frame.
								if(isCraftDropStart){
									int[] dropXs = {craftCX,craftCX - intRand(craftW[craftNo] / 4),
											craftCX + intRand(craftW[craftNo] / 4)};
									int dustX = dropXs[intRand(3)];
									int explX = dropXs[intRand(3)];
									if(craftDropStartTimes < 16){
										craftDropStartTimes++;
										PRJ.displayPos(dustX,craftBottom,0.0);
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftDropStartTimes * 10,187,136,102,
												1.0);
										PRJ.displayPos(explX,craftBottom,0.0);
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,craftDropStartTimes * 8,255,238,170);
									}else{
										isCraftDropStart = false;
									}
								}
								// Muzzle smoke for six frames, turned by the change in barrel
								// angle since the shot.
								if(isCannonExpl){
									double angle = cannonNo * Math.PI / 36.0 - cannonExplAngle;
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(cannonExplCX * cos - cannonExplCY * sin + cannonCX);
									int ey = (int)(cannonExplCX * sin + cannonExplCY * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									cannonExplTimes++;
									paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,cannonExplTimes * 5,136,136,136,0.8);
									if(cannonExplTimes > 5){
										isCannonExpl = false;
									}
								}
								// Shell-on-cannon blasts: a flash for the first two frames, then
								// red dust, removed after six frames. Their positions rotate with
								// the barrel like the muzzle smoke.
								for(int j = 0;j < bullCannonExpls;j++){
									double angle = cannonNo * Math.PI / 36.0 - bullCannonAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(bullCannonCX[j] * cos - bullCannonCY[j] * sin + cannonCX);
									int ey = (int)(bullCannonCX[j] * sin + bullCannonCY[j] * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									bullCannonTimes[j]++;
									if(bullCannonTimes[j] < 3){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bullCannonTimes[j]) * 5,255,
												204,204);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullCannonTimes[j] * 5,255,102,102,
												0.4);
									}
									if(bullCannonTimes[j] > 5){
										bullCannonExpls--;
										for(int k = j;k < bullCannonExpls;k++){
											bullCannonCX[k] = bullCannonCX[k + 1];
											bullCannonCY[k] = bullCannonCY[k + 1];
											bullCannonAngle[k] = bullCannonAngle[k + 1];
											bullCannonTimes[k] = bullCannonTimes[k + 1];
										}
										j--;
									}
								}
								// Shell-on-ground blasts: the same timing at fixed world points.
								for(int j = 0;j < bullGrndExpls;j++){
									bullGrndTimes[j]++;
									PRJ.displayPos(bullGrndCX[j],bullGrndCY[j],0.0);
									if(bullGrndTimes[j] < 3){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bullGrndTimes[j]) * 5,255,187,
												187);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullGrndTimes[j] * 5,255,136,136,
												0.2);
									}
									if(bullGrndTimes[j] > 5){
										bullGrndExpls--;
										for(int k = j;k < bullGrndExpls;k++){
											bullGrndCX[k] = bullGrndCX[k + 1];
											bullGrndCY[k] = bullGrndCY[k + 1];
											bullGrndTimes[k] = bullGrndTimes[k + 1];
										}
										j--;
									}
								}
								// Hit marks on the craft, drawn while any of it is visible. Each
								// mark flashes for its first frames; after that only the newest
								// seven marks trail smoke drawn from the position history with
								// growing jitter. A falling craft trails along its path, a stopped
								// craft gets rising columns, and a flying craft gets a short trail
								// sized by its speed.
								if(isCraftVisible){
									for(int j = 0;j < bullCraftExpls;j++){
										bullCraftTimes[j]++;
										if(isCraftDrop){
											if(bullCraftTimes[j] < 5){
												PRJ.displayPos(bullCraftCX[j] + craftCX,bullCraftCY[j] + craftCY,
														0.0);
												if(intRand(2) == 0){
													paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,
															(5 - bullCraftTimes[j]) * 5,255,68,255);
												}else{
													paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullCraftTimes[j] * 4,255,
															170,255,1.0);
												}
											}else if(j > bullCraftExpls - 8){
												// Ten puffs per mark, each further back in the
												// history, larger and fainter (0.8 divided by the
												// step number).
												for(int k = 0;k < 10;k++){
													PRJ.displayPos(bullCraftCX[j] + preCraftCX[k]
															+ intRand((k + 1) * 4) - 2 * (k + 1),
															bullCraftCY[j] + preCraftCY[k] + intRand((k + 1) * 2)
															- 1 * (k + 1),0.0);
													paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftExplVel + k * 4,85,
															85,85,0.8 / (k + 1));
												}
											}
										}else if(isCraftStop){
											if(bullCraftTimes[j] < 5){
												PRJ.displayPos(bullCraftCX[j] + craftCX,bullCraftCY[j] + craftCY,
														0.0);
												if(intRand(2) == 0){
													paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,
															(5 - bullCraftTimes[j]) * 5,255,68,255);
												}else{
													paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullCraftTimes[j] * 4,255,
															170,255,1.0);
												}
											}else if(j > bullCraftExpls - 8){
												// Stopped craft: the history X values are nudged at
												// random, and the Y values are rebuilt upward from
												// the craft by up to 19 units a step, so the smoke
												// rises from the wreck.
												for(int k = 9;k > 0;k--){
													if(intRand(10) == 0){
														preCraftCX[k] = preCraftCX[k - 1];
													}
												}
												preCraftCX[0] = craftCX;
												preCraftCY[0] = craftCY;
												for(int k = 1;k < 9;k++){
													preCraftCY[k] = preCraftCY[k - 1] + intRand(20);
												}
												for(int k = 0;k < 10;k++){
													PRJ.displayPos(bullCraftCX[j] + preCraftCX[k]
															+ intRand((k + 1) * 4) - 2 * (k + 1),
															bullCraftCY[j] + preCraftCY[k],0.0);
													paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftExplVel + k * 4,85,
															85,85,0.8 / (k + 1));
												}
											}
										}else if(bullCraftTimes[j] < 10){
											PRJ.displayPos(bullCraftCX[j] + craftCX,bullCraftCY[j] + craftCY,0.0);
											if(intRand(2) == 0){
												paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bullCraftTimes[j]) * 5,
														255,68,136);
											}else{
												paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullCraftTimes[j] * 4,255,
														170,255,1.0);
											}
										}else if(j > bullCraftExpls - 8){
											for(int k = 0;k < 10;k++){
												PRJ.displayPos(bullCraftCX[j] + preCraftCX[k] + intRand((k + 1) * 4)
														- 2 * (k + 1),
														bullCraftCY[j] + preCraftCY[k] + intRand((k + 1) * 2)
														- 1 * (k + 1),0.0);
												paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftVX + k * 2,85,85,85,
														0.8 / (k + 1));
											}
										}
									}
								}
								// Bomb-on-cannon blasts: an orange flash or white dust at random,
								// removed after nine frames.
								for(int j = 0;j < bombCannonExpls;j++){
									double angle = cannonNo * Math.PI / 36.0 - bombCannonAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(bombCannonCX[j] * cos - bombCannonCY[j] * sin + cannonCX);
									int ey = (int)(bombCannonCX[j] * sin + bombCannonCY[j] * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									bombCannonTimes[j]++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(20 - bombCannonTimes[j]) * 5,255,
												170,0);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bombCannonTimes[j] * 5,255,255,255,
												0.4);
									}
									if(bombCannonTimes[j] > 8){
										bombCannonExpls--;
										for(int k = j;k < bombCannonExpls;k++){
											bombCannonCX[k] = bombCannonCX[k + 1];
											bombCannonCY[k] = bombCannonCY[k + 1];
											bombCannonAngle[k] = bombCannonAngle[k + 1];
											bombCannonTimes[k] = bombCannonTimes[k + 1];
										}
										j--;
									}
								}
								// Bomb-on-ground blasts, removed after eleven frames.
								for(int j = 0;j < bombGrndExpls;j++){
									PRJ.displayPos(bombGrndCX[j],bombGrndCY[j],0.0);
									bombGrndTimes[j]++;
									if(bombGrndTimes[j] < 4){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bombGrndTimes[j]) * 5,255,102,
												68);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bombGrndTimes[j] * 4,170,136,102,
												0.6);
									}
									if(bombGrndTimes[j] > 10){
										bombGrndExpls--;
										for(int k = j;k < bombGrndExpls;k++){
											bombGrndCX[k] = bombGrndCX[k + 1];
											bombGrndCY[k] = bombGrndCY[k + 1];
											bombGrndTimes[k] = bombGrndTimes[k + 1];
										}
										j--;
									}
								}
								// Shell-on-bomb blasts, removed after seven frames.
								for(int j = 0;j < bullBombExpls;j++){
									PRJ.displayPos(bullBombCX[j],bullBombCY[j],0.0);
									bullBombTimes[j]++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(20 - bullBombTimes[j]) * 5,255,255,
												221);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullBombTimes[j] * 4,255,255,170,
												0.8);
									}
									if(bullBombTimes[j] > 6){
										bullBombExpls--;
										for(int k = j;k < bullBombExpls;k++){
											bullBombCX[k] = bullBombCX[k + 1];
											bullBombCY[k] = bullBombCY[k + 1];
											bullBombTimes[k] = bullBombTimes[k + 1];
										}
										j--;
									}
								}
								// Shell-on-missile blast at the point hitBullTom recorded, lasting
								// 21 frames.
								if(isBullTomExpl){
									PRJ.displayPos(bullTomCX,bullTomCY,0.0);
									bullTomTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - bullTomTimes) * 5,170,255,255);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullTomTimes * 4,204,255,255,0.8);
									}
									if(bullTomTimes > 20){
										isBullTomExpl = false;
									}
								}
								// Craft-on-cannon blast. The counter holds at 40; in the demo,
								// reaching 40 calls setStatus, which clears the flag and starts a
								// new craft.
								if(isCraftCannonExpl){
									PRJ.displayPos(craftCannonCX,craftCannonCY,0.0);
									if(craftCannonTimes < 40){
										craftCannonTimes++;
									}
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - craftCannonTimes) * 5,255,238,
												238);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftCannonTimes * 8,255,204,204,
												1.0);
									}
									if(craftCannonTimes == 40){
										isCraftCannonExpl = isCraftVisible;
										setStatus(true);
									}
								}
								// Smoke columns. While growing (under 30 puffs), each frame adds a
								// puff at the rotated source point and shifts the trail; after
								// that each frame drops one puff. Every puff drifts at random and
								// rises 8 units per step, fading with cannonSmokeBlur, which is
								// multiplied by 0.95 each frame; the column is removed once the
								// blur falls below 0.016.
								for(int j = 0;j < cannonSmokes;j++){
									double angle = cannonNo * Math.PI / 36.0 - cannonSmokeAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									double sx = cannonSmokeCX[j] * cos - cannonSmokeCY[j] * sin + cannonCX;
									double sy = cannonSmokeCX[j] * sin + cannonSmokeCY[j] * cos + cannonCY;
									cannonSmokeBlur[j] *= 0.95;
									if(cannonSmokeMTimes[j] < 30){
										PRJ.displayPos(sx,sy,0.0);
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,8,255,0,0);
										for(int k = cannonSmokeTimes[j];k > 0;k--){
											cannonSmokePreCX[j][k] = cannonSmokePreCX[j][k - 1];
										}
										cannonSmokePreCX[j][0] = sx;
										cannonSmokeTimes[j]++;
										for(int k = 0;k < cannonSmokeTimes[j];k++){
											cannonSmokePreCX[j][k] += intRand(4) - 2 + intRand(k + 1)
													- (k + 1) / 2;
											PRJ.displayPos(cannonSmokePreCX[j][k],
													sy + k * 8 + intRand((k + 1) * 4) - 2 * (k + 1),0.0);
											paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,10 + k * 2,34,0,0,
													cannonSmokeBlur[j] / (k + 1));
										}
										cannonSmokeMTimes[j] = cannonSmokeTimes[j];
									}else{
										cannonSmokeTimes[j]--;
										for(int k = cannonSmokeTimes[j];k > 0;k--){
											cannonSmokePreCX[j][k] = cannonSmokePreCX[j][k - 1];
										}
										cannonSmokePreCX[j][0] = sx;
										for(int k = 0;k <= cannonSmokeTimes[j];k++){
											cannonSmokePreCX[j][k] += intRand(4) - 2 + intRand(k + 1)
													- (k + 1) / 2;
											PRJ.displayPos(cannonSmokePreCX[j][k],
													sy + k * 8 + intRand((k + 1) * 4) - 2 * (k + 1),0.0);
											paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,10 + k * 2,0,0,0,
													cannonSmokeBlur[j] / (k + 1));
										}
										// A column down to its last puff is cleared at once;
										// otherwise the fade is held at 0.2 while it shrinks.
										if(cannonSmokeTimes[j] < 2){
											cannonSmokeBlur[j] = 0.0;
										}else if(cannonSmokeBlur[j] < 0.2){
											cannonSmokeBlur[j] = 0.2;
										}
									}
									if(cannonSmokeBlur[j] < 0.016){
										cannonSmokes--;
										for(int k = j;k < cannonSmokes;k++){
											cannonSmokeAngle[k] = cannonSmokeAngle[k + 1];
											cannonSmokeCX[k] = cannonSmokeCX[k + 1];
											cannonSmokeCY[k] = cannonSmokeCY[k + 1];
											cannonSmokeTimes[k] = cannonSmokeTimes[k + 1];
											cannonSmokeMTimes[k] = cannonSmokeMTimes[k + 1];
											cannonSmokeBlur[k] = cannonSmokeBlur[k + 1];
											for(int m = 0;m < 30;m++){
												cannonSmokePreCX[k][m] = cannonSmokePreCX[k + 1][m];
											}
										}
										j--;
									}
								}
								// Missile-on-cannon blast, turned with the barrel, lasting 21
								// frames.
								if(isTomCannonExpl){
									double angle = cannonNo * Math.PI / 36.0 - tomCannonAngle;
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(tomCannonCX * cos - tomCannonCY * sin + cannonCX);
									int ey = (int)(tomCannonCX * sin + tomCannonCY * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									tomCannonTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - tomCannonTimes) * 5,136,255,
												255);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,tomCannonTimes * 4,136,255,255,0.8);
									}
									if(tomCannonTimes > 20){
										isTomCannonExpl = false;
									}
									if(tomCannonTimes == 16){	// 被弾後に煙を出す
										cannonSmokeAngle[cannonSmokes] = tomCannonAngle;
										cannonSmokeCX[cannonSmokes] = tomCannonCX;
										cannonSmokeCY[cannonSmokes] = tomCannonCY;
										cannonSmokeTimes[cannonSmokes] = 0;
										cannonSmokeMTimes[cannonSmokes] = 0;
										cannonSmokeBlur[cannonSmokes] = 1.0;
										cannonSmokes++;
									}
								}
								// Missile-on-ground blast, lasting 21 frames.
								if(isTomGrndExpl){
									PRJ.displayPos(tomGrndCX,tomGrndCY,0.0);
									tomGrndTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - tomGrndTimes) * 4,255,136,136);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,tomGrndTimes * 4,255,204,204,0.6);
									}
									if(tomGrndTimes > 20){
										isTomGrndExpl = false;
									}
								}
								// Craft crash in the demo: 41 frames of blast, then a new round.
								if(isCraftGrndExpl){
									PRJ.displayPos(craftGrndCX,craftGrndCY,0.0);
									craftGrndTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - craftGrndTimes) * 5,255,170,
												170);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftGrndTimes * 5,255,170,170,1.0);
									}
									if(craftGrndTimes > 40){
										isCraftGrndExpl = false;
										setStatus(true);
									}
								}
								// Missile model: faces whose centre passes displayPos and whose
								// facing test with the eye is negative are kept, then sorted
								// farthest first and filled, so nearer faces cover farther ones.
								double[] facePpr = new double[29];
								if(isTomAlive){	// ミサイルの面を奥から描画
									tom.VtxPos();
									for(int j = 0;j < 29;j++){
										Face face = tom.faces[j];
										double[] faceCenter = face.getFaceCenter();
										// The assignment inside the condition records the
										// visibility in objVisible as it is tested.
										if(objVisible[j] = PRJ.displayPos(faceCenter[0],faceCenter[1],faceCenter[2])){
											face.setFaceNormal();
											if(objVisible[j] = (faceCenter[0] - Projector.eyeX) * face.nx
													+ (faceCenter[1] - Projector.eyeY) * face.ny
													+ (faceCenter[2] - Projector.eyeZ) * face.nz < 0.0){
												facePpr[j] = PRJ.ppr;
												objDistance[j] = PRJ.distance;
											}
										}
									}
									for(int j = 0;j < 29;j++){
										oDepth[j] = new ObjDepth(objDisp[j],objDistance[j],objVisible[j]);
									}
									Arrays.sort(oDepth,new ObjDepthComparator());
									// Faces are painted in sorted order; the loop stops at the
									// first entry whose distance is 0.
									for(int j = 0;j < 29 && oDepth[j].distance != 0.0;j++){
										if(oDepth[j].visible){
											int objNo = oDepth[j].objNo;
											paintFace(tom.faces[objNo],tom.col[objNo],0,facePpr[objNo],120);
										}
									}
								}
								// White horizon line at the ground row, added to the background
								// with a strength that grows with the row.
								drawLine(0,grndDY,stageW,grndDY,16777215,1.0);
								// Title demo: slide the banner up from below and the info and
								// start images in from the right, 8 pixels a frame, and lift the
								// game-over banner off the top. fixedCount reaches 5 when all five
								// pieces are in place.
								if(!isInfPosFixed){	// 案内表示を定位置へ移動
									int fixedCount = 0;
									if(gbY < gbIniY){
										gbY += 8;
									}else{
										gbY = gbIniY;
										fixedCount++;
									}
									if(gi0X > giCX){
										gi0X -= 8;
									}else{
										gi0X = giCX;
										fixedCount++;
									}
									if(gi1X > giCX){
										gi1X -= 8;
									}else{
										gi1X = giCX;
										fixedCount++;
									}
									if(giSX > giCX){
										giSX -= 8;
									}else{
										giSX = giCX;
										fixedCount++;
									}
									// The game-over banner is drawn only while it is still moving.
									if(goCY > -30){
										goCY -= 8;
										drawInfo(pixGameOver,stageW / 2,goCY,overW,overH);
									}else{
										goCY = -30;
										fixedCount++;
									}
									if(fixedCount == 5){
										isInfPosFixed = true;
									}
									// The start button's hit polygon follows the sliding image;
									// 120 is opW, which turns stage columns into panel columns for
									// mouseClicked.
									startLeft = giSX - 40;
									sbpx[0] = 120 + startLeft;
									sbpx[1] = 120 + startLeft + 80;
									sbpx[2] = 120 + startLeft + 80;
									sbpx[3] = 120 + startLeft;
									polyBtnStart = new Polygon(sbpx,sbpy,4);
								}
								drawInfo(pixGameBoro,stageW / 2,gbY,imgGBW,imgGBH);
								drawInfo(pixGInfo0,gi0X,gi0Y,gInfo0W,gInfo0H);
								drawInfo(pixGInfo1,gi1X,gi1Y,gInfo1W,gInfo1H);
								drawInfo(pixStart,giSX,giSY,startW,startH);
								break;
							}
						// Countdown: clouds, an aimable cannon and the count image, while the
						// title images slide away.
						case GameBeginning:	// カウントダウン
							{
								if(isCloudSet){
									Arrays.sort(cloudDepth,new ObjDepthComparator());
									isCloudSet = false;
								}else{
									for(int j = 0;j < cloudElemsSum && cloudDepth[j].distance != 0.0;j++){
										if(cloudDepth[j].visible){
											int objNo = cloudDepth[j].objNo;
											int cloud = cloudElemBelongTo[objNo - cloudStartIndex[0]];
											int elem = objNo - cloudStartIndex[cloud];
											paintCloud(cloud,elem,cloudBlur[cloud][elem]);
										}
									}
								}
								if(cannonDA != 0){
									cannonNo += cannonDA;
									if(cannonNo < 0){
										cannonNo = 0;
									}else if(cannonNo > 36){
										cannonNo = 36;
									}
									proxyCan.ganma = Math.PI * cannonNo / 36.0;
								}
								if(cannonDX != 0){
									moveCannon();
								}
								PRJ.displayPos(cannonCX,cannonCY,0.0);
								drawObj(pixCannonX[cannonNo],pixCannonY[cannonNo],pixCannon[cannonNo],PRJ.dcx + gcx,
										PRJ.dcy + gcy);
								drawObj(pixCCartX,pixCCartY,pixCCart,PRJ.dcx + gcx,PRJ.dcy + gcy);
								// One tick per second. timeCount was reset to 0, so the first
								// frame ticks at once and countDown is already 3 when pixGo is
								// first indexed, keeping the index within 0..3.
								if(System.currentTimeMillis() - timeCount > 1000L){
									timeCount = System.currentTimeMillis();
									countDown--;
									if(countDown < 0){
										countDown = 0;
									}
									// At zero the game begins with fresh score values and
									// counters.
									if(countDown == 0){	// ゲーム開始
										if(isSound){
											game_start.play();
										}
										if(isBGM){
											MidiEngine.play(1);
										}
										gameStatus = GameBegun;
										isRegist = false;
										// With missiles on, bombPoint is 4, tomPoint 16 and
										// craftPoint 8; with missiles off, 2, 8 and 4.
										pointAdjuster = isMissile ? 4 : 2;
										bullPower = 1;
										bombPoint = bullPower * pointAdjuster;
										tomPoint = bombPoint * 4;
										craftPoint = bombPoint * 2;
										gotScore = 0;
										cannonDamEff = 1000.0;
										launchTimes = 0;
									}
								}
								// pixGo[0] is shown on the frame on which play begins.
								if(pixGo[countDown] != null){
									drawInfo(pixGo[countDown],stageW / 2,stageH / 2,goW[countDown],goH[countDown]);
								}
								// Slides the title images out: the banner up to -74, the others
								// right past the stage edge, the game-over banner to -30.
								if(!isInfPosFixed){	// 案内表示を画面外へ移動
									int fixedCount = 0;
									if(gbY > -74){
										gbY -= 8;
									}else{
										fixedCount++;
									}
									if(gi0X < stageW + 67){
										gi0X += 8;
									}else{
										fixedCount++;
									}
									if(gi1X < stageW + 107){
										gi1X += 8;
									}else{
										fixedCount++;
									}
									if(giSX < stageW + 80){
										giSX += 8;
									}else{
										fixedCount++;
									}
									if(goCY > -30){
										goCY -= 8;
									}else{
										fixedCount++;
									}
									if(fixedCount == 5){
										isInfPosFixed = true;
									}
									drawInfo(pixGameBoro,stageW / 2,gbY,imgGBW,imgGBH);
									drawInfo(pixGInfo0,gi0X,gi0Y,gInfo0W,gInfo0H);
									drawInfo(pixGInfo1,gi1X,gi1Y,gInfo1W,gInfo1H);
									drawInfo(pixStart,giSX,giSY,startW,startH);
									drawInfo(pixGameOver,stageW / 2,goCY,overW,overH);
									startLeft = giSX - 40;
									sbpx[0] = 120 + startLeft;
									sbpx[1] = 120 + startLeft + 80;
									sbpx[2] = 120 + startLeft + 80;
									sbpx[3] = 120 + startLeft;
									polyBtnStart = new Polygon(sbpx,sbpy,4);
								}
								break;
							}
						// Play: the same movement and hit tests as the demo, plus scoring, cannon
						// damage, stage progression and game over.
						case GameBegun:	// ゲーム中
							{
								// Four seconds after a crash the next stage starts: up one level
								// with bullPower + 1, or, at level 6, with bullPower reset to 6.
								// The point values are recomputed and a new craft enters.
								if(isStageCleared){
									if(System.currentTimeMillis() - stageClearedTime > 4000L){	// 次のステージへ
										if(craftNo < 6){
											craftNo++;
											bullPower++;
										}else{
											bullPower = craftNo;
										}
										bombPoint = bullPower * pointAdjuster;
										tomPoint = bombPoint * 4;
										craftPoint = bombPoint * 2;
										setStatus(true);
									}
								}else if(cannonDamage >= cannonLim[craftNo]){	// ゲームオーバー
									cannonDamage = cannonLim[craftNo];
									if(isSound){
										sndOyasumi.play();
									}
									gameStatus = GameOver;
									isCraftAlive = false;
									MidiEngine.stop();
									cannonDX = 0;
									cannonDA = 0;
									timeCount = System.currentTimeMillis();
									isInfPosFixed = false;
								}
								int dir = CraftDir[craftDirNo];
								if(isCraftAlive){
									for(int j = 9;j > 0;j--){
										preCraftCX[j] = preCraftCX[j - 1];
										preCraftCY[j] = preCraftCY[j - 1];
									}
									preCraftCX[0] = craftCX;
									preCraftCY[0] = craftCY;
									craftCX += dir * craftVX;
									if(isCraftDrop){
										craftTime += CraftTimeAdd;
										craftCY = (int)(craftCY0 + craftVY0 * craftTime
												- Gravity * craftTime * craftTime / 2.0);
									}else{
										craftCY += craftVY;
									}
									preCraftLeft = craftLeft;
									preCraftRight = craftRight;
									preCraftTop = craftTop;
									preCraftBottom = craftBottom;
									craftLeft = craftCX - craftW[craftNo] / 2;
									craftRight = craftCX + craftW[craftNo] / 2;
									craftTop = craftCY + craftH[craftNo] / 2;
									craftBottom = (int)(craftTop - craftH[craftNo] * CBRatio[craftNo]);
									if(!isCraftDrop){
										if(craftVY < 0){
											isRecovering = true;
										}
										if(aliveBombs == 0 && (craftLeft > stageW / 2 || craftRight < -stageW / 2)){
											scopeOut();
										}
										if(craftBottom > lowerLine){
											// Same missile launch as in the demo.
											if(isMissile && !isTomAlive && craftCX > -stageW / 2
													&& craftCX < stageW / 2 && intRand(TomFreq[craftNo]) < 1){
												tom.CX = craftCX;
												tom.CY = craftCY - bombPosY[craftNo];
												tomLeft = (int)tom.CX - 30;
												tomRight = (int)tom.CX + 30;
												isTomAlive = true;
												tom.beta = dir == 1 ? 0.0 : Math.PI;
												// In play the missile starts level rather than
												// diving.
												tom.ganma = 0.0;
											}
											if(aliveBombs == 0 && (craftDirNo == 0
													&& craftCX > (cannonCX < 0 ? cannonCX : 0) && craftCX < stageW / 2
													|| craftDirNo == 1 && craftCX < (cannonCX > 0 ? cannonCX : 0)
													&& craftCX > -stageW / 2 || intRand(BombFreq[craftNo]) < 1)
													&& intRand(BombFreq[craftNo]) < 1){
												isBombDrop = true;
												dropBombNo = 0;
												bombDir = CraftDir[craftDirNo];
												bombDirNo = craftDirNo;
											}
										}
									}
									if(craftTop > upperLine){
										craftTop = upperLine;
										craftCY = craftTop - craftH[craftNo] / 2;
										craftBottom = (int)(craftTop - craftH[craftNo] * CBRatio[craftNo]);
										craftVY = 0;
										isRecovering = false;
									}else if(craftBottom < 0 && !isStageCleared){	// 墜落でステージクリア
										isStageCleared = true;
										stageClearedTime = System.currentTimeMillis();
										isCraftAlive = false;
										isCraftDrop = false;
										isCraftStop = true;
										craftVY = 0;
										craftVX = 0;
										if(isSound){
											sndCraft_Grnd.play();
										}
										isCraftGrndExpl = true;
										craftGrndTimes = 0;
										craftGrndCX = craftCX;
										craftGrndCY = 0;
										// A craft that reaches the ground clears the stage and
										// scores craftPoint * 4 * bombPoint: 8 * 4 * 4 = 128 at
										// the start with missiles on.
										gotScore += craftPoint * 4 * bombPoint;
									}
									if(isRecovering){
										if(craftVY < 0){
											if(intRand(RecoveringFreq[craftNo]) < 1){
												craftVY++;
											}
										}else{
											isRecovering = false;
										}
									}
								}
								if(isBombDrop){
									if(dropBombNo < equippedBombs[craftNo]){
										if(System.currentTimeMillis() - bombDropStartTime > BombInterval[craftNo]){
											bombCX0[dropBombNo] = bombCX[dropBombNo] = craftCX;
											bombCY0[dropBombNo] = bombCY[dropBombNo] = craftCY - bombPosY[craftNo];
											bombLeft[dropBombNo] = bombCX[dropBombNo] - bombW / 2;
											bombRight[dropBombNo] = bombCX[dropBombNo] + bombW / 2;
											bombTime[dropBombNo] = 0.0;
											bombVX0[dropBombNo] = bombDir * craftVX;
											bombVY0[dropBombNo] = 0;
											isBombAlive[dropBombNo] = true;
											bombDropStartTime = System.currentTimeMillis();
											dropBombNo++;
											aliveBombs++;
										}
									}else{
										isBombDrop = false;
									}
								}
								if(isTomAlive){
									preTomCX = (int)tom.CX;
									preTomCY = (int)tom.CY;
									preTomLeft = tomLeft;
									preTomRight = tomRight;
									tom.CX += Math.cos(tom.beta) * tomVel[craftNo] * Math.cos(tom.ganma);
									tom.CY += tomVel[craftNo] * Math.sin(tom.ganma);
									tomLeft = (int)tom.CX - 30;
									tomRight = (int)tom.CX + 30;
									if(isTomChase){
										double asin = Math.asin((cannonCY - tom.CY)
												/ distancePP(cannonCX - tom.CX,tom.CY - cannonCY,0.0));
										if(abs(asin) < Math.PI / 2){
											tom.ganma += corrAngle180(asin - tom.ganma) / 4.0;
										}
										if(Math.cos(tom.beta) * (cannonCX - tom.CX) < 0.0){
											isTomChase = false;
										}
									}else if((intRand(TomChaseFreq[craftNo]) == 0 || tom.CY < cannonH * 2)
											&& Math.cos(tom.beta) * (cannonCX - tom.CX) > 0.0 && abs(Math.asin((cannonCY
											- tom.CY) / distancePP(cannonCX - tom.CX,tom.CY - cannonCY,0.0)))
											< pi / 3){
										isTomChase = true;
									}
									if(isTomTurn){
										tom.beta += pi / 36;
										if(tomTurnEnd == Math.PI){
											if(tom.beta > tomTurnEnd){
												tom.beta = Math.PI;
												isTomTurn = false;
											}
										}else if(tomTurnEnd == 2 * Math.PI && tom.beta > tomTurnEnd){
											tom.beta = 0.0;
											isTomTurn = false;
										}
									}else if(abs(tom.ganma) < pi / 6 && intRand(tomTurnFreq) == 0){
										if(tom.beta == 0.0){
											if(tom.CX > cannonCX + tomRangeX || tomRight > stageW / 2){
												isTomTurn = true;
												tomTurnEnd = Math.PI;
											}
										}else if(tom.beta == Math.PI
												&& (tom.CX < cannonCX - tomRangeX || tomLeft < -stageW / 2)){
											isTomTurn = true;
											tomTurnEnd = 2 * Math.PI;
										}
									}
									if(tom.CY < 0.0){
										if(isSound){
											sndTom_Grnd.play();
										}
										isTomChase = false;
										isTomAlive = false;
										tomGrndCX = (int)tom.CX;
										tomGrndCY = 0;
										isTomGrndExpl = true;
										tomGrndTimes = 0;
									}else if(tom.CY > realHeight){
										isTomChase = false;
										isTomAlive = false;
									}
									if(Math.cos(tom.beta) * (cannonCX - tom.CX) < 0.0){
										tom.ganma *= 0.6;
										if(tom.CY > cannonH){
											tom.ganma = tom.ganma > -pi / 90 ? -pi / 90
													: tom.ganma;
										}
									}
								}
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										preBombCX[j] = bombCX[j];
										preBombCY[j] = bombCY[j];
										preBombLeft[j] = bombLeft[j];
										preBombRight[j] = bombRight[j];
										bombCX[j] = (int)(bombCX0[j] + bombVX0[j] * bombTime[j]);
										bombCY[j] = (int)(bombCY0[j] + bombVY0[j] * bombTime[j]
												- Gravity * bombTime[j] * bombTime[j] / 2.0);
										bombLeft[j] = bombCX[j] - bombW / 2;
										bombRight[j] = bombCX[j] + bombW / 2;
										bombTime[j] += bombTimeAdd;
									}
								}
								for(int j = 0;j < aliveBulls;j++){
									bullTime[j] += BullTimeAdd;
									preBullCX[j] = bullCX[j];
									preBullCY[j] = bullCY[j];
									bullCX[j] = (int)(bullCX0[j] + bullVX0[j] * bullTime[j]);
									bullCY[j] = (int)(bullCY0[j] + bullVY0[j] * bullTime[j]
											- Gravity * bullTime[j] * bullTime[j] / 2.0);
								}
								if(!isCraftCannonExpl){
									if(cannonDA != 0){
										cannonNo += cannonDA;
										if(cannonNo < 0){
											cannonNo = 0;
										}else if(cannonNo > 36){
											cannonNo = 36;
										}
										proxyCan.ganma = Math.PI * cannonNo / 36.0;
									}
									if(cannonDX != 0){
										moveCannon();
									}
								}
								// Shells falling back onto the cannon damage it by bullPower
								// unless the stage is already cleared.
								for(int j = 0;j < aliveBulls;j++){
									if(bullTime[j] > 1.0 && hitCannon(preBullCX[j],preBullCY[j],
											bullCX[j],bullCY[j])){
										bullCannonCX[bullCannonExpls] = cannonHitX - cannonCX;
										bullCannonCY[bullCannonExpls] = cannonHitY - cannonCY;
										bullCannonAngle[bullCannonExpls] = cannonNo * Math.PI / 36.0;
										bullCannonTimes[bullCannonExpls] = 0;
										bullCannonExpls++;
										aliveBulls--;
										if(aliveBulls < 0){
											System.out.println("Cannon---Bull i=" + j);
										}
										for(int k = j;k < aliveBulls;k++){
											preBullCX[k] = preBullCX[k + 1];
											preBullCY[k] = preBullCY[k + 1];
											bullCY[k] = bullCY[k + 1];
											bullCX[k] = bullCX[k + 1];
											bullCX0[k] = bullCX0[k + 1];
											bullCY0[k] = bullCY0[k + 1];
											bullTime[k] = bullTime[k + 1];
											bullVX0[k] = bullVX0[k + 1];
											bullVY0[k] = bullVY0[k + 1];
										}
										if(!isStageCleared){
											cannonDamage += bullPower;
											if(cannonDamage > cannonLim[craftNo]){
												cannonDamage = cannonLim[craftNo];
											}
										}
										if(isSound){
											// The sound tells whether the damage has reached the
											// limit.
											if(cannonDamage < cannonLim[craftNo]){
												sndBull_Cannon0.play();
											}else{
												sndBull_Cannon1.play();
											}
										}
										j--;
									}
								}
								// Bombs on the cannon add bombPower damage: 1 at level 0 and 7 at
								// level 6.
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										boolean hit;
										if(bombVX0[j] < 0){
											hit = hitCannon(preBombRight[j],preBombCY[j],bombLeft[j],
													bombCY[j]);
										}else{
											hit = hitCannon(preBombLeft[j],preBombCY[j],bombRight[j],
													bombCY[j]);
										}
										if(hit){
											isBombAlive[j] = false;
											aliveBombs--;
											bombCannonCX[bombCannonExpls] = cannonHitX - cannonCX;
											bombCannonCY[bombCannonExpls] = cannonHitY - cannonCY;
											bombCannonAngle[bombCannonExpls] = cannonNo * Math.PI / 36.0;
											bombCannonTimes[bombCannonExpls] = 0;
											bombCannonExpls++;
											if(!isStageCleared){
												cannonDamage += bombPower[craftNo];
												if(cannonDamage > cannonLim[craftNo]){
													cannonDamage = cannonLim[craftNo];
												}
											}
											if(isSound){
												if(cannonDamage < cannonLim[craftNo]){
													sndBomb_Cannon0.play();
												}else{
													sndBomb_Cannon1.play();
												}
											}
										}
									}
									if(isBombAlive[j] && bombCY[j] < 0){
										if(isSound){
											sndBomb_Grnd.play();
										}
										bombGrndCX[bombGrndExpls] = bombCX[j];
										bombGrndCY[bombGrndExpls] = 0;
										bombGrndTimes[bombGrndExpls] = 0;
										bombGrndExpls++;
										isBombAlive[j] = false;
										aliveBombs--;
									}
								}
								// Missile strike; tom_cannon_hit adds tomPower damage during play.
								if(isTomAlive){
									boolean hit;
									if(tom.beta == Math.PI){
										hit = hitCannon(preTomRight,preTomCY,tomLeft,(int)tom.CY);
									}else{
										hit = hitCannon(preTomLeft,preTomCY,tomRight,(int)tom.CY);
									}
									if(hit){
										tom_cannon_hit();
									}
								}
								if(isCraftAlive){
									boolean hit;
									if(craftDirNo == 0){
										if(!(hit = hitCannon(preCraftRight,preCraftBottom,craftLeft,
												craftBottom))){
											hit = hitCannon(preCraftRight,preCraftCY[0],craftLeft,craftCY);
										}
									}else if(!(hit = hitCannon(preCraftLeft,preCraftBottom,craftRight,
											craftBottom))){
										hit = hitCannon(preCraftLeft,preCraftCY[0],craftRight,craftCY);
									}
									if(hit){	// 航空機の体当たりで大砲は即破壊
										isCraftCannonExpl = true;
										craftCannonTimes = 0;
										isCraftDrop = false;
										isCraftStop = true;
										craftVY = 0;
										craftVX = 0;
										craftCannonCX = cannonHitX;
										craftCannonCY = cannonHitY;
										// Setting the damage to the limit makes the game-over
										// check fire at the start of the next frame.
										cannonDamage = cannonLim[craftNo];
									}
								}
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										for(int k = 0;k < aliveBulls;k++){
											if(isBombAlive[j] && hit_bull(bombCY[j] + bombH / 2,
													bombCY[j] - bombH / 2,bombLeft[j],bombRight[j],k)){
												if(isSound){
													sndBull_Bomb.play();
												}
												isBombAlive[j] = false;
												aliveBombs--;
												aliveBulls--;
												for(int m = k;m < aliveBulls;m++){
													preBullCX[m] = preBullCX[m + 1];
													preBullCY[m] = preBullCY[m + 1];
													bullCY[m] = bullCY[m + 1];
													bullCX[m] = bullCX[m + 1];
													bullCX0[m] = bullCX0[m + 1];
													bullCY0[m] = bullCY0[m + 1];
													bullTime[m] = bullTime[m + 1];
													bullVX0[m] = bullVX0[m + 1];
													bullVY0[m] = bullVY0[m + 1];
												}
												bullBombCX[bullBombExpls] = bombCX[j];
												bullBombCY[bullBombExpls] = bombCY[j];
												bullBombTimes[bullBombExpls] = 0;
												bullBombExpls++;
												// Each bomb destroyed scores bombPoint and repairs
												// one unit of cannon damage.
												gotScore += bombPoint;
												cannonDamage -= 1.0;
												k--;
											}
										}
									}
								}
								if(isTomAlive){
									for(int j = 0;j < aliveBulls;j++){
										if(hitBullTom(preBullCX[j],preBullCY[j],bullCX[j],
												bullCY[j])){
											if(isSound){
												sndBull_Tom.play();
											}
											isTomChase = false;
											isTomAlive = false;
											bullTomTimes = 0;
											isBullTomExpl = true;
											aliveBulls--;
											for(int k = j;k < aliveBulls;k++){
												preBullCX[k] = preBullCX[k + 1];
												preBullCY[k] = preBullCY[k + 1];
												bullCY[k] = bullCY[k + 1];
												bullCX[k] = bullCX[k + 1];
												bullCX0[k] = bullCX0[k + 1];
												bullCY0[k] = bullCY0[k + 1];
												bullTime[k] = bullTime[k + 1];
												bullVX0[k] = bullVX0[k + 1];
												bullVY0[k] = bullVY0[k + 1];
											}
											// Shooting down a missile raises bullPower by one and
											// scores tomPoint; the point values are not recomputed
											// until the next stage.
											bullPower++;
											gotScore += tomPoint;
											cannonDamage -= 1.0;
											j--;
										}
									}
								}
								if(isCraftAlive){
									for(int j = 0;j < aliveBulls;j++){
										if(hit_bull(craftTop,craftBottom,craftLeft,craftRight,j)){
											// Every hit on the craft scores craftPoint.
											gotScore += craftPoint;
											craftDamage += bullPower;
											bullCraftCX[bullCraftExpls] = (int)((bullHitX[j] - craftCX) * 0.8);
											bullCraftCY[bullCraftExpls] = (int)((bullHitY[j] - craftCY)
													* rand.nextDouble()
													* (bullHitY[j] > craftCY ? CTRatio[craftNo] : CBRatio[craftNo]));
											bullCraftTimes[bullCraftExpls] = 0;
											bullCraftExpls++;
											aliveBulls--;
											if(aliveBulls < 0){
												System.out.println("Bull---Craft b=" + j);
											}
											for(int k = j;k < aliveBulls;k++){
												preBullCX[k] = preBullCX[k + 1];
												preBullCY[k] = preBullCY[k + 1];
												bullCY[k] = bullCY[k + 1];
												bullCX[k] = bullCX[k + 1];
												bullCX0[k] = bullCX0[k + 1];
												bullCY0[k] = bullCY0[k + 1];
												bullTime[k] = bullTime[k + 1];
												bullVX0[k] = bullVX0[k + 1];
												bullVY0[k] = bullVY0[k + 1];
											}
											if(craftDamage < craftLim[craftNo]){
												if(isSound){
													sndBull_Craft0.play();
												}
												if(craftVY > -bullPower){
													// The knock-down is half of bullPower, at least 1:
													// bullPower 3 pushes by 1, bullPower 4 by 2.
													craftVY -= bullPower > 1 ? bullPower / 2 : 1;
												}
											}else{	// 撃墜
												craftDamage = craftLim[craftNo];
												if(isSound){
													sndBull_Craft1.play();
												}
												// A kill adds twice craftPoint on top of the hit's
												// points.
												gotScore += craftPoint * 2;
												if(!isCraftDrop){
													craftDropTimes = 0;
												}
												isCraftDropStart = true;
												isCraftDrop = true;
												craftTime = 0.0;
												craftDropStartTimes = 0;
												craftCY0 = craftCY;
												craftVY0 = craftVY;
												craftExplVel = craftVX;
											}
											// Every hit on the craft repairs one unit of cannon
											// damage.
											cannonDamage -= 1.0;
											j--;
										}
									}
								}
								for(int j = 0;j < aliveBulls;j++){
									if(bullCY[j] < 0){
										if(isSound){
											sndBull_Grnd.play();
										}
										bullGrndCX[bullGrndExpls] = bullCX[j];
										bullGrndCY[bullGrndExpls] = 0;
										bullGrndTimes[bullGrndExpls] = 0;
										bullGrndExpls++;
										aliveBulls--;
										if(aliveBulls < 0){
											System.out.println("\u7832\u5f3e\u7740\u5730 b=" + j);
										}
										for(int k = j;k < aliveBulls;k++){
											preBullCX[k] = preBullCX[k + 1];
											bullCX[k] = bullCX[k + 1];
											bullCX0[k] = bullCX0[k + 1];
											preBullCY[k] = preBullCY[k + 1];
											bullCY[k] = bullCY[k + 1];
											bullCY0[k] = bullCY0[k + 1];
											bullTime[k] = bullTime[k + 1];
											bullVX0[k] = bullVX0[k + 1];
											bullVY0[k] = bullVY0[k + 1];
										}
										j--;
									}
								}
								// The warning interval shrinks as damage grows: 1900 - 1800 * rate
								// ms, so 820 ms at 60 percent damage and 100 ms at full.
								if(!isStageCleared && isSound){	// 損傷が半分を超えたら警告音（損傷が大きいほど短い間隔）
									double damageRate = cannonDamage / cannonLim[craftNo];
									if(damageRate > 0.5 && System.currentTimeMillis() - timeCaution > 1900.0 - 900.0 * damageRate / 0.5){
										timeCaution = System.currentTimeMillis();
										caution.play();
									}
								}
								if(isCloudSet){
									Arrays.sort(cloudDepth,new ObjDepthComparator());
									isCloudSet = false;
								}else{
									for(int j = 0;j < cloudElemsSum && cloudDepth[j].distance != 0.0;j++){
										if(cloudDepth[j].visible){
											int objNo = cloudDepth[j].objNo;
											int cloud = cloudElemBelongTo[objNo - cloudStartIndex[0]];
											int elem = objNo - cloudStartIndex[cloud];
											paintCloud(cloud,elem,cloudBlur[cloud][elem]);
										}
									}
								}
								for(int j = 0;j < aliveBulls;j++){
									PRJ.displayPos(bullCX[j],bullCY[j],0.0);
									drawObj(pixBullX[j],pixBullY[j],pixBull[j],PRJ.dcx + gcx,PRJ.dcy + gcy);
								}
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										PRJ.displayPos(bombCX[j],bombCY[j],0.0);
										drawObj(pixBombX[j][bombDirNo],pixBombY[j][bombDirNo],
												pixBomb[j][bombDirNo],PRJ.dcx + gcx,PRJ.dcy + gcy);
									}
								}
								if(isCraftAlive){
									PRJ.displayPos(craftCX,craftCY,0.0);
									drawObj(pixCraftX[craftNo][craftDirNo],pixCraftY[craftNo][craftDirNo],
											pixCraft[craftNo][craftDirNo],PRJ.dcx + gcx,PRJ.dcy + gcy);
								}else if(craftBlur > 0.02){
									craftBlur -= 0.02;
									PRJ.displayPos(craftCX,craftCY,0.0);
									drawVanish(pixCraftX[craftNo][craftDirNo],pixCraftY[craftNo][craftDirNo],
											pixCraft[craftNo][craftDirNo],PRJ.dcx + gcx,PRJ.dcy + gcy,craftBlur);
								}else{
									isCraftVisible = false;
								}
								PRJ.displayPos(cannonCX,cannonCY,0.0);
								drawObj(pixCannonX[cannonNo],pixCannonY[cannonNo],pixCannon[cannonNo],PRJ.dcx + gcx,
										PRJ.dcy + gcy);
								drawObj(pixCCartX,pixCCartY,pixCCart,PRJ.dcx + gcx,PRJ.dcy + gcy);
								if(isCraftDropStart){
									int[] dropXs = {craftCX,craftCX - intRand(craftW[craftNo] / 4),
											craftCX + intRand(craftW[craftNo] / 4)};
									int dustX = dropXs[intRand(3)];
									int explX = dropXs[intRand(3)];
									if(craftDropStartTimes < 16){
										craftDropStartTimes++;
										PRJ.displayPos(dustX,craftBottom,0.0);
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftDropStartTimes * 10,187,136,102,
												1.0);
										PRJ.displayPos(explX,craftBottom,0.0);
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,craftDropStartTimes * 8,255,238,170);
									}else{
										isCraftDropStart = false;
									}
								}
								if(isCannonExpl){
									double angle = cannonNo * Math.PI / 36.0 - cannonExplAngle;
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(cannonExplCX * cos - cannonExplCY * sin + cannonCX);
									int ey = (int)(cannonExplCX * sin + cannonExplCY * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									cannonExplTimes++;
									paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,cannonExplTimes * 5,136,136,136,0.8);
									if(cannonExplTimes > 5){
										isCannonExpl = false;
									}
								}
								for(int j = 0;j < bullCannonExpls;j++){
									double angle = cannonNo * Math.PI / 36.0 - bullCannonAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(bullCannonCX[j] * cos - bullCannonCY[j] * sin + cannonCX);
									int ey = (int)(bullCannonCX[j] * sin + bullCannonCY[j] * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									bullCannonTimes[j]++;
									if(bullCannonTimes[j] < 3){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bullCannonTimes[j]) * 5,255,
												204,204);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullCannonTimes[j] * 5,255,102,102,
												0.4);
									}
									if(bullCannonTimes[j] > 5){
										bullCannonExpls--;
										for(int k = j;k < bullCannonExpls;k++){
											bullCannonCX[k] = bullCannonCX[k + 1];
											bullCannonCY[k] = bullCannonCY[k + 1];
											bullCannonAngle[k] = bullCannonAngle[k + 1];
											bullCannonTimes[k] = bullCannonTimes[k + 1];
										}
										j--;
									}
								}
								for(int j = 0;j < bullGrndExpls;j++){
									bullGrndTimes[j]++;
									PRJ.displayPos(bullGrndCX[j],bullGrndCY[j],0.0);
									if(bullGrndTimes[j] < 3){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bullGrndTimes[j]) * 5,255,187,
												187);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullGrndTimes[j] * 5,255,136,136,
												0.2);
									}
									if(bullGrndTimes[j] > 5){
										bullGrndExpls--;
										for(int k = j;k < bullGrndExpls;k++){
											bullGrndCX[k] = bullGrndCX[k + 1];
											bullGrndCY[k] = bullGrndCY[k + 1];
											bullGrndTimes[k] = bullGrndTimes[k + 1];
										}
										j--;
									}
								}
								if(isCraftVisible){
									for(int j = 0;j < bullCraftExpls;j++){
										bullCraftTimes[j]++;
										if(isCraftDrop){
											if(bullCraftTimes[j] < 5){
												PRJ.displayPos(bullCraftCX[j] + craftCX,bullCraftCY[j] + craftCY,
														0.0);
												if(intRand(2) == 0){
													paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,
															(5 - bullCraftTimes[j]) * 5,255,68,255);
												}else{
													paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullCraftTimes[j] * 4,255,
															170,255,1.0);
												}
											}else if(j > bullCraftExpls - 8){
												for(int k = 0;k < 10;k++){
													PRJ.displayPos(bullCraftCX[j] + preCraftCX[k]
															+ intRand((k + 1) * 4) - 2 * (k + 1),
															bullCraftCY[j] + preCraftCY[k] + intRand((k + 1) * 2)
															- 1 * (k + 1),0.0);
													paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftExplVel + k * 4,85,
															85,85,0.8 / (k + 1));
												}
											}
										}else if(isCraftStop){
											if(bullCraftTimes[j] < 5){
												PRJ.displayPos(bullCraftCX[j] + craftCX,bullCraftCY[j] + craftCY,
														0.0);
												if(intRand(2) == 0){
													paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,
															(5 - bullCraftTimes[j]) * 5,255,68,255);
												}else{
													paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullCraftTimes[j] * 4,255,
															170,255,1.0);
												}
											}else if(j > bullCraftExpls - 8){
												for(int k = 9;k > 0;k--){
													if(intRand(10) == 0){
														preCraftCX[k] = preCraftCX[k - 1];
													}
												}
												preCraftCX[0] = craftCX;
												preCraftCY[0] = craftCY;
												for(int k = 1;k < 9;k++){
													preCraftCY[k] = preCraftCY[k - 1] + intRand(20);
												}
												for(int k = 0;k < 10;k++){
													PRJ.displayPos(bullCraftCX[j] + preCraftCX[k]
															+ intRand((k + 1) * 4) - 2 * (k + 1),
															bullCraftCY[j] + preCraftCY[k],0.0);
													paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftExplVel + k * 4,85,
															85,85,0.8 / (k + 1));
												}
											}
										}else if(bullCraftTimes[j] < 10){
											PRJ.displayPos(bullCraftCX[j] + craftCX,bullCraftCY[j] + craftCY,0.0);
											if(intRand(2) == 0){
												paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bullCraftTimes[j]) * 5,
														255,68,136);
											}else{
												paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullCraftTimes[j] * 4,255,
														170,255,1.0);
											}
										}else if(j > bullCraftExpls - 8){
											for(int k = 0;k < 10;k++){
												PRJ.displayPos(bullCraftCX[j] + preCraftCX[k] + intRand((k + 1) * 4)
														- 2 * (k + 1),
														bullCraftCY[j] + preCraftCY[k] + intRand((k + 1) * 2)
														- 1 * (k + 1),0.0);
												paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftVX + k * 2,85,85,85,
														0.8 / (k + 1));
											}
										}
									}
								}
								for(int j = 0;j < bombCannonExpls;j++){
									double angle = cannonNo * Math.PI / 36.0 - bombCannonAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(bombCannonCX[j] * cos - bombCannonCY[j] * sin + cannonCX);
									int ey = (int)(bombCannonCX[j] * sin + bombCannonCY[j] * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									bombCannonTimes[j]++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(20 - bombCannonTimes[j]) * 5,255,
												170,0);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bombCannonTimes[j] * 5,255,255,255,
												0.4);
									}
									if(bombCannonTimes[j] > 8){
										bombCannonExpls--;
										for(int k = j;k < bombCannonExpls;k++){
											bombCannonCX[k] = bombCannonCX[k + 1];
											bombCannonCY[k] = bombCannonCY[k + 1];
											bombCannonAngle[k] = bombCannonAngle[k + 1];
											bombCannonTimes[k] = bombCannonTimes[k + 1];
										}
										j--;
									}
								}
								for(int j = 0;j < bombGrndExpls;j++){
									PRJ.displayPos(bombGrndCX[j],bombGrndCY[j],0.0);
									bombGrndTimes[j]++;
									if(bombGrndTimes[j] < 4){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bombGrndTimes[j]) * 5,255,102,
												68);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bombGrndTimes[j] * 4,170,136,102,
												0.6);
									}
									if(bombGrndTimes[j] > 10){
										bombGrndExpls--;
										for(int k = j;k < bombGrndExpls;k++){
											bombGrndCX[k] = bombGrndCX[k + 1];
											bombGrndCY[k] = bombGrndCY[k + 1];
											bombGrndTimes[k] = bombGrndTimes[k + 1];
										}
										j--;
									}
								}
								for(int j = 0;j < bullBombExpls;j++){
									PRJ.displayPos(bullBombCX[j],bullBombCY[j],0.0);
									bullBombTimes[j]++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(20 - bullBombTimes[j]) * 5,255,255,
												221);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullBombTimes[j] * 4,255,255,170,
												0.8);
									}
									if(bullBombTimes[j] > 6){
										bullBombExpls--;
										for(int k = j;k < bullBombExpls;k++){
											bullBombCX[k] = bullBombCX[k + 1];
											bullBombCY[k] = bullBombCY[k + 1];
											bullBombTimes[k] = bullBombTimes[k + 1];
										}
										j--;
									}
								}
								if(isBullTomExpl){
									PRJ.displayPos(bullTomCX,bullTomCY,0.0);
									bullTomTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - bullTomTimes) * 5,170,255,255);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullTomTimes * 4,204,255,255,0.8);
									}
									if(bullTomTimes > 20){
										isBullTomExpl = false;
									}
								}
								if(isCraftCannonExpl){
									PRJ.displayPos(craftCannonCX,craftCannonCY,0.0);
									if(craftCannonTimes < 40){
										craftCannonTimes++;
									}
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - craftCannonTimes) * 5,255,238,
												238);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftCannonTimes * 8,255,204,204,
												1.0);
									}
									// In play the crash blast leads to game over through the
									// damage check, not to a new round.
									if(craftCannonTimes == 40){
										isCraftCannonExpl = isCraftVisible;
									}
								}
								for(int j = 0;j < cannonSmokes;j++){
									double angle = cannonNo * Math.PI / 36.0 - cannonSmokeAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									double sx = cannonSmokeCX[j] * cos - cannonSmokeCY[j] * sin + cannonCX;
									double sy = cannonSmokeCX[j] * sin + cannonSmokeCY[j] * cos + cannonCY;
									cannonSmokeBlur[j] *= 0.95;
									if(cannonSmokeMTimes[j] < 30){
										PRJ.displayPos(sx,sy,0.0);
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,8,136,0,0);
										for(int k = cannonSmokeTimes[j];k > 0;k--){
											cannonSmokePreCX[j][k] = cannonSmokePreCX[j][k - 1];
										}
										cannonSmokePreCX[j][0] = sx;
										cannonSmokeTimes[j]++;
										for(int k = 0;k < cannonSmokeTimes[j];k++){
											cannonSmokePreCX[j][k] += intRand(4) - 2 + intRand(k + 1)
													- (k + 1) / 2;
											PRJ.displayPos(cannonSmokePreCX[j][k],
													sy + k * 8 + intRand((k + 1) * 4) - 2 * (k + 1),0.0);
											paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,10 + k * 2,34,0,0,
													cannonSmokeBlur[j] / (k + 1));
										}
										cannonSmokeMTimes[j] = cannonSmokeTimes[j];
									}else{
										cannonSmokeTimes[j]--;
										for(int k = cannonSmokeTimes[j];k > 0;k--){
											cannonSmokePreCX[j][k] = cannonSmokePreCX[j][k - 1];
										}
										cannonSmokePreCX[j][0] = sx;
										for(int k = 0;k <= cannonSmokeTimes[j];k++){
											cannonSmokePreCX[j][k] += intRand(4) - 2 + intRand(k + 1)
													- (k + 1) / 2;
											PRJ.displayPos(cannonSmokePreCX[j][k],
													sy + k * 8 + intRand((k + 1) * 4) - 2 * (k + 1),0.0);
											paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,10 + k * 2,0,0,0,
													cannonSmokeBlur[j] / (k + 1));
										}
										if(cannonSmokeTimes[j] < 2){
											cannonSmokeBlur[j] = 0.0;
										}else if(cannonSmokeBlur[j] < 0.2){
											cannonSmokeBlur[j] = 0.2;
										}
									}
									if(cannonSmokeBlur[j] < 0.016){
										cannonSmokes--;
										for(int k = j;k < cannonSmokes;k++){
											cannonSmokeAngle[k] = cannonSmokeAngle[k + 1];
											cannonSmokeCX[k] = cannonSmokeCX[k + 1];
											cannonSmokeCY[k] = cannonSmokeCY[k + 1];
											cannonSmokeTimes[k] = cannonSmokeTimes[k + 1];
											cannonSmokeMTimes[k] = cannonSmokeMTimes[k + 1];
											cannonSmokeBlur[k] = cannonSmokeBlur[k + 1];
											for(int m = 0;m < 30;m++){
												cannonSmokePreCX[k][m] = cannonSmokePreCX[k + 1][m];
											}
										}
										j--;
									}
								}
								if(isTomCannonExpl){
									double angle = cannonNo * Math.PI / 36.0 - tomCannonAngle;
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(tomCannonCX * cos - tomCannonCY * sin + cannonCX);
									int ey = (int)(tomCannonCX * sin + tomCannonCY * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									tomCannonTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - tomCannonTimes) * 5,136,255,
												255);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,tomCannonTimes * 4,136,255,255,0.8);
									}
									if(tomCannonTimes > 20){
										isTomCannonExpl = false;
									}
									if(tomCannonTimes == 16){	// 被弾後に煙を出す
										cannonSmokeAngle[cannonSmokes] = tomCannonAngle;
										cannonSmokeCX[cannonSmokes] = tomCannonCX;
										cannonSmokeCY[cannonSmokes] = tomCannonCY;
										cannonSmokeTimes[cannonSmokes] = 0;
										cannonSmokeMTimes[cannonSmokes] = 0;
										cannonSmokeBlur[cannonSmokes] = 1.0;
										cannonSmokes++;
									}
								}
								if(isTomGrndExpl){
									PRJ.displayPos(tomGrndCX,tomGrndCY,0.0);
									tomGrndTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - tomGrndTimes) * 4,255,136,136);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,tomGrndTimes * 4,255,204,204,0.6);
									}
									if(tomGrndTimes > 20){
										isTomGrndExpl = false;
									}
								}
								if(isCraftGrndExpl){
									PRJ.displayPos(craftGrndCX,craftGrndCY,0.0);
									craftGrndTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - craftGrndTimes) * 5,255,170,
												170);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftGrndTimes * 5,255,170,170,1.0);
									}
									if(craftGrndTimes > 40){
										isCraftGrndExpl = false;
									}
								}
								if(isTomAlive){	// ミサイルの面を奥から描画
									tom.VtxPos();
									double[] facePpr = new double[29];
									for(int j = 0;j < 29;j++){
										Face face = tom.faces[j];
										double[] faceCenter = face.getFaceCenter();
										if(objVisible[j] = PRJ.displayPos(faceCenter[0],faceCenter[1],faceCenter[2])){
											face.setFaceNormal();
											if(objVisible[j] = (faceCenter[0] - Projector.eyeX) * face.nx
													+ (faceCenter[1] - Projector.eyeY) * face.ny
													+ (faceCenter[2] - Projector.eyeZ) * face.nz < 0.0){
												facePpr[j] = PRJ.ppr;
												objDistance[j] = PRJ.distance;
											}
										}
									}
									for(int j = 0;j < 29;j++){
										oDepth[j] = new ObjDepth(objDisp[j],objDistance[j],objVisible[j]);
									}
									Arrays.sort(oDepth,new ObjDepthComparator());
									for(int j = 0;j < 29 && oDepth[j].distance != 0.0;j++){
										if(oDepth[j].visible){
											int objNo = oDepth[j].objNo;
											paintFace(tom.faces[objNo],tom.col[objNo],0,facePpr[objNo],120);
										}
									}
								}
								break;
							}
						// Game over: missiles, bombs and shells finish their flights, with no new
						// shots or craft. The title and game-over images slide in, then the result
						// is recorded once, and after 10 seconds the game resets to the demo.
						case GameOver:	// ゲームオーバー
							{
								if(isTomAlive){
									preTomCX = (int)tom.CX;
									preTomCY = (int)tom.CY;
									preTomLeft = tomLeft;
									preTomRight = tomRight;
									tom.CX += Math.cos(tom.beta) * tomVel[craftNo] * Math.cos(tom.ganma);
									tom.CY += tomVel[craftNo] * Math.sin(tom.ganma);
									tomLeft = (int)tom.CX - 30;
									tomRight = (int)tom.CX + 30;
									if(isTomChase){
										double asin = Math.asin((cannonCY - tom.CY)
												/ distancePP(cannonCX - tom.CX,tom.CY - cannonCY,0.0));
										if(abs(asin) < Math.PI / 2){
											tom.ganma += corrAngle180(asin - tom.ganma) / 4.0;
										}
										if(Math.cos(tom.beta) * (cannonCX - tom.CX) < 0.0){
											isTomChase = false;
										}
									}
									if(isTomTurn){
										tom.beta += pi / 36;
										if(tomTurnEnd == Math.PI){
											if(tom.beta > tomTurnEnd){
												tom.beta = Math.PI;
												isTomTurn = false;
											}
										}else if(tomTurnEnd == 2 * Math.PI && tom.beta > tomTurnEnd){
											tom.beta = 0.0;
											isTomTurn = false;
										}
									}else if(abs(tom.ganma) < pi / 6 && intRand(tomTurnFreq) == 0){
										if(tom.beta == 0.0){
											if(tom.CX > cannonCX + tomRangeX || tomRight > stageW / 2){
												isTomTurn = true;
												tomTurnEnd = Math.PI;
											}
										}else if(tom.beta == Math.PI
												&& (tom.CX < cannonCX - tomRangeX || tomLeft < -stageW / 2)){
											isTomTurn = true;
											tomTurnEnd = 2 * Math.PI;
										}
									}
									if(tom.CY < 0.0){
										if(isSound){
											sndTom_Grnd.play();
										}
										isTomChase = false;
										isTomAlive = false;
										tomGrndCX = (int)tom.CX;
										tomGrndCY = 0;
										isTomGrndExpl = true;
										tomGrndTimes = 0;
									}else if(tom.CY > realHeight){
										isTomChase = false;
										isTomAlive = false;
									}
									if(Math.cos(tom.beta) * (cannonCX - tom.CX) < 0.0){
										tom.ganma *= 0.6;
										if(tom.CY > cannonH){
											tom.ganma = tom.ganma > -pi / 90 ? -pi / 90
													: tom.ganma;
										}
									}
								}
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										preBombCX[j] = bombCX[j];
										preBombCY[j] = bombCY[j];
										preBombLeft[j] = bombLeft[j];
										preBombRight[j] = bombRight[j];
										bombCX[j] = (int)(bombCX0[j] + bombVX0[j] * bombTime[j]);
										bombCY[j] = (int)(bombCY0[j] + bombVY0[j] * bombTime[j]
												- Gravity * bombTime[j] * bombTime[j] / 2.0);
										bombLeft[j] = bombCX[j] - bombW / 2;
										bombRight[j] = bombCX[j] + bombW / 2;
										bombTime[j] += bombTimeAdd;
									}
								}
								// Shells still fall, but only ground hits are tested.
								for(int j = 0;j < aliveBulls;j++){
									bullTime[j] += BullTimeAdd;
									preBullCX[j] = bullCX[j];
									preBullCY[j] = bullCY[j];
									bullCX[j] = (int)(bullCX0[j] + bullVX0[j] * bullTime[j]);
									bullCY[j] = (int)(bullCY0[j] + bullVY0[j] * bullTime[j]
											- Gravity * bullTime[j] * bullTime[j] / 2.0);
								}
								if(!isCraftCannonExpl){
									if(cannonDA != 0){
										cannonNo += cannonDA;
										if(cannonNo < 0){
											cannonNo = 0;
										}else if(cannonNo > 36){
											cannonNo = 36;
										}
										proxyCan.ganma = Math.PI * cannonNo / 36.0;
									}
									if(cannonDX != 0){
										moveCannon();
									}
								}
								if(isTomAlive){
									boolean hit;
									if(tom.beta == Math.PI){
										hit = hitCannon(preTomRight,preTomCY,tomLeft,(int)tom.CY);
									}else{
										hit = hitCannon(preTomLeft,preTomCY,tomRight,(int)tom.CY);
									}
									if(hit){
										tom_cannon_hit();
									}
								}
								// No shell hit is scored here; shells that reach the ground just
								// explode.
								for(int j = 0;j < aliveBulls;j++){
									if(bullCY[j] < 0){
										if(isSound){
											sndBull_Grnd.play();
										}
										bullGrndCX[bullGrndExpls] = bullCX[j];
										bullGrndCY[bullGrndExpls] = 0;
										bullGrndTimes[bullGrndExpls] = 0;
										bullGrndExpls++;
										aliveBulls--;
										for(int k = j;k < aliveBulls;k++){
											preBullCX[k] = preBullCX[k + 1];
											bullCX[k] = bullCX[k + 1];
											bullCX0[k] = bullCX0[k + 1];
											preBullCY[k] = preBullCY[k + 1];
											bullCY[k] = bullCY[k + 1];
											bullCY0[k] = bullCY0[k + 1];
											bullTime[k] = bullTime[k + 1];
											bullVX0[k] = bullVX0[k + 1];
											bullVY0[k] = bullVY0[k + 1];
										}
										j--;
									}
								}
								if(isCloudSet){
									Arrays.sort(cloudDepth,new ObjDepthComparator());
									isCloudSet = false;
								}else{
									for(int j = 0;j < cloudElemsSum && cloudDepth[j].distance != 0.0;j++){
										if(cloudDepth[j].visible){
											int objNo = cloudDepth[j].objNo;
											int cloud = cloudElemBelongTo[objNo - cloudStartIndex[0]];
											int elem = objNo - cloudStartIndex[cloud];
											paintCloud(cloud,elem,cloudBlur[cloud][elem]);
										}
									}
								}
								for(int j = 0;j < aliveBulls;j++){
									PRJ.displayPos(bullCX[j],bullCY[j],0.0);
									drawObj(pixBullX[j],pixBullY[j],pixBull[j],PRJ.dcx + gcx,PRJ.dcy + gcy);
								}
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										PRJ.displayPos(bombCX[j],bombCY[j],0.0);
										drawObj(pixBombX[j][bombDirNo],pixBombY[j][bombDirNo],pixBomb[j][bombDirNo],
												PRJ.dcx + gcx,PRJ.dcy + gcy);
									}
								}
								if(craftBlur > 0.02){
									craftBlur -= 0.02;
									PRJ.displayPos(craftCX,craftCY,0.0);
									drawVanish(pixCraftX[craftNo][craftDirNo],pixCraftY[craftNo][craftDirNo],
											pixCraft[craftNo][craftDirNo],PRJ.dcx + gcx,PRJ.dcy + gcy,craftBlur);
								}else{
									isCraftVisible = false;
								}
								PRJ.displayPos(cannonCX,cannonCY,0.0);
								drawObj(pixCannonX[cannonNo],pixCannonY[cannonNo],pixCannon[cannonNo],PRJ.dcx + gcx,
										PRJ.dcy + gcy);
								drawObj(pixCCartX,pixCCartY,pixCCart,PRJ.dcx + gcx,PRJ.dcy + gcy);
								for(int j = 0;j < bullGrndExpls;j++){
									bullGrndTimes[j]++;
									PRJ.displayPos(bullGrndCX[j],bullGrndCY[j],0.0);
									if(bullGrndTimes[j] < 3){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bullGrndTimes[j]) * 5,255,187,
												187);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bullGrndTimes[j] * 5,255,136,136,
												0.2);
									}
									if(bullGrndTimes[j] > 5){
										bullGrndExpls--;
										for(int k = j;k < bullGrndExpls;k++){
											bullGrndCX[k] = bullGrndCX[k + 1];
											bullGrndCY[k] = bullGrndCY[k + 1];
											bullGrndTimes[k] = bullGrndTimes[k + 1];
										}
										j--;
									}
								}
								for(int j = 0;j < bombCannonExpls;j++){
									double angle = cannonNo * Math.PI / 36.0 - bombCannonAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(bombCannonCX[j] * cos - bombCannonCY[j] * sin + cannonCX);
									int ey = (int)(bombCannonCX[j] * sin + bombCannonCY[j] * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									bombCannonTimes[j]++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(20 - bombCannonTimes[j]) * 5,255,170,
												0);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bombCannonTimes[j] * 5,255,255,255,
												0.4);
									}
									if(bombCannonTimes[j] > 8){
										bombCannonExpls--;
										for(int k = j;k < bombCannonExpls;k++){
											bombCannonCX[k] = bombCannonCX[k + 1];
											bombCannonCY[k] = bombCannonCY[k + 1];
											bombCannonAngle[k] = bombCannonAngle[k + 1];
											bombCannonTimes[k] = bombCannonTimes[k + 1];
										}
										j--;
									}
								}
								for(int j = 0;j < bombGrndExpls;j++){
									PRJ.displayPos(bombGrndCX[j],bombGrndCY[j],0.0);
									bombGrndTimes[j]++;
									if(bombGrndTimes[j] < 4){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(10 - bombGrndTimes[j]) * 5,255,102,
												68);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,bombGrndTimes[j] * 4,170,136,102,
												0.6);
									}
									if(bombGrndTimes[j] > 10){
										bombGrndExpls--;
										for(int k = j;k < bombGrndExpls;k++){
											bombGrndCX[k] = bombGrndCX[k + 1];
											bombGrndCY[k] = bombGrndCY[k + 1];
											bombGrndTimes[k] = bombGrndTimes[k + 1];
										}
										j--;
									}
								}
								if(isCraftCannonExpl){
									PRJ.displayPos(craftCannonCX,craftCannonCY,0.0);
									if(craftCannonTimes < 40){
										craftCannonTimes++;
									}
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - craftCannonTimes) * 5,255,238,
												238);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftCannonTimes * 8,255,204,204,
												1.0);
									}
									if(craftCannonTimes == 40){
										isCraftCannonExpl = isCraftVisible;
									}
								}
								for(int j = 0;j < cannonSmokes;j++){
									double angle = cannonNo * Math.PI / 36.0 - cannonSmokeAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									double sx = cannonSmokeCX[j] * cos - cannonSmokeCY[j] * sin + cannonCX;
									double sy = cannonSmokeCX[j] * sin + cannonSmokeCY[j] * cos + cannonCY;
									cannonSmokeBlur[j] *= 0.95;
									if(cannonSmokeMTimes[j] < 30){
										PRJ.displayPos(sx,sy,0.0);
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,8,136,0,0);
										for(int k = cannonSmokeTimes[j];k > 0;k--){
											cannonSmokePreCX[j][k] = cannonSmokePreCX[j][k - 1];
										}
										cannonSmokePreCX[j][0] = sx;
										cannonSmokeTimes[j]++;
										for(int k = 0;k < cannonSmokeTimes[j];k++){
											cannonSmokePreCX[j][k] += intRand(4) - 2 + intRand(k + 1)
													- (k + 1) / 2;
											PRJ.displayPos(cannonSmokePreCX[j][k],
													sy + k * 8 + intRand((k + 1) * 4) - 2 * (k + 1),0.0);
											paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,10 + k * 2,34,0,0,
													cannonSmokeBlur[j] / (k + 1));
										}
										cannonSmokeMTimes[j] = cannonSmokeTimes[j];
									}else{
										cannonSmokeTimes[j]--;
										for(int k = cannonSmokeTimes[j];k > 0;k--){
											cannonSmokePreCX[j][k] = cannonSmokePreCX[j][k - 1];
										}
										cannonSmokePreCX[j][0] = sx;
										for(int k = 0;k <= cannonSmokeTimes[j];k++){
											cannonSmokePreCX[j][k] += intRand(4) - 2 + intRand(k + 1)
													- (k + 1) / 2;
											PRJ.displayPos(cannonSmokePreCX[j][k],
													sy + k * 8 + intRand((k + 1) * 4) - 2 * (k + 1),0.0);
											paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,10 + k * 2,0,0,0,
													cannonSmokeBlur[j] / (k + 1));
										}
										if(cannonSmokeTimes[j] < 2){
											cannonSmokeBlur[j] = 0.0;
										}else if(cannonSmokeBlur[j] < 0.2){
											cannonSmokeBlur[j] = 0.2;
										}
									}
									if(cannonSmokeBlur[j] < 0.016){
										cannonSmokes--;
										for(int k = j;k < cannonSmokes;k++){
											cannonSmokeAngle[k] = cannonSmokeAngle[k + 1];
											cannonSmokeCX[k] = cannonSmokeCX[k + 1];
											cannonSmokeCY[k] = cannonSmokeCY[k + 1];
											cannonSmokeTimes[k] = cannonSmokeTimes[k + 1];
											cannonSmokeMTimes[k] = cannonSmokeMTimes[k + 1];
											cannonSmokeBlur[k] = cannonSmokeBlur[k + 1];
											for(int m = 0;m < 30;m++){
												cannonSmokePreCX[k][m] = cannonSmokePreCX[k + 1][m];
											}
										}
										j--;
									}
								}
								if(isTomCannonExpl){
									double angle = cannonNo * Math.PI / 36.0 - tomCannonAngle;
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									int ex = (int)(tomCannonCX * cos - tomCannonCY * sin + cannonCX);
									int ey = (int)(tomCannonCX * sin + tomCannonCY * cos + cannonCY);
									PRJ.displayPos(ex,ey,0.0);
									tomCannonTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - tomCannonTimes) * 5,136,255,
												255);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,tomCannonTimes * 4,136,255,255,0.8);
									}
									if(tomCannonTimes > 20){
										isTomCannonExpl = false;
									}
									if(tomCannonTimes == 16){	// 被弾後に煙を出す
										cannonSmokeAngle[cannonSmokes] = tomCannonAngle;
										cannonSmokeCX[cannonSmokes] = tomCannonCX;
										cannonSmokeCY[cannonSmokes] = tomCannonCY;
										cannonSmokeTimes[cannonSmokes] = 0;
										cannonSmokeMTimes[cannonSmokes] = 0;
										cannonSmokeBlur[cannonSmokes] = 1.0;
										cannonSmokes++;
									}
								}
								if(isTomGrndExpl){
									PRJ.displayPos(tomGrndCX,tomGrndCY,0.0);
									tomGrndTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - tomGrndTimes) * 4,255,136,136);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,tomGrndTimes * 4,255,204,204,0.6);
									}
									if(tomGrndTimes > 20){
										isTomGrndExpl = false;
									}
								}
								if(isCraftGrndExpl){
									PRJ.displayPos(craftGrndCX,craftGrndCY,0.0);
									craftGrndTimes++;
									if(intRand(4) == 0){
										paintExpl(PRJ.dcx + gcx,PRJ.dcy + gcy,(40 - craftGrndTimes) * 5,255,170,
												170);
									}else{
										paintDust(PRJ.dcx + gcx,PRJ.dcy + gcy,craftGrndTimes * 5,255,170,170,1.0);
									}
									if(craftGrndTimes > 40){
										isCraftGrndExpl = false;
									}
								}
								double[] facePpr = new double[29];
								if(isTomAlive){	// ミサイルの面を奥から描画
									tom.VtxPos();
									for(int j = 0;j < 29;j++){
										Face face = tom.faces[j];
										double[] faceCenter = face.getFaceCenter();
										if(objVisible[j] = PRJ.displayPos(faceCenter[0],faceCenter[1],faceCenter[2])){
											face.setFaceNormal();
											if(objVisible[j] = (faceCenter[0] - Projector.eyeX) * face.nx
													+ (faceCenter[1] - Projector.eyeY) * face.ny
													+ (faceCenter[2] - Projector.eyeZ) * face.nz < 0.0){
												facePpr[j] = PRJ.ppr;
												objDistance[j] = PRJ.distance;
											}
										}
									}
									for(int j = 0;j < 29;j++){
										oDepth[j] = new ObjDepth(objDisp[j],objDistance[j],objVisible[j]);
									}
									Arrays.sort(oDepth,new ObjDepthComparator());
									for(int j = 0;j < 29 && oDepth[j].distance != 0.0;j++){
										if(oDepth[j].visible){
											int objNo = oDepth[j].objNo;
											paintFace(tom.faces[objNo],tom.col[objNo],0,facePpr[objNo],120);
										}
									}
								}
								drawLine(0,grndDY,stageW,grndDY,16777215,1.0);
								if(!isInfPosFixed){	// 案内表示とゲームオーバー表示を定位置へ移動
									int fixedCount = 0;
									if(gbY < gbIniY){
										gbY += 8;
									}else{
										gbY = gbIniY;
										fixedCount++;
									}
									if(gi0X > giCX){
										gi0X -= 8;
									}else{
										gi0X = giCX;
										fixedCount++;
									}
									if(gi1X > giCX){
										gi1X -= 8;
									}else{
										gi1X = giCX;
										fixedCount++;
									}
									if(giSX > giCX){
										giSX -= 8;
									}else{
										giSX = giCX;
										fixedCount++;
									}
									// The game-over banner comes down to the middle row here
									// instead of leaving.
									if(goCY < stageH / 2){
										goCY += 8;
									}else{
										goCY = stageH / 2;
										fixedCount++;
									}
									if(fixedCount == 5){
										isInfPosFixed = true;
									}
									startLeft = giSX - 40;
									sbpx[0] = 120 + startLeft;
									sbpx[1] = 120 + startLeft + 80;
									sbpx[2] = 120 + startLeft + 80;
									sbpx[3] = 120 + startLeft;
									polyBtnStart = new Polygon(sbpx,sbpy,4);
								}
								drawInfo(pixGameBoro,stageW / 2,gbY,imgGBW,imgGBH);
								drawInfo(pixGInfo0,gi0X,gi0Y,gInfo0W,gInfo0H);
								drawInfo(pixGInfo1,gi1X,gi1Y,gInfo1W,gInfo1H);
								drawInfo(pixStart,giSX,giSY,startW,startH);
								drawInfo(pixGameOver,stageW / 2,goCY,overW,overH);
								// Recorded once the images have settled: the previous record
								// always, the high score only when strictly higher, then the file
								// is rewritten.
								if(isInfPosFixed && !isRegist){	// 成績を記録
									isRegist = true;
									date = new Date();
									c_PrevScore = gotScore;
									c_PrevStartLevel = iniCraftNo;
									c_PrevEndLevel = craftNo;
									c_PrevMissile = c_Missile;
									c_PrevDay = df1.format(date);
									c_PrevTime = df2.format(date);
									if(c_PrevScore > c_HiScore){
										c_HiScore = gotScore;
										c_HiStartLevel = iniCraftNo;
										c_HiEndLevel = craftNo;
										c_HiMissile = c_Missile;
										c_HiScDay = df1.format(date);
										c_HiScTime = df2.format(date);
									}
									setData();
									requestFocusInWindow();
								}
								// Ten seconds after game over, requests the same reset as the
								// Reset button.
								if(System.currentTimeMillis() - timeCount > 10000L){
									isResetClicked = true;
								}
								break;
							}
						default:
							break;
					}
				}else{	// 起動時の導入アニメーション
					// Intro: the cannon rolls in 10 units per frame until it is at the centre,
					// while the info and start images fly off to the right at 16, 15 and 14 pixels
					// per frame.
					int fixedCount = 0;
					cannonCX += 10;
					if(cannonCX > 0){
						cannonCX = 0;
						fixedCount++;
					}
					proxyCan.CX = cannonCX;
					PRJ.displayPos(cannonCX,cannonCY,0.0);
					drawObj(pixCannonX[cannonNo],pixCannonY[cannonNo],pixCannon[cannonNo],PRJ.dcx + gcx,
							PRJ.dcy + gcy);
					drawObj(pixCCartX,pixCCartY,pixCCart,PRJ.dcx + gcx,PRJ.dcy + gcy);
					// The banner starts rising only after the first info image has passed
					// mid-stage, and it stops at -37.
					if(gi0X > stageW / 2){
						gbY -= 16;
						if(gbY < -37){
							gbY = -37;
							fixedCount++;
						}
					}
					gi0X += 16;
					if(gi0X > stageW + 67){
						gi0X = stageW + 67;
						fixedCount++;
					}
					gi1X += 15;
					if(gi1X > stageW + 107){
						gi1X = stageW + 107;
						fixedCount++;
					}
					giSX += 14;
					if(giSX > stageW + 80){
						giSX = stageW + 80;
						fixedCount++;
					}
					drawInfo(pixGInfo0,gi0X,gi0Y,gInfo0W,gInfo0H);
					drawInfo(pixGInfo1,gi1X,gi1Y,gInfo1W,gInfo1H);
					drawInfo(pixStart,giSX,giSY,startW,startH);
					drawInfo(pixGameBoro,stageW / 2,gbY,imgGBW,imgGBH);
					// Once all five pieces are parked, the game runs and frames become shorter.
					if(fixedCount == 5){
						isAppRunning = true;
						isInfPosFixed = false;
						// Frame period in ms, 40 until now; sleepThread waits for the rest of it.
						m_wait = 24;
					}
				}
				// Continues the score-board slide while one is pending.
				if(isBoardUD){
					setBoardBounds();
				}
				// Pushes the finished pixAll into m_off.
				source.newPixels();
				sleepThread();
				// Clock image: the date on the first line, the time on the second.
				date = new Date();
				gDate.clearRect(1,1,58,22);
				gDate.drawString(df1.format(date),0,10);
				gDate.drawString(df2.format(date),10,22);
				if(gameStatus == GameBegun || gameStatus == GameOver){
					lblScoreValue.setText(Integer.toString(gotScore));
				}
				gPrgCDamage.clearRect(1,1,98,18);
				// Craft damage bar, 98 * damage / limit pixels wide: 12 of 24 gives 49.
				int craftBarW = (int)(98.0 * craftDamage / craftLim[craftNo]);
				gPrgCDamage.setColor(new Color(255,0,255,255));
				if(craftBarW > 0){
					gPrgCDamage.fill3DRect(1,1,craftBarW,18,true);
				}
				gPrgTime.clearRect(1,1,98,18);
				// Cannon damage bar, on the same scale.
				int cannonBarW = (int)(98.0 * cannonDamage / cannonLim[craftNo]);
				gPrgTime.setColor(new Color(255,0,0,255));
				if(cannonBarW > 0){
					gPrgTime.fill3DRect(1,1,cannonBarW,18,true);
				}
			}
			// repaint also runs during a resize, so paintComponent shows the new outline.
			repaint();
		}
	}

/**
 * Moves the cannon by cannonDX, clamped to half the stage width on each side (plus or minus 340 on
 * a 680-pixel stage), and keeps proxyCan.CX in step for hitCannon.
 */
private void moveCannon(){
	cannonCX+=cannonDX;
	if(cannonCX<- stageW/2) cannonCX=-stageW/2;
	else if(cannonCX>stageW/2) cannonCX=stageW/2;
	proxyCan.CX=cannonCX;
	}

/**
 * Called each frame while the craft is beyond an edge with no bombs falling. During play it ends
 * the shot count for this pass, lowering cannonDamEff after more than five shots. Only when the
 * craft is a further 10 steps of its speed past the edge (60 units at level 0) does it take
 * effect: craftDamage drops by bullPower, the oldest hit mark is dropped, and a craft still
 * heading outward turns, mirrors its marks and climbs one unit.
 */
private void scopeOut(){
	if(gameStatus==GameBegun){
		if(launchTimes>maxLaunchTimes && cannonDamEff>2) cannonDamEff-=1;
		launchTimes=0;		
		}
	if(craftLeft > stageW/2+craftVX*10){
		craftDamage-=bullPower;
		if(craftDamage<0) craftDamage=0;
		// Drops the oldest hit mark by shifting the rest down.
		if(bullCraftExpls > 0) bullCraftExpls--;
		for(int b=0; b<bullCraftExpls; b++){
			bullCraftCX[b]=bullCraftCX[b+1];
			bullCraftCY[b]=bullCraftCY[b+1];
			bullCraftTimes[b]=bullCraftTimes[b+1];
			}
		// Marks are stored relative to the centre, so they are mirrored together with the sprite.
		if(craftDirNo==1){
			for(int b=0; b<bullCraftExpls; b++) bullCraftCX[b]*=-1;
			craftDirNo=0;
			craftVY++;
			}
		}
	else if(craftRight < -stageW/2-craftVX*10){
		craftDamage-=bullPower;
		if(craftDamage<0) craftDamage=0;
		if(bullCraftExpls > 0) bullCraftExpls--;
		for(int b=0; b<bullCraftExpls; b++){
			bullCraftCX[b]=bullCraftCX[b+1];
			bullCraftCY[b]=bullCraftCY[b+1];
			bullCraftTimes[b]=bullCraftTimes[b+1];
			}
		if(craftDirNo==0){
			for(int b=0; b<bullCraftExpls; b++) bullCraftCX[b]*=-1;
			craftDirNo=1;
			craftVY++;
			}
		}
	}
/**
 * Tests shell b's path this frame, from (preBullCX, preBullCY) to (bullCX, bullCY), against a box.
 * As the callers pass them, Ydown is the larger Y and Yup the smaller, Xright the smaller X and
 * Xleft the larger. After a bounding-box overlap check, the entry edge is chosen from the travel
 * direction and the crossing found by interpolation; on success bullHitX[b] and bullHitY[b] hold
 * it.
 */
private boolean hit_bull(int Ydown, int Yup, int Xright, int Xleft, int b){
	if(Math.min(preBullCX[b],bullCX[b]) < Xleft
	&& Math.max(preBullCX[b],bullCX[b]) > Xright
	&& Math.min(preBullCY[b],bullCY[b]) < Ydown
	&& Math.max(preBullCY[b],bullCY[b]) > Yup){

	double diffX = bullCX[b]-preBullCX[b], diffY=bullCY[b]-preBullCY[b];
	int tempX, tempY;
	// A shell that did not move hits only if it is inside the box.
	if(diffX==0 && diffY==0){
		if(bullCX[b] >= Xright && bullCX[b]<=Xleft 
		&& bullCY[b]<=Ydown && bullCY[b]>=Yup){
			bullHitX[b] = bullCX[b];
			bullHitY[b] = bullCY[b];
			return true;
			}
		}
	else if(diffX==0){
		// A vertical path that passes the overlap check counts as a hit at the box edge it comes
		// from; the same holds for horizontal paths below.
		bullHitX[b] = bullCX[b];
		if(diffY > 0){
			bullHitY[b] = Yup;
			return true;
			}
		else {
			bullHitY[b] = Ydown;
			return true;
			}
		}
		
	else if(diffY==0){
		bullHitY[b] = bullCY[b];
		if(diffX>0){
			bullHitX[b] = Xright;
			return true;
			}
		else {
			bullHitX[b] = Xleft;
			return true;
			}			
		}
	else if(diffX>0 && diffY>0){
		// Moving up and toward +X: the lower edge Yup is tried first, then the side Xright.
		// Example: from (0, 0) to (10, 10) against X 4..20 and Y 5..30 gives tempX = 10 * (5 - 10)
		// / 10 + 10 = 5, a hit at (5, 5).
		tempX = (int)(diffX*(Yup-bullCY[b])/diffY+bullCX[b]);
		if(tempX >= Xright && tempX <= Xleft){
			bullHitX[b] = tempX;
			bullHitY[b] = Yup;
			return true;
			}
		else{
			tempY = (int)(diffY*(Xright-bullCX[b])/diffX+bullCY[b]);
			if(tempY <= Ydown && tempY >= Yup){
				bullHitX[b] = Xright;
				bullHitY[b] = tempY;
				return true;
				}
			}
		}
	else if(diffX>0 && diffY<0){
		// Moving down: the upper edge Ydown is the entry edge.
		tempX = (int)(diffX*(Ydown-bullCY[b])/diffY+bullCX[b]);
		if(tempX >= Xright && tempX <= Xleft){
			bullHitX[b] = tempX;
			bullHitY[b] = Ydown;
			return true;
			}
		else{
			tempY = (int)(diffY*(Xright-bullCX[b])/diffX+bullCY[b]);
			if(tempY <= Ydown && tempY >= Yup){
				bullHitX[b] = Xright;
				bullHitY[b] = tempY;
				return true;
				}
			}
		}

	else if(diffX<0 && diffY>0){
		// Moving toward -X: the side tested is Xleft.
		tempX = (int)(diffX*(Yup-bullCY[b])/diffY+bullCX[b]);
		if(tempX >= Xright && tempX <= Xleft){
			bullHitX[b] = tempX;
			bullHitY[b] = Yup;
			return true;
			}
		else{
			tempY = (int)(diffY*(Xleft-bullCX[b])/diffX+bullCY[b]);
			if(tempY <= Ydown && tempY >= Yup){
				bullHitX[b] = Xleft;
				bullHitY[b] = tempY;
				return true;
				}
			}
		}


	else if(diffX<0 && diffY<0){				
		tempX = (int)(diffX*(Ydown-bullCY[b])/diffY+bullCX[b]);
		if(tempX >= Xright && tempX <= Xleft){
			bullHitX[b] = tempX;
			bullHitY[b] = Ydown;
			return true;
			}
		else{
			tempY = (int)(diffY*(Xleft-bullCX[b])/diffX+bullCY[b]);
			if(tempY <= Ydown && tempY >= Yup){
				bullHitX[b] = Xleft;
				bullHitY[b] = tempY;
				return true;
				}
			}
		}
	}
return false;
}

/**
 * Ends the missile and records its blast relative to the cannon with the current barrel angle, so
 * it rotates with the barrel. During play, before the stage is cleared, it adds tomPower damage
 * capped at the limit.
 */
private void tom_cannon_hit(){
	isTomChase=false;
	isTomAlive=false;
	tomCannonCX=cannonHitX - cannonCX;
	tomCannonCY=cannonHitY - cannonCY;
	tomCannonAngle = Math.PI * cannonNo/36;
	tomCannonTimes=0;
	isTomCannonExpl=true;
	if(isSound) sndTom_Cannon.play();
	if(gameStatus==GameBegun && !isStageCleared){
		cannonDamage+=tomPower[craftNo];
		if(cannonLim[craftNo] < cannonDamage)
			cannonDamage=cannonLim[craftNo];
		}
	}

/**
 * Swept test of the segment from (startX, startY) to (endX, endY) against the first four faces of
 * proxyCan, after VtxPos. A face counts only when the segment runs against it, that is when the
 * direction dotted with the face's nx, ny is negative. The crossing is at end + s * direction; it
 * is accepted when it lies between start and end and between the face's first two vertices in both
 * X and Y, and cannonHitX, cannonHitY receive it.
 */
private boolean hitCannon(int startX,int startY,int endX,int endY){	
double vx=endX-startX,vy=endY-startY;
proxyCan.VtxPos();
for(int i=0; i<4; i++){
	Face face=proxyCan.faces[i];
	face.setFaceNormal();
	if(vx*face.nx+vy*face.ny<0){
		double  s,hitX,hitY;
		s=(face.nx*(face.v[0].rx-endX)
		+face.ny*(face.v[0].ry-endY))/(face.nx*vx + face.ny*vy);
		hitX=vx*s+endX; hitY=vy*s+endY;
		// A product of two differences is zero or negative exactly when the value lies between the
		// two ends, whichever end is larger.
		if( (hitX-endX)*(hitX-startX)<=0 && (hitY-endY)*(hitY-startY)<=0
		&& (hitX-face.v[0].rx)*(hitX-face.v[1].rx)<=0
		&& (hitY-face.v[0].ry)*(hitY-face.v[1].ry)<=0){
			cannonHitX=(int)hitX; cannonHitY=(int)hitY;
			return true;
		}
	}
}
return false;
}

/**
 * Swept test of a shell path against the missile using only face 28. The crossing is accepted when
 * it is within 60 units of the missile centre, strictly inside the shell path on at least one
 * axis, and strictly between the face's first two vertices on at least one axis; bullTomCX and
 * bullTomCY record it.
 */
private boolean hitBullTom(int startX,int startY,int endX,int endY){	
double vx=endX-startX,vy=endY-startY,s,hitX,hitY;
tom.VtxPos();
// front middle face of the Tomahawk
Face face=tom.faces[29-1];
face.setFaceNormal();
// Paths parallel to the face are skipped, which avoids dividing by zero.
if(vx*face.nx+vy*face.ny!=0){
	s=(face.nx*(face.v[0].rx-endX)
	+face.ny*(face.v[0].ry-endY))/(face.nx*vx+face.ny*vy);
	hitX=vx*s+endX; hitY=vy*s+endY;
	if(distancePP(hitX-tom.CX,hitY-tom.CY,0)<60){
		if( ((hitX-endX)*(hitX-startX)<0 || (hitY-endY)*(hitY-startY)<0)
			&&  ((hitX-face.v[0].rx)*(hitX-face.v[1].rx)<0
			|| (hitY-face.v[0].ry)*(hitY-face.v[1].ry)<0) ){
			bullTomCX=(int)hitX; bullTomCY=(int)hitY;
			return true;
		}
	}
}
return false;
}

/**
 * With isAnyTime false, builds eight clouds of 10 to 19 overlapping balls in world space. It then
 * maps every ball to the stage, keeps those whose centre is on the stage with a radius over one
 * pixel, and prepares the depth records; isCloudSet tells run() to sort them on its next frame.
 */
private void setCloud(boolean isAnyTime){
clouds=8;
if(!isAnyTime) {
	int cloudNo=clouds;
	int cloudBaseW=realWidth;
	cloudElems=new int[clouds];
	cloudSX=new int[clouds][];
	cloudSY=new int[clouds][];
	cloudSR=new int[clouds][];
	cloudX=new int[clouds][];
	cloudY=new int[clouds][];
	cloudZ=new int[clouds][];
	cloudCol=new int[clouds][];
	cloudR=new int[clouds][];
	for(int n=0; n<clouds; ++n){
		// Between 10 and 19 balls per cloud.
		cloudElems[n]=10+intRand(10);
		cloudSX[n]=new int[cloudElems[n]];
		cloudSY[n]=new int[cloudElems[n]];
		cloudSR[n]=new int[cloudElems[n]];
		cloudX[n]=new int[cloudElems[n]];
		cloudY[n]=new int[cloudElems[n]];
		cloudZ[n]=new int[cloudElems[n]];
		cloudCol[n]=new int[cloudElems[n]];
		cloudR[n]=new int[cloudElems[n]];
		// First ball of each cloud: X across the visible width, Y between realHeight and 1.5 times
		// it, Z within 500 units of realZ, radius 100 to 139.
		cloudX[n][0]= intRand(cloudBaseW) - realRight;
		cloudY[n][0]= intRand(realHeight/2) + realHeight;
		cloudZ[n][0]= intRand(500)+realZ;
		cloudR[n][0]= intRand(40) +100;
		cloudCol[n][0]=0x00ffffff;
	
		//塊作成
		int elemCount=1, stickCount=intRand(3);
		// Growth alternates between a run in the X-Y plane (stick 0) and a run in the Y-Z plane,
		// forward (1) or backward (2). Each run adds 1 to 3 balls, each one step of the previous
		// ball's radius along angle.
		int rewind=1+intRand(3), angleX, angleY;
		double angle=Math.PI*rand.nextDouble()-Math.PI/2;
		while(elemCount<cloudElems[n]){
		int deltaX=(int)(cloudR[n][elemCount-1]*Math.cos(angle));
		int deltaY=(int)(cloudR[n][elemCount-1]*Math.sin(angle));
			switch(stickCount){
				case 0:
				angleX=0;
				while(angleX<rewind && elemCount!=cloudElems[n]){
					cloudX[n][elemCount]=cloudX[n][elemCount-1]+deltaX;
					cloudY[n][elemCount]=cloudY[n][elemCount-1]+deltaY;
					cloudZ[n][elemCount]=cloudZ[n][elemCount-1];
					cloudR[n][elemCount]= 100+intRand(100);
					cloudCol[n][elemCount]=0x00ffffff;
					elemCount++; angleX++;
					}
				break;
				case 1:
				angleX=0;
				while(angleX<rewind && elemCount!=cloudElems[n]){
					cloudY[n][elemCount]=cloudY[n][elemCount-1]+deltaY;
					cloudX[n][elemCount]=cloudX[n][elemCount-1];
					cloudZ[n][elemCount]=cloudZ[n][elemCount-1]+deltaX;
					cloudR[n][elemCount]= 100+intRand(100);
					cloudCol[n][elemCount]=0x00ffffff;
					elemCount++; angleX++;
					}
				break;
				case 2:
				angleY=0;
				while(angleY<rewind && elemCount!=cloudElems[n]){
					cloudY[n][elemCount]=cloudY[n][elemCount-1]+deltaY;
					cloudX[n][elemCount]=cloudX[n][elemCount-1];
					cloudZ[n][elemCount]=cloudZ[n][elemCount-1]-deltaX;
					cloudR[n][elemCount]= 100+intRand(100);
					cloudCol[n][elemCount]=0x00ffffff;
					elemCount++; angleY++;
					}
				break;
				
			}
			if(stickCount==0) stickCount=1+intRand(2);
			else stickCount=0;
			rewind=1+intRand(3);
			// If the cloud has sunk below its first ball, the next run goes upward by 0 to 45
			// degrees; otherwise it wanders within 22.5 degrees of level.
			if(cloudY[n][elemCount-1]<cloudY[n][0]) 
				angle=Math.PI*rand.nextDouble()/4;
			else angle=
				Math.PI*rand.nextDouble()/4-Math.PI/8;
			}
		}
	// Flat numbering: with cloudElems of 12, 15, ... the start indexes are 0, 12, 27, ..., and
	// cloudElemBelongTo maps each flat index to its cloud.
	int c=0;
	cloudStartIndex=new int[clouds];
	cloudStartIndex[0]=0;
	for(int n=0; n<clouds; ++n) for(int i=0; i<cloudElems[n]; ++i) c++;
	cloudElemBelongTo = new int[c];
	for(int i=0; i <cloudElems[0];++i)  cloudElemBelongTo[i]=0;
	c=cloudElems[0];
	for(int n=1; n <clouds;++n){
		cloudStartIndex[n]=cloudStartIndex[n-1]+cloudElems[n-1];
		for(int i=0;i <cloudElems[n];++i){
			cloudElemBelongTo[c]=n;
			c++;
			}
		}
		
	cloudElemsSum=cloudStartIndex[clouds-1] + cloudElems[clouds-1];
	cloudDistance=new int[cloudElemsSum];
	cloudDepth=new ObjDepth[cloudElemsSum];
	cloudVisible = new boolean[cloudElemsSum];
	cloudBlur = new double[clouds][];
	}

//計算
for(int n=0; n<clouds; ++n){
	// A ball is kept if displayPos accepts it, its radius scaled by PRJ.ppr exceeds one pixel and
	// its centre lies on the stage; its blend strength is PRJ.ppr, at least 0.1.
	cloudBlur[n]=new double[cloudElems[n]];
	for(int z=0; z<cloudElems[n]; ++z){
		int nz = cloudStartIndex[n] + z;
		cloudVisible[nz]=PRJ.displayPos(
			cloudX[n][z],cloudY[n][z],cloudZ[n][z]);
		if(cloudVisible[nz]){
			cloudSR[n][z]=(int)(cloudR[n][z] * PRJ.ppr);
			if(cloudSR[n][z]>1){
				cloudSX[n][z]=PRJ.dcx+gcx;
				cloudSY[n][z]=PRJ.dcy+gcy;
				if( polyScrn.contains(cloudSX[n][z],cloudSY[n][z]) ){
					cloudBlur[n][z] = PRJ.ppr >0.1 ? PRJ.ppr : 0.1;
					cloudDistance[nz] = PRJ.distance;
				}else{ cloudVisible[nz]=false; }
			}else{ cloudVisible[nz]=false; }
		}
	}	
}
// Hidden balls keep distance 0, so they sort last.
for(int z=0; z<cloudElemsSum; ++z)
	cloudDepth[z]=new ObjDepth(z,cloudDistance[z],cloudVisible[z]);
isCloudSet=true;
}

     /** 
      * Reset the craft, ammunition and explosion state
      */
    private void setStatus(boolean onTone) {
	    // Starts a new round: a fresh craft of level craftNo enters from a random side at a random
	    // height, all shells, bombs, the missile and every effect are cleared, the missile turn
	    // range is recomputed, and the level buttons are set for the game state. onTone false also
	    // regenerates the clouds.
	    if (!onTone) setCloud(onTone);

	    craftDamage = 0;
	    isCraftDropStart = false;
	    isCraftDrop      = false;
	    isCraftVisible   = true;
	    // Direction 1 starts just off the -X edge heading +X; direction 0 mirrors that.
	    if (intRand(2)==0) {
	    	craftDirNo = 1;
	        craftCX  = -stageW/2 - craftW[craftNo]; 
	    } else {
	    	craftDirNo = 0;
	        craftCX  =  stageW/2 + craftW[craftNo]; 
	    }
	    preCraftCX[2]
	    	= preCraftCX[1]
	    	= preCraftCX[0]
	    	= craftCX;
	    craftLeft = craftCX - craftW[craftNo]/2;
	    craftRight = craftCX + craftW[craftNo]/2;
	    // Random top from a third of (lowerLine + upperLine) up by the free height between the
	    // lines, capped at upperLine.
	    craftTop = intRand(upperLine-lowerLine-craftH[craftNo]) 
	               + (lowerLine + upperLine)/3;
	    if (craftTop> upperLine) craftTop = upperLine;
	    craftCY = craftTop -craftH[craftNo]/2; 
	    craftBottom = (int)(craftTop-craftH[craftNo]*CBRatio[craftNo]);
	    preCraftLeft = craftLeft;
	    preCraftRight = craftRight;
	    preCraftTop = craftTop;
	    preCraftBottom = craftBottom;
	    preCraftCY[2]
	    	= preCraftCY[1]
	    	= preCraftCY[0]
	    	= craftCY;
	    // The craft starts at its level's speed with no climb.
	    craftVX = CraftVX0[craftNo];
	    craftVY = 0;
	    isCraftAlive = true;
	    isCraftStop  = false;

	    craftBlur = 1.0;
	    
	    aliveBulls = 0;
	    isBombDrop = false; 
	    aliveBombs = 0;
	    for (int n = 0;  n < Bombs;  n++) isBombAlive[n] = false;

	    isTomChase = false;
	    isTomTurn  = false; 
	    isTomAlive = false; 
	    tom.CZ = 0.0;
	    tom.alpha = 0.0;
	    tom.ganma = 0.0;

        // tomRangeX and tomRangeY add up 36 steps of tomVel along a half circle of headings, the
        // path of one missile turn, truncated to int at each step; tomRangeY then becomes stageH
        // minus that height, 30 and cannonH.
        final int da = 36;
	    tomRangeX = 0;
	    tomRangeY = 0;
	    for (int a=0; a < da; a++) {
	        tomRangeX += tomVel[craftNo] * Math.cos(Math.PI*a/da);
	        tomRangeY += tomVel[craftNo] * Math.sin(Math.PI*a/da);
	    } 
		tomRangeY = stageH - tomRangeY - 30 - cannonH;
	    isCannonExpl = false;
	    bullCannonExpls = 0;   
	    bullGrndExpls = 0;
	    bullCraftExpls = 0;    
	    bullBombExpls = 0;
	    bombCannonExpls = bombGrndExpls = 0;
	    isBullTomExpl = false;
	    isCraftCannonExpl = false;
	    isTomCannonExpl = false;
	    cannonSmokes = 0;

	    isTomGrndExpl = false;
	    isCraftGrndExpl = false;
	    cannonSmokes = 0;
	    isStageCleared = false;

	    // During the countdown and play, the level buttons and the missile checkbox are locked;
	    // otherwise every level except the current start level can be chosen.
	    if (gameStatus == GameBegun || gameStatus == GameBeginning) {
	    	for (int n = 0;  n< Crafts; n++) btnLev[n].setEnabled(false);
			chkMissile.setEnabled(false);
		} else {		 
	    	for (int n = 0;  n< Crafts; n++) {
	    		if (n == iniCraftNo) btnLev[n].setEnabled(false);
	    		else btnLev[n].setEnabled(true);
	    	}
			chkMissile.setEnabled(true);
	    }
        // The current level's button is yellow, the others green.
        for (int n=0;  n<Crafts;  n++) {
	        if (n==craftNo) btnLev[n].setBackground(Color.YELLOW);
	        else btnLev[n].setBackground(Color.GREEN);
        }
	}

	/**
	 * Make current best timing of thread sleep by Multithread
	 */
	private final synchronized void sleepThread() {
		// Waits out the rest of the frame period, m_wait minus the time since the last wake.
		Thread.yield();
		long curr = System.currentTimeMillis();
		// With m_wait 24 and 10 ms of work it sleeps 14 ms; when the work overran, it still sleeps
		// 1 ms.
		int waitTime = (int)( m_wait - (curr- m_lastTime));

		if (waitTime > 0) {
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
			}
		} else {
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		}
		// Measured after sleeping, so the next frame's work time starts here.
		m_lastTime = System.currentTimeMillis();
	}

	/**
	 * Stop the thread and the MIDI playback
	 */
	public void stop() {
		thread = null;
		MidiEngine.stop();
	}

	/**
	 * Refrain from clearing the screen.
	 */
	@Override
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Draw Image
	 */
	@Override
	public void paintComponent(Graphics g) {
		// The stage image goes to the right of the control column at x = opW, and the clock and
		// bars at their fixed positions. During a resize only an outline of the new stage and its
		// width are drawn.
		super.paintComponent(g);
		if (isLoaded) {
			if (!isSizeChange) {
				// Draw the off screen image.
				g.drawImage(m_off, opW,0, this);
				g.drawImage(iDate, dateLeft, dateTop, this);
	            // Draw Progres Craft Damage
				g.drawImage(iPrgCDamage, prgCDLeft, prgCDTop, this);
				// Draw Progres Time
				g.drawImage(iPrgTime, prgLeft, prgTop, this);
			} else {
				g.clearRect(118,0, stageW+4,stageH);
				g.drawRect(opW,0, stageW-1,stageH-1);
				g.drawString(Integer.toString(stageW), 
				opW+stageW/2, stageH/2);
			}
		} else {
			g.clearRect(0, 0, userPanelWIDTH, userPanelHEIGHT);
			g.setColor(Color.white);
            g.drawString("Loading image...", userPanelWIDTH/2, userPanelHEIGHT/2);
		}
	}

    /**
     * Reference images, convert them into pixel data.  
     *
     * @param image the image
     * @return int[]
     */
     private int[] getPixels(Image image) {
        // Waits for the image, then grabs its full pixels row-major. Returns null if interrupted
        // or if the grab aborted.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
            tracker.removeImage(image);
        } catch (InterruptedException ex) {
            return(null);
        }
        int width  = image.getWidth(this);
        int height = image.getHeight(this);
        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height,
                                                pixels, 0, width);
        try {
            grabber.grabPixels();
        } catch(InterruptedException ex){
            return(null);
        }
        if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            return(null);
        } else {
            return(pixels);
        }
     }

     /** 
      * reference images, convert them into pixel data.
      * @param image the image, wd width, ht height
      * @return int[]
      */
     private int[] getPixels(Image image, int wd, int ht) {
        // Same as above, but grabs exactly wd by ht pixels from the top-left, for images whose
        // size is known.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
            tracker.removeImage(image);
        } catch (InterruptedException ex) {
            return(null);
        }
        int width  = wd;
        int height = ht;
        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height,
                                                pixels, 0, width);
        try {
            grabber.grabPixels();
        } catch(InterruptedException ex){
            return(null);
        }
        if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            return(null);
        } else {
            return(pixels);
        }
     }

    /**
     * drow a info Array to pixAll
     * @param int[], x, y, Image W, H
     * @return none
     */
    private void drawInfo(int[] pic, int x, int y, int w,  int h) {
        // Copies a row-major image into pixAll centred on (x, y), clipped to the stage, skipping
        // pixels equal to 0. Example: an 80 by 23 image at (100, 50) covers columns 60..139 and
        // rows 39..61.
        for (int j=0; j<h; j++) {
            if ((y-h/2+j) >= stageH) break;
            if ((y-h/2+j) >= 0) {
                int cy=(y-h/2+j)*stageW, jw=j*w;
                for (int i=0; i<w; i++) {
                    if ((x-w/2+i) >= stageW) break;
                    if ((x-w/2+i) >= 0) {
                        if (pic[jw+i] != 0x000000) {
                            int cx=cy+x-w/2+i;
                            if (cx < pixAll.length) pixAll[cx] = pic[jw+i];
                        }
                    }
                }
            }
        }
    }

    /**
             * drow a image to pixAll (array list)
             * @param pxl, pyl, color
             */
        private void drawObj(int[] pxl, int[] pyl, int[] col, int x, int y) {
            // Plots a sparse sprite at (x, y) by adding each stored offset. Pixels beyond the
            // stage sides, above row 0 or below the ground row grndDY are dropped; the length
            // check guards against mismatched arrays.
            if (pxl.length != col.length) return;
            int cx, cy;
            for (int n=0;  n<col.length;  n++) {
                if ((cx=x+pxl[n])  < 0 || cx>=stageW) continue;
                if ((cy=y+pyl[n])  >= 0 && cy<=grndDY) { 
                    if ((cx=cy*stageW+cx)>=0 && cx <pixAll.length) {
                        pixAll[cx] = col[n];
                    }
                }
            }
        }

        /**
         * Draw a image while vanishing
         */
        private void drawVanish(int[] pxl, int[] pyl, int[] col,
                                int x, int y, double ratio) {
            // Like drawObj, but blends each pixel with what is already there: ratio of the sprite
            // plus 1 - ratio of the background, per channel, capped at 255. At ratio 0.5, a white
            // pixel over black gives 127.
            if (pxl.length != col.length) return;
            double vd = 1.0f - ratio;
            int cx, cy;
            for (int n=0;  n<col.length;  n++) {
                if ((cx=x+pxl[n])  < 0 || cx>=stageW) continue;
                if ((cy=y+pyl[n])  >= 0 && cy<=grndDY) { 
                    if ((cx=cy*stageW+cx)>=0 && cx <pixAll.length) {
                    	int C1, C0, er, eg, eb;
                        C1 = (col[n] >>16)&0xff;
                        C0 = (pixAll[cx] >>16)&0xff;
                        er = (int)( C1*ratio + C0*vd);
                        if (er > 255) er = 255;
                        C1 = (col[n] >>8)&0xff;
                        C0 = (pixAll[cx] >>8)&0xff;
                        eg = (int)(C1*ratio + C0*vd);
                        if (eg > 255) eg = 255;
                        C1 =  col[n]&0xff;
                        C0 = (pixAll[cx])&0xff;
                        eb = (int)(C1*ratio + C0*vd);
                        if (eb > 255) eb = 255;
                        pixAll[cx] = er<<16 | eg<<8 | eb;
                    }
                }
            }
        }

        /**
         * Draw a line
         */
        private void drawLine(int x1, int y1, int x2, int y2, int col, 
                                                      double ratio) {
            // Adds a colour along a line into pixAll, stepping one pixel along the longer axis.
            // The amount added is ratio * (row / stageH)^3 of the colour, so the line is faint
            // near the top: at half height it adds one eighth. Parts outside the stage are skipped
            // by moving the start point and by the per-pixel checks.
            int stageW, stageH;
            stageW = this.stageW;
            stageH = this.stageH;
            double a, LL, RR, TT, BB;
            if (x1 < x2) {LL = x1; RR = x2;} else {LL = x2; RR = x1;}
            if (y1 < y2) {TT = y1; BB = y2;} else {TT = y2; BB = y1;}
            int sx = 0, sy = 0;
            // Step along the axis with the larger extent
            if (RR-LL > BB-TT) {
                // Slope of y over x; a horizontal line gives 0, which skips every clipping branch
                // below.
                a = (double) (y1-y2) / (x1- x2);
                if (LL < 0) sx = (int) -LL;
                int cy = (int) (a*(sx+LL-x2) + y2);
                // Skip the part of the line above or below the stage
                if (a>0  && cy<0 ) {
                    sx = (int) (x2 - LL - y2/a);
                } else if (a<0 && cy>stageH) {
                    sx = (int) (x2 - LL + (stageH-y2)/a);
                }
                for (int n=sx; n<=RR-LL; n++) {
                    int cx = (int) (LL+n); 
                    if (cx <0) continue;  
                    if (cx>stageW) return;
                    cy = (int) (a*(cx-x2) + y2);
                    if (a>0) {
                        if      (cy <   0) continue;
                        else if (cy > stageH) return;
                    } else if (a<0) {
                        if      (cy < 0) return;
                        else if (cy > stageH) continue;
                    }
                    int p = cy*stageW+cx;
                    // Brightness factor from the cube of the row.
                    double df = ratio*cy*cy*cy/((double)stageH*stageH*stageH);
                    if (p>=0 && p < pixAll.length) {
                        int er, eg, eb;
                        er = (int) (((col >>16)&0xff)*df) + ((pixAll[p] >>16)&0xff);
                        if (er>255) er=255; 
                        eg = (int) (((col >>8)&0xff)*df) + ((pixAll[p] >>8)&0xff);
                        if (eg>255) eg=255; 
                        eb = (int) ((col&0xff)*df) + (pixAll[p]&0xff);
                        if (eb>255) eb=255; 
                        pixAll[p] = er<<16 | eg<<8 | eb;
                    }
                }
            }else{
                // Steep case: x as a function of y, with the same clipping mirrored.
                a = (double) (x1-x2) / (y1-y2);
                if (TT < 0) sy = (int) -TT;
                int cx = (int) (a*(sy+TT-y2) + x2);
                // Skip the part of the line left or right of the stage
                if (a>0  && cx<0 ) {
                    sy = (int) (y2 - TT - x2/a);
                } else if (a<0 && cx>stageW) {
                    sy = (int) (y2 - TT + (stageW-x2)/a);
                }
                for (int n=sy; n<=BB-TT; n++) {
                    int cy = (int) (TT+n); 
                    if (cy <0) continue;  
                    if (cy>stageH) return;
                    cx = (int) (a*(cy-y2) + x2);
                    if (a>0) {
                        if      (cx <   0) continue;
                        else if (cx > stageW) return;
                    } else if (a<0) {
                        if      (cx < 0) return;
                        else if (cx > stageW) continue;
                    }
                    int p = cy*stageW+cx;
                    double df = ratio*cy*cy*cy/((double)stageH*stageH*stageH);
                    if (p>=0 && p < pixAll.length) {
                        int er, eg, eb;
                        er = (int) (((col >>16)&0xff)*df) + ((pixAll[p] >>16)&0xff);
                        if (er>255) er=255; 
                        eg = (int) (((col >>8)&0xff)*df) + ((pixAll[p] >>8)&0xff);
                        if (eg>255) eg=255; 
                        eb = (int) ((col&0xff)*df) + (pixAll[p]&0xff);
                        if (eb>255) eb=255; 
                        pixAll[p] = er<<16 | eg<<8 | eb;
                    }
                }
            }
        }

       /**
        * Blend one cloud particle into the pixel memory image
        */
    private void paintCloud(int grp, int pNo, double rat) {
        // Blends one ball as square rings around its centre. The ring pixel at rounded distance rx
        // gets weight ra[rx] = (R - rx) / R * rat, so the ball fades toward its edge, and each
        // ring has four sides of 2r pixels, each clipped to the stage. Failures are only printed.
        try{
            double[] ra;
            double[] rb;
            int  R, cx, cy, x, y;
            int  Rr, Gg, Bb;
            R  = cloudSR[grp][pNo];
            cx = cloudSX[grp][pNo];
            cy = cloudSY[grp][pNo];
            Rr = (cloudCol[grp][pNo]>>16)&0xff;
            Gg = (cloudCol[grp][pNo]>>8)&0xff;
            Bb =  cloudCol[grp][pNo] & 0xff;

            ra = new double[R];
            rb = new double[R];
            if (rat > 1.0) rat =1.0; 
            // Example with R 4 and rat 1: weights 1, 0.75, 0.5, 0.25 from the centre out.
            for (int n = 0;  n < R;  n++) {
                ra[n] = (double)(R-n)/R *rat;
                rb[n] = 1.0f-ra[n];
            }

            // Center point
            x = cy*stageW+cx;
            // The centre pixel is blended once with full weight; the rings follow.
            int er, eg, eb;
            er = (int)( Rr*ra[0] + ((pixAll[x] >>16)&0xff)*rb[0]);
            eg = (int)(Gg*ra[0] + ((pixAll[x] >>8)&0xff)*rb[0]);
            eb = (int)( Bb*ra[0] + (pixAll[x] & 0xff)*rb[0]);
            pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
            // Square rings around the center, one side per block below
            for (int r=1;  r<R;  r++) {
                for (int n=0;  n<2*r;  n++) {
                    // Distance of this ring pixel from the centre; the same distance is used for
                    // all four sides by symmetry.
                    int rx = (int) distancePP( -r+1+n, -r, 0);
                    if (rx >= R-intRand(R)/4) continue;  // Round cloud
                    double GGn = Gg*ra[rx], BBn = Bb*ra[rx];
                    double RRn = Rr*ra[rx];
                    x = cx-r+1+n;
                    y = cy-r;
                    if (polyScrn.contains(x, y)) {
                        x =  y*stageW+x;
                        er = (int)(RRn +((pixAll[x] >>16)&0xff)*rb[rx]);
                        eg = (int)(GGn +((pixAll[x] >>8)&0xff)*rb[rx]);
                        eb = (int)(BBn + (pixAll[x]&0xff)*rb[rx]);
                        pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
                    }
                    x = cx+r-1-n;
                    y = cy+r;
                    if (polyScrn.contains(x, y)) {
                        x =  y*stageW+x;
                        er = (int)(RRn +((pixAll[x] >>16)&0xff)*rb[rx]);
                        eg = (int)(GGn +((pixAll[x] >>8)&0xff)*rb[rx]);
                        eb = (int)(BBn + (pixAll[x]&0xff)*rb[rx]);
                        pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
                    }
                    x = cx-r;
                    y = cy+r-1-n;
                    if (polyScrn.contains(x, y)) {
                        x =  y*stageW+x;
                        er = (int)(RRn +((pixAll[x] >>16)&0xff)*rb[rx]);
                        eg = (int)(GGn +((pixAll[x] >>8)&0xff)*rb[rx]);
                        eb = (int)(BBn + (pixAll[x]&0xff)*rb[rx]);
                        pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
                    }
                    x = cx+r;
                    y = cy-r+1+n;
                    if (polyScrn.contains(x, y)) {
                        x =  y*stageW+x;
                        er = (int)(RRn +((pixAll[x] >>16)&0xff)*rb[rx]);
                        eg = (int)(GGn +((pixAll[x] >>8)&0xff)*rb[rx]);
                        eb = (int)(BBn + (pixAll[x]&0xff)*rb[rx]);
                        pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
                    }
                }
            }
        }catch(NullPointerException ex){ex.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException ex){ex.printStackTrace();
        }
    }

    // Draws 36 rays of random length around the explosion point, blending the colour into the background.
    private void paintExpl(int expX, int expY, int expSize, int cr, int cg, int cb) {
        // A zero size draws nothing.
        if(expSize == 0) return;
        int prevInOut;
        double sradius;
        // With the centre on the stage, a ray stops at the stage edge. With the centre off the
        // stage, only the part of each ray within the centre's distance from the stage middle is
        // drawn, and off-stage pixels are skipped.
        if(expX >= 0 && expX < stageW && expY >= 0 && expY < stageH) {
            prevInOut = 1;
            sradius = 0.0d;
        } else {
            prevInOut = 0;
            sradius =
            distancePP(expX - stageW/2, 0, expY - stageH/2);
        }
        try {
            for(int pdd = 0; pdd < 36; pdd++) {
                double cost = Math.cos(Math.PI/18.0d*pdd);
                double sint = Math.sin(Math.PI/18.0d*pdd);
                // Each of the 36 rays, every 10 degrees, gets a random length from 1 to expSize.
                double ttLen = intRand(expSize) + 1;

                for(int ddt = 0; ddt < ttLen; ddt++) {
                    int px = expX + (int)(ddt*cost);
                    int py = expY + (int)(ddt*sint);
                    if(prevInOut != 0) {
                        if(px < 0 || px >= stageW || py < 0 || py >= stageH)break;
                    } else {
                        if(distancePP(px - stageW/2, 0, py - stageH/2) > sradius)break;
                        if(px < 0 || px >= stageW || py < 0 || py >= stageH)continue;
                    }

                    int p_Point = py*stageW + px;
                    // The weight falls from full colour at the centre to the background at the
                    // tip: for a ray of length 10, the third pixel (ddt 2) gets 0.8 colour.
                    double fraction = (ttLen - ddt)/ttLen;
                    double d_Ratio  = 1.0d - fraction;
                    int r_Expl = (int)(cr*fraction + (pixAll[p_Point]>>16&0xff)*d_Ratio);
                    int g_Expl = (int)(cg*fraction + (pixAll[p_Point]>>8&0xff)*d_Ratio);
                    int b_Expl = (int)(cb*fraction + (pixAll[p_Point]&0xff)*d_Ratio);
                    pixAll[p_Point] = (r_Expl>255? 255:r_Expl)<<16|
                                               (g_Expl>255? 255:g_Expl)<<8|
                                               (b_Expl>255? 255:b_Expl);
                }
            }
        } catch(ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        }
    }

    // Blends a round dust cloud around the point; only pixels above the ground line are drawn below the centre.
    private void paintDust(int expX, int expY, int expSize, int cr, int cg, int cb, double maxFrct) {
        // Weight falls linearly from maxFrct at the centre to 0 at radius expSize. The centre
        // pixel and the upper side of each square ring are always blended; the other three sides
        // only above grndDY.
        if(expSize == 0) return;
        // A centre off the stage skips the whole effect.
        if(!polyScrn.contains(expX, expY))return;
        double[] fraction = new double[expSize];
        double[] d_Ratio = new double[expSize];
        double[] fraction2 = new double[expSize];
        double[] d_Ratio2 = new double[expSize];
        for(int dll = 0; dll < expSize; dll++) {
            fraction[dll] = (expSize - dll)*maxFrct/expSize;
            d_Ratio[dll]  = 1.0 - fraction[dll];
            fraction2[dll] = (expSize - dll)*maxFrct/(2*expSize);
            fraction2[dll] = (fraction2[dll] > 1.0)? 1.0:fraction2[dll];
            d_Ratio2[dll]  = 1.0 - fraction2[dll];
        }
        try {
            int padding = expY*stageW + expX;
            int r_Expl = (int)(cr*fraction[0] + (pixAll[padding]>>16&0xff)*d_Ratio[0]);
            int g_Expl = (int)(cg*fraction[0] + (pixAll[padding]>>8&0xff)*d_Ratio[0]);
            int b_Expl = (int)(cb*fraction[0] + (pixAll[padding]&0xff)*d_Ratio[0]);
            pixAll[padding] = (r_Expl>255? 255:r_Expl)<<16|
                                         (g_Expl>255? 255:g_Expl)<<8|
                                         (b_Expl>255? 255:b_Expl);
            // Square rings of growing radius, the four sides walked together.
            for(int ddr = 1; ddr < expSize; ddr++) {
                for(int ddd = 0; ddd < 2*ddr; ddd++) {
                    int tp_ddr = -ddr + 1 + ddd;
                    int tmp_dist;
                    // Only ring pixels within expSize of the centre are drawn, which makes the
                    // square round.
                    if((tmp_dist = (int)distancePP(tp_ddr, -ddr, 0)) < expSize) {
                        double rr_Expl = cr*fraction[tmp_dist];
                        double gg_Expl = cg*fraction[tmp_dist];
                        double bb_Expl = cb*fraction[tmp_dist];
                        double r_Expl2 = cr*fraction2[tmp_dist];
                        double g_Expl2 = cg*fraction2[tmp_dist];
                        double b_Expl2 = cb*fraction2[tmp_dist];
                        int x1 = expX + tp_ddr; int y1 = expY - ddr;
                        if(polyScrn.contains(x1, y1)) {
                            int p_Point = y1*stageW + x1;
                            int rrr_Expl = (int)(rr_Expl + (pixAll[p_Point]>>16&0xff)*d_Ratio[tmp_dist]);
                            int ggg_Expl = (int)(gg_Expl + (pixAll[p_Point]>>8&0xff)*d_Ratio[tmp_dist]);
                            int bbb_Expl = (int)(bb_Expl + (pixAll[p_Point]&0xff)*d_Ratio[tmp_dist]);
                            pixAll[p_Point] = (rrr_Expl>255? 255:rrr_Expl)<<16|
                                                         (ggg_Expl>255? 255:ggg_Expl)<<8|
                                                         (bbb_Expl>255? 255:bbb_Expl);
                        }
                        int x2 = expX - tp_ddr; int y2 = expY + ddr;
                        if(polyScrn.contains(x2, y2)) {
                            int p_Point = y2*stageW + x2;
                            if(y2 < grndDY) {
                                int rrr_Expl = (int)(rr_Expl + (pixAll[p_Point]>>16&0xff)*d_Ratio[tmp_dist]);
                                int ggg_Expl = (int)(gg_Expl + (pixAll[p_Point]>>8&0xff)*d_Ratio[tmp_dist]);
                                int bbb_Expl = (int)(bb_Expl + (pixAll[p_Point]&0xff)*d_Ratio[tmp_dist]);
                                pixAll[p_Point] = (rrr_Expl>255? 255:rrr_Expl)<<16|
                                                             (ggg_Expl>255? 255:ggg_Expl)<<8|
                                                             (bbb_Expl>255? 255:bbb_Expl);
                            }
                        }
                        int x3 = expX - ddr; int y3 = expY - tp_ddr;
                        if(polyScrn.contains(x3, y3)) {
                            int p_Point = y3*stageW + x3;
                            if(y3 < grndDY) {
                                int rrr_Expl = (int)(rr_Expl + (pixAll[p_Point]>>16&0xff)*d_Ratio[tmp_dist]);
                                int ggg_Expl = (int)(gg_Expl + (pixAll[p_Point]>>8&0xff)*d_Ratio[tmp_dist]);
                                int bbb_Expl = (int)(bb_Expl + (pixAll[p_Point]&0xff)*d_Ratio[tmp_dist]);
                                pixAll[p_Point] = (rrr_Expl>255? 255:rrr_Expl)<<16|
                                                             (ggg_Expl>255? 255:ggg_Expl)<<8|
                                                             (bbb_Expl>255? 255:bbb_Expl);
                            }
                        }

                        int x4 = expX + ddr; int y4 = expY + tp_ddr;
                        if(polyScrn.contains(x4, y4)) {
                            int p_Point = y4*stageW + x4;
                            if(y4 < grndDY) {
                                int rrr_Expl = (int)(rr_Expl + (pixAll[p_Point]>>16&0xff)*d_Ratio[tmp_dist]);
                                int ggg_Expl = (int)(gg_Expl + (pixAll[p_Point]>>8&0xff)*d_Ratio[tmp_dist]);
                                int bbb_Expl = (int)(bb_Expl + (pixAll[p_Point]&0xff)*d_Ratio[tmp_dist]);
                                pixAll[p_Point] = (rrr_Expl>255? 255:rrr_Expl)<<16|
                                                             (ggg_Expl>255? 255:ggg_Expl)<<8|
                                                             (bbb_Expl>255? 255:bbb_Expl);
                            }
                        }
                    }
                }
            }
        } catch(ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        }
    }

    // Projects a face onto the screen and fills it with a lit colour blended with the background colour.
    private boolean paintFace(Face a_Face, int _nCol, int arccol, double gamma, int cconr) {
        // Returns false without drawing when any vertex fails displayPos or the face's bounds miss
        // the stage. Otherwise it fills every pixel inside the projected polygon, within the
        // clipped bounds, with one colour.
        double alpha = gamma;
        if(alpha > 1.0)alpha = 1.0;
        int a_FVn = a_Face.vn;
        int[] faceX = new int[a_FVn];
        int[] faceY = new int[a_FVn];
        for(int n = 0; n < a_FVn; n++) {
            if(!PRJ.displayPos(a_Face.v[n].rx, a_Face.v[n].ry, a_Face.v[n].rz))return false;
            faceX[n] = PRJ.dcx + gcx;
            faceY[n] = PRJ.dcy + gcy;
        }
        Polygon aFace = new Polygon(faceX, faceY, a_FVn);
        Rectangle bound = new Rectangle(aFace.getBounds());
        // Bounds clipped to the stage keep the fill inside pixAll.
        if(!polyScrn.intersects(bound)) return false;
        int minx = (int)bound.getX();
        int miny = (int)bound.getY();
        int maxx = (int)bound.getX() + (int)bound.getWidth();
        int maxy = (int)bound.getY() + (int)bound.getHeight();
        minx = (minx < 0)? 0:minx;
        miny = (miny < 0)? 0:miny;
        maxx = (maxx > stageW)? stageW:maxx;
        maxy = (maxy > stageH)? stageH:maxy;
        // Lighting: (ray dotted with the face's nx, ny, nz + 1) * cconr ranges from 0 to 2 * cconr
        // and is subtracted from each channel of _nCol; channels below it become 0.
        int lightCol = (int)((rayL*a_Face.nx + rayM*a_Face.ny + rayN*a_Face.nz + 1.0)*cconr);
        int rr_nCol = ((_nCol>>16&0xff)>lightCol)? (_nCol>>16&0xff) - lightCol:0;
        int gg_nCol = ((_nCol>>8&0xff)>lightCol)? (_nCol>>8&0xff)-lightCol:0;
        int bb_nCol = ((_nCol&0xff)>lightCol)? (_nCol&0xff)-lightCol:0;
        // The lit colour is blended with arccol by gamma, capped at 1; callers pass arccol 0.
        double d_Alpha = 1.0 - alpha;
        int r = (int)(rr_nCol*alpha + (arccol>>16&0xff)*d_Alpha);
        int g = (int)(gg_nCol*alpha + (arccol>>8&0xff)*d_Alpha);
        int b = (int)(bb_nCol*alpha + (arccol&0xff)*d_Alpha);
        int tmpCol = ((r > 255)? 255:r<<16)|((g > 255)? 255:g<<8)|((b > 255)? 255:b);
        for(int h = miny; h < maxy; h++) {
            int mPad = h*stageW;
            for(int w = minx; w < maxx; w++) {
                if(aFace.contains(w, h)) {
                    pixAll[mPad + w] = tmpCol;
                }
            }
        }
        return true;
    }

    /**
     * Orders by distance, largest first, so painting in sorted order draws far objects before near
     * ones.
     */
    class ObjDepthComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return
            ((ObjDepth)o1).distance < ((ObjDepth)o2).distance? 1:
            ((ObjDepth)o1).distance > ((ObjDepth)o2).distance? -1:0;
        }
    }

    /**
     * Returns a value in 0..randPrm-1 by taking the remainder of a random int and dropping its
     * sign; for example, -17 % 5 = -2 gives 2.
     */
    private static final int intRand(int randPrm) {
        int _r = rand.nextInt()%randPrm;
        return _r < 0? -_r:_r;
    }

    /**
     * Distance from the point (x, y) to the line through (lineY[0], lineY[1]) with direction
     * (lineX[0], lineX[1]); ektx is the position of the nearest point along the line.
     */
    double distanceLP(double lineX[], double lineY[], int x, int y) {

        double ektx = (lineX[0]*(x - lineY[0]) + lineX[1]*(y - lineY[1]))/
                      (lineX[0]*lineX[0] + lineX[1]*lineX[1]);
        return distancePP(x - (ektx*lineX[0] + lineY[0]), 
        		          y - (ektx*lineX[1] + lineY[1]));
    }

    /**
     * Same as above, for double coordinates.
     */
    double distanceLP(double lineX[], double lineY[], double x, double y) {

        double ektx = (lineX[0]*(x - lineY[0]) + lineX[1]*(y - lineY[1]))/
                      (lineX[0]*lineX[0] + lineX[1]*lineX[1]);
        return distancePP(x - (ektx*lineX[0] + lineY[0]) ,
        		          y - (ektx*lineX[1] + lineY[1]));
    }

    /**
     * Length of a 3-component vector.
     */
    double distancePP(int x, int y, int z) {
        return Math.sqrt(x*x + y*y + z*z);
    }

    double distancePP(double x, double y, double z) {
        return Math.sqrt(x*x + y*y + z*z);
    }

    /**
     * Distance between two 3-element points.
     */
    double distancePP(double x[], double y[]) {
        return Math.sqrt((x[0] - y[0])*(x[0] - y[0]) + (x[1] - y[1])*(x[1] - y[1]) + (x[2] - y[2])*(x[2] - y[2]));
    }

    double distancePP(int x[], int y[]) {
        return Math.sqrt((x[0] - y[0])*(x[0] - y[0]) + (x[1] - y[1])*(x[1] - y[1]) + (x[2] - y[2])*(x[2] - y[2]));
    }

    /**
     * Length of a 2-component vector.
     */
    double distancePP(int a1, int a2) {
        return Math.sqrt(a1*a1 + a2*a2);
    }

    double distancePP(double a1, double a2) {
        return Math.sqrt(a1*a1 + a2*a2);
    }

    /**
     * Absolute value without Math.abs; zero and negative values return -prm.
     */
    private static final int abs(int prm) {
        return (prm>0)? prm:-prm;
    }

    private static final double abs(double prm) {
        return (prm>0)? prm:-prm;
    }

    /**
     * Wraps once into -PI..PI. Example: 4.0 becomes 4.0 - 2 * PI, about -2.28.
     */
    private double corrAngle180(double alpha) {
        if(alpha > Math.PI) {
            alpha -= 2*Math.PI;
        } else if(alpha < -Math.PI) {
            alpha += 2*Math.PI;
        }
        return alpha;
    }

    /**
     * Wraps once into 0..2 * PI.
     */
    private double corrAngle360(double alpha) {
        if(alpha > 2*Math.PI) {
            alpha -= 2*Math.PI;
        } else if(alpha < 0.0) {
            alpha += 2*Math.PI;
        }
        return alpha;
    }

    /**
     * acos of ai / hi, mirrored to 2 * PI minus it when cosneg is positive.
     */
    private double aCos(double ai, double hi, double cosneg) {
        double _a =  Math.acos(ai/hi);
        return (cosneg > 0)? 2*Math.PI - _a:_a;
    }

    /**
     * Places the six previous-score rows from lblT down and the six high-score rows from lblT +
     * lTop, each row a 72-pixel label with a 72-pixel value beside it, and the drag handle 20
     * pixels above.
     */
    private void setBoardBounds() {
        lblScorePrev.setBounds(
          lblL, lblT, 72, 20);
        lblScorePrevValue.setBounds(
        lblL + 72, lblT, 72, 20);
        lblSLevelPrev.setBounds(
        lblL, lblT + 20, 72, 20);
        lblSLevelPrevValue.setBounds(
        lblL + 72, lblT + 20, 72, 20);
        lblELevelPrev.setBounds(
        lblL, lblT + 40, 72, 20);
        lblELevelPrevValue.setBounds(
        lblL + 72, lblT + 40, 72, 20);
        lblMissilePrev.setBounds(
        lblL, lblT + 60, 72, 20);
        lblMissilePrevValue.setBounds(
        lblL + 72, lblT + 60, 72, 20);
        lblDayPrev.setBounds(
        lblL, lblT + 80, 72, 20);
        lblDayPrevValue.setBounds(
        lblL + 72, lblT + 80, 72, 20);
        lblTimePrev.setBounds(
        lblL, lblT + 100, 72, 20);
        lblTimePrevValue.setBounds(
        lblL + 72, lblT + 100, 72, 20);
        // lTop steps 20 toward lblY per call, and isBoardUD is cleared once they meet.
        if(lTop < lblY) {
            lTop += 20;
        } else if(lTop > lblY) {
            lTop -= 20;
        } else {
            isBoardUD = false;
        }
        int py = lblT + lTop;
        lblScoreHiSc.setBounds(
        lblL, py, 72, 20);
        lblScoreHiScValue.setBounds(
        lblL + 72, py, 72, 20);
        lblSLevelHiSc.setBounds(
        lblL, py + 20, 72, 20);
        lblSLevelHiScValue.setBounds(
        lblL + 72, py + 20, 72, 20);
        lblELevelHiSc.setBounds(
        lblL, py + 40, 72, 20);
        lblELevelHiScValue.setBounds(
        lblL + 72, py + 40, 72, 20);
        lblMissileHiSc.setBounds(
        lblL, py + 60, 72, 20);
        lblMissileHiScValue.setBounds(
        lblL + 72, py + 60, 72, 20);
        lblDayHiSc.setBounds(
        lblL, py + 80, 72, 20);
        lblDayHiScValue.setBounds(
        lblL + 72, py + 80, 72, 20);
        lblTimeHiSc.setBounds(
        lblL, py + 100, 72, 20);
        lblTimeHiScValue.setBounds(
        lblL + 72, py + 100, 72, 20);
        // The handle spans both columns, 144 pixels.
        lblDummy.setBounds(lblL, lblT - 20, 144, 20);
    }

    /**
     * Fills the value labels of both boards. A previous record counts as present when its date
     * text has at least 10 characters; a missing high-score record is copied from the previous
     * record; with no data, fixed text is spread over the first three value labels.
     */
    private void setLabelText() {
        boolean prevCheck = false;
        // Missile use is shown as one of two fixed characters.
        if(!c_PrevDay.equals(null) && c_PrevDay.length() >= 10) {
            prevCheck = true;

            lblScorePrevValue.setText(Integer.toString(c_PrevScore));
            lblSLevelPrevValue.setText(Integer.toString(c_PrevStartLevel));
            lblELevelPrevValue.setText(Integer.toString(c_PrevEndLevel));
            String str_missile = (c_PrevMissile > 0)? "\u6709":"\u7121";
            lblMissilePrevValue.setText(str_missile);
            lblDayPrevValue.setText(c_PrevDay);
            lblTimePrevValue.setText(c_PrevTime);
        } else {
            lblScorePrevValue.setText("\u30c7\u30fc\u30bf\u304c");
            lblSLevelPrevValue.setText("\u3042\u308a\u307e\u305b");
            lblELevelPrevValue.setText("\u3093\u3002");
            lblMissilePrevValue.setText(null);
            lblDayPrevValue.setText(null);
            lblTimePrevValue.setText(null);
        }
        // A high-score record with a short or missing date is treated as absent.
        if(c_HiScDay != null && c_HiScDay.length() >= 10) {
            lblScoreHiScValue.setText(Integer.toString(c_HiScore));
            lblSLevelHiScValue.setText(Integer.toString(c_HiStartLevel));
            lblELevelHiScValue.setText(Integer.toString(c_HiEndLevel));
            String str_missile = (c_HiMissile > 0)? "\u6709":"\u7121";
            lblMissileHiScValue.setText(str_missile);
            lblDayHiScValue.setText(c_HiScDay);
            lblTimeHiScValue.setText(c_HiScTime);
        } else if (prevCheck){
            // With no high score but a previous record, the previous record becomes the high
            // score.
            c_HiScore = c_PrevScore;
            c_HiStartLevel = c_PrevStartLevel;
            c_HiEndLevel = c_PrevEndLevel;
            c_HiMissile = c_PrevMissile;
            c_HiScDay = c_PrevDay;
            c_HiScTime = c_PrevTime;
            lblScoreHiScValue.setText(Integer.toString(c_HiScore));
            lblSLevelHiScValue.setText(Integer.toString(c_HiStartLevel));
            lblELevelHiScValue.setText(Integer.toString(c_HiEndLevel));
            String str_missile = (c_HiMissile > 0)? "\u6709":"\u7121";
            lblMissileHiScValue.setText(str_missile);
            lblDayHiScValue.setText(c_HiScDay);
            lblTimeHiScValue.setText(c_HiScTime);
        } else {
            lblScoreHiScValue.setText("\u30c7\u30fc\u30bf\u304c");
            lblSLevelHiScValue.setText("\u3042\u308a\u307e\u305b");
            lblELevelHiScValue.setText("\u3093\u3002");
            lblMissileHiScValue.setText(null);
            lblDayHiScValue.setText(null);
            lblTimeHiScValue.setText(null);
        }
    }

    /** パネルサイズを変更します。
     * @param boot 起動時か否か
     */
    private void changePanelSize(boolean boot){
        // Recomputes everything that depends on the stage size: board position, HUD positions and
        // start polygon, stage origin and clip polygon, ground row and visible world extent, shell
        // launch speed, cannon position, and the pixel buffers with their image source. Boot mode
        // places the board and parks the cannon off the -X edge; otherwise the board and cannon
        // are clamped, and the settings and clouds renewed.
        if(boot){
            // The board starts 200 pixels left of the panel's right edge and 20 down.
            lblL = userPanelWIDTH - 200;
            lblT = 20 ;
        }
        else{
            // Keeps the board inside the panel: its left edge between 120 and width - 144 (its two
            // 72-pixel columns), its top between 20 and height - 260.
            if(lblL < 120) {
                lblL = 120;
            }
            else if(lblL > userPanelWIDTH - 120 -24) {
                lblL = userPanelWIDTH - 120 -24;
            }

            if(lblT < 20) {
                lblT = 20 ;
            }
            else if(lblT > userPanelHEIGHT -  20 - 240) {
                lblT = userPanelHEIGHT - 20 - 240;
            }
        }

        setBoardBounds();

        // Parked positions past the right edge for the start image and the two info images.
        giSX = stageW + 40; // Start座標
        gi1X = stageW + 53;
        gi0X = stageW + 33;
        // After the second check giCX ends up as stageW - 53, since stageW - 40 is always larger;
        // 627 on a 680-pixel stage.
        giCX = stageW - 30
                       - 10;
        if(giCX > stageW - 33) { // 座標修正
            giCX = stageW - 33;
        }
        if(giCX > stageW - 53) { // 座標修正
            giCX = stageW - 53;
        }
        startLeft  = giSX - 40; // Start左上隅座標: Startx - 80 / 2
        giSY = stageH - 46; // Start座標
        gi1Y = giSY - 26;
        gi0Y = gi1Y - 24;
        startTop   = giSY - 11; // Start上隅座標 : Starty - 23 / 2

        // Start-button rectangle in stage coordinates here; run() rebuilds it with the 120-pixel
        // column offset while the image slides.
        sbpx[0] = startLeft;
        sbpx[1] = startLeft + 80;
        sbpx[2] = startLeft + 80;
        sbpx[3] = startLeft;

        sbpy[0] = startTop;
        sbpy[1] = startTop;
        sbpy[2] = startTop + 23;
        sbpy[3] = startTop + 23;

        polyBtnStart = new Polygon(sbpx, sbpy, 4);

        // Centre of the stage, added to every displayPos result.
        gcx = stageW / 2; // 座標系原点
        gcy = stageH / 2; // 座標系原点
        // Rest row of the title banner, 37 above the bottom.
        gbIniY = stageH - 37;

        isInfPosFixed = false; // 雲座標更新のためのフラグ

        // ★描画領域(ポリゴン)
        int [] spx = new int[4];
        int [] spy = new int[4];

        // Clip polygon covering the whole stage; cloud, dust and face drawing test against it.
        spx[0] = 0;
        spx[1] = stageW - 1;
        spx[2] = stageW - 1;
        spx[3] = 0;

        spy[0] = 0;
        spy[1] = 0;
        spy[2] = stageH -1;
        spy[3] = stageH -1;

        polyScrn = new Polygon(spx, spy,4);

        // 地面の範囲
        PRJ.displayPos(0, 0, 0);
        // displayPos of the world origin gives the ground row; grndDY is one row above it.
        grndDY = gcy + PRJ.dcy - 1; // 地面の上端
        lowerLine = cannonH;        // 画面下端

        // 画面上端座標
        int kk = 100;
        // Finds the world height at the top of the screen by raising Y in steps of 10 until
        // displayPos puts it at row 0 or above; upperLine is the step before.
        realHeight = 0;
        while(kk > 0){
            realHeight += 10;
            PRJ.displayPos(0, realHeight, 0);
            kk = gcy + PRJ.dcy;
        }
        upperLine = realHeight - 10;

        int k;

        // 画面左端座標
        k = 100;
        // Walks X outward in steps of 10 at depth realZ and height realHeight until displayPos
        // puts it beyond the stage on each side.
        realLeft = 0;
        while(k > 0){
            realLeft += -10;
            PRJ.displayPos(realLeft, realHeight, realZ);
            k = gcx + PRJ.dcx;
        }

        // 画面右端座標
        k = 0;
        realRight = 0;
        while(k < stageW){
            realRight += 10;
            PRJ.displayPos(realRight, realHeight, realZ);
            k = gcx + PRJ.dcx;
        }
        realWidth = realRight - realLeft; // 枠の幅(Ｘ軸)

        // ★ミサイル初速の設定
        bullVel0 = (int)Math.sqrt((Gravity * 2) * (grndDY - cannonH*2.0));

        // Boot: moves the cannon in steps of 10 toward -X until displayPos puts it at or left of
        // column 0, so the intro can roll it in.
        if(boot){ // 砲台位置初期化
            bullPower = 1;  // 砲台パワー
            cannonCX = 0; // 砲台の中心位置
                for (k = 100; k > 0; k = gcx + PRJ.dcx){
                    cannonCX += -10;
                    PRJ.displayPos(cannonCX, cannonCHeight , 0);
                }
        }
        else{ // 砲台の座標修正
            // Resize: keeps the cannon within the new half-width.
            if(cannonCX < -stageW/2 ) {cannonCX = -stageW/2;}
            else if(cannonCX > stageW/2) {cannonCX = stageW/2;}
            proxyCan.CX = cannonCX;  // 基準座標
        }

        // 画面描画用設定
        stageSize = stageW * stageH;
        // New buffers on every call; source and m_off are rebuilt below so they use the new
        // pixAll.
        pixAll = new int[stageSize];
        pixBack = new int[stageSize];
        int temp;

        double k1; // 部分的RGB用
        // 背景
        for (int y = 0; y < stageH; y++){
            // Sky rows get a gradient starting at (60, 40, 80) on the top row, adding half of y *
            // 255 / stageH to each channel; rows from grndDY down are the ground colour.
            if(y < grndDY){
                for (int x = 0; x < stageW; x++){
                    temp = y*stageW + x;
                    k1 = (y*255.0/stageH);
                    int r = (60+(int)(k1 *0.5)); // R
                    int g = (40+(int)(k1 *0.5)); // G
                    int b = (80+(int)(k1 *0.5)); // B
                    pixBack[temp] = (((r<0xff)?r:0xff)<<16 // ★背景の色
                                    |((g<0xff)?g:0xff)<< 8  // ★背景の色
                                    |((b<0xff)?b:0xff));    // ★背景の色
                }
            }
            else{
                for (int x = 0; x < stageW; x++){
                    temp = y*stageW + x;
                    pixBack[temp] = 0x662222; // ★地面の色
                }
            }
        }
        // 24-bit RGB model whose masks match the packing used throughout: red in bits 16-23, green
        // in 8-15, blue in 0-7.
        source = new MemoryImageSource(
                stageW,
                stageH,
                new DirectColorModel(24, 0xff0000, 0xff00,0xff),
                pixAll,
                0,
                stageW);
        // Animated, full-buffer updates, so each newPixels call sends the whole frame.
        source.setAnimated(true);
        source.setFullBufferUpdates(true);
        m_off = createImage(source);

        // Lets run() resume its frame work.
        isSizeChange = false; // 画面サイズ変更フラグ初期化
        // After a resize, the new size is saved and the clouds regenerated for the new view.
        if(!boot){ // サイズ変更時
            setData();
            setCloud(false);
        }
    }

    public void componentHidden(ComponentEvent e) {

    }

    public void componentShown(ComponentEvent e) {

    }

    public void componentMoved(ComponentEvent e) {

    }

    /**
     * Records the new size with a floor of 500 by 400, pauses the frame work, and rebuilds through
     * changePanelSize. The stage keeps the 120-pixel control column on its left.
     */
    public void componentResized(ComponentEvent e) {
        isSizeChange = true;

        if (this.getSize().width < 500) { // 最小幅の確保
            userPanelWIDTH = 500;
            stageW = userPanelWIDTH - opW;
        } else {
            userPanelWIDTH = this.getSize().width;
            stageW = userPanelWIDTH - opW;
        }
        if (this.getSize().height < 400) { // 最小高さの確保
            userPanelHEIGHT = 400;
            stageH = userPanelHEIGHT;
        } else {
            userPanelHEIGHT = this.getSize().height;
            stageH = userPanelHEIGHT;
        }

        changePanelSize(false);
    }

    /** キーが押された時に実行されるリスナーです。<br>
     */
    public void keyPressed(KeyEvent e) {
        // Controls: Escape quits; the arrows, numpad 4/6 and J/L move the cannon 16 units per
        // frame; Z/U/numpad 7 raise cannonNo and X/O/numpad 9 lower it; the fire keys start
        // charging; S and M toggle sound and music and save; R resets.
        if(isAppRunning == false) {return;} // 実行中でないなら何もしない

        switch (e.getKeyCode()){
            case KeyEvent.VK_ESCAPE: // WM_QUIT
                System.exit(0);
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_NUMPAD4:
            case KeyEvent.VK_J:
                    isKeyLeft = true; cannonDX = -16;
                break;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_NUMPAD6:
            case KeyEvent.VK_L:
                    isKeyRight = true; cannonDX = 16;
                break;
            case KeyEvent.VK_UP:
            case KeyEvent.VK_A:
            case KeyEvent.VK_I:
            case KeyEvent.VK_K:
            case KeyEvent.VK_NUMPAD5:
            case KeyEvent.VK_NUMPAD8:
            case KeyEvent.VK_SPACE:
                // Charging is refused during the countdown, after game over and once the stage is
                // cleared.
                if(!(gameStatus == GameBeginning ||
                     gameStatus == GameOver ||
                     isStageCleared)){
                    isKeyLaunch0 = true;
                }
                break;
            case KeyEvent.VK_NUMPAD7:
            case KeyEvent.VK_Z:
            case KeyEvent.VK_U:
                // Raising cannonNo turns the barrel from 90 degrees toward 180.
                isKeyAngleL = true; cannonDA = +1;
                break;
            case KeyEvent.VK_O:
            case KeyEvent.VK_X:
            case KeyEvent.VK_NUMPAD9:
                isKeyAngleR = true; cannonDA = -1;
                break;
            case KeyEvent.VK_S: // 効果音 on/off
                // Keeps the checkbox, the flag and the saved value in step, then saves.
                if(isSound == true) {
                    chkSound.setState(false);
                    isSound = false;
                    c_Sound = 0; // 有無
                }
                else {
                    chkSound.setState(true);
                    isSound = true;
                    c_Sound = 1;
                }
                setData();
                break;
            case KeyEvent.VK_M: // BGM on/off
                if(isBGM == true) {
                    chkBGM.setState(false);
                    MidiEngine.stop();
                    isBGM = false;
                    c_BGM = 0;
                }
                else {
                    chkBGM.setState(true);
                    // Turning the music on starts the track for the current state; nothing starts
                    // during the countdown or game over.
                    if(gameStatus == GameBegun) {
                        MidiEngine.play(1);
                    }
                    else if(gameStatus == GameIdle) {
                        MidiEngine.play(0);
                    }
                    isBGM = true;
                    c_BGM = 1;
                }
                setData();
                break;
            case KeyEvent.VK_R: // リセットボタン
                isResetClicked = true;
                break;
            default:
        }
    }
    /** 任意のキーが離された時に実行されるリスナーです。<br>
     */
    public void keyReleased (KeyEvent e){
        // Releasing a move or angle key stops that motion, and releasing a fire key fires. Enter
        // sets the countdown flag, which run() applies whatever state the game is in.
        if(isAppRunning == false) {return;}
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_NUMPAD4:
            case KeyEvent.VK_J:
                isKeyLeft = false; cannonDX = 0;;
                break;
            case  KeyEvent.VK_RIGHT:
            case KeyEvent.VK_NUMPAD6:
            case KeyEvent.VK_L:
                isKeyRight = false; cannonDX = 0;
                break;
            case KeyEvent.VK_UP:
            case KeyEvent.VK_A:
            case KeyEvent.VK_I:
            case KeyEvent.VK_K:
            case KeyEvent.VK_NUMPAD5:
            case KeyEvent.VK_NUMPAD8:
            case KeyEvent.VK_SPACE:
                // The same states that block charging also block the shot.
                if(!(gameStatus == GameBeginning ||
                    gameStatus == GameOver ||
                    isStageCleared)){
                isKeyLaunch1 = true;
                }
                break;
            case KeyEvent.VK_ENTER:
                if(isAppRunning) {isKeyEnter = true;}
                break;
            case KeyEvent.VK_NUMPAD7:
            case KeyEvent.VK_Z:
            case KeyEvent.VK_U:
                isKeyAngleL = false; cannonDA = 0;
                break;
            case KeyEvent.VK_O:
            case KeyEvent.VK_X:
            case KeyEvent.VK_NUMPAD9:
                isKeyAngleR = false; cannonDA = 0;
                break;
        }

    }
    /** キーをタイプした時に実行され、未使用です。 <br>
     */
    public void keyTyped(KeyEvent e){
    }
    /** マウスが動かされた時に実行され、未使用です。<br>
     */
    public void mouseMoved(MouseEvent e) {

    }
    /** マウスがドラッグされた時に実行され、未使用です。<br>
     */
    public void mouseDragged(MouseEvent e) {
    }

    /** マウスが領域の外に出た時に実行され、未使用です。<br>
    */
    public void mouseExited(MouseEvent e){

    }
    /** マウスボタンが離された時に実行され、未使用です。<br>
    */
    public void mouseReleased(MouseEvent e){

    }
    /** マウスボタンが押された時に実行されるリスナーです。<br>
     */
    public void mousePressed (MouseEvent e){
        if (e.getModifiers() == MouseEvent.BUTTON1_MASK) { // 左ボタン
        int x = e.getX();
        int y = e.getY();
        }
    }
    /** マウスが領域の中に入った時に実行され、未使用です。<br>
    */
    public void mouseEntered(MouseEvent e){

    }
    /** マウスボタンがクリックされた時に実行されるリスナーです。<br>
     */
    public void mouseClicked (MouseEvent e){
        // Outside play and countdown, a click inside the start button starts the countdown. The
        // polygon is kept in panel coordinates.
        if(isAppRunning == false || gameStatus == GameBegun||
                                         gameStatus == GameBeginning) {return;}
        int x = e.getX();
        int y = e.getY();

        if (polyBtnStart.contains(x , y)){
            isKeyEnter = true;
        }
    }

    /** アイテムが選択された時に実行されるリスナーです。<br>
     */

    public void itemStateChanged(ItemEvent e) {

        // Each checkbox updates its flag and c_ value and saves the file.
        if (e.getSource() == chkBGM) {
            if (chkBGM.getState() == true) {
                if(gameStatus == GameBegun) {
                    MidiEngine.play(1);
                }
                else if(gameStatus == GameIdle) {
                    MidiEngine.play(0);
                }
                isBGM = true;
                c_BGM = 1;
            } else {
                MidiEngine.stop();
                isBGM = false;
                c_BGM = 0;
            }
            setData();
        }
            else if (e.getSource() == chkSound) {
                if(chkSound.getState() == true) { // トグルボタン
                    isSound = true;
                    c_Sound = 1;
                }
                else {
                    isSound = false;
                    c_Sound = 0;
                }
                setData();
            }

                else if (e.getSource() == chkMissile) {
                    if(chkMissile.getState() == true) { // トグルボタン
                        isMissile = true;
                        c_Missile = 1;
                    }
                    else {
                        isMissile = false;
                        c_Missile = 0;
                    }
                    setData();
                }
        // Focus returns to the panel so the keys keep working after a click on a control.
        this.requestFocusInWindow();
    }
    /** アジャスタの値が変更された時に実行されます。<br>
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Only returns focus to the panel.
        this.requestFocusInWindow();
    }
    /** アクションが実行された時に実行されるリスナーです。<br>
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnDispPrev) {
            // 得点表示有無
            isBoardUD = isDispHiSc;
            // Showing the previous scores sets lblY to 140 and hiding them sets it to 0; the
            // high-score rows slide there only while they are shown. The handle stays visible
            // while either group is shown.
            if(isDispPrev) { // 非表示
                lblY = 0;
                isDispPrev = false;
                btnDispPrev.setLabel("表示"); // 表示するためのボタン表示
                lblScorePrev.setVisible(false);
                lblScorePrevValue.setVisible(false);
                lblSLevelPrev.setVisible(false);
                lblSLevelPrevValue.setVisible(false);
                lblELevelPrev.setVisible(false);
                lblELevelPrevValue.setVisible(false);
                lblMissilePrev.setVisible(false);
                lblMissilePrevValue.setVisible(false);
                lblDayPrev.setVisible(false);
                lblDayPrevValue.setVisible(false);
                lblTimePrev.setVisible(false);
                lblTimePrevValue.setVisible(false);
                if(!isDispHiSc) {
                    lblDummy.setVisible(false);
                }
            }
            else { // 表示
                lblY = 140;
                isDispPrev = true;
                btnDispPrev.setLabel("非表示"); // 非表示にするためのボタン表示
                lblScorePrev.setVisible(true);
                lblScorePrevValue.setVisible(true);
                lblSLevelPrev.setVisible(true);
                lblSLevelPrevValue.setVisible(true);
                lblELevelPrev.setVisible(true);
                lblELevelPrevValue.setVisible(true);
                lblMissilePrev.setVisible(true);
                lblMissilePrevValue.setVisible(true);
                lblDayPrev.setVisible(true);
                lblDayPrevValue.setVisible(true);
                lblTimePrev.setVisible(true);
                lblTimePrevValue.setVisible(true);
                lblDummy.setVisible(true);
            }
        }

        else if (e.getSource() == btnDispHiSc) {
            // 参考(得点・日数)表示有無
            if(isDispHiSc) { // 非表示
                isDispHiSc = false;
                btnDispHiSc.setLabel("表示"); // 表示するためのボタン表示
                lblScoreHiSc.setVisible(false);
                lblScoreHiScValue.setVisible(false);
                lblSLevelHiSc.setVisible(false);
                lblSLevelHiScValue.setVisible(false);
                lblELevelHiSc.setVisible(false);
                lblELevelHiScValue.setVisible(false);
                lblMissileHiSc.setVisible(false);
                lblMissileHiScValue.setVisible(false);
                lblDayHiSc.setVisible(false);
                lblDayHiScValue.setVisible(false);
                lblTimeHiSc.setVisible(false);
                lblTimeHiScValue.setVisible(false);
                if(!isDispPrev) {
                    lblDummy.setVisible(false);
                }
            }
            else { // 表示
                isDispHiSc = true;
                btnDispHiSc.setLabel("非表示"); // 非表示にするためのボタン表示
                lblScoreHiSc.setVisible(true);
                lblScoreHiScValue.setVisible(true);
                lblSLevelHiSc.setVisible(true);
                lblSLevelHiScValue.setVisible(true);
                lblELevelHiSc.setVisible(true);
                lblELevelHiScValue.setVisible(true);
                lblMissileHiSc.setVisible(true);
                lblMissileHiScValue.setVisible(true);
                lblDayHiSc.setVisible(true);
                lblDayHiScValue.setVisible(true);
                lblTimeHiSc.setVisible(true);
                lblTimeHiScValue.setVisible(true);
                lblDummy.setVisible(true);
            }
            // The high-score rows are moved to the current lblY only while they are shown.
            isBoardUD = isDispHiSc;
        }

        else if (e.getSource() == btnUpdate) {
            // Reloads the file and refreshes the labels.
            getData(); // データの読み込み
            setLabelText(); // ラベルの表示更新
        }

        else if (e.getSource()  == btnReset) {
            // Handled by run() at the next frame.
            isResetClicked = true;
        }

        else {
            // レベルボタンが押された場合
            for(int k = 0; k < Crafts; k++) {
                // Level buttons only set a flag; run() applies the change at the next frame.
                if(e.getSource() == btnLev[k]) {
                    isBtnLevClicked = true;
                    btnLevClickedNo = k;
                }
            }
        }
        // Focus returns to the panel so the keys keep working.
        this.requestFocusInWindow();
    }

    /**
     * Drags both score boards by the hidden handle label.
     */
    private class MyMouseListener extends MouseAdapter {

        // マウスドラッグに追随して移動する
        private int dx;
        /**
         * Offset between the pointer and the handle's corner at press, in screen terms, so that
         * dragging keeps the same offset.
         */
        private int dy;

            /**
             * マウスがドラッグされた時に呼び出されます。
             */
            @Override
            public void mouseDragged(MouseEvent e) {
                // dx, dyはマウス押下時に掴んだコンポーネントの座標
                // getXOnScreen, getYOnScreenはマウスポインタの現在位置
                // ドラッグ先の位置から押下時のコンポーネント位置との差を引けば、移動量となる
                int x = e.getXOnScreen() - dx;
                // The handle sits 20 pixels above lblT, so the board top is the handle position
                // plus 20.
                int y = e.getYOnScreen() - dy;
                // コンポーネントの位置を変更する
                lblL = x;
                lblT = 20 + y;

                // Same limits as changePanelSize, keeping the board inside the panel.
                if(lblL < 120) {
                    lblL = 120;
                }
                else if(lblL > userPanelWIDTH - 120 -24) {
                    lblL = userPanelWIDTH - 120 -24;
                }

                if(lblT < 20) {
                    lblT = 20 ;
                }
                else if(lblT > userPanelHEIGHT - 20 - 240) {
                    lblT = userPanelHEIGHT - 20 - 240;
                }

                setBoardBounds();

            }

            /**
             * マウスが押されたら呼び出されます。
             */
            @Override
            public void mousePressed(MouseEvent e) {
                // コンポーネントの座標系での位置を取得する
                dx = e.getXOnScreen() - lblDummy.getX();
                // Recorded at press, before any drag event arrives.
                dy = e.getYOnScreen() - lblDummy.getY();
            }
        }
}
