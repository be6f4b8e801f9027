/** One drawable element with its distance from the eye, for sorting far to near. */
public class ObjDepth {
    public int objNo;
    public int distance;
    public boolean visible;

    public ObjDepth(int objNo, int distance, boolean visible) {
        this.objNo = objNo;
        this.distance = distance;
        this.visible = visible;
    }
}
