/**
 * Sine and cosine tables for whole degrees. Any int angle, negative or past 360, is taken modulo
 * 360.
 */
public class SinCos {
    double[] sinTable=new double[360];
    double[] cosTable=new double[360];

    public SinCos() {
        for(int a=0;a<360;a++) {
            sinTable[a]=Math.sin(a*Math.PI/180);
            cosTable[a]=Math.cos(a*Math.PI/180);
        }// for
    }

    double sin(int a) {
        return sinTable[(a%360+360)%360];
    }

    double cos(int a) {
        return cosTable[(a%360+360)%360];
    }
} // class End
