import java.applet.AudioClip;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Random;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseMotionListener
, MouseListener, KeyListener, ItemListener, ActionListener
, AdjustmentListener, ComponentListener {

private Polygon polyScrn;
private boolean isSound;

//Game information
private int gameStatus;
private boolean isStageCleared;

private Tomahawk tom = new Tomahawk();
final private Projector PRJ = new Projector();
private int gcx,gcy;

private int craftNo;
private int craftDirNo;

private int craftLeft,craftRight,craftVX,craftVY,craftDamage;

//Cannon information
private int cannonNo,cannonCX,cannonCY,cannonDX;
private int[] cannonLim = new int[7];
private double cannonDamage,cannonDamEff;
private int cannonHitX,cannonHitY;
private ProxyCannon proxyCan = new ProxyCannon();

//TOMAHAWK Information
private int bullPower;
private int[] bullCX = new int[10];
private int[] bullCY = new int[10];
private int[] preBullCX = new int[10];
private int[] preBullCY = new int[10];
private int launchTimes;
private int[] bullHitX = new int[10];
private int[] bullHitY = new int[10];
private int[] tomPower = new int[7];

//Enemy Aircraft Imformation
private boolean isTomAlive,isTomChase;
private int tomCannonCX, tomCannonCY,tomCannonTimes;
private double tomCannonAngle;
private boolean isTomCannonExpl;
private int bullCraftExpls, bullTomCX, bullTomCY;
private int[] bullCraftCX, bullCraftCY;
private int[] bullCraftTimes = new int[10];

//cloud
private int clouds;
private int[] cloudElems;
private int[] cloudElemBelongTo;
private int[][] cloudX,cloudY,cloudZ,cloudR;
private int[][] cloudCol,cloudSX,cloudSY,cloudSR;
private double[][] cloudBlur;
private int[] cloudDistance;
private boolean[] cloudVisible;
private boolean isCloudSet;
private ObjDepth[] cloudDepth;
private int cloudElemsSum;
private int[] cloudStartIndex;

//Game Window
private int realRight;
private int realWidth,realHeight;
private int stageW;

//Audio
private AudioClip sndTom_Cannon;

//Others
private static final Random rand = new Random();

private void moveCannon(){
	cannonCX+=cannonDX;
	if(cannonCX<- stageW/2) cannonCX=-stageW/2;
	else if(cannonCX>stageW/2) cannonCX=stageW/2;
	// Keeps the collision proxy on the clamped position that hitCannon uses.
	proxyCan.CX=cannonCX;
	}
private void scopeOut(){
	if(gameStatus==2){
		// Each pass with more than five launches lowers cannonDamEff by one, only while it is
		// above 2.
		if(launchTimes>5 && cannonDamEff>2) cannonDamEff-=1;
		launchTimes=0;		
		}
	// Passes the stage edge by ten frames of horizontal speed before turning.
	if(craftLeft > stageW/2+craftVX*10){
		craftDamage-=bullPower;
		if(craftDamage<0) craftDamage=0;
		if(bullCraftExpls > 0) bullCraftExpls--;
		// Drops entry 0 and shifts the rest down; reads index b+1 up to the old count, so the
		// arrays must hold that many.
		for(int b=0; b<bullCraftExpls; b++){
			bullCraftCX[b]=bullCraftCX[b+1];
			bullCraftCY[b]=bullCraftCY[b+1];
			bullCraftTimes[b]=bullCraftTimes[b+1];
			}
		if(craftDirNo==1){
			// Flipping the sign mirrors the stored X values to match the reversed heading.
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
 * Segment test of the shot's last step (pre to current) against a box where Xleft is the larger x
 * and Yup the smaller y; the hit point is written to bullHitX/Y[b].
 */
private boolean hit_bull(int Ydown, int Yup, int Xright, int Xleft, int b){
	// Quick rejection on the step's bounding box; the strict comparisons mean a step only touching
	// an edge never counts.
	if(Math.min(preBullCX[b],bullCX[b]) < Xleft
	&& Math.max(preBullCX[b],bullCX[b]) > Xright
	&& Math.min(preBullCY[b],bullCY[b]) < Ydown
	&& Math.max(preBullCY[b],bullCY[b]) > Yup){

	double diffX = bullCX[b]-preBullCX[b], diffY=bullCY[b]-preBullCY[b];
	int tempX, tempY;
	// A shot that did not move hits only if it lies inside the box, edges included.
	if(diffX==0 && diffY==0){
		if(bullCX[b] >= Xright && bullCX[b]<=Xleft 
		&& bullCY[b]<=Ydown && bullCY[b]>=Yup){
			bullHitX[b] = bullCX[b];
			bullHitY[b] = bullCY[b];
			return true;
			}
		}
	else if(diffX==0){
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
		// x where the line crosses the entry edge y=Yup; e.g. pre (0,0), now (10,20), Yup 10 gives
		// 10*(10-20)/20+10 = 5.
		tempX = (int)(diffX*(Yup-bullCY[b])/diffY+bullCX[b]);
		if(tempX >= Xright && tempX <= Xleft){
			bullHitX[b] = tempX;
			bullHitY[b] = Yup;
			return true;
			}
		else{
			// Missed the top or bottom edge, so try the side edge the shot enters first.
			tempY = (int)(diffY*(Xright-bullCX[b])/diffX+bullCY[b]);
			if(tempY <= Ydown && tempY >= Yup){
				bullHitX[b] = Xright;
				bullHitY[b] = tempY;
				return true;
				}
			}
		}
	else if(diffX>0 && diffY<0){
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
private void tom_cannon_hit(){
	isTomChase=false;
	isTomAlive=false;
	// Explosion kept relative to the cannon centre.
	tomCannonCX=cannonHitX - cannonCX;
	tomCannonCY=cannonHitY - cannonCY;
	// cannonNo counts 5-degree steps (PI/36 rad).
	tomCannonAngle = Math.PI * cannonNo/36;
	tomCannonTimes=0;
	isTomCannonExpl=true;
	if(isSound) sndTom_Cannon.play();
	if(gameStatus==2 && !isStageCleared){
		cannonDamage+=tomPower[craftNo];
		// Damage is capped at the limit for the current craft.
		if(cannonLim[craftNo] < cannonDamage)
			cannonDamage=cannonLim[craftNo];
		}
	}

private boolean hitCannon(int startX,int startY,int endX,int endY){	
double vx=endX-startX,vy=endY-startY;
proxyCan.VtxPos();
for(int i=0; i<4; i++){
	Face face=proxyCan.faces[i];
	face.setFaceNormal();
	// Only faces turned against the motion are tested; the first face passed returns, so face
	// order decides the hit point.
	if(vx*face.nx+vy*face.ny<0){
		double  s,hitX,hitY;
		// Parameter along the segment measured from its end, so hit = end + s*v; s between -1 and
		// 0 lies on the segment, which the product tests below check.
		s=(face.nx*(face.v[0].rx-endX)
		+face.ny*(face.v[0].ry-endY))/(face.nx*vx + face.ny*vy);
		hitX=vx*s+endX; hitY=vy*s+endY;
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

private boolean hitBullTom(int startX,int startY,int endX,int endY){	
double vx=endX-startX,vy=endY-startY,s,hitX,hitY;
tom.VtxPos();
// front middle face of the Tomahawk
Face face=tom.faces[29-1];
face.setFaceNormal();
// Both facing directions are tested here; a zero denominator means the path runs parallel to the
// face.
if(vx*face.nx+vy*face.ny!=0){
	s=(face.nx*(face.v[0].rx-endX)
	+face.ny*(face.v[0].ry-endY))/(face.nx*vx+face.ny*vy);
	hitX=vx*s+endX; hitY=vy*s+endY;
	// Hits more than 60 units from the Tomahawk centre are ignored.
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

private void setCloud(boolean isAnyTime){
clouds=8;
// false builds new clouds; true only reprojects, so a false call must come first.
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
		// Each cloud has 10 to 19 elements.
		cloudElems[n]=10+intRand(10);
		cloudSX[n]=new int[cloudElems[n]];
		cloudSY[n]=new int[cloudElems[n]];
		cloudSR[n]=new int[cloudElems[n]];
		cloudX[n]=new int[cloudElems[n]];
		cloudY[n]=new int[cloudElems[n]];
		cloudZ[n]=new int[cloudElems[n]];
		cloudCol[n]=new int[cloudElems[n]];
		cloudR[n]=new int[cloudElems[n]];
		cloudX[n][0]= intRand(cloudBaseW) - realRight;
		cloudY[n][0]= intRand(realHeight/2) + realHeight;
		cloudZ[n][0]= intRand(500)-2800;
		cloudR[n][0]= intRand(40) +100;
		cloudCol[n][0]=0x00ffffff;
	
		//塊作成
		int elemCount=1, stickCount=intRand(3);
		int rewind=1+intRand(3), angleX, angleY;
		double angle=Math.PI*rand.nextDouble()-Math.PI/2;
		while(elemCount<cloudElems[n]){
		// Each new element sits one radius of the previous element away along angle; the sine part
		// goes to Y.
		int deltaX=(int)(cloudR[n][elemCount-1]*Math.cos(angle));
		int deltaZ=(int)(cloudR[n][elemCount-1]*Math.sin(angle));
			switch(stickCount){
				case 0:
				angleX=0;
				while(angleX<rewind && elemCount!=cloudElems[n]){
					cloudX[n][elemCount]=cloudX[n][elemCount-1]+deltaX;
					cloudY[n][elemCount]=cloudY[n][elemCount-1]+deltaZ;
					cloudZ[n][elemCount]=cloudZ[n][elemCount-1];
					cloudR[n][elemCount]= 100+intRand(100);
					cloudCol[n][elemCount]=0x00ffffff;
					elemCount++; angleX++;
					}
				break;
				case 1:
				angleX=0;
				while(angleX<rewind && elemCount!=cloudElems[n]){
					cloudY[n][elemCount]=cloudY[n][elemCount-1]+deltaZ;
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
					cloudY[n][elemCount]=cloudY[n][elemCount-1]+deltaZ;
					cloudX[n][elemCount]=cloudX[n][elemCount-1];
					cloudZ[n][elemCount]=cloudZ[n][elemCount-1]-deltaX;
					cloudR[n][elemCount]= 100+intRand(100);
					cloudCol[n][elemCount]=0x00ffffff;
					elemCount++; angleY++;
					}
				break;
				
			}
			// Runs of 1 to 3 elements alternate between the X-Y plane (case 0) and the Z-Y plane
			// with either Z sign (cases 1 and 2).
			if(stickCount==0) stickCount=1+intRand(2);
			else stickCount=0;
			rewind=1+intRand(3);
			// Once the chain drops below its first element the angle keeps Y from falling.
			if(cloudY[n][elemCount-1]<cloudY[n][0]) 
				angle=Math.PI*rand.nextDouble()/4;
			else angle=
				Math.PI*rand.nextDouble()/4-Math.PI/8;
			}
		}
	int c=0;
	cloudStartIndex=new int[clouds];
	cloudStartIndex[0]=0;
	for(int n=0; n<clouds; ++n) for(int i=0; i<cloudElems[n]; ++i) c++;
	cloudElemBelongTo = new int[c];
	for(int i=0; i <cloudElems[0];++i)  cloudElemBelongTo[i]=0;
	c=cloudElems[0];
	for(int n=1; n <clouds;++n){
		// Prefix sums give a flat index; sizes 12 and 15 put element 3 of cloud 1 at 15.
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
	cloudBlur[n]=new double[cloudElems[n]];
	for(int z=0; z<cloudElems[n]; ++z){
		int nz = cloudStartIndex[n] + z;
		cloudVisible[nz]=PRJ.displayPos(
			cloudX[n][z],cloudY[n][z],cloudZ[n][z]);
		if(cloudVisible[nz]){
			cloudSR[n][z]=(int)(cloudR[n][z] * PRJ.ppr);
			// Elements under two pixels or centred off screen are hidden and keep their old
			// distance.
			if(cloudSR[n][z]>1){
				cloudSX[n][z]=PRJ.dcx+gcx;
				cloudSY[n][z]=PRJ.dcy+gcy;
				if( polyScrn.contains(cloudSX[n][z],cloudSY[n][z]) ){
					// Blur scale has a floor of 0.1.
					cloudBlur[n][z] = PRJ.ppr >0.1 ? PRJ.ppr : 0.1;
					cloudDistance[nz] = PRJ.distance;
				}else{ cloudVisible[nz]=false; }
			}else{ cloudVisible[nz]=false; }
		}
	}	
}
// Rebuilt for every element, hidden ones included, flagged by visibility.
for(int z=0; z<cloudElemsSum; ++z)
	cloudDepth[z]=new ObjDepth(z,cloudDistance[z],cloudVisible[z]);
isCloudSet=true;
}

}
