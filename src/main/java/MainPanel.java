import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A single panel is the game's Runnable and the listener for all of its input, controls and resize
 * events, so all of that state lives in this one object.
 */
public class MainPanel extends JPanel implements Runnable, MouseMotionListener, MouseListener, KeyListener, ItemListener, ActionListener, AdjustmentListener, ComponentListener {
    private Checkbox chkBGM, chkSound, chkMissile;
    private Button btnReset;
    /**
     * Seven level buttons, the same count as Crafts.
     */
    private Button[] btnLev = new Button[7];
    private boolean isBtnLevClicked;

    private int btnLevClickedNo;
    private Label lblScore, lblScoreValue;
    private Label lblDamage, lblCDamage;
    private Button btnUpdate;

    private Button btnDispPrev;
    private Label lblDummy;
    private Label lblDispPrev;
    private boolean isDispPrev;
    private JLabel lblScorePrev, lblScorePrevValue;
    private JLabel lblSLevelPrev, lblSLevelPrevValue;
    private JLabel lblELevelPrev, lblELevelPrevValue;
    private JLabel lblMissilePrev, lblMissilePrevValue;
    private JLabel lblDayPrev, lblDayPrevValue;
    private JLabel lblTimePrev, lblTimePrevValue;

    private Button btnDispHiSc;
    private Label lblDispHiSc;
    private boolean isDispHiSc;
    private JLabel lblScoreHiSc, lblScoreHiScValue;
    private JLabel lblSLevelHiSc, lblSLevelHiScValue;
    private JLabel lblELevelHiSc, lblELevelHiScValue;
    private JLabel lblMissileHiSc, lblMissileHiScValue;
    private JLabel lblDayHiSc, lblDayHiScValue;
    private JLabel lblTimeHiSc, lblTimeHiScValue;

    private final int lblW = 72, lblH = 20;
    private int lblL, lblT;

    private int lblY = 0;
    private int lTop = 0;
    private boolean isBoardUD = true;
    private int[] pixAll;
    private MemoryImageSource source;
    private final double pi = Math.PI;
    private Polygon polyBtnStart;
    private Polygon polyScrn;
    private int gotScore;
    private int pointAdjuster;

    private boolean isKeyLeft;
    private boolean isKeyRight;
    private boolean isKeyAngleL;
    private boolean isKeyAngleR;
    private boolean isKeyEnter;
    private boolean isKeyLaunch0;
    private boolean isKeyLaunch1;
    private boolean isSound, isBGM, isMissile;
    private boolean isResetClicked;
    private boolean isAppRunning;
    private boolean isRegist;

    /**
     * gameStatus holds exactly one of these four values.
     */
    private final int GameIdle = 0;
    private final int GameBeginning = 1;
    private final int GameBegun = 2;
    private final int GameOver = 3;
    private int gameStatus;
    private boolean isStageCleared;
    private long stageClearedTime;
    private final double Gravity = 9.8;

    private Tomahawk tom = new Tomahawk();

    private int[] objDisp;
    private int[] objDistance;
    private boolean[] objVisible;
    private ObjDepth[] oDepth;
    private final Projector PRJ = new Projector();
    private int gcx, gcy;

    /**
     * (1, -1, -1) scaled by 1/sqrt(3), about 0.577 each, so the squares add to 1 and this is a
     * unit vector.
     */
    private final double rayL = 1 / Math.sqrt(3);
    private final double rayM = -1 / Math.sqrt(3);
    private final double rayN = -1 / Math.sqrt(3);

    private int[] pixBack;

    private int[] pixGameBoro;
    private final int imgGBW = 238, imgGBH = 37;
    private int[] pixGInfo0, pixGInfo1;
    private final int gInfo0W = 67, gInfo0H = 12;
    private final int gInfo1W = 107, gInfo1H = 13;
    private int[] pixGameOver;
    private final int overW = 181, overH = 30;
    private int[] pixStart;
    private final int startW = 80, startH = 23;
    private int startLeft, startTop;
    private int[][] pixGo = new int[4][];

