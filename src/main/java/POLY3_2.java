/**
 * A triangle on screen: the x and y of its three corners.
 */
public class POLY3_2 {
    int[] x=new int[3],y=new int[3];
} // class End
