import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Polygon;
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
import java.awt.image.MemoryImageSource;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable,
                                                 MouseMotionListener,
                                                 MouseListener,
                                                 KeyListener,
                                                 ItemListener,
                                                 ActionListener,
                                                 AdjustmentListener,
                                                 ComponentListener{

    // 変数宣言
    private Checkbox chkBGM, chkSound, chkMissile;
    private Button btnReset;
    private Button[] btnLev = new Button[7]; // レベルボタン
    private boolean isBtnLevClicked; // レベルボタンが押されたか
    private int btnLevClickedNo;     // 押されたボタンの番号(レベル)

    private Button btnUpdate, btnDispPrev, btnDispHiSc; // 得点・参考情報パネル
    private Label lblDummy; // 参考情報の基準

    // 得点パネル
    private boolean isDispPrev; // 得点を表示中か
    private JLabel lblScorePrev, lblScorePrevValue;
    private JLabel lblSLevelPrev, lblSLevelPrevValue;
    private JLabel lblELevelPrev, lblELevelPrevValue;
    private JLabel lblMissilePrev, lblMissilePrevValue;
    private JLabel lblDayPrev, lblDayPrevValue;
    private JLabel lblTimePrev, lblTimePrevValue;

    // 参考情報パネル
    private boolean isDispHiSc; // 参考情報を表示中か
    private JLabel lblScoreHiSc, lblScoreHiScValue;
    private JLabel lblSLevelHiSc, lblSLevelHiScValue;
    private JLabel lblELevelHiSc, lblELevelHiScValue;
    private JLabel lblMissileHiSc, lblMissileHiScValue;
    private JLabel lblDayHiSc, lblDayHiScValue;
    private JLabel lblTimeHiSc, lblTimeHiScValue;

    // 情報パネル
    private int lblL, lblT; // 左上隅座標
    private int lblY = 0; // パネル位置座標の基準
    private boolean isBoardUD = true; // パネルの表示・非表示の切り替え

    // 描画用
    private int[] pixAll; // ピクセル
    private MemoryImageSource source; // 動画ソース

    // スタートボタンなどのポリゴン
    private Polygon polyBtnStart; // スタートボタンのポリゴン
    private Polygon polyScrn; // 画面領域

    private boolean isKeyLeft, isKeyRight;   // 左右キー
    private boolean isKeyAngleL, isKeyAngleR; // 角度変更
    private boolean isKeyEnter; // エンターキー
    private boolean isKeyLaunch0, isKeyLaunch1; // 発射キー

    private boolean isSound, isBGM, isMissile; // サウンド、ミサイルの使用有無
    private boolean isResetClicked; // リセットボタンがクリックされたか

    private boolean isAppRunning; // アプリ実行中か
    private int gameStatus; // ゲームの状態
    private boolean isStageCleared; // ステージクリアか

    // 射影クラス
    private final Projector PRJ = new Projector();

    private int gcx, gcy; // 座標系原点座標
    private int[] pixBack; // 背景・床ピクセル
    private int startLeft, startTop; // ボタン左上座標
    private int cannonCX, cannonH, cannonDX, cannonDA; // 砲台座標系
    private ProxyCannon proxyCan = new ProxyCannon(); // 砲台プロキシクラス
    private int bullPower; // ミサイルのパワー値
    private double bullVel0; // ミサイルの初速

    private Image m_off; // オフスクリーン用イメージ
    private int grndDY; // 床の奥行き限界座標
    private int lowerLine, upperLine; // 画面上下端座標
    private int realLeft, realRight, realWidth, realHeight; // 視界の範囲
    private int stageW, stageH; // 画面のサイズ
    private boolean isSizeChange; // 画面のサイズが変わったか
    private int stageSize; // ステージのサイズ

    // グラフィック配置の設定
    private int gbIniY;
    private int giCX;
    private int giSX, gi1X, gi0X;
    private int giSY, gi1Y, gi0Y;

    // スタートボタン位置座標を指す配列
    private int [] sbpx = new int[4];
    private int [] sbpy = new int[4];

    // 雲・地面座標の設定
    private boolean isInfPosFixed;

    // 書き込み用設定データ
    // Save variables
    private int c_BGM = 1;   // BGMの有無
    private int c_Sound = 1; // サウンドの有無
    private int c_Missile = 1; // ミサイル発射の有無

    // パネル全体のサイズ
    public static int userPanelWIDTH;
    public static int userPanelHEIGHT;

    /** パネルサイズを変更します。
     * @param boot 起動時か否か
     */
    private void changePanelSize(boolean boot){
        FontMetrics metrics = getFontMetrics(new Font("SansSerif", Font.BOLD, 12));
        int stringWidth1 = metrics.stringWidth("L←Gravity→W");
        int stringHeight1 = metrics.getHeight();
        int stringWidth2 = metrics.stringWidth("S←Image Size→L");
        int stringHeight2 = metrics.getHeight();

        if(boot){
            lblL = userPanelWIDTH - 200;
            lblT = 20 ;
        }
        else{
            // Horizontal range is 120 to userPanelWIDTH - 144. The drag handler in MyMouseListener
            // uses the same limits, so change both together.
            if(lblL < 120) {
                lblL = 120;
            }
            else if(lblL > userPanelWIDTH - 120 -24) {
                lblL = userPanelWIDTH - 120 -24;
            }

            // Vertical range is 20 to userPanelHEIGHT - 260, which leaves room for the 240 px tall
            // board plus a 20 px margin.
            if(lblT < 20) {
                lblT = 20 ;
            }
            else if(lblT > userPanelHEIGHT -  20 - 240) {
                lblT = userPanelHEIGHT - 20 - 240;
            }
        }

        setBoardBounds();

        giSX = stageW + 40; // Start座標
        gi1X = stageW + 53;
        gi0X = stageW + 33;
        // With these offsets giCX starts at stageW - 40, the first check never applies, and the
        // second always sets it to stageW - 53.
        giCX = stageW - 30
                       - 10;
        if(giCX > stageW - 33) { // 座標修正
            giCX = stageW - 33;
        }
        if(giCX > stageW - 53) { // 座標修正
            giCX = stageW - 53;
        }
        // The start button is an 80 x 23 rectangle whose left edge is exactly stageW. For example,
        // with stageH = 400, giSY = 354 and the button spans y 343..366.
        startLeft  = giSX - 40; // Start左上隅座標: Startx - 80 / 2
        giSY = stageH - 46; // Start座標
        gi1Y = giSY - 26;
        gi0Y = gi1Y - 24;
        startTop   = giSY - 11; // Start上隅座標 : Starty - 23 / 2

        sbpx[0] = startLeft;
        sbpx[1] = startLeft + 80;
        sbpx[2] = startLeft + 80;
        sbpx[3] = startLeft;

        sbpy[0] = startTop;
        sbpy[1] = startTop;
        sbpy[2] = startTop + 23;
        sbpy[3] = startTop + 23;

        polyBtnStart = new Polygon(sbpx, sbpy, 4);

        gcx = stageW / 2; // 座標系原点
        gcy = stageH / 2; // 座標系原点
        gbIniY = stageH - 37;

        isInfPosFixed = false; // 雲座標更新のためのフラグ

        // ★描画領域(ポリゴン)
        int [] spx = new int[4];
        int [] spy = new int[4];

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
        // The ground begins at the screen row where world point (0, 0, 0) projects, and rows from
        // grndDY down are painted as floor.
        grndDY = gcy + PRJ.dcy - 1; // 地面の上端
        lowerLine = cannonH;        // 画面下端

        // 画面上端座標
        int kk = 100;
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
        // Walks left in steps of 10, at the found height and depth -2800, until the projected x
        // reaches 0 or less. The right scan below uses the same height and depth so that realWidth
        // spans one consistent range.
        realLeft = 0;
        while(k > 0){
            realLeft += -10;
            PRJ.displayPos(realLeft, realHeight, -2800);
            k = gcx + PRJ.dcx;
        }

        // 画面右端座標
        k = 0;
        realRight = 0;
        while(k < stageW){
            realRight += 10;
            PRJ.displayPos(realRight, realHeight, -2800);
            k = gcx + PRJ.dcx;
        }
        realWidth = realRight - realLeft; // 枠の幅(Ｘ軸)

        // ★ミサイル初速の設定
        bullVel0 = (int)java.lang.Math.sqrt((9.8 * 2) * (grndDY - cannonH*(double)2));

        if(boot){ // 砲台位置初期化
            bullPower = 1;  // 砲台パワー
            // At boot the cannon starts at the first x, stepping left by 10, whose projection
            // reaches the left screen edge.
            cannonCX = 0; // 砲台の中心位置
                for (k = 100; k > 0; k = gcx + PRJ.dcx){
                    cannonCX += -10;
                    PRJ.displayPos(cannonCX, 12 , 0);
                }
        }
        else{ // 砲台の座標修正
            // On resize the cannon is kept within ±stageW/2, and the proxy is given the same
            // reference x.
            if(cannonCX < -stageW/2 ) {cannonCX = -stageW/2;}
            else if(cannonCX > stageW/2) {cannonCX = stageW/2;}
            proxyCan.CX = cannonCX;  // 基準座標
        }

        // 画面描画用設定
        stageSize = stageW * stageH;
        pixAll = new int[stageSize];
        pixBack = new int[stageSize];
        pixBack = new int[stageSize];
        int temp;

        double k1; // 部分的RGB用
        // 背景
        for (int y = 0; y < stageH; y++){
            if(y < grndDY){
                for (int x = 0; x < stageW; x++){
                    temp = y*stageW + x;
                    // Vertical gradient: k1 runs from 0 to just under 255, and half of it is added
                    // to each base. For example, at y = stageH / 2, r = 60 + 63 = 123. Each
                    // channel is capped at 0xff so it cannot spill into the bits of the next
                    // channel.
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
        // pixAll is the live frame. The 24-bit DirectColorModel ignores the top byte, and
        // full-buffer animated updates let the whole array be pushed as one new frame.
        source = new MemoryImageSource(
                stageW,
                stageH,
                new DirectColorModel(24, 0xff0000, 0xff00,0xff),
                pixAll,
                0,
                stageW);
        source.setAnimated(true);
        source.setFullBufferUpdates(true);
        m_off = createImage(source);

        // Cleared only after the buffers and image match the new size.
        isSizeChange = false; // 画面サイズ変更フラグ初期化
        // setData and setCloud run only on resize. At boot they are left to the caller.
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
     * Enforces a minimum of 500 x 400. The stage is 120 px narrower than the panel and as tall as
     * it, so a width of 800 gives stageW = 680.
     */
    public void componentResized(ComponentEvent e) {
        isSizeChange = true;

        if (this.getSize().width < 500) { // 最小幅の確保
            userPanelWIDTH = 500;
            stageW = userPanelWIDTH - 120;
        } else {
            userPanelWIDTH = this.getSize().width;
            stageW = userPanelWIDTH - 120;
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
        // Keys are ignored until the application is running. Escape ends the whole process.
        if(isAppRunning == false) {return;} // 実行中でないなら何もしない

        switch (e.getKeyCode()){
            case KeyEvent.VK_ESCAPE: // WM_QUIT
                System.exit(0);
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_NUMPAD4:
            case KeyEvent.VK_J:
                    // Releasing either direction key sets cannonDX back to 0, even if the other
                    // direction is still held.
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
                // Launch keys set isKeyLaunch0 on press and isKeyLaunch1 on release. Neither is
                // set while gameStatus is 1 or 3 or after a stage is cleared.
                if(!(gameStatus == 1 ||
                     gameStatus == 3 ||
                     isStageCleared)){
                    isKeyLaunch0 = true;
                }
                break;
            case KeyEvent.VK_NUMPAD7:
            case KeyEvent.VK_Z:
            case KeyEvent.VK_U:
                isKeyAngleL = true; cannonDA = +1;
                break;
            case KeyEvent.VK_O:
            case KeyEvent.VK_X:
            case KeyEvent.VK_NUMPAD9:
                isKeyAngleR = true; cannonDA = -1;
                break;
            case KeyEvent.VK_S: // 効果音 on/off
                // Checkbox.setState does not fire an item event, so this branch updates the flag
                // and the saved value itself before saving.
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
                    // The track depends on the state: 1 when gameStatus is 2, 0 when it is 0. In
                    // any other state isBGM is set but nothing plays until later.
                    if(gameStatus == 2) {
                        MidiEngine.play(1);
                    }
                    else if(gameStatus == 0) {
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
                if(!(gameStatus == 1 ||
                    gameStatus == 3 ||
                    isStageCleared)){
                isKeyLaunch1 = true;
                }
                break;
            // Enter is acted on only when the key is released.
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
        int x = e.getX();
        int y = e.getY();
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
        // Clicks are ignored while gameStatus is 1 or 2. A click inside the start button counts as
        // pressing Enter.
        if(isAppRunning == false || gameStatus == 2||
                                         gameStatus == 1) {return;}
        int x = e.getX();
        int y = e.getY();

        if (polyBtnStart.contains(x , y)){
            isKeyEnter = true;
        }
    }

    /** アイテムが選択された時に実行されるリスナーです。<br>
     */

    public void itemStateChanged(ItemEvent e) {

        // The c_ values mirror the flags as 1/0 for saving, and setData is called after every
        // change.
        if (e.getSource() == chkBGM) {
            if (chkBGM.getState() == true) {
                if(gameStatus == 2) {
                    MidiEngine.play(1);
                }
                else if(gameStatus == 0) {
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
        // Clicking a checkbox or button takes focus away, so it is handed back to the panel to
        // keep receiving key events.
        this.requestFocusInWindow();
    }
    /** アジャスタの値が変更された時に実行されます。<br>
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        this.requestFocusInWindow();
    }
    /** アクションが実行された時に実行されるリスナーです。<br>
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnDispPrev) {
            // 得点表示有無
            isBoardUD = isDispHiSc;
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
                // lblDummy, the reference label for the info board, is hidden only when both
                // panels are hidden.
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
            isBoardUD = isDispHiSc;
        }

        else if (e.getSource() == btnUpdate) {
            getData(); // データの読み込み
            setLabelText(); // ラベルの表示更新
        }

        else if (e.getSource()  == btnReset) {
            isResetClicked = true;
        }

        else {
            // レベルボタンが押された場合
            for(int k = 0; k < 7; k++) {
                if(e.getSource() == btnLev[k]) {
                    isBtnLevClicked = true;
                    btnLevClickedNo = k;
                }
            }
        }
        this.requestFocusInWindow();
    }

    /**
     * Moves the info board with the mouse, using lblDummy as the reference point for the grab.
     */
    private class MyMouseListener extends MouseAdapter {

        // マウスドラッグに追随して移動する
        private int dx;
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
                int y = e.getYOnScreen() - dy;
                // コンポーネントの位置を変更する
                lblL = x;
                // The 20 px offset is added before clamping, so the limits below apply to the
                // shifted value.
                lblT = 20 + y;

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
                dy = e.getYOnScreen() - lblDummy.getY();
            }
        }
}