    /**
     * Four widths and heights, one pair for each image slot in pixGo.
     */
    private final int[] goW = new int[]{121, 19, 36, 35}, goH = new int[]{70, 61, 61, 61};

    private final int Crafts = 7;
    private int[][][] pixCraft = new int[Crafts][2][];
    private int[][][] pixCraftX = new int[Crafts][2][];
    private int[][][] pixCraftY = new int[Crafts][2][];
    private int[] craftW = new int[Crafts];
    private int[] craftH = new int[Crafts];
    private int craftNo;
    private int iniCraftNo;
    private int craftDirNo;
    /**
     * Indexed by craftDirNo, so craftDirNo has to stay 0 or 1.
     */
    private final int[] CraftDir = new int[]{-1, 1};
    private int craftCX, craftCY, craftCY0;
    private int craftLeft, craftRight;
    private int craftVX;
    /**
     * This table and the other per-level tables below hold Crafts (7) entries and are indexed by
     * craftNo, so each must keep exactly that length.
     */
    private final int[] CraftVX0 = new int[]{6, 8, 12, 18, 24, 32, 48};
    private int craftTop, craftBottom;
    private int craftVY, craftVY0;
    private int preCraftTop, preCraftBottom, preCraftLeft, preCraftRight;
    private final int CraftTracks = 10;
    /**
     * The last CraftTracks (10) centre positions of the craft are kept.
     */
    private int[] preCraftCX = new int[CraftTracks];
    private int[] preCraftCY = new int[CraftTracks];

    private int craftDamage;
    private int[] craftLim = new int[Crafts];

    private boolean isCraftDrop;
    private boolean isCraftStop;
    private boolean isCraftDropStart;
    private boolean isCraftAlive;
    private boolean isRecovering;
    private boolean isCraftVisible;
    private double craftBlur;
    private final int[] RecoveringFreq = new int[]{48, 40, 32, 28, 24, 20, 16};
    private final double[] CTRatio = new double[]{0.9, 0.6, 0.6, 0.6, 0.7, 0.6, 0.5};
    private final double[] CBRatio = new double[]{0.88, 0.65, 0.8, 0.84, 0.84, 0.96, 0.98};
    private double craftTime;
    private final double CraftTimeAdd = 0.2;
    private int craftPoint;

    private int[] pixCCart, pixCCartX, pixCCartY;

    /**
     * 37 image slots, so cannonNo must stay within 0 to 36.
     */
    private int[][] pixCannon = new int[37][];
    private int[][] pixCannonX = new int[37][];
    private int[][] pixCannonY = new int[37][];
    private int cannonNo, cannonCX, cannonCY;
    private int cannonH, cannonW;
    private int cannonDX;
    private int cannonDA;
    private final int cannonCHeight = 12;
    private final int MuzzleLen = 30;
    private int[] cannonLim = new int[Crafts];
    private double cannonDamage;
    private double cannonDamEff;
    private int cannonHitX, cannonHitY;
    private ProxyCannon proxyCan = new ProxyCannon();

    private final int Bulls = 10;
    private int aliveBulls;
    private int[][] pixBull = new int[Bulls][];
    private int[][] pixBullX = new int[Bulls][];
    private int[][] pixBullY = new int[Bulls][];
    private int bullPower;
    private int[] bullCX = new int[Bulls];
    private int[] bullCY = new int[Bulls];
    private double[] bullVX0 = new double[Bulls];
    private double[] bullVY0 = new double[Bulls];
    private double[] bullVel = new double[Bulls];
    private double bullVel0; //自分が撃ったときの弾の初速度
    private final int BullDia = 16;
    private int[] preBullCX = new int[Bulls];
    private int[] preBullCY = new int[Bulls];
    private int[] bullCX0 = new int[Bulls];
    private int[] bullCY0 = new int[Bulls];
    private double[] bullTime = new double[Bulls];
    private final double BullTimeAdd = 1.0;
    private int launchTimes;
    /**
     * At most 5 launches against 10 bullet slots (Bulls).
     */
    private final int maxLaunchTimes = 5;
    private int[] bullHitX = new int[Bulls];
    private int[] bullHitY = new int[Bulls];

