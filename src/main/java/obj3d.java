/**
 * An object placed at (x,y,z): its model points and its triangles. Each triangle gets its own
 * copies of its points, so that it can be moved on its own.
 */
public class obj3d {
    int x,y,z;
    po3d[] points;
    int numPoints;
    polygon[] pol;
    int numPolys;
    int[] corners;// the model point of each triangle corner, three a triangle

    public obj3d(int x,int y,int z,int points,int polys) {
        this.x=x;
        this.y=y;
        this.z=z;
        this.points=new po3d[points];
        pol=new polygon[polys];
        corners=new int[polys*3];
    }

    // adds a model point
    public void adLpo(int x,int y,int z) {
        points[numPoints++]=new po3d(x,y,z);
    }

    // adds the triangle on the model points i, j and k
    public void adLp(int i,int j,int k,int c1,int c2,int c3) {
        corners[numPolys*3]=i;
        corners[numPolys*3+1]=j;
        corners[numPolys*3+2]=k;
        pol[numPolys++]=new polygon(this,copy(i),copy(j),copy(k),c1,c2,c3);
    }

    po3d copy(int i) {
        po3d p=new po3d(points[i].localX,points[i].localY,points[i].localZ);
        p.normal=new po3d(0,0,0);
        return p;
    }

    /**
     * Gouraud normals: each corner gets the sum of the face normals of every triangle on its
     * model point, scaled to a length of about 100 so that dotProduct(...)*256 stays within int.
     */
    public void setGNormals() {
        double[] sum=new double[numPoints*3];
        for(int p=0;p<numPolys;p++) {
            po3d a=points[corners[p*3]],b=points[corners[p*3+1]],c=points[corners[p*3+2]];
            double ux=b.localX-a.localX,uy=b.localY-a.localY,uz=b.localZ-a.localZ,
            vx=c.localX-a.localX,vy=c.localY-a.localY,vz=c.localZ-a.localZ;
            for(int k=0;k<3;k++) {
                int i=corners[p*3+k]*3;
                sum[i]+=uy*vz-uz*vy;
                sum[i+1]+=uz*vx-ux*vz;
                sum[i+2]+=ux*vy-uy*vx;
            }// for k
        }// for p
        for(int p=0;p<numPolys;p++) {
            po3d[] corner={pol[p].p1,pol[p].p2,pol[p].p3};
            for(int k=0;k<3;k++) {
                int i=corners[p*3+k]*3;
                // A zero sum gives NaN here, which rounds to a zero normal.
                double f=100/Math.sqrt(sum[i]*sum[i]+sum[i+1]*sum[i+1]+sum[i+2]*sum[i+2]);
                corner[k].normal=new po3d((int)Math.round(sum[i]*f),(int)Math.round(sum[i+1]*f),
                        (int)Math.round(sum[i+2]*f));
            }// for k
        }// for p
    }

    // turns the whole object, every triangle alike, about its centre
    public void loRot(int ax,int ay,int az,SinCos sc) {
        for(int p=0;p<numPolys;p++) pol[p].loRot(ax,ay,az,sc);
    }
} // class End
