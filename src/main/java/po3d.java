/**
 * A point or a vector: its model coordinates, its current rotated coordinates, its vertex normal
 * and where it lands on the 200x200 view.
 */
public class po3d {
    int localX,localY,localZ;
    int rotoX,rotoY,rotoZ;
    double length;
    po3d normal;
    int x2d,y2d,z3d;

    // The rotated coordinates start equal to the model coordinates.
    public po3d(int x,int y,int z) {
        localX=rotoX=x;
        localY=rotoY=y;
        localZ=rotoZ=z;
    }

    // Euclidean length of the rotated coordinates
    public void calcLength() {
        length=Math.sqrt((double)rotoX*rotoX+(double)rotoY*rotoY+(double)rotoZ*rotoZ);
    }

    // The rotated coordinates become the model coordinates turned by the 3x3 matrix m.
    void turn(double[] m) {
        rotoX=(int)Math.round(m[0]*localX+m[1]*localY+m[2]*localZ);
        rotoY=(int)Math.round(m[3]*localX+m[4]*localY+m[5]*localZ);
        rotoZ=(int)Math.round(m[6]*localX+m[7]*localY+m[8]*localZ);
    }

    /**
     * Perspective from the eye at the origin, the point placed at its rotated coordinates plus
     * (x,y,z). The view is centred on (100,100) with y growing downward, and at a distance of
     * 1000 an object 300 units tall spans 180 pixels. z3d is the distance along z.
     */
    void project(int x,int y,int z) {
        z3d=rotoZ+z;
        x2d=100+(rotoX+x)*600/z3d;
        y2d=100+(rotoY+y)*600/z3d;
    }
} // class End