    private final int Bombs = 9;
    private int aliveBombs;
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
    private double[] bombTime = new double[Bombs];
    private final double bombTimeAdd = 0.5;
    private long bombDropStartTime;
    private int bombW, bombH;
    private final int[] BombFreq = new int[]{32, 28, 24, 20, 16, 12, 8};
    private final int[] BombInterval = new int[]{200, 180, 160,   140, 120, 100, 60};
    /**
     * The largest entry, 9, equals Bombs, so a level never equips more bombs than the bomb slots
     * can hold.
     */
    private final int[] equippedBombs = new int[]{5, 6, 6,   7, 8, 9, 9};
    private final int[] bombPosY = new int[]{24, 6, 8,   16, 16, 26, 24};
    private boolean[] isBombAlive = new boolean[Bombs];
    private boolean isBombDrop;
    private int bombDir;
    private int bombDirNo;
    private int dropBombNo;
    private int[] bombPower = new int[Crafts];
    private int bombPoint;

    private int[] tomPower = new int[Crafts];
    private int tomPoint;
    private boolean isTomAlive, isTomTurn, isTomChase;
    private final int tomWidth = 60;
    private int preTomCX, preTomCY, tomCX0, tomCY0;
    private double tomTurnEnd;
    private final int[] tomVel = new int[]{24, 24, 26,   28, 32, 36, 40};
    private final int[] TomFreq = new int[]{200, 160, 120,  80, 40, 20, 16};
    private int preTomLeft, preTomRight;
    private final int[] TomChaseFreq = new int[]{40, 36, 32, 28, 24, 20, 16};
    private final int tomTurnFreq = 8;
    private int tomLeft, tomRight;
    private int tomRangeX, tomRangeY;
    private int craftDropTimes, craftDropStartTimes;
    private int tomCannonCX, tomCannonCY;
    private int tomCannonTimes;
    private double tomCannonAngle;
    private int tomGrndCX, tomGrndCY;
    private int tomGrndTimes;
    private boolean isTomCannonExpl, isTomGrndExpl;
    private int craftGrndCX, craftGrndCY;
    private int craftGrndTimes;
    private boolean isCraftGrndExpl;
    private int craftCannonCX, craftCannonCY;
    private int craftCannonTimes;
    private boolean isCraftCannonExpl;
    private int bullCannonExpls;
    private int bullGrndExpls;
    private int bullCraftExpls;
    private int bullBombExpls;
    private int craftExplVel;
    private int bullTomCX, bullTomCY;
    private int bullTomTimes;
    private boolean isBullTomExpl;
    private int bombCannonExpls, bombGrndExpls;

    private int[] bullCannonCX = new int[Bulls];
    private int[] bullCannonCY = new int[Bulls];
    private boolean isCannonExpl;
    private int cannonExplCX, cannonExplCY;
    private int cannonExplTimes;
    private double cannonExplAngle;
    private double[] bullCannonAngle = new double[Bulls];
    private int[] bullCannonTimes = new int[Bulls];
    private int[] bullGrndCX = new int[Bulls];
    private int[] bullGrndCY = new int[Bulls];
    private int[] bullGrndTimes = new int[Bulls];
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

    private int cannonSmokes;
    private final int CannonSmokeTracks = 30;
    /**
     * The smoke arrays are sized by Bulls, so there can be at most one smoke slot for each bullet
     * slot.
     */
    private double[] cannonSmokeAngle = new double[Bulls];
    private double[] cannonSmokeBlur = new double[Bulls];
    private int[] cannonSmokeTimes = new int[Bulls];
    private int[] cannonSmokeMTimes = new int[Bulls];
    private int[] cannonSmokeCX = new int[Bulls];
    private int[] cannonSmokeCY = new int[Bulls];
    /**
     * Each smoke slot keeps CannonSmokeTracks + 20 = 50 past positions, 20 more than the track
     * count.
     */
    private double[][] cannonSmokePreCX = new double[Bulls][CannonSmokeTracks + 20];

