import java.awt.Color;
import java.awt.Font;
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
import java.util.Arrays;
import java.util.Date;
import javax.swing.JPanel;

/**
 * Panel that owns the game thread and all game state. The listener flags (isBtnLevClicked,
 * isResetClicked, isKeyEnter, isKeyLaunch0, isKeyLaunch1) are only consumed inside run(), so input
 * takes effect at the start of the next frame, not inside the event handler.
 */
public class MainPanel extends JPanel implements Runnable, MouseMotionListener, MouseListener,
											KeyListener, ItemListener, ActionListener, AdjustmentListener, ComponentListener{

	private boolean isBtnLevClicked;
	private int btnLevClickedNo;
	private Label lblScoreValue;
	private boolean isBoardUD = true;
	private int[] pixAll;
	private MemoryImageSource source;
	private Polygon polyBtnStart;
	private int gotScore;
	private int pointAdjuster;
	private boolean isKeyEnter;
	private boolean isKeyLaunch0;
	private boolean isKeyLaunch1;
	private boolean isSound;
	private boolean isBGM;
	private boolean isMissile;
	private boolean isResetClicked;
	private boolean isAppRunning;
	private boolean isRegist;
	private int gameStatus;
	private boolean isStageCleared;
	private long stageClearedTime;
	private Tomahawk tom = new Tomahawk();
	private int[] objDisp;
	private int[] objDistance;
	private boolean[] objVisible;
	private ObjDepth[] oDepth;
	private final Projector PRJ = new Projector();
	private int gcx;
	private int gcy;
	private int[] pixBack;
	private int[] pixGameBoro;
	private int[] pixGInfo0;
	private int[] pixGInfo1;
	private int[] pixGameOver;
	private int[] pixStart;
	private int startLeft;
	private int[][] pixGo = new int[4][];
	private final int[] goW = {121,19,36,35};
	private final int[] goH = {70,61,61,61};
	/**
	 * Craft images are indexed [craftNo 0..6][craftDirNo 0..1]. The X and Y arrays alongside hold
	 * the matching offsets passed to drawObj.
	 */
	private int[][][] pixCraft = new int[7][2][];
	private int[][][] pixCraftX = new int[7][2][];
	private int[][][] pixCraftY = new int[7][2][];
	private int[] craftW = new int[7];
	private int[] craftH = new int[7];
	private int craftNo;
	private int iniCraftNo;
	private int craftDirNo;
	/**
	 * Indexed by craftDirNo: direction 0 moves toward negative X and direction 1 toward positive
	 * X.
	 */
	private final int[] CraftDir = {-1,1};
	private int craftCX;
	private int craftCY;
	private int craftCY0;
	private int craftLeft;
	private int craftRight;
	private int craftVX;
	private int craftTop;
	private int craftBottom;
	private int craftVY;
	private int craftVY0;
	private int preCraftTop;
	private int preCraftBottom;
	private int preCraftLeft;
	private int preCraftRight;
	/**
	 * The last 10 craft centres, newest at index 0, used for the smoke trail after hits.
	 */
	private int[] preCraftCX = new int[10];
	private int[] preCraftCY = new int[10];
	private int craftDamage;
	private int[] craftLim = new int[7];
	private boolean isCraftDrop;
	private boolean isCraftStop;
	private boolean isCraftDropStart;
	private boolean isCraftAlive;
	private boolean isRecovering;
	private boolean isCraftVisible;
	private double craftBlur;
	/**
	 * One entry per level, used as the intRand bound when a pushed-down craft climbs back.
	 */
	private final int[] RecoveringFreq = {48,40,32,28,24,20,16};
	/**
	 * CBRatio places craftBottom at craftH × ratio below craftTop. CTRatio and CBRatio also scale
	 * hit-blast offsets above and below the centre.
	 */
	private final double[] CTRatio = {0.9,0.6,0.6,0.6,0.7,0.6,0.5};
	private final double[] CBRatio = {0.88,0.65,0.8,0.84,0.84,0.96,0.98};
	private double craftTime;
	private int craftPoint;
	private int[] pixCCart;
	private int[] pixCCartX;
	private int[] pixCCartY;
	/**
	 * Thirty-seven barrel images, one for each cannonNo from 0 to 36. The barrel angle is cannonNo
	 * × 5°, so 0 points along +X, 18 straight up and 36 along −X.
	 */
	private int[][] pixCannon = new int[37][];
	private int[][] pixCannonX = new int[37][];
	private int[][] pixCannonY = new int[37][];
	private int cannonNo;
	private int cannonCX;
	private int cannonCY;
	private int cannonH;
	private int cannonDX;
	private int cannonDA;
	private int[] cannonLim = new int[7];
	private double cannonDamage;
	private double cannonDamEff;
	private int cannonHitX;
	private int cannonHitY;
	private ProxyCannon proxyCan = new ProxyCannon();
	private int aliveBulls;
	/**
	 * Ten bullet slots. Slots 0..aliveBulls-1 are in flight and kept packed.
	 */
	private int[][] pixBull = new int[10][];
	private int[][] pixBullX = new int[10][];
	private int[][] pixBullY = new int[10][];
	private int bullPower;
	private int[] bullCX = new int[10];
	private int[] bullCY = new int[10];
	private double[] bullVX0 = new double[10];
	private double[] bullVY0 = new double[10];
	/**
	 * The charge for the next shot builds in slot aliveBulls while the launch key is held.
	 */
	private double[] bullVel = new double[10];
	private double bullVel0;
	private int[] preBullCX = new int[10];
	private int[] preBullCY = new int[10];
	private int[] bullCX0 = new int[10];
	private int[] bullCY0 = new int[10];
	/**
	 * Starts at -1 and gains 1 before each position update, so the first drawn position is the
	 * launch point at t = 0.
	 */
	private double[] bullTime = new double[10];
	private int launchTimes;
	private int[] bullHitX = new int[10];
	private int[] bullHitY = new int[10];
	private int aliveBombs;
	/**
	 * Nine bomb slots. Unlike bullets they are not packed; each slot has its own isBombAlive flag.
	 */
	private int[][][] pixBomb = new int[9][2][];
	private int[][][] pixBombX = new int[9][2][];
	private int[][][] pixBombY = new int[9][2][];
	private int[] bombCX = new int[9];
	private int[] bombCY = new int[9];
	private int[] bombCX0 = new int[9];
	private int[] bombCY0 = new int[9];
	private int[] preBombCX = new int[9];
	private int[] preBombCY = new int[9];
	private int[] bombRight = new int[9];
	private int[] bombLeft = new int[9];
	private int[] preBombRight = new int[9];
	private int[] preBombLeft = new int[9];
	private int[] bombVX0 = new int[9];
	private int[] bombVY0 = new int[9];
	/**
	 * Bomb time gains 0.5 after the position is computed, so a new bomb is first drawn at its
	 * release point.
	 */
	private double[] bombTime = new double[9];
	private long bombDropStartTime;
	private int bombW;
	private int bombH;
	private int stageW;

	/**
	 * Game loop. It runs until the thread field no longer refers to the current thread. Each pass
	 * restores the background, applies pending input, then advances and draws the state for
	 * gameStatus (0 title demo, 1 countdown, 2 play, 3 game over). It then publishes the pixels,
	 * sleeps, and refreshes the date box and gauges.
	 */
	@Override
	public void run(){
		changePanelSize(true);
		// The cannon starts 12 units up with the barrel at cannonNo 18, straight up.
		// proxyCan.ganma holds the same angle in radians, π/2.
		proxyCan.CY = cannonCY = 12;
		proxyCan.CZ = 0.0;
		proxyCan.alpha = proxyCan.beta = 0.0;
		cannonNo = 18;
		proxyCan.ganma = Math.PI / 2;
		setStatus(false);
		if(isBGM){
			MidiEngine.play(0);
		}
		setFocusable(true);
		// Off-screen images for the date box (60×24) and the two 100×20 gauges. Each gets a
		// one-pixel frame, and later clears touch only the inside so the frame stays.
		iDate = createImage(60,24);
		gDate = iDate.getGraphics();
		gDate.setColor(new Color(0,136,136));
		gDate.drawRect(0,0,59,23);
		Font font = new Font("Dialog",Font.PLAIN,11);
		gDate.setFont(font);
		iPrgTime = createImage(100,20);
		gPrgTime = iPrgTime.getGraphics();
		gPrgTime.drawRect(0,0,99,19);
		iPrgCDamage = createImage(100,20);
		gPrgCDamage = iPrgCDamage.getGraphics();
		gPrgCDamage.drawRect(0,0,99,19);
		System.gc();
		m_lastTime = System.currentTimeMillis();
		isLoaded = true;
		requestFocusInWindow();
		// While false, frames run the intro animation at the end of the loop. It turns true once
		// all five intro pieces have reached their limits.
		isAppRunning = false;
		Thread current = Thread.currentThread();
		while(current == thread){
			// While a resize is pending, the whole update is skipped and only repaint() runs.
			if(!isSizeChange){
				// Every frame starts from a fresh copy of the background, and all drawing below
				// writes over it.
				System.arraycopy(pixBack,0,pixAll,0,pixAll.length);
				// The chosen level becomes both the current and the starting level, and the title
				// demo restarts.
				if(isBtnLevClicked){	// レベルボタン
					isBtnLevClicked = false;
					isInfPosFixed = false;
					craftNo = iniCraftNo = btnLevClickedNo;
					gameStatus = 0;
					if(isBGM){
						MidiEngine.play(0);
					}
					bullPower = 1;
					setData();
					setStatus(true);
				}
				// Reset returns to the title demo at the starting level chosen earlier, with zero
				// cannon damage.
				if(isResetClicked){
					isResetClicked = false;
					isInfPosFixed = false;
					if(isBGM){
						MidiEngine.play(0);
					}
					gameStatus = 0;
					craftNo = iniCraftNo;
					cannonDamage = 0.0;
					bullPower = 1;
					setStatus(true);
				}
				if(isKeyEnter){	// カウントダウン開始
					isKeyEnter = false;
					isInfPosFixed = false;
					gameStatus = 1;
					// countDown starts at 4 and timeCount at 0, so the first one-second test in
					// the countdown passes on its first frame and countDown is already 3 before
					// pixGo is indexed. pixGo has only four entries, 0 to 3, so this order must
					// hold.
					countDown = 4;
					timeCount = 0L;
					craftNo = iniCraftNo;
					setStatus(true);
					MidiEngine.stop();
					// The score label stays blank until play or game over writes it again.
					lblScoreValue.setText(null);
					cannonDamage = 0.0;
				}
				// While the launch key is held, the charge starts at bullVel0 and then grows by 4
				// per frame. Example with bullVel0 = 20: 20, 24, 28 over three frames.
				if(isKeyLaunch0){	// 発射キー押下中は初速を上げる
					if(bullVel[aliveBulls] < bullVel0){
						bullVel[aliveBulls] = bullVel0;
					}else{
						bullVel[aliveBulls] += 4.0;
					}
				}
				if(isKeyLaunch1){	// 砲弾発射
					isKeyLaunch1 = false;
					isKeyLaunch0 = false;
					if(isSound){
						sndLaunch.play();
					}
					// Barrel angle in radians; cannonNo 18 gives π/2.
					double angle = Math.PI * cannonNo / 36.0;
					double cos = Math.cos(angle);
					double sin = Math.sin(angle);
					// A barrel that is still turning adds a push of cannonDA × 30 × π/36 at right
					// angles to itself. At the end stops (0 or 36) the barrel cannot turn further,
					// so no push is added.
					double swing = cannonDA * 30 * Math.PI / 36.0;
					if(cannonNo == 0 || cannonNo == 36){
						swing = 0.0;
					}
					int bullNo = aliveBulls;
					// The bullet starts 30 units out along the barrel, shifted by the swing. The
					// cart's cannonDX is added to both the start X and the X velocity.
					preBullCX[bullNo] = bullCX[bullNo] = bullCX0[bullNo] = (int)(30.0 * cos + cannonCX - swing * sin) + cannonDX;
					preBullCY[bullNo] = bullCY[bullNo] = bullCY0[bullNo] = (int)(30.0 * sin + cannonCY + swing * cos);
					bullTime[bullNo] = -1.0;
					bullVX0[bullNo] = bullVel[bullNo] * cos - swing * sin + cannonDX;
					bullVY0[bullNo] = bullVel[bullNo] * sin + swing * cos;
					// Cleared so the next charge starts again from bullVel0.
					bullVel[bullNo] = 0.0;
					aliveBulls++;
					// Muzzle dust is stored relative to the cannon along with the firing angle, so
					// it can follow the barrel.
					isCannonExpl = true;
					cannonExplCX = bullCX[bullNo] - cannonCX;
					cannonExplCY = bullCY[bullNo] - cannonCY;
					cannonExplAngle = angle;
					cannonExplTimes = 0;
					// During play each shot costs one point of cannon damage, capped at the level
					// limit. Hits on targets later take one point back.
					if(gameStatus == 2){
						launchTimes++;
						cannonDamage += 1.0;
						if(cannonDamage > cannonLim[craftNo]){
							cannonDamage = cannonLim[craftNo];
						}
					}
				}
				if(isAppRunning){
					switch(gameStatus){
						// Title demo. It uses the same motion and collisions as play, but nothing
						// scores and cannon damage never rises. A crash or a ram only ends the
						// round through setStatus(true).
						case 0:	// タイトル（デモ）
							{
								int dir = CraftDir[craftDirNo];
								if(isCraftAlive){
									// The history shifts before the craft moves, so index 0 holds
									// the previous frame's centre.
									for(int j = 9;j > 0;j--){
										preCraftCX[j] = preCraftCX[j - 1];
										preCraftCY[j] = preCraftCY[j - 1];
									}
									preCraftCX[0] = craftCX;
									preCraftCY[0] = craftCY;
									craftCX += dir * craftVX;
									if(isCraftDrop){
										// A falling craft follows y = y0 + vy0·t − 9.8·t²/2, with
										// t rising 0.2 per frame. Example: y0 = 100 and vy0 = 0
										// give y = (int)95.1 = 95 after 5 frames (t = 1).
										craftTime += 0.2;
										craftCY = (int)(craftCY0 + craftVY0 * craftTime
												- 9.8 * craftTime * craftTime / 2.0);
									}else{
										craftCY += craftVY;
									}
									preCraftLeft = craftLeft;
									preCraftRight = craftRight;
									preCraftTop = craftTop;
									preCraftBottom = craftBottom;
									craftLeft = craftCX - craftW[craftNo] / 2;
									craftRight = craftCX + craftW[craftNo] / 2;
									// Y grows upward, so craftTop lies above the centre and
									// craftBottom lies craftH × CBRatio below the top. Example:
									// top 100, craftH 40, CBRatio 0.88 gives bottom (int)64.8 =
									// 64.
									craftTop = craftCY + craftH[craftNo] / 2;
									craftBottom = (int)(craftTop - craftH[craftNo] * CBRatio[craftNo]);
									if(!isCraftDrop){
										// A negative craftVY, as bullet hits produce, switches on
										// the climb-back below.
										if(craftVY < 0){
											isRecovering = true;
										}
										// scopeOut waits until no bomb is alive and the craft is
										// wholly past either stage edge.
										if(aliveBombs == 0 && (craftLeft > stageW / 2 || craftRight < -stageW / 2)){
											scopeOut();
										}
										// Missiles and bombs are launched only while the craft's
										// bottom is above lowerLine.
										if(craftBottom > lowerLine){
											// Only one missile can be alive at a time. It is
											// launched only while the craft centre is over the
											// stage, from the bomb release point below the craft.
											if(isMissile && !isTomAlive && craftCX > -stageW / 2
													&& craftCX < stageW / 2 && intRand(TomFreq[craftNo]) < 1){
												tom.CX = craftCX;
												tom.CY = craftCY - bombPosY[craftNo];
												tomLeft = (int)tom.CX - 30;
												tomRight = (int)tom.CX + 30;
												isTomAlive = true;
												// beta 0 heads toward +X and π toward −X, matching
												// the craft. ganma of −2° starts the missile
												// slightly nose down.
												tom.beta = dir == 1 ? 0.0 : Math.PI;
												tom.ganma = -0.03490658503988659;
											}
											// With no bombs alive, the first test passes when the
											// craft lies between the stage edge and the nearer of
											// cannonCX and 0, heading toward the cannon (mirrored
											// for direction 1). Outside that zone an extra intRand
											// test must pass. Both paths then need the final
											// intRand test.
											if(aliveBombs == 0 && (craftDirNo == 0
													&& craftCX > (cannonCX < 0 ? cannonCX : 0) && craftCX < stageW / 2
													|| craftDirNo == 1 && craftCX < (cannonCX > 0 ? cannonCX : 0)
													&& craftCX > -stageW / 2 || intRand(BombFreq[craftNo]) < 1)
													&& intRand(BombFreq[craftNo]) < 1){
												// Starts a salvo; bombs leave one at a time below as
												// BombInterval passes.
												isBombDrop = true;
												dropBombNo = 0;
												bombDir = CraftDir[craftDirNo];
												bombDirNo = craftDirNo;
											}
										}
									}
									// The craft is held at or below upperLine, and any climb stops
									// there.
									if(craftTop > upperLine){
										craftTop = upperLine;
										craftCY = craftTop - craftH[craftNo] / 2;
										craftBottom = (int)(craftTop - craftH[craftNo] * CBRatio[craftNo]);
										craftVY = 0;
										isRecovering = false;
									}else if(craftBottom < 0){
										// In the demo a crash only plays the ground blast; the
										// round restarts when that blast ends.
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
									// Climb-back: each frame the intRand test passes, craftVY
									// rises by 1, until it is no longer negative.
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
									// One bomb is released per BombInterval ms until this level's
									// equippedBombs are out. bombDropStartTime is not reset when a
									// salvo starts, so the first bomb can go at once.
									if(dropBombNo < equippedBombs[craftNo]){
										if(System.currentTimeMillis() - bombDropStartTime > BombInterval[craftNo]){
											bombCX0[dropBombNo] = bombCX[dropBombNo] = craftCX;
											bombCY0[dropBombNo] = bombCY[dropBombNo] = craftCY - bombPosY[craftNo];
											bombLeft[dropBombNo] = bombCX[dropBombNo] - bombW / 2;
											bombRight[dropBombNo] = bombCX[dropBombNo] + bombW / 2;
											bombTime[dropBombNo] = 0.0;
											// Bombs keep the craft's horizontal speed and
											// direction and start with no vertical speed.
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
									// cos(beta) is ±1 and only picks the direction. tomVel splits
									// into X by cos(ganma) and Y by sin(ganma).
									tom.CX += Math.cos(tom.beta) * tomVel[craftNo] * Math.cos(tom.ganma);
									tom.CY += tomVel[craftNo] * Math.sin(tom.ganma);
									tomLeft = (int)tom.CX - 30;
									tomRight = (int)tom.CX + 30;
									if(isTomChase){
										// This is the elevation from the missile to the cannon.
										// ganma closes a quarter of the corrected difference each
										// frame.
										double asin = Math.asin((cannonCY - tom.CY)
												/ distancePP(cannonCX - tom.CX,tom.CY - cannonCY,0.0));
										if(abs(asin) < Math.PI / 2){
											tom.ganma += corrAngle180(asin - tom.ganma) / 4.0;
										}
										// Chasing stops once the cannon is behind the missile.
										if(Math.cos(tom.beta) * (cannonCX - tom.CX) < 0.0){
											isTomChase = false;
										}
									}else if((intRand(TomChaseFreq[craftNo]) == 0 || tom.CY < cannonH * 2)
											&& Math.cos(tom.beta) * (cannonCX - tom.CX) > 0.0 && abs(Math.asin((cannonCY
											- tom.CY) / distancePP(cannonCX - tom.CX,tom.CY - cannonCY,0.0)))
											< 1.0471975511965976){
										// A chase starts either at random or when the missile is
										// lower than twice the cannon height. The cannon must also
										// be ahead and within 60° of level.
										isTomChase = true;
									}
									if(isTomTurn){
										// The missile turns 5° per frame, so a half turn takes 36
										// frames. It then snaps to exactly π or 0.0, because the
										// code elsewhere compares beta to those values with ==.
										tom.beta += 0.08726646259971647;
										if(tomTurnEnd == Math.PI){
											if(tom.beta > tomTurnEnd){
												tom.beta = Math.PI;
												isTomTurn = false;
											}
										}else if(tomTurnEnd == 2 * Math.PI && tom.beta > tomTurnEnd){
											tom.beta = 0.0;
											isTomTurn = false;
										}
									}else if(abs(tom.ganma) < 0.5235987755982988 && intRand(8) == 0){
										// A turn starts only while the missile is within 30° of
										// level and intRand(8) gives 0. It must also be tomRangeX
										// past the cannon or touching a stage edge.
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
									// Reaching the ground makes a blast. Going above realHeight
									// removes the missile silently.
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
									// With the cannon behind, the dive angle shrinks by 40% a
									// frame. Above cannon height it is kept at least 2° nose down,
									// so the missile keeps sinking.
									if(Math.cos(tom.beta) * (cannonCX - tom.CX) < 0.0){
										tom.ganma *= 0.6;
										if(tom.CY > cannonH){
											tom.ganma = tom.ganma > -0.03490658503988659 ? -0.03490658503988659
													: tom.ganma;
										}
									}
								}
								// Bombs use y = y0 + vy0·t − 9.8·t²/2 with t = 0, 0.5, 1, and so
								// on. Example: y0 = 200 and vy0 = 0 give (int)180.4 = 180 at t =
								// 2.
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										preBombCX[j] = bombCX[j];
										preBombCY[j] = bombCY[j];
										preBombLeft[j] = bombLeft[j];
										preBombRight[j] = bombRight[j];
										bombCX[j] = (int)(bombCX0[j] + bombVX0[j] * bombTime[j]);
										bombCY[j] = (int)(bombCY0[j] + bombVY0[j] * bombTime[j]
												- 9.8 * bombTime[j] * bombTime[j] / 2.0);
										bombLeft[j] = bombCX[j] - bombW / 2;
										bombRight[j] = bombCX[j] + bombW / 2;
										bombTime[j] += 0.5;
									}
								}
								// Bullets use the same formula, with t stepping by 1 before each
								// update.
								for(int j = 0;j < aliveBulls;j++){
									bullTime[j] += 1.0;
									preBullCX[j] = bullCX[j];
									preBullCY[j] = bullCY[j];
									bullCX[j] = (int)(bullCX0[j] + bullVX0[j] * bullTime[j]);
									bullCY[j] = (int)(bullCY0[j] + bullVY0[j] * bullTime[j]
											- 9.8 * bullTime[j] * bullTime[j] / 2.0);
								}
								// The barrel and cart stay frozen while the ram blast runs.
								if(!isCraftCannonExpl){
									if(cannonDA != 0){
										// The barrel angle is clamped to steps 0..36.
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
								for(int j = 0;j < aliveBulls;j++){
									// bullTime > 1 skips the updates at t = 0 and t = 1, while the
									// bullet is still leaving the muzzle of the cannon it is being
									// tested against.
									if(bullTime[j] > 1.0 && hitCannon(preBullCX[j],preBullCY[j],
											bullCX[j],bullCY[j])){
										// Hit points are stored relative to the cannon, together
										// with the barrel angle at impact. Later frames rotate
										// them by the barrel's change of angle so the blast moves
										// with the barrel.
										bullCannonCX[bullCannonExpls] = cannonHitX - cannonCX;
										bullCannonCY[bullCannonExpls] = cannonHitY - cannonCY;
										bullCannonAngle[bullCannonExpls] = cannonNo * Math.PI / 36.0;
										bullCannonTimes[bullCannonExpls] = 0;
										bullCannonExpls++;
										// Removes slot j by shifting every later slot down one, so
										// live bullets stay packed in 0..aliveBulls-1. The j--
										// then tests the bullet that moved into slot j. Only the
										// position and motion arrays move; the bullet images stay
										// indexed by slot.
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
										j--;
									}
								}
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										boolean hit;
										// The swept test runs from last frame's trailing edge to
										// this frame's leading edge, covering the whole span
										// crossed since the last frame.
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
								if(isTomAlive){
									boolean hit;
									// The same swept test for the missile, with edges chosen by
									// its heading.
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
									// The craft is tested along two segments, the bottom edge and
									// the centre line. Each runs from last frame's trailing edge
									// to this frame's leading edge.
									if(craftDirNo == 0){
										if(!(hit = hitCannon(preCraftRight,preCraftBottom,craftLeft,
												craftBottom))){
											hit = hitCannon(preCraftRight,preCraftCY[0],craftLeft,craftCY);
										}
									}else if(!(hit = hitCannon(preCraftLeft,preCraftBottom,craftRight,
											craftBottom))){
										hit = hitCannon(preCraftLeft,preCraftCY[0],craftRight,craftCY);
									}
									// In the demo, ramming destroys the craft and stops the
									// cannon; no damage is taken.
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
								for(int j = 0;j < equippedBombs[craftNo];j++){
									if(isBombAlive[j]){
										for(int k = 0;k < aliveBulls;k++){
											// isBombAlive[j] is tested again because an earlier
											// bullet in this inner loop may already have destroyed
											// the bomb. k-- re-tests the bullet shifted into slot
											// k.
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
								if(isCraftAlive){
									for(int j = 0;j < aliveBulls;j++){
										// In the demo hits only damage the craft and push it down;
										// nothing scores.
										if(hit_bull(craftTop,craftBottom,craftLeft,craftRight,j)){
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
											// Below the limit, a hit pushes the craft down by
											// bullPower while craftVY > −bullPower. At the limit
											// the craft starts falling.
											if(craftDamage < craftLim[craftNo]){
												if(isSound){
													sndBull_Craft0.play();
												}
												if(craftVY > -bullPower){
													craftVY -= bullPower;
												}
											}else{	// 撃墜
												craftDamage = craftLim[craftNo];
												if(isSound){
													sndBull_Craft1.play();
												}
												if(!isCraftDrop){
													craftDropTimes = 0;
												}
												isCraftDropStart = true;
												isCraftDrop = true;
												craftTime = 0.0;
												craftDropStartTimes = 0;
												// The fall starts from the current height and
												// vertical speed. craftExplVel sets the size of the
												// trailing smoke.
												craftCY0 = craftCY;
												craftVY0 = craftVY;
												craftExplVel = craftVX;
											}
											j--;
										}
									}
								}
								// This runs after all target tests, so a bullet that hit something
								// this frame is already gone and makes no ground blast.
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
								// On a frame where isCloudSet is true, the cloud depth list is
								// only re-sorted and no clouds are painted. Otherwise the list is
								// walked until the first entry with distance 0.0. The catches
								// print the error and let the loop carry on to the rest of the
								// frame.
								try{
									if(isCloudSet){
										Arrays.sort(cloudDepth,new ObjDepthComparator());
										isCloudSet = false;
									}else{
										for(int j = 0;j < cloudElemsSum && cloudDepth[j].distance != 0.0;j++){
											if(cloudDepth[j].visible){
												int objNo = cloudDepth[j].objNo;
												// objNo counts from cloudStartIndex[0].
												// cloudElemBelongTo gives the cloud, and elem is the
												// offset inside that cloud.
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
								// Drawing order: clouds, bullets, bombs, craft, cannon and cart,
								// effects, missile, ground line, then the info panels on top.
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
									// A dead craft fades by 0.02 per frame, about 50 frames from
									// 1.0. Then isCraftVisible goes false.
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
								// For 16 frames after a kill, dust and flashes appear at random
								// points along the craft bottom. Their radii grow by 10 and 8 per
								// frame.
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
									// Rotates the stored muzzle offset by how far the barrel has
									// turned since the shot, then adds the cannon centre, so the
									// dust stays on the barrel. Example: fired at cannonNo 18 with
									// the barrel now at 20, the offset turns by 2 × 5° = 10°.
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
									// Frames 1 and 2 show a flash and frames 3 to 5 show dust. The
									// entry is removed once the count passes 5.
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
										// While the craft falls, each hit flashes for 4 frames.
										// After that only the 7 newest hits draw a 10-puff trail
										// along the stored history, fading as 0.8/(k+1).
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
											// Once the craft has stopped, the history is refilled
											// in place. X entries lag at random and each Y entry
											// sits intRand(20) above the previous one, so the
											// smoke stacks over the wreck.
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
											// While the craft still flies, each hit flashes for 9
											// frames. Then the 7 newest hits trail smoke sized by
											// craftVX.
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
									// The count stops at 40. The blast then continues until the
									// craft has faded, and setStatus(true) is called each of those
									// frames.
									if(craftCannonTimes == 40){
										isCraftCannonExpl = isCraftVisible;
										setStatus(true);
									}
								}
								for(int j = 0;j < cannonSmokes;j++){
									double angle = cannonNo * Math.PI / 36.0 - cannonSmokeAngle[j];
									double cos = Math.cos(angle);
									double sin = Math.sin(angle);
									double sx = cannonSmokeCX[j] * cos - cannonSmokeCY[j] * sin + cannonCX;
									double sy = cannonSmokeCX[j] * sin + cannonSmokeCY[j] * cos + cannonCY;
									// Smoke blur decays 5% per frame. The trail grows by one puff
									// per frame up to 30, the row length of cannonSmokePreCX, and
									// then shrinks by one per frame.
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
										// While shrinking, blur is held at 0.2 or more as long as
										// two or more puffs remain. It is then set to 0, so the
										// smoke is removed below 0.016.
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
										// The smoke copies the offset and angle of the missile
										// hit, so it turns with the barrel like the blast.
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
									// In the demo, the round restarts once the crash blast passes
									// 40 frames.
									if(craftGrndTimes > 40){
										isCraftGrndExpl = false;
										setStatus(true);
									}
								}
								// The 29 missile faces are back-face culled, then sorted by depth
								// before painting.
								double[] facePpr = new double[29];
								if(isTomAlive){	// ミサイルの面を奥から描画
									tom.VtxPos();
									for(int j = 0;j < 29;j++){
										Face face = tom.faces[j];
										double[] faceCenter = face.getFaceCenter();
										// These conditions are assignments. objVisible[j] first
										// records whether the face centre projects onto the
										// screen, then whether the face points toward the eye,
										// which is when the dot product of eye-to-centre and the
										// face normal is below 0.
										if(objVisible[j] = PRJ.displayPos(faceCenter[0],faceCenter[1],faceCenter[2])){
											face.setFaceNormal();
											if(objVisible[j] = (faceCenter[0] - Projector.eyeX) * face.nx
													+ (faceCenter[1] - Projector.eyeY) * face.ny
													+ (faceCenter[2] - Projector.eyeZ) * face.nz < 0.0){
												facePpr[j] = PRJ.ppr;
												// Distance and ppr are refreshed only for visible
												// faces. Hidden faces keep stale values, but their
												// visible flag skips them.
												objDistance[j] = PRJ.distance;
											}
										}
									}
									for(int j = 0;j < 29;j++){
										oDepth[j] = new ObjDepth(objDisp[j],objDistance[j],objVisible[j]);
									}
									Arrays.sort(oDepth,new ObjDepthComparator());
									// A distance of 0.0 ends the sorted list.
									for(int j = 0;j < 29 && oDepth[j].distance != 0.0;j++){
										if(oDepth[j].visible){
											int objNo = oDepth[j].objNo;
											paintFace(tom.faces[objNo],tom.col[objNo],0,facePpr[objNo],120);
										}
									}
								}
								// Ground line in white (0xFFFFFF) at grndDY.
								drawLine(0,grndDY,stageW,grndDY,16777215,1.0);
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
									// The game-over banner slides off upward at the same time, and
									// it is drawn only while moving.
									if(goCY > -30){
										goCY -= 8;
										drawInfo(pixGameOver,stageW / 2,goCY,181,30);
									}else{
										goCY = -30;
										fixedCount++;
									}
									// Fixed only when all five pieces have reached their places.
									if(fixedCount == 5){
										isInfPosFixed = true;
									}
									// The start button's click area follows the sliding start
									// image: 80 wide, beginning 40 left of giSX, plus the fixed
									// 120 in sbpx.
									startLeft = giSX - 40;
									sbpx[0] = 120 + startLeft;
									sbpx[1] = 120 + startLeft + 80;
									sbpx[2] = 120 + startLeft + 80;
									sbpx[3] = 120 + startLeft;
									polyBtnStart = new Polygon(sbpx,sbpy,4);
								}
								drawInfo(pixGameBoro,stageW / 2,gbY,238,37);
								drawInfo(pixGInfo0,gi0X,gi0Y,67,12);
								drawInfo(pixGInfo1,gi1X,gi1Y,107,13);
								drawInfo(pixStart,giSX,giSY,80,23);
								break;
							}
						case 1:	// カウントダウン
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
								// One step per second. timeCount restarts from now, so steps do
								// not bunch up after a stall.
								if(System.currentTimeMillis() - timeCount > 1000L){
									timeCount = System.currentTimeMillis();
									countDown--;
									if(countDown < 0){
										countDown = 0;
									}
									if(countDown == 0){	// ゲーム開始
										if(isSound){
											game_start.play();
										}
										if(isBGM){
											MidiEngine.play(1);
										}
										gameStatus = 2;
										isRegist = false;
										// Point base: pointAdjuster is 4 with missiles and 2
										// without. Example with missiles and bullPower 1:
										// bombPoint 4, tomPoint 16, craftPoint 8.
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
								// A null pixGo entry draws nothing for that step.
								if(pixGo[countDown] != null){
									drawInfo(pixGo[countDown],stageW / 2,stageH / 2,goW[countDown],goH[countDown]);
								}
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
									// Panels slide off at 8 px per frame and stop at the first
									// value past their limit.
									if(fixedCount == 5){
										isInfPosFixed = true;
									}
									drawInfo(pixGameBoro,stageW / 2,gbY,238,37);
									drawInfo(pixGInfo0,gi0X,gi0Y,67,12);
									drawInfo(pixGInfo1,gi1X,gi1Y,107,13);
									drawInfo(pixStart,giSX,giSY,80,23);
									drawInfo(pixGameOver,stageW / 2,goCY,181,30);
									startLeft = giSX - 40;
									sbpx[0] = 120 + startLeft;
									sbpx[1] = 120 + startLeft + 80;
									sbpx[2] = 120 + startLeft + 80;
									sbpx[3] = 120 + startLeft;
									polyBtnStart = new Polygon(sbpx,sbpy,4);
								}
								break;
							}
						// Play uses the same order as the demo. It adds the stage-clear and
						// game-over tests at the top, scoring, and damage to the cannon.
						case 2:	// ゲーム中
							{
								if(isStageCleared){
									// The next stage starts 4 s after a clear. craftNo advances to
									// at most 6 and bullPower rises with it. On the last level
									// bullPower is set back to craftNo, dropping missile bonuses.
									if(System.currentTimeMillis() - stageClearedTime > 4000L){	// 次のステージへ
										if(craftNo < 6){
											craftNo++;
											bullPower++;
										}else{
											bullPower = craftNo;
										}
										// Points are rescaled to the new bullPower. Example:
										// pointAdjuster 4 and bullPower 3 give bombPoint 12,
										// tomPoint 48, craftPoint 24.
										bombPoint = bullPower * pointAdjuster;
										tomPoint = bombPoint * 4;
										craftPoint = bombPoint * 2;
										setStatus(true);
									}
								}else if(cannonDamage >= cannonLim[craftNo]){	// ゲームオーバー
									// Checked only while the stage is not cleared. Damage is
									// pinned at the limit, the craft is removed, and timeCount
									// starts the 10 s wait for the automatic reset.
									cannonDamage = cannonLim[craftNo];
									if(isSound){
										sndOyasumi.play();
									}
									gameStatus = 3;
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
										craftTime += 0.2;
										craftCY = (int)(craftCY0 + craftVY0 * craftTime
												- 9.8 * craftTime * craftTime / 2.0);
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
											if(isMissile && !isTomAlive && craftCX > -stageW / 2
													&& craftCX < stageW / 2 && intRand(TomFreq[craftNo]) < 1){
												tom.CX = craftCX;
												tom.CY = craftCY - bombPosY[craftNo];
												tomLeft = (int)tom.CX - 30;
												tomRight = (int)tom.CX + 30;
												isTomAlive = true;
												tom.beta = dir == 1 ? 0.0 : Math.PI;
												// In play the missile starts level, unlike the demo.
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
										// The first crash in play clears the stage and scores
										// craftPoint × 4 × bombPoint. Example: craftPoint 8 and
										// bombPoint 4 give 128.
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
											< 1.0471975511965976){
										isTomChase = true;
									}
									if(isTomTurn){
										tom.beta += 0.08726646259971647;
										if(tomTurnEnd == Math.PI){
											if(tom.beta > tomTurnEnd){
												tom.beta = Math.PI;
												isTomTurn = false;
											}
										}else if(tomTurnEnd == 2 * Math.PI && tom.beta > tomTurnEnd){
											tom.beta = 0.0;
											isTomTurn = false;
										}
									}else if(abs(tom.ganma) < 0.5235987755982988 && intRand(8) == 0){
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
											tom.ganma = tom.ganma > -0.03490658503988659 ? -0.03490658503988659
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
												- 9.8 * bombTime[j] * bombTime[j] / 2.0);
										bombLeft[j] = bombCX[j] - bombW / 2;
										bombRight[j] = bombCX[j] + bombW / 2;
										bombTime[j] += 0.5;
									}
								}
								for(int j = 0;j < aliveBulls;j++){
									bullTime[j] += 1.0;
									preBullCX[j] = bullCX[j];
									preBullCY[j] = bullCY[j];
									bullCX[j] = (int)(bullCX0[j] + bullVX0[j] * bullTime[j]);
									bullCY[j] = (int)(bullCY0[j] + bullVY0[j] * bullTime[j]
											- 9.8 * bullTime[j] * bullTime[j] / 2.0);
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
										// Bullets falling on the cannon add bullPower damage, but
										// not after the stage is cleared. The second sound marks
										// reaching the limit.
										if(!isStageCleared){
											cannonDamage += bullPower;
											if(cannonDamage > cannonLim[craftNo]){
												cannonDamage = cannonLim[craftNo];
											}
										}
										if(isSound){
											if(cannonDamage < cannonLim[craftNo]){
												sndBull_Cannon0.play();
											}else{
												sndBull_Cannon1.play();
											}
										}
										j--;
									}
								}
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
												// Bomb damage comes from this level's bombPower and
												// is capped at the limit.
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
										// Damage goes straight to the limit. isCraftAlive stays
										// true here, and the game-over branch at the top of the
										// next frame removes the craft.
										isCraftCannonExpl = true;
										craftCannonTimes = 0;
										isCraftDrop = false;
										isCraftStop = true;
										craftVY = 0;
										craftVX = 0;
										craftCannonCX = cannonHitX;
										craftCannonCY = cannonHitY;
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
												// Shooting a bomb scores bombPoint and takes one
												// point off cannon damage.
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
											// Shooting a missile raises bullPower by one, scores
											// tomPoint and takes one point off cannon damage.
											// bombPoint, tomPoint and craftPoint are recomputed
											// only when the next stage starts.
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
											// Every craft hit scores craftPoint and takes one
											// point off damage; a kill adds craftPoint × 2 more.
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
													// The push is half of bullPower, or 1 when bullPower
													// is 1, and applies only while craftVY > −bullPower.
													// Example: bullPower 4 pushes by 2, so craftVY −3
													// becomes −5.
													craftVY -= bullPower > 1 ? bullPower / 2 : 1;
												}
											}else{	// 撃墜
												craftDamage = craftLim[craftNo];
												if(isSound){
													sndBull_Craft1.play();
												}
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
								if(!isStageCleared && isSound){	// 損傷が半分を超えたら警告音（損傷が大きいほど短い間隔）
									double damageRate = cannonDamage / cannonLim[craftNo];
									// The warning interval is 1900 − 1800·rate ms: 1000 ms at half
									// damage, 550 ms at 75%, and 100 ms at the limit.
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
						// Game over. There is no craft, but missiles, bombs and bullets in flight
						// keep moving, and a missile can still strike the cannon. The panels and
						// banner slide back, the result is stored once, and after 10 s the demo
						// restarts.
						case 3:	// ゲームオーバー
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
										tom.beta += 0.08726646259971647;
										if(tomTurnEnd == Math.PI){
											if(tom.beta > tomTurnEnd){
												tom.beta = Math.PI;
												isTomTurn = false;
											}
										}else if(tomTurnEnd == 2 * Math.PI && tom.beta > tomTurnEnd){
											tom.beta = 0.0;
											isTomTurn = false;
										}
									}else if(abs(tom.ganma) < 0.5235987755982988 && intRand(8) == 0){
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
											tom.ganma = tom.ganma > -0.03490658503988659 ? -0.03490658503988659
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
												- 9.8 * bombTime[j] * bombTime[j] / 2.0);
										bombLeft[j] = bombCX[j] - bombW / 2;
										bombRight[j] = bombCX[j] + bombW / 2;
										bombTime[j] += 0.5;
									}
								}
								for(int j = 0;j < aliveBulls;j++){
									bullTime[j] += 1.0;
									preBullCX[j] = bullCX[j];
									preBullCY[j] = bullCY[j];
									bullCX[j] = (int)(bullCX0[j] + bullVX0[j] * bullTime[j]);
									bullCY[j] = (int)(bullCY0[j] + bullVY0[j] * bullTime[j]
											- 9.8 * bullTime[j] * bullTime[j] / 2.0);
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
									// Here the game-over banner drops to mid-screen instead of
									// leaving.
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
								drawInfo(pixGameBoro,stageW / 2,gbY,238,37);
								drawInfo(pixGInfo0,gi0X,gi0Y,67,12);
								drawInfo(pixGInfo1,gi1X,gi1Y,107,13);
								drawInfo(pixStart,giSX,giSY,80,23);
								drawInfo(pixGameOver,stageW / 2,goCY,181,30);
								// Runs once per game over, after the panels settle. The high score
								// changes only on a strictly greater score.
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
								// timeCount was set when the game ended, so the title demo returns
								// 10 s later.
								if(System.currentTimeMillis() - timeCount > 10000L){
									isResetClicked = true;
								}
								break;
							}
						default:
							break;
					}
				}else{	// 起動時の導入アニメーション
					// Intro: the cannon slides in from the left by 10 per frame to x = 0 while the
					// panels slide off the right. The title board starts rising only after gi0X
					// passes the middle. When all five pieces reach their limits, normal play
					// begins.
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
					drawInfo(pixGInfo0,gi0X,gi0Y,67,12);
					drawInfo(pixGInfo1,gi1X,gi1Y,107,13);
					drawInfo(pixStart,giSX,giSY,80,23);
					drawInfo(pixGameBoro,stageW / 2,gbY,238,37);
					if(fixedCount == 5){
						isAppRunning = true;
						isInfPosFixed = false;
						m_wait = 24;
					}
				}
				// Board bounds are refreshed only when isBoardUD is set.
				if(isBoardUD){
					setBoardBounds();
				}
				// Publishes pixAll to its image before the sleep and repaint.
				source.newPixels();
				sleepThread();
				date = new Date();
				gDate.clearRect(1,1,58,22);
				gDate.drawString(df1.format(date),0,10);
				gDate.drawString(df2.format(date),10,22);
				// The score label updates only in play and game over.
				if(gameStatus == 2 || gameStatus == 3){
					lblScoreValue.setText(Integer.toString(gotScore));
				}
				gPrgCDamage.clearRect(1,1,98,18);
				// The gauge fill width inside the 98-px interior is 98 × damage / limit. Example:
				// damage 5 of limit 20 gives 24 px. Widths of zero or less draw nothing.
				int craftBarW = (int)(98.0 * craftDamage / craftLim[craftNo]);
				gPrgCDamage.setColor(new Color(255,0,255,255));
				if(craftBarW > 0){
					gPrgCDamage.fill3DRect(1,1,craftBarW,18,true);
				}
				gPrgTime.clearRect(1,1,98,18);
				int cannonBarW = (int)(98.0 * cannonDamage / cannonLim[craftNo]);
				gPrgTime.setColor(new Color(255,0,0,255));
				if(cannonBarW > 0){
					gPrgTime.fill3DRect(1,1,cannonBarW,18,true);
				}
			}
			// repaint() runs on every pass, including the frames skipped during a resize.
			repaint();
		}
	}
}
