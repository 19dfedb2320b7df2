/**
 * A triangle with its own copies of its three points. Its rotation is kept as summed angles, and
 * every change recomputes the points and their normals from the model coordinates, so turning
 * back puts the triangle back exactly.
 */
public class polygon {
    po3d p1,p2,p3;
    int color,b4,b3,blue;
    obj3d parent;
    int ax,ay,az;
    double[] m={1,0,0, 0,1,0, 0,0,1};

    public polygon(obj3d parent,po3d p1,po3d p2,po3d p3,int color,int b3,int blue) {
        this.parent=parent;
        this.p1=p1;
        this.p2=p2;
        this.p3=p3;
        this.color=color;
        this.b3=b3;
        this.blue=blue;
    }

    /**
     * Adds ax, ay and az degrees to the rotation about the x, y and z axes. The turn is about x
     * first, then y, then z.
     */
    public void loRot(int ax,int ay,int az,SinCos sc) {
        this.ax+=ax;
        this.ay+=ay;
        this.az+=az;
        double sx=sc.sin(this.ax),cx=sc.cos(this.ax),
        sy=sc.sin(this.ay),cy=sc.cos(this.ay),
        sz=sc.sin(this.az),cz=sc.cos(this.az);
        m=new double[] {
            cz*cy, cz*sy*sx-sz*cx, cz*sy*cx+sz*sx,
            sz*cy, sz*sy*sx+cz*cx, sz*sy*cx-cz*sx,
            -sy,   cy*sx,          cy*cx};
        tl(0,0,0);
    }

    // moves the three points by (dx,dy,dz) in the model, then turns and projects them again
    public void tl(int dx,int dy,int dz) {
        for(po3d p:new po3d[] {p1,p2,p3}) {
            p.localX+=dx;
            p.localY+=dy;
            p.localZ+=dz;
            p.turn(m);
            p.normal.turn(m);
            p.project(parent.x,parent.y,parent.z);
        }// for
    }
} // class End
