/*
 * Runs a timed applet demo in which a worker thread steps through four parts selected by part at
 * about 30 frames a second, and opens page2.html at frame 1400. Parts 0 and 2 draw text cards
 * straight into the offscreen image and each ends after a fixed number of timer ticks. Parts 1 and
 * 3 render the objects read by LoadData into the pixels array, which source exposes as frameImage.
 * For each triangle, Shade_pol computes per-vertex lighting, and drawGouraudPoly walks the edges
 * into the hullStart/hullEnd tables and fills scanlines, stamping additive circles into
 * lightBuffer under a depth test. init must fill the buffers, hull tables and objects before run
 * draws anything.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipInputStream;

public class Zphake extends Applet implements Runnable {
    int spare,spare1,x,y,color,timer,counter;
    /**
     * pixels holds the ARGB frame read by source, lightBuffer gathers additive glow per pixel, and
     * edgeBuffer holds the radial pattern that init writes once. All are width*height, row-major.
     */
    int[] pixels,lightBuffer,texture,edgeBuffer,tempBuffer;
    int texCount,texCount1;
    /**
     * Per-pixel depth that ShowPart and ShowPart2 reset to 0x00ff0000 each frame. A smaller depth
     * wins the test in drawGouraudPoly.
     */
    int[] zbuffer;
    int cnt=138,cnt1=1,objectCount=230;
    int counter2;
    int noflares=1;
    int stepCount;
    
    Image frameImage,frameImage1;
    double[] sinTable = new double[361];
    double[] cosTable = new double[361];
    int frameNumber = -1;
    viewPoint camera = new viewPoint(1);
    SinCos sincos = new SinCos();
    MemoryImageSource source;
    Toolkit toolkit = getToolkit();
    Thread runner;
    PixelGrabber grab;
    Dimension offDimension;
    Image offImage;
    Graphics offGraphics;
    MediaTracker tracker = new MediaTracker(this);
    
    boolean pos=false;
    int delay,width,height;
    Color tint=new Color(0.0f,0.31f,1.0f);
    int yturn,xturn,zpos=3000,ypos=100,zpos1;
    po3d origin=new po3d(0,0,-35);
    obj3d[] objects=new obj3d[4],lines=new obj3d[2],
                textures=new obj3d[2];
    /**
     * Per-scanline left (hullStart) and right (hullEnd) edge entries, indexed by y+200 so that
     * rows down to y=-199 above the screen can be stored. Writes are kept to -200 < y < height.
     */
    PL[] hullStart=new PL[4000],hullEnd=new PL[4000];
    po3d lhand=new po3d(15,0,-53),rhand=new po3d(-15,0,-53);
    
    String[] texts=new String[25];
    /**
     * Per-polygon-index offsets and their per-frame increments that part 1 uses to fling polygons
     * apart. In part 3, wy[0..6] is reused as the x positions of the credit lines.
     */
    int[] wy=new int[200],xs=new int[200],
            ys=new int[200],zs=new int[200],
            wyadd=new int[200],xadd=new int[200],
            yadd=new int[200],zadd=new int[200];
    /**
     * part selects the phase (0 intro, 1 flying dots, 2 flashing words, 3 rotating object with
     * credits). timer counts frames inside a phase and is reset to 0 at each switch.
     */
    int display=1,part=1;
    URL url;
    AudioClip music;
    
    /**
     * Integer dot product of two vectors' rotated coordinates. Shade_pol treats a positive result
     * as a normal facing the light.
     */
    int dotProduct (po3d a, po3d b) {
        return (a.rotoX*b.rotoX +
        a.rotoY*b.rotoY +
        a.rotoZ*b.rotoZ);
    }

    
    /**
     * Fills one screen triangle. The tu values carry the shaded colour and the tv values carry the
     * vertex depth, so both are interpolated with the same 8-bit fixed-point stepping as texture
     * coordinates would be. The three edges are first written into hullStart/hullEnd, and then
     * each scanline between them is walked.
     */
    void drawGouraudPoly(POLY3_2 poly,
    int tu0,int tv0,int tu1,int tv1,int tu2,int tv2,
    int b4,int b3,int blue)
    {
        int y;
        int[] order=new int[3];//order holds the vertex indices sorted by y
        int flags=0,maxy,miny,
        slope10,slope20,temp,
        step,dir;
        
        int dx01,dy01,dx12,dy12,dx20,dy20,
        xi0,mapxi0,mapyi0,ustep01,vstep01;
        
        // Three compare-and-swaps sort the vertex indices by y. For y = {50,10,30}, the first test
        // gives {1,0,2}, the second swaps to {1,2,0}, and the third leaves it unchanged, so the
        // top vertex is 1 and the bottom is 0.
        order[2]=2;
        if (poly.y[0]<poly.y[1]) {
            order[0]=0;
            order[1]=1;
        } else {
            order[0]=1;
            order[1]=0;
        }
        
        if(poly.y[order[1]]>poly.y[order[2]]) {
            temp=order[2];
            order[2]=order[1];
            order[1]=temp;
        }
        
        if(poly.y[order[0]]>poly.y[order[1]]) {
            temp=order[0];
            order[0]=order[1];
            order[1]=temp;
        }
        
        miny=poly.y[order[0]];//top y
        maxy=poly.y[order[2]];//bottom y
        // Slopes from the top vertex to the middle and bottom vertices in 16.16 fixed point. The
        // +1 keeps the divisor nonzero when two vertices share a row.
        slope10=((poly.x[order[1]]-poly.x[order[0]])<<16)/(poly.y[order[1]]-poly.y[order[0]]+1);
        slope20=((poly.x[order[2]]-poly.x[order[0]])<<16)/(poly.y[order[2]]-poly.y[order[0]]+1);
        
        // Bit 0 stands for edge 0-1, bit 1 for edge 1-2 and bit 2 for edge 2-0, and a set bit
        // sends that edge to hullEnd. The key top*3+bottom picks the long top-to-bottom edge and
        // leaves only its bit clear, so by default the long edge is the left side. For example,
        // top 0 and bottom 2 gives flags=3, which sends edge 2-0 to hullStart.
        switch(order[0]*3+order[2]) {
        case 1:flags=6;break;
        case 2:flags=3;break;
        case 3:flags=6;break;
        case 5:flags=5;break;
        case 6:flags=3;break;
        case 7:flags=5;break;
        }
        
        // When the long edge runs right of the short one, it becomes the right side. Flipping all
        // bits swaps every edge between the two tables, and only bits 0-2 are ever read.
        if(slope20>slope10) {
            flags^=255;//invert bits
        }
    
        // Edge 0-1 is walked one scanline at a time from vertex 0 toward vertex 1. The same
        // pattern repeats for edges 1-2 and 2-0.
        dx01=poly.x[1]-poly.x[0];
        dy01=Math.abs(poly.y[1]-poly.y[0]);
        
        if((flags & 1)==0)//draws 0-1 segment
        {
            // The starting vertex row is stored before stepping, so an edge with zero height still
            // leaves an entry.
            y=poly.y[0];
            if((y+200)>0 &&(y+200)<height+200)
                hullStart[y+200].x=poly.x[0];
            mapxi0=tu0<<8;
            mapyi0=tv0<<8;
            if((y+200)>0 &&(y+200)<height+200)
                hullStart[y+200].mapx=mapxi0;
            if((y+200)>0 &&(y+200)<height+200)
                hullStart[y+200].mapy=mapyi0;
            if(dy01>0)//draw as many scanlines as exist
            {
                // Per-scanline x step with 8 fraction bits. For example, dx=30 and dy=10 give
                // step=768, which is 3 pixels per row.
                step=(dx01<<8)/dy01;
                if(poly.y[1]>poly.y[0]) dir=1;
                else dir=-1;
                xi0=poly.x[0]<<8;
                // Colour and depth steps per scanline, also with 8 fraction bits.
                ustep01=((tu1-tu0)<<8)/dy01;
                vstep01=((tv1-tv0)<<8)/dy01;
                
                // dir moves y toward the end vertex either way, so the loop stops exactly on that
                // vertex's row.
                while(y!=poly.y[1])
                {
                    y+=dir;
                    xi0+=step;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].x=xi0/256;
                    mapxi0+=ustep01;
                    mapyi0+=vstep01;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].mapx=mapxi0;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].mapy=mapyi0;
                }//while
            }//if(dy>0)
        }//if((flags&1)==0)
        else// draw as many scanlines as exist
            //draw an opposite segment so flip startx and endx
        {
            // Same walk as above, but storing into hullEnd because this edge forms the right side.
            y=poly.y[0];
            if((y+200)>0 &&(y+200)<height+200)
                hullEnd[y+200].x=poly.x[0];
            mapxi0=tu0<<8;
            mapyi0=tv0<<8;
            if((y+200)>0 &&(y+200)<height+200)
                hullEnd[y+200].mapx=mapxi0;
            if((y+200)>0 &&(y+200)<height+200)
                hullEnd[y+200].mapy=mapyi0;
            if(dy01>0)
            {
                step=(dx01<<8)/dy01;
                if(poly.y[1]>poly.y[0]) dir=1;
                else dir=-1;
                xi0=poly.x[0]<<8;
                ustep01=((tu1   -tu0)<<8)/dy01;
                vstep01=((tv1   -tv0)<<8)/dy01;
                
                while(y!=poly.y[1])
                {
                    y+=dir;
                    xi0+=step;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullEnd[y+200].x=xi0>>8;
                    mapxi0+=ustep01;
                    mapyi0+=vstep01;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullEnd[y+200].mapx=mapxi0;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullEnd[y+200].mapy=mapyi0;
                }//while
            }//if(dy>0)
        }//else
            
        // Edge 1-2, using the same start-store-then-step scheme and chosen table as edge 0-1.
        dx12=poly.x[2]-poly.x[1];
        dy12=Math.abs(poly.y[2]-poly.y[1]);
        if((flags&2)==0)//draw 1->2
        {
            y=poly.y[1];//start y
            if((y+200)>0 &&(y+200)<height+200)
                hullStart[y+200].x=poly.x[1];//startx
            mapxi0=tu1<<8;
            mapyi0=tv1<<8;
            if((y+200)>0 &&(y+200)<height+200)
                hullStart[y+200].mapx=mapxi0;
            if((y+200)>0 &&(y+200)<height+200)
                hullStart[y+200].mapy=mapyi0;
            if(dy12>0)
            {
                step=(dx12<<8)/dy12;
                if(poly.y[2]>poly.y[1]) dir=1;
                else dir=-1;
                xi0=poly.x[1]<<8;
                ustep01=((tu2   -tu1)<<8)/dy12;
                vstep01=((tv2   -tv1)<<8)/dy12;
                
                while(y!=poly.y[2])
                {
                    y+=dir;
                    xi0+=step;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].x=xi0>>8;
                    mapxi0+=ustep01;
                    mapyi0+=vstep01;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].mapx=mapxi0;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].mapy=mapyi0;
                }//while
            }//if(dy>0)
        }//if((flags&2)==0)
        else//draw 1->2
        {
            y=poly.y[1];
            if((y+200)>0 &&(y+200)<height+200)
                hullEnd[y+200].x=poly.x[1];
            mapxi0=tu1<<8;
            mapyi0=tv1<<8;
            if((y+200)>0 &&(y+200)<height+200)
                hullEnd[y+200].mapx=mapxi0;
            if((y+200)>0 &&(y+200)<height+200)
                hullEnd[y+200].mapy=mapyi0;
            if(dy12>0)
            {
                step=(dx12<<8)/dy12;
                if(poly.y[2]>poly.y[1]) dir=1;
                else dir=-1;
                xi0=poly.x[1]<<8;
                ustep01=((tu2   -tu1)<<8)/dy12;
                vstep01=((tv2   -tv1)<<8)/dy12;
                
                while(y!=poly.y[2])
                {
                    y+=dir;
                    xi0+=step;
                    if((y+200)>0&&(y+200)<height+200)
                        hullEnd[y+200].x=xi0>>8;
                    mapxi0+=ustep01;
                    mapyi0+=vstep01;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullEnd[y+200].mapx=mapxi0;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullEnd[y+200].mapy=mapyi0;
                }//while
            }//if y>0
        }//else
            
        // Edge 2-0, the last side. Together with the other two it covers every row from miny to
        // maxy in both tables.
        dx20=poly.x[0]-poly.x[2];
        dy20=Math.abs(poly.y[0]-poly.y[2]);
        if((flags&4)==0)//draw 2->0
        {
            y=poly.y[2];//start y
            if((y+200)>0 && (y+200)<height+200)
                hullStart[y+200].x=poly.x[2];
            mapxi0=tu2<<8;
            mapyi0=tv2<<8;
            if((y+200)>0 &&(y+200)<height+200)
                hullStart[y+200].mapx=mapxi0;
            if((y+200)>0 &&(y+200)<height+200)
                hullStart[y+200].mapy=mapyi0;
            if(dy20>0)
            {
                step=(dx20<<8)/dy20;
                if(poly.y[0]>poly.y[2]) dir=1;
                else dir=-1;
                xi0=poly.x[2]<<8;
                ustep01=((tu0   -tu2)<<8)/dy20;
                vstep01=((tv0   -tv2)<<8)/dy20;
                
                while(y!=poly.y[0])
                {
                    y+=dir;
                    xi0+=step;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].x=xi0>>8;
                    mapxi0+=ustep01;
                    mapyi0+=vstep01;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].mapx=mapxi0;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullStart[y+200].mapy=mapyi0;
                }//while
            }//if>0
        }//if(flags&4)==0)
        else //draw 2->0
        {
            y=poly.y[2];
            if((y+200)>0 && (y+200)<height+200)
                hullEnd[y+200].x=poly.x[2];
            mapxi0=tu2<<8;mapyi0=tv2<<8;
            if((y+200)>0 &&(y+200)<height+200)
                hullEnd[y+200].mapx=mapxi0;
            if((y+200)>0 &&(y+200)<height+200)
                hullEnd[y+200].mapy=mapyi0;
            if(dy20>0)
            {
                step=(dx20<<8)/dy20;
                if(poly.y[0]>poly.y[2]) dir=1;
                else dir=-1;
                xi0=poly.x[2]<<8;
                ustep01=((tu0   -tu2)<<8)/dy20;
                vstep01=((tv0   -tv2)<<8)/dy20;
                
                while(y!=poly.y[0])
                {
                    y+=dir;
                    xi0+=step;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullEnd[y+200].x=xi0>>8;
                    mapxi0+=ustep01;
                    mapyi0+=vstep01;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullEnd[y+200].mapx=mapxi0;
                    if((y+200)>0 &&(y+200)<height+200)
                        hullEnd[y+200].mapy=mapyi0;
                }//while
            }//if>0
        }//else
            
        //INTERPOLATED-COLOR LOOP
        // render the horizontal scanlines
        for(y=miny;y<= maxy;y++)        {
            // Rows are read only in this range, and the pixel test below still limits drawing to 0
            // < y < height.
            if(y>0 && y<height+100) {
                int line=y*width;
                int ustart=hullStart[y+200].mapx;// starting u
                int vstart=hullStart[y+200].mapy;// starting v
                // ustart already has 8 fraction bits. Adding 127 and shifting 8 more gives 16.16,
                // so the later >>16 rounds up only past the half. For example, 25730 (about
                // 100.51) gives 101, while 25728 gives 100.
                mapxi0=((ustart+127)<<8);// ushort->16.16
                mapyi0=((vstart+127)<<8);// vshort->16.16
                int startx=hullStart[y+200].x;// starting x
                int endx=hullEnd[y+200].x;// ending x
                dx01=endx-startx;
                int ustep=0,vstep=0;
                // A one-pixel span keeps zero steps, which avoids dividing by zero.
                if(dx01>0) {
                    ustep=((hullEnd[y+200].mapx-  hullStart[y+200].mapx)<<8)/dx01;
                    vstep=((hullEnd[y+200].mapy-  hullStart[y+200].mapy)<<8)/dx01;
                }//if
        
                for(int a=startx;a<=endx;a++,mapxi0+=ustep,mapyi0+=vstep)            {
                    // every fifth pixel in x and y becomes a small glowing circle
                    if(a>0 && a<width && y>0 && y<height) {
                        // The depth test is done only at grid points, and zbuffer is written only
                        // there. A nearer triangle therefore hides a farther one's dot only where
                        // both land on the same grid point.
                        if(a%5==0&&y%5==0) if(mapyi0>>16<zbuffer[a+line]) {
                            int c=mapxi0>>16;
                
                            for(int b=0;b<4;b++) {
                                // Radii 0 to 3 at two neighbouring columns build a soft blob. Each
                                // ring adds c>>3, so a colour of 200 adds 25 per plotted point.
                                Cir(a,y,b,c>>3);
                                Cir(a+1,y,b,c>>3);
                            }// for
                            zbuffer[a+line]=mapyi0>>16;
                        }            
                    } //if
                } 
            }// y>0
        }// for int y
    } 


    
    // midpoint circle, adds col to the light buffer
    public void Cir(int a2,int b,int rad,int col) {
        // Plots the eight symmetric octant points before stepping. Points that coincide are added
        // more than once, so with rad 0 the centre receives col eight times.
        int x=0;
        int y=rad;
                    if(a2+x>0 && (a2+x)<width && b+y>0 && b+y<height)
                    lightBuffer[a2+x+(b+y)*width]+=col;
                    if((a2-x)>0 && (a2-x)<width && b+y>0 && b+y<height)
                    lightBuffer[a2-x+(b+y)*width]+=col;
                    if((a2+x)>0 && (a2+x)<width && b-y>0 && b-y<height)
                    lightBuffer[a2+x+(b-y)*width]+=col;
                    if((a2-x)>0 && (a2-x)<width && b-y>0 && b-y<height)
                    lightBuffer[a2-x+(b-y)*width]+=col;
                    
                    if(a2+y>0 && (a2+y)<width && b+x>0 && b+x<height)
                    lightBuffer[a2+y+(b+x)*width]+=col;
                    if((a2-y)>0 && (a2-y)<width && b+x>0 && b+x<height)
                    lightBuffer[a2-y+(b+x)*width]+=col;
                    if((a2+y)>0 && (a2+y)<width && b-x>0 && b-x<height)
                    lightBuffer[a2+y+(b-x)*width]+=col;
                    if((a2-y)>0 && (a2-y)<width && b-x>0 && b-x<height)
                    lightBuffer[a2-y+(b-x)*width]+=col;
                    
                    // Midpoint decision value. A negative value moves only x, and otherwise x and
                    // y both move toward the diagonal until x reaches y.
                    int CurD=1-rad;      /*init crit parameter, r=radius*/
                    
                    while(x<y) 
{
                        if(CurD<0) {  
                            x++;
                        }//if D<0
                        else {   
                            /* CASE D>=0*/
                            x++;
                            y--;
                        }// else
                        if(CurD<0) CurD=CurD+2*x+1;
                        else CurD=CurD+2*(x-y)+1;
                    
                if((a2+x)>0 && (a2+x)<width && b+y>0 && b+y<height)
                    lightBuffer[a2+x+(b+y)*width]+=col;
                if((a2-x)>0 && (a2-x)<width && b+y>0 && b+y<height)
                    lightBuffer[a2-x+(b+y)*width]+=col;
                if((a2+x)>0 && (a2+x)<width && b-y>0 && b-y<height)
                    lightBuffer[a2+x+(b-y)*width]+=col;
                if((a2-x)>0 && (a2-x)<width && b-y>0 && b-y<height)
                    lightBuffer[a2-x+(b-y)*width]+=col;
                    
                if((a2+y)>0 && (a2+y)<width && b+x>0 && b+x<height)
                    lightBuffer[a2+y+(b+x)*width]+=col;
                if((a2-y)>0 && (a2-y)<width && b+x>0 && b+x<height)
                    lightBuffer[a2-y+(b+x)*width]+=col;
                if((a2+y)>0 && (a2+y)<width && b-x>0 && b-x<height)
                    lightBuffer[a2+y+(b-x)*width]+=col;
                if((a2-y)>0 && (a2-y)<width && b-x>0 && b-x<height)
                    lightBuffer[a2-y+(b-x)*width]+=col;

            }//while
    }

    
    // midpoint circle, sets col in the edge buffer
    public void CCir(int a2,int b,int rad,int col) {
        // Same midpoint circle as Cir, but it overwrites edgeBuffer instead of adding, so a later
        // call wins on shared pixels.
        int x=0;
        int y=rad;
                    if(a2+x>0 && (a2+x)<width && b+y>0 && b+y<height)
                    edgeBuffer[a2+x+(b+y)*width]=col;
                    if((a2-x)>0 && (a2-x)<width && b+y>0 && b+y<height)
                    edgeBuffer[a2-x+(b+y)*width]=col;
                    if((a2+x)>0 && (a2+x)<width && b-y>0 && b-y<height)
                    edgeBuffer[a2+x+(b-y)*width]=col;
                    if((a2-x)>0 && (a2-x)<width && b-y>0 && b-y<height)
                    edgeBuffer[a2-x+(b-y)*width]=col;
                    
                    if(a2+y>0 && (a2+y)<width && b+x>0 && b+x<height)
                    edgeBuffer[a2+y+(b+x)*width]=col;
                    if((a2-y)>0 && (a2-y)<width && b+x>0 && b+x<height)
                    edgeBuffer[a2-y+(b+x)*width]=col;
                    if((a2+y)>0 && (a2+y)<width && b-x>0 && b-x<height)
                    edgeBuffer[a2+y+(b-x)*width]=col;
                    if((a2-y)>0 && (a2-y)<width && b-x>0 && b-x<height)
                    edgeBuffer[a2-y+(b-x)*width]=col;
                    
                    int CurD=1-rad;      /*init crit parameter, r=radius*/
                    
                    while(x<y) 
{
                        if(CurD<0) {  
                            x++;
                        }//if D<0
                        else {   
                            /* CASE D>=0*/
                            x++;
                            y--;
                        }// else
                        if(CurD<0) CurD=CurD+2*x+1;
                        else CurD=CurD+2*(x-y)+1;
                    
                if((a2+x)>0 && (a2+x)<width && b+y>0 && b+y<height)
                    edgeBuffer[a2+x+(b+y)*width]=col;
                if((a2-x)>0 && (a2-x)<width && b+y>0 && b+y<height)
                    edgeBuffer[a2-x+(b+y)*width]=col;
                if((a2+x)>0 && (a2+x)<width && b-y>0 && b-y<height)
                    edgeBuffer[a2+x+(b-y)*width]=col;
                if((a2-x)>0 && (a2-x)<width && b-y>0 && b-y<height)
                    edgeBuffer[a2-x+(b-y)*width]=col;
                    
                if((a2+y)>0 && (a2+y)<width && b+x>0 && b+x<height)
                    edgeBuffer[a2+y+(b+x)*width]=col;
                if((a2-y)>0 && (a2-y)<width && b+x>0 && b+x<height)
                    edgeBuffer[a2-y+(b+x)*width]=col;
                if((a2+y)>0 && (a2+y)<width && b-x>0 && b-x<height)
                    edgeBuffer[a2+y+(b-x)*width]=col;
                if((a2-y)>0 && (a2-y)<width && b-x>0 && b-x<height)
                    edgeBuffer[a2-y+(b-x)*width]=col;

            }//while
    }
    
    /**
     * Lights one triangle per vertex against every camera light, then hands the screen
     * coordinates, lit colours and depths to drawGouraudPoly.
     */
    public void Shade_pol(polygon poly) {
        int shade1,shade2,shade3,outside;
        POLY3_2 poly2d=new POLY3_2();
        poly2d.x[0]=poly.p1.x2d;poly2d.y[0]=poly.p1.y2d;
        poly2d.x[1]=poly.p2.x2d;poly2d.y[1]=poly.p2.y2d;
        poly2d.x[2]=poly.p3.x2d;poly2d.y[2]=poly.p3.y2d;
        
        shade1=0;shade2=0;shade3=0;outside=0;
        // A vertex counts as outside when it lies beyond 0..width or 0..height. Only triangles
        // with all three vertices outside are skipped.
        for(int a=0;a<3;a++)
            if(poly2d.x[a]<0 ||poly2d.x[a]>width ||poly2d.y[a]<0 ||poly2d.y[a]>height) outside++;
        
        if(outside<3) {//skip polygons with all vertices off screen
            poly.p1.normal.calcLength();
            poly.p2.normal.calcLength();
            poly.p3.normal.calcLength();
            // Adding 1 keeps the divisor above zero when a normal's length is 0.
            double len1=1.0+poly.p1.normal.length,len2=1.0+poly.p2.normal.length,len3=1.0+poly.p3.normal.length;
            for(int l=0;l<camera.lights.length;l++) {
                int p1,p2,p3;
                // Intensity is the dot product scaled by 256 over both lengths. For example, a dot
                // of 5000 with a light length of 50 and len1 of 100 gives 256 before the later
                // cap.
                p1=(int)((dotProduct(poly.p1.normal,camera.lights[l])*256)/
                        (camera.lights[l].length*len1));
                    
                p2=(int)((dotProduct(poly.p2.normal,camera.lights[l])*256)/
                        (camera.lights[l].length*len2));
                    
                p3=(int)((dotProduct(poly.p3.normal,camera.lights[l])*256)/
                        (camera.lights[l].length*len3));
                    
                // Negative terms mean the vertex faces away, so they are dropped rather than
                // darkening the result.
                if(p1>0) shade1+=p1;
                if(p2>0) shade2+=p2;
                if(p3>0) shade3+=p3;
            }//for l
                
            if(shade1>255) shade1=255;
            if(shade2>255) shade2=255;
            if(shade3>255) shade3=255;
            // Shaded colour becomes the interpolated u and the 3D depth becomes v. drawGouraudPoly
            // turns these into glow strength and the depth test.
            drawGouraudPoly(poly2d,
                poly.color+shade1,poly.p1.z3d,
                poly.color+shade2,poly.p2.z3d,
                poly.color+shade3,poly.p3.z3d,
                poly.b4,poly.b3,
                poly.blue);
        }//if
    }// Shade_pol

    
    /**
     * Sets up a 200x200 frame and the buffers, lighting, lookup tables and hull entries. It then
     * loads the objects, seeds the part-1 motion and the radial edge pattern, and starts the
     * music.
     */
    public void init() {
        int a;
        setBackground(Color.black);
    
        int fps = 30;

        offGraphics=null;

        // 30 fps gives a 33 ms frame period for run's pacing.
        delay = (fps > 0) ? (1000 / fps) : 100;

        width=200;
        height=200;

        music=getAudioClip(getCodeBase(),"zmusic.au");
        
        pixels=new int[width*height];
        lightBuffer=new int[width*height];
        edgeBuffer=new int[width*height];
        zbuffer=new int[width*height];
        // source animates the pixels array. It shows new content when run flushes frameImage each
        // frame.
        source=new MemoryImageSource(width,height,pixels,0,width);
        source.setAnimated(true);
        source.setFullBufferUpdates(true);
            
        camera.setLight(0,0,0,50);
        camera.lights[0].calcLength();

        frameImage = createImage(source);
        for (a=0;a<360;a++) {
            sinTable[a]=Math.sin(a*Math.PI/180);
            cosTable[a]=Math.cos(a*Math.PI/180);
        }// for

        // Every hull entry must exist before drawGouraudPoly writes fields into it.
        for(a=0;a<hullStart.length;a++) {
            hullStart[a]=new PL();
            hullEnd[a]=new PL();
        }
    
        cnt=0;
        Font f1 = new Font("Arial", Font.BOLD, 15);
        getFontMetrics(f1);
        setFont(f1);
        
        part=0;
        try {
            url = new URL(getCodeBase(),"page2.html");
        }catch(MalformedURLException ex) {}
        LoadData();
        cnt=128;
        cnt1=0;
               
        cnt1=128;
                
        cnt=165;
        
        // Must run after LoadData, which replaces objects. Only objects[0]'s polygon count sets
        // the size. The same index drives that polygon in every object. Without data there is none.
        for(a=0;objectCount>0 && a<objects[0].numPolys;a++) {
            wy[a]=0;
            // wyadd falls in 5..9 and the other increments in -4..3, because (int) truncates the
            // random products.
            wyadd[a]=5+(int)(5*Math.random());
            xs[a]=30;ys[a]=zs[a]=0;
            xadd[a]=-4+(int)(8*Math.random());
            yadd[a]=-4+(int)(8*Math.random());
            zadd[a]=-4+(int)(8*Math.random());
        }
        // Rings of radius 0 to 127 get the value 255-2a, so edgeBuffer runs from 255 at the centre
        // down to 1 at the rim. A second pass one column to the right covers pixels the first
        // rings leave out.
        for(a=0;a<128;a++) {
            CCir(100,100,a,255-(a<<1));
            CCir(101,100,a,255-(a<<1));
        }
        
        // Entries 0-16 are the words flashed at random in part 2. ShowPart3 later overwrites
        // entries 0-6 with credit lines.
        texts[0]="        Z      ";
        texts[1]="       EA      ";
        texts[2]="       {A}     ";
        texts[3]="     RULEZ     ";
        texts[4]="     NOVA      ";
        texts[5]="    KASPAR     ";
        texts[6]=" OSCILLATOR    ";
        texts[7]="  FOGHORN      ";
        texts[8]="QBASIC INSTINCT";
        texts[9]="      OF       ";
        texts[10]="    PIXWAVE   ";
        texts[11]="  {A,B,{A,B}} ";
        texts[12]="  RELATION    ";
        texts[13]="  BLABLBLA    ";
        texts[14]="   FORMAL     ";
        texts[15]="SPECIFICATION ";
        texts[16]="      E1      ";
    
        music.play();
        
    } // init
        
    /**
     * Reads the first entry of the zipped zlogo.dat. It contains a count, then for each object a
     * point count d1 and a d2 value followed by d1 points and 2*d2 polygon triples. The count read
     * is increased by one, so that many objects are expected.
     */
    public void LoadData() {
        int a,b;
        int d1,d2;
        int x,y,z;
        ZipInputStream is=null;
    
        try
        {
            URL url=new URL(getCodeBase(),"zlogo.dat");
            is=new ZipInputStream((InputStream) url.getContent());
            is.getNextEntry();
            DataInputStream in=new DataInputStream(is);
            objectCount=in.readInt();
            objectCount++;
   
            objects=new obj3d[objectCount+2];
            for(a=0;a<objectCount;a++) {
                d1=in.readInt();
                d2=in.readInt();
    
                // Polygon capacity is d2*2 because 2*d2 triples follow the points.
                objects[a]=new obj3d(0,0,1000,d1,d2*2);
                for(b=0;b<d1;b++) {
                    x=in.readInt();
                    y=in.readInt();
                    z=in.readInt();
                    // z is negated as each point is stored.
                    objects[a].adLpo(x,y,-z);
                }//b- inner object
                for(b=0;b<2*d2;b++) {
                    x=in.readInt();
                    y=in.readInt();
                    z=in.readInt();
                    objects[a].adLp(x,y,z,210,0,160);
                }
            }//a- object
        }catch(IOException ex) {
            objectCount=0;//nothing is drawn without the data
            getAppletContext().showStatus("FILE-ERROR");//Drucke Statuszeile
        }finally {
            try {
                if(is!=null) is.close();
            }catch(IOException ex) {}
        }
        // Normals are built after every point and polygon is in place. Each object then gets a
        // fixed 30-unit tilt about x, and this runs only for objects that loaded.
        for(a=0;a<objectCount;a++) {
            objects[a].setGNormals();
            objects[a].loRot(3*10,0,0,sincos);
        }//for
    
    } // LoadData
        
    /**
     * A thread is created only when runner is null. stop() clears runner, which ends the run loop
     * at its next check, even if start() has set a new runner by then.
     */
    public void start() {
        if (runner == null) {
            runner = new Thread(this);
            runner.setPriority(Thread.MIN_PRIORITY);
            runner.start();
        }
    }// start
    
    /**
     * Bypasses the default update's background clear so the applet only goes through paint.
     */
    public void update(Graphics g) {
        paint(g);
    }
        
    /**
     * Shows five text cards of about ten frames each. When timer is exactly 10, 20, 30 or 40, no
     * branch draws and the previous card stays. At timer 50 the intro ends and part 1 begins.
     */
    public void Intro() {
        int t=20;
        if(timer<t/2) {
            offGraphics.setColor(Color.black);
            offGraphics.fillRect(0,0,width,height);
            offGraphics.setColor(Color.white);
            Font f1 = new Font("Arial", Font.BOLD, 30);
            offGraphics.setFont(f1);
            offGraphics.drawString("NIGHTOWL",1,100);
        }
        if(timer>t/2 && timer<t) {
            offGraphics.setColor(Color.white);
            offGraphics.fillRect(0,0,width,height);
            offGraphics.setColor(Color.black);
            Font f1 = new Font("Arial", Font.BOLD, 30);
            offGraphics.setFont(f1);
            offGraphics.drawString("AND",80,100);
        }
        if(timer>t && timer<(t+(t/2))) {
            offGraphics.setColor(Color.black);
            offGraphics.fillRect(0,0,width,height);
            offGraphics.setColor(Color.white);
            Font f1 = new Font("Arial", Font.BOLD, 30);
            offGraphics.setFont(f1);
            offGraphics.drawString("SHARPLINE",1,100);
        }
        if(timer>(t+(t/2)) && timer<(t*2)) {
            offGraphics.setColor(Color.white);
            offGraphics.fillRect(0,0,width,height);
            offGraphics.setColor(Color.black);
            Font f1 = new Font("Arial", Font.BOLD, 30);
            offGraphics.setFont(f1);
            offGraphics.drawString("ARE",80,100);
        }
        if(timer>(t*2) && timer<(t*2+t/2)) {
            offGraphics.setColor(Color.black);
            offGraphics.fillRect(0,0,width,height);
            offGraphics.setColor(Color.white);
            Font f1 = new Font("Arial", Font.BOLD, 30);
            offGraphics.setFont(f1);
            offGraphics.drawString("BACK",50,100);
        }
                
        timer++;
        if(timer==(t*2+t/2)) {
            timer=0;
            part=1;
        }
    }
    
    /**
     * Draws the loaded objects as orange glowing dots. Once timer raises a height threshold, each
     * polygon starts drifting away.
     */
    public void ShowPart() {
        int n,p,
        r,g; // rot,gruen

        // Glow, colour and depth must all be reset, because Cir only adds and the depth test only
        // keeps nearer values.
        for(int py=0;py<height;py++) {
            int y=py*width;
            for(int px=0;px<width;px++) {
                lightBuffer[px+y]=0;
                pixels[px+y]=0xff000000;
                zbuffer[px+y]=0x00ff0000;
            }// for
        }// for
            
        for(n=0;n<objectCount;n++) {
            for(p=0;p<objects[n].numPolys;p++) {
                // Each polygon is moved out by its own offsets plus yturn, drawn, and then moved
                // back. This keeps the stored geometry unchanged between frames.
                objects[n].pol[p].loRot(xs[p],ys[p]+yturn,zs[p],sincos);
                objects[n].pol[p].tl(0,-wy[p],0);
                Shade_pol(objects[n].pol[p]);
                objects[n].pol[p].loRot(-xs[p],-ys[p]-yturn,-zs[p],sincos);
                objects[n].pol[p].tl(0,wy[p],0);
                // The threshold rises by 4 per frame. At timer 25 it is -100, so polygons whose
                // first vertex is below that start flying. Because state is kept per index, an
                // index shared by several objects advances once for each of them.
                if(objects[n].pol[p].p1.localY<-200+(timer<<2)) {
                    xs[p]+=xadd[p];
                    ys[p]+=yadd[p];zs[p]+=zadd[p];
                    wy[p]+=wyadd[p];
                }//if
            }// for
        }//for
    
        for(int py=0;py<height;py++) {
            int y=py*width;
            for(int px=0;px<width;px++) {
                if(lightBuffer[px+y]>0) {//nur, falls im Licht des Lichtpunktes
                    // g is taken before r is capped, so a glow of 300 gives r 255 and g 150.
                    r=lightBuffer[px+y];g=r>>1;
                    if(r>255) r=255;
                    if(g>255) g=255;
                    pixels[px+y]=0xff000000+(r<<16)+(g<<8);
                }// if
            }// for
        }// for
    
        timer++;
    
        if(timer%10==0) yturn++;
    
        // Part 1 lasts 91 frames and then hands over to part 2.
        if(timer>90) {
            part++;
            timer=0;
        }
    }

    /**
     * Spins the objects and colours each interior pixel from the glow gradient measured against
     * the radial pattern in edgeBuffer. Nothing here ends part 3.
     */
    public void ShowPart2() {
        int n,p,r,g;

        for(int py=0;py<height;py++) {
            int y=py*width;
            for(int px=0;px<width;px++) {
                lightBuffer[px+y]=0;
                pixels[px+y]=0xff000000;
                zbuffer[px+y]=0x00ff0000;
            }//for
        }// for
    
        for(n=0;n<objectCount;n++) {
            for(p=0;p<objects[n].numPolys;p++) {
                Shade_pol(objects[n].pol[p]);
                }// for
            // The spin is applied after drawing, so it shows from the next frame.
            objects[n].loRot(0,6,0,sincos);
        }//for
    
        // Central differences need neighbours on both sides. The outer rows and columns stay at
        // the cleared black.
        for(int py=1;py<height-1;py++) {
            int y=py*width;
            for(int px=1;px<width-1;px++) {
                int rx=lightBuffer[(px+1)+y]-lightBuffer[(px-1)+y];
                int ry=lightBuffer[px+(py+1)*width]-lightBuffer[px+(py-1)*width];
                
                // For example, edgeBuffer 200 with rx 50 and ry -20 gives 150+220=370, so r is
                // capped to 255 and g is 185.
                r=(Math.abs(edgeBuffer[px+y]-rx)+Math.abs(edgeBuffer[px+y]-ry));
                g=(r>>1);
                if(r>255) r=255;
                if(g>255) g=255;
                pixels[px+y]=0xff000000+(r<<16)+(g<<8);
            }// for
        }// for
    
        timer++;
        if(timer%10==0) yturn++;
    }
    
    /**
     * Flashes one random word per frame, swapping black and white every frame. After 601 frames it
     * sets up the credits for part 3.
     */
    public void ShowPart3() {
        
        if(timer%2==0) offGraphics.setColor(Color.black);
        else offGraphics.setColor(Color.white);
        offGraphics.fillRect(0,0,width,height);
        
        if(timer%2==0) offGraphics.setColor(Color.white);
        else offGraphics.setColor(Color.black);
        
        Font f1 = new Font("Arial", Font.BOLD, 25);
        offGraphics.setFont(f1);
        // The random index falls in 0..16, which covers the flash words filled in init.
        offGraphics.drawString(texts[(int)(Math.random()*17)],1,100);
        
        timer++;
        if(timer>600) {
            timer=0;
            part++;
            texts[0]="Code............Nightowl";
            texts[1]="Ideas...........Nightowl/Foxglove";
            texts[2]="GFX.............Nightowl";
            texts[3]="Music...........RIPPED";
            texts[4]="(c) Sharpline All rights reserved";
            texts[5]="DON'T LET THE BLUR DROP IN YOUR";
            texts[6]="HOUSE";
            // Credit lines start off the right edge at x=200, 400, and so on up to 1400, so they
            // enter one after another.
            for(int a3=0;a3<7;a3++) wy[a3]=200+a3*200;
            // Text_Part2 sets no font, so this small font stays in effect for the credits.
            Font f11 = new Font("Arial", Font.BOLD, 10);
            offGraphics.setFont(f11);
    
            return;
        }
        
    }

    /**
     * Scrolls the seven credit lines left by 2 pixels a frame until each reaches x=0. The first
     * line arrives after 100 frames.
     */
    public void Text_Part2() {
        int y=30;
        offGraphics.setColor(Color.white);
    
        for(int a3=0;a3<7;a3++)
            offGraphics.drawString(texts[a3],wy[a3],y+20*a3);
            
        for(int a3=0;a3<7;a3++) {
            if(wy[a3]>0) wy[a3]-=2;
        }// for a3
    }
    
    /**
     * Only keeps the offscreen image matched to the applet size. All frame drawing happens in run.
     */
    public void paint(Graphics g) {
        Dimension d = size();
        
        // Create the offscreen graphics context
        if ((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)) {
            offDimension = d;
            offImage = createImage(d.width, d.height);
            offGraphics = offImage.getGraphics();
        }
    }

    /**
     * Per frame, the loop builds the image for the current part, copies it to the screen, updates
     * the status line and sleeps to hold the frame rate.
     */
    public void run() {
        long startTime = System.currentTimeMillis();
        Graphics g=getGraphics();
        
        while (runner == Thread.currentThread()) {
            frameNumber++;
        
            Dimension d = size();
            
            // Create the offscreen graphics context
            if ((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)) {
                offDimension = d;
                offImage = createImage(d.width, d.height);
                offGraphics = offImage.getGraphics();
            }
        
            // part is rechecked after each call. When ShowPart moves to part 2 or ShowPart3 moves
            // to part 3, the new part's drawing already runs later in the same frame.
            if (part==1) ShowPart();
            if(part==3) ShowPart2();
            if(part!=0 && part!=2 ) {
                 offGraphics.setColor(Color.white);
                // The pixel frame goes under any text drawn afterwards, such as the credits in
                // part 3.
                offGraphics.drawImage(frameImage,0,0,width,height,null,this);
                offGraphics.setColor(Color.black);
             }
                    
            if(part==0) Intro();
            if(part==2) ShowPart3();
            if(part==3) Text_Part2();
        
            g.drawImage(offImage,0,0,this);
            counter++;
    
            // The parts before the credits take 50+91+601=742 frames, so the page change comes 658
            // frames into part 3.
            if(counter==1400) {
                getAppletContext().showDocument(url,"_self");
            }
            getAppletContext().showStatus("Z from Sharpline cnter  "+counter);
            // Flushing drops the cached image data, so the next drawImage rebuilds it from pixels.
            frameImage.flush();
            try {
                // The schedule advances by delay from the first start time rather than from now. A
                // late frame sleeps 0 and later frames catch up.
                startTime += delay;
                Thread.sleep(Math.max(0,startTime - System.currentTimeMillis()));
            }
            catch (InterruptedException e) {
                break;
            }
        } // while
    } // run

    /**
     * Stops the music as well as the loop, and start() can create a new thread later.
     */
    public void stop() {
        music.stop();
        runner = null;
    } // stop

} // class End