    private Image m_off;
    private int m_wait = 40;

    private int clouds;
    private int[] cloudElems, cloudElemBelongTo;
    private int[][] cloudX, cloudY, cloudZ, cloudR;
    private int[][] cloudCol;
    private int[][] cloudSX, cloudSY, cloudSR;
    private double[][] cloudBlur;
    private int[] cloudDistance;
    private boolean[] cloudVisible;
    private boolean isCloudSet;
    private ObjDepth[] cloudDepth;
    private int cloudElemsSum;
    private int[] cloudStartIndex;

    private int grndDY;
    private int lowerLine;
    private int upperLine;

    private int realLeft, realRight, realWidth, realHeight;
    private final int realZ = -2800;

    private int stageW, stageH;
    private boolean isSizeChange;
    private final int opW = 120;
    private int stageSize;

    private final int dateW = 60, dateH = 24;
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
    /**
     * The inner bar is one pixel in from each edge of its 100x20 frame: 100 - 2 = 98 wide and 20 -
     * 2 = 18 high.
     */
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

    private int gbIniY;
    private int gbY;

    private int giCX, giSX;
    private int gi1X, gi0X;
    private int giCY, giSY;
    private int gi1Y, gi0Y;
    private int goCY;

    private int[] sbpx = new int[4];
    private int[] sbpy = new int[4];

    private boolean isInfPosFixed;

    private Image iDate, iPrgTime, iPrgCDamage;
    private Graphics gDate, gPrgTime, gPrgCDamage;
    private boolean isLoaded = false;

    private long m_lastTime;
    private long timeCount;
    private long timeCaution;
    private int countDown;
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
    private AudioClip sndTom_Cannon;
    private AudioClip sndTom_Grnd;

    private int c_BGM = 1;
    private int c_Sound = 1;
    private int c_Missile = 1;

    private int c_PrevScore, c_PrevStartLevel, c_PrevEndLevel, c_PrevMissile;
    private String c_PrevDay = "", c_PrevTime = "";

    private int c_HiScore, c_HiStartLevel, c_HiEndLevel, c_HiMissile;
    /**
     * These two strings start as null while the previous-score strings start empty, so any code
     * that shows them has to handle null.
     */
    private String c_HiScDay, c_HiScTime;

    /**
     * DateFormat instances are not synchronized, so each of these formatters should be used from
     * one thread at a time.
     */
    private final DateFormat df1 = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPANESE);
    private final DateFormat df2 = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.JAPANESE);
    private final Font dateFont = new Font("Dialog", Font.PLAIN, 11);
    private Date date;

    /**
     * One Random is shared by every instance of the panel.
     */
    private static final Random rand = new Random();

    /**
     * These sizes are static, so every MainPanel that is built overwrites the values seen by all
     * others.
     */
    public static int PanelWIDTH;
    public static int userPanelWIDTH;
    public static int PanelHEIGHT;
    public static int userPanelHEIGHT;
    private Thread thread;

    public MainPanel(){
        int width;
        int height;
        // panel size is derived from the current screen resolution
        DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                    .getDefaultScreenDevice().getDisplayMode();
        width = displayMode.getWidth();
        height = displayMode.getHeight();
        // The margins 16 and 200 are fixed, so a 1920x1080 screen gives PanelWIDTH 1904 and
        // PanelHEIGHT 880, and a screen under 200 pixels tall gives a negative height.
        PanelWIDTH = width -16;
        PanelHEIGHT = height -200;
        // userPanelWIDTH and userPanelHEIGHT are read right after this call; if nothing has
        // assigned them they keep the static default 0, and the preferred size becomes 0x0.
        getData();
        setPreferredSize(new Dimension(userPanelWIDTH, userPanelHEIGHT));
        setSize(userPanelWIDTH, userPanelHEIGHT);
        // init() has to finish before the thread starts, so run() never sees half-built state;
        // everything written before start() is visible to the new thread.
        init();
        thread = new Thread(this);
        // Starting the thread is the last step of the constructor, so no field set here is written
        // after run() can begin.
        thread.start();
    }

}
