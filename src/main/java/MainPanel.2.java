import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that places the game controls and score displays by absolute position. It registers itself
 * as the listener for its own mouse, key and component events and for its buttons and checkboxes.
 */
public class MainPanel extends JPanel implements Runnable,
		MouseMotionListener, MouseListener, KeyListener, ItemListener,
		ActionListener, AdjustmentListener,ComponentListener{

		private Checkbox chkBGM,chkSound,chkMissile;
		private Button btnReset;
		private Button [] btnLev = new Button [7];
		private Label lblScore,lblScoreValue,lblDamage,
						lblCDamage;

		private Button btnUpdate;
		private Button btnDispPrev,btnDispHiSc;
		private Label lblDummy,lblDispPrev;
		private boolean isDispPrev;

		private JLabel  lblScorePrev,lblScorePrevValue,lblSLevelPrev,lblSLevelPrevValue,lblELevelPrev,lblELevelPrevValue,
						lblMissilePrev,lblMissilePrevValue,lblDayPrev,lblDayPrevValue,lblTimePrev,lblTimePrevValue;
		private Label lblDispHiSc;
		private boolean isDispHiSc;
		private JLabel  lblScoreHiSc,lblScoreHiScValue,lblSLevelHiSc,lblSLevelHiScValue,lblELevelHiSc,lblELevelHiScValue,
						lblMissileHiSc,lblMissileHiScValue,lblDayHiSc,lblDayHiScValue,lblTimeHiSc,lblTimeHiScValue;

		private boolean isSound,isBGM,isMissile;
		private Tomahawk tom =new Tomahawk();

		private int objDisp[],objDistance[];
		private boolean objVisible[];
		private ObjDepth oDepth[];
		private int iniCraftNo;
		/**
		 * These have seven entries, one per start level, matching btnLev.
		 */
		private int craftLim[] = new int[7];
		private int cannonLim[] = new int [7];
		private int bombPower[] =new int [7];
		private int tomPower[]  = new int [7];

		private int bullCraftCX[],bullCraftCY[],bullCraftTimes[]=
			new int [10];

		private AudioClip game_start,caution,sndLaunch,sndOyasumi,
			sndBomb_Cannon0,sndBomb_Cannon1,sndBomb_Grnd,

		sndBull_Bomb,sndBull_Cannon0,sndBull_Cannon1,sndBull_Craft0,sndBull_Craft1,sndBull_Grnd,
		sndBull_Tom,
		sndCraft_Cannon,sndCraft_Grnd,
		sndTom_Cannon,sndTom_Grnd;

		/**
		 * These are stored as 0/1 integers so setData can write them as plain numbers.
		 */
		private int c_BGM = 1,c_Sound = 1,c_Missile=1;
		private int c_PrevScore,c_PrevStartLevel,c_PrevEndLevel,c_PrevMissile;
		private String c_PrevDay ="",c_PrevTime ="";
		private int c_HiScore,c_HiStartLevel,c_HiEndLevel,c_HiMissile;
		private String c_HiScDay,c_HiScTime;

		/**
		 * These are static, so every instance shares one size; setData writes them out as width
		 * and height.
		 */
		public static int userPanelWIDTH;
		public static int userPanelHEIGHT;

		/**
		 * Builds everything once: it loads the sounds and MIDI files, creates the controls, fills
		 * the per-level tables, sizes the bullet arrays and sets the projection.
		 */
		public void init(){
			//Appletの初期化
			System.out.println("ver 3.00");
			setBackground(new Color (170,238,0));
			addMouseMotionListener(this);
			addMouseListener(this);
			addKeyListener(this);
			addComponentListener(this);

			// All clips share one try block, so the first RuntimeException leaves that clip and
			// every clip after it null.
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

			String [] s ={
				"bach_a.mid",
				"Albinoni_adajo_mi.mid",
			};
			for (int i=0;i<s.length;i++){
				// Each MIDI file has its own try, so a failure only prints a stack trace and
				// loading moves on to the next file.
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

			// With no layout manager, each component appears only at the bounds given by
			// setBounds. The score-history JLabels get no bounds in this method.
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
			// An alpha of 255 keeps this background fully opaque.
			lblScoreValue.setBackground(new Color(255,255,200,255));
			lblScoreValue.setBounds(10,132,100,20);
			add(lblScoreValue);

			lblDamage = new Label("CannonDamage");
			lblDamage.setFont(fnt);
			lblDamage.setBounds(10,152,100,20);
			add (lblDamage);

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
			// The checkboxes take their initial state from isBGM, isSound and isMissile, which
			// this method does not assign.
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
			// This call comes only after every label above has been created.
			setLabelText();

			MyMouseListener listener = new MyMouseListener();
			lblDummy.addMouseListener(listener);
			lblDummy.addMouseMotionListener(listener);
			// lblDummy was already added; adding it again moves it to the end of the child list.
			add(lblDummy);
		getPixs();

		// Level i scales linearly with i+1, so bombPower is i+1, tomPower is 4*(i+1), cannonLim is
		// 12*(i+1) and craftLim is 8*(i+1); for the top level, i=6, that gives 7, 28, 84 and 56.
		for (int i=0;i<7;i++){
			bombPower[i] = (i+1);
			tomPower[i]  = bombPower[i]*4;
			cannonLim[i] = bombPower[i] * 12;
			craftLim[i]  = 8*(i+1);
		}

		// craftLim grows with the level, so craftLim[6] (56) is the largest; sizing the bullet
		// arrays by it fits every level. This must follow the loop above, since craftLim is all
		// zeros until then.
		bullCraftCX =new int [craftLim[6]];
		bullCraftCY  =new int [craftLim[6]];
		// This replaces the 10-element array from the field declaration with one of craftLim[6]
		// entries.
		bullCraftTimes = new int [craftLim[6]];
		// All of the eye position and angle fields are assigned before setScrn is called.
		Projector.eyeLen=800;
		Projector.alpha=0.0;
		Projector.beta=Math.PI / 2;
		Projector.ganma=0.0;
		Projector.eyeX=0.0;
		Projector.eyeY=200.0;
		Projector.eyeZ=800.0;
		Projector.setScrn();

		// The 29 display slots start in identity order 0..28. The distance, depth and visibility
		// arrays share that length, but the ObjDepth entries stay null here.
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
	 * Saves the panel size, the option flags, the previous score and the high score to
	 * cannoninfo.txt. An IOException is only printed.
	 */
	private void setData(){
		try{
			// A relative file name is resolved against the process's working directory.
			BufferedWriter writer = new BufferedWriter(
									new FileWriter("cannoninfo.txt"));

			// The file is one line of key=value pairs, each ending in "]", with no newline, and it
			// is rewritten in full on every call. A string field that is null is written as the
			// text "null"; c_PrevDay and c_PrevTime start as "", but c_HiScDay and c_HiScTime have
			// no initial value.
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
}
