import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseMotionListener, MouseListener, KeyListener,
		ItemListener, ActionListener, AdjustmentListener, ComponentListener {

	private boolean isSound;
	private boolean isBGM;
	private boolean isMissile;
	private int craftNo;
	private int iniCraftNo;
	private int stageW;
	private int stageH;

	/**
	 * Start at 1 so BGM, sound and missiles stay on when the file is missing or a line stops
	 * before these fields.
	 */
	private int c_BGM = 1;
	private int c_Sound = 1;
	private int c_Missile = 1;
	private int c_PrevScore, c_PrevStartLevel, c_PrevEndLevel, c_PrevMissile;
	private String c_PrevDay = "";
	private String c_PrevTime = "";
	private int c_HiScore, c_HiStartLevel, c_HiEndLevel, c_HiMissile;
	private String c_HiScDay, c_HiScTime; 

	public static int PanelWIDTH;
	public static int userPanelWIDTH;
	public static int PanelHEIGHT;
	public static int userPanelHEIGHT;

	/**
	 * Reads settings and records from cannoninfo.txt. Each line holds "=value]" fields in a fixed
	 * order, and every line overwrites them, so the last line wins.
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
					// When "=" is absent, indexOf gives -1, so start becomes 0.
					start = str.indexOf(cstr0)+1;				// +1 は = の次の数字から始める
					end = str.indexOf(cstr1, start);
					userPanelWIDTH = Integer.parseInt(str.substring(start, end));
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
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (NumberFormatException e0) {
					e0.printStackTrace();
			}catch (StringIndexOutOfBoundsException e0) {
					e0.printStackTrace();
			}catch (NullPointerException e0) {
					e0.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Any positive value turns a feature on; zero or negative turns it off.
		isBGM = c_BGM > 0 ? true : false;
		isSound = c_Sound > 0 ? true : false;
		isMissile = c_Missile > 0 ? true : false;
		// 範囲外の値は既定値に戻す
		if( userPanelWIDTH < 300 || userPanelWIDTH > PanelWIDTH ) userPanelWIDTH = PanelWIDTH;
		if( userPanelHEIGHT < 300 || userPanelHEIGHT > PanelHEIGHT ) userPanelHEIGHT = PanelHEIGHT;

		// The stage is 120 narrower than the panel, e.g. width 800 gives stageW 680, and the
		// minimum 300 gives 180.
		stageW = userPanelWIDTH - 120;
		stageH = userPanelHEIGHT;
		// Only craft numbers 0 to 6 are accepted; anything else becomes 2.
		if( iniCraftNo < 0 || iniCraftNo >= 7 ) iniCraftNo = 2;
		craftNo = iniCraftNo;
	}
	
}
