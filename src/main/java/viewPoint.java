/**
 * The camera, with its lights as vectors.
 */
public class viewPoint {
    po3d[] lights;

    public viewPoint(int n) {
        lights=new po3d[n];
    }

    // light i points along the vector (x,y,z)
    public void setLight(int i,int x,int y,int z) {
        lights[i]=new po3d(x,y,z);
    }
} // class End
