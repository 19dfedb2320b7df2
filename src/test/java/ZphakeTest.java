/*
 * Builds a fresh Zphake, joins it to AppletHost with target/classes as codebase, calls init and
 * paint, then drives each part by calling its frame methods by hand and checks pixels, buffers,
 * timers and the part number. Frame counts are measured as calls, so every assertion on a count
 * assumes one frame per call. Only the run and stop tests start the applet's thread, and they wait
 * on counter by polling with sleeps. close() runs after every test and stops and disposes what the
 * test opened.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Opens Zphake in the applet host stand-in, as the README's start does, and drives its parts
 * frame by frame. Needs a display (xvfb-run).
 */
public class ZphakeTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own Zphake.
     */
    Zphake z=new Zphake();
    AppletHost host;

    // joins the applet to the host as the README's start does and shows it, without starting run()
    void open() throws Exception {
        host=new AppletHost(z,new File("target/classes").toURI().toURL());
        z.init();
        host.setVisible(true);
        z.paint(z.getGraphics());
    }

    @AfterEach
    void close() {
        z.stop();
        // host stays null when a test fails before creating it.
        if(host!=null) host.dispose();
    }

    int red(int px,int py) {
        // pixels is row-major and 200 wide, so (3,2) reads index 403, and bits 16 to 23 hold the
        // red channel.
        return (z.pixels[px+py*200]>>16)&255;
    }

    // the mean red of the square from (from,from) to (to,to), excluded
    int average(int from,int to) {
        int sum=0;
        for(int py=from;py<to;py++)
            for(int px=from;px<to;px++) sum+=red(px,py);
        // Integer division: average(80,120) sums 1600 pixels and drops the remainder.
        return sum/((to-from)*(to-from));
    }

    // runs the parts before the given one and returns how many frames that took
    int toPart(int part) {
        int frames=0;
        // Each call picks the frame method by the current part, and the loop ends once part
        // reaches or passes the target; if part never advances, it never ends.
        for(;z.part<part;frames++) {
            if(z.part==0) z.Intro();
            else if(z.part==1) z.ShowPart();
            else z.ShowPart3();
        }// for
        return frames;
    }

    @Test
    void initLoadsTheLogoFromTheCodebase() throws Exception {
        open();
        assertEquals(1,z.objectCount);
        assertEquals(108,z.objects[0].numPolys);
        po3d near=z.objects[0].pol[0].p1;
        for(int p=0;p<z.objects[0].numPolys;p++)
            for(po3d v:new po3d[] {z.objects[0].pol[p].p1,z.objects[0].pol[p].p2,z.objects[0].pol[p].p3}) {
                assertTrue(v.x2d>0 && v.x2d<200 && v.y2d>0 && v.y2d<200,"vertex off screen");
                if(v.z3d<near.z3d) near=v;
            }// for
        // The vertex with the smallest z3d is nearest the eye, so its normal must face light 0.
        assertTrue(z.dotProduct(near.normal,z.camera.lights[0])>0,"the side toward the eye is dark");
        assertEquals(0,z.part);
    }

    @Test
    void aCodebaseWithoutTheLogoShowsFileError() throws Exception {
        File empty=Files.createTempDirectory("codebase").toFile();
        // An empty temporary folder as codebase holds no logo data.
        host=new AppletHost(z,empty.toURI().toURL());
        z.init();
        assertEquals("FILE-ERROR",host.status.getText());
    }

    @Test
    void introAlternatesBlackAndWhiteThenStartsPartOne() throws Exception {
        open();
        BufferedImage off=(BufferedImage)z.offImage;
        z.Intro();
        assertEquals(0x000000,off.getRGB(5,5)&0xffffff);
        while(z.timer<12) z.Intro();
        assertEquals(0xffffff,off.getRGB(5,5)&0xffffff);
        while(z.timer<22) z.Intro();
        assertEquals(0x000000,off.getRGB(5,5)&0xffffff);
        // The 22 frames already run plus those toPart counts must total 50 before part 1 begins
        // with timer back at 0.
        assertEquals(50,22+toPart(1));
        assertEquals(0,z.timer);
    }

    @Test
    void partOneShowsTheLogoThenBreaksItApartTopFirst() throws Exception {
        open();
        toPart(1);
        z.ShowPart();
        assertTrue(red(100,100)>0,"no light where the logo is");
        for(int c=0;c<10;c++) {
            assertEquals(0,red(c,c));
            assertEquals(0,red(199-c,c));
            assertEquals(0,red(c,199-c));
            assertEquals(0,red(199-c,199-c));
        }// for
        int top=-1,bottom=-1;
        for(int p=0;p<z.objects[0].numPolys;p++) {
            // Triangles are picked by their first corner's model y; if none matches, top or bottom
            // stays -1 and the wy lookups below throw.
            if(z.objects[0].pol[p].p1.localY==-150) top=p;
            if(z.objects[0].pol[p].p1.localY==150) bottom=p;
        }// for
        while(z.timer<40) z.ShowPart();
        assertTrue(z.wy[top]>0,"the top has not moved");
        assertEquals(0,z.wy[bottom]);
        // Part one lasts 91 ShowPart frames in all.
        assertEquals(91,40+toPart(2));
        assertTrue(z.wy[bottom]>0,"the bottom never moved");
    }

    @Test
    void partTwoFlashesWordsThenLoadsTheCredits() throws Exception {
        open();
        toPart(2);
        assertEquals(601,toPart(3));
        assertEquals("Code............Nightowl",z.texts[0]);
        assertEquals("HOUSE",z.texts[6]);
        // The seven credit lines start 200 apart: 200, 400, and so on up to 1400.
        for(int a=0;a<7;a++) assertEquals(200+200*a,z.wy[a]);
    }

    @Test
    void partThreeTurnsTheLogoOverTheRingGlowAndScrollsTheCredits() throws Exception {
        open();
        toPart(3);
        z.ShowPart2();
        assertTrue(average(80,120)>200,"no glow at the centre");
        assertTrue(average(1,11)<30,"the corner glows");
        int lit=0;
        for(int a=0;a<200*200;a++) if(z.lightBuffer[a]>0) lit++;
        assertTrue(lit>1000,"no logo");
        int[] start=screen();
        // Together with the first call these make 59 frames, and the logo must have moved; the
        // 60th frame must bring every vertex back to its starting pixel, a full turn.
        for(int f=0;f<59;f++) z.ShowPart2();
        assertFalse(Arrays.equals(start,screen()),"the logo does not turn");
        z.ShowPart2();
        assertArrayEquals(start,screen());

        z.Text_Part2();
        // wy[0] falls by 2 per frame: 198 after one call, 0 after 100, and it holds at 0 after
        // that. wy[6] goes on falling to 1400 minus 101 times 2, which is 1198.
        assertEquals(198,z.wy[0]);
        for(int f=0;f<99;f++) z.Text_Part2();
        assertEquals(0,z.wy[0]);
        z.Text_Part2();
        assertEquals(0,z.wy[0]);
        assertEquals(1198,z.wy[6]);
    }

    // every vertex's pixel
    int[] screen() {
        obj3d o=z.objects[0];
        // Six ints per triangle: x then y for each corner.
        int[] s=new int[o.numPolys*6];
        for(int p=0;p<o.numPolys;p++) {
            po3d[] v={o.pol[p].p1,o.pol[p].p2,o.pol[p].p3};
            for(int k=0;k<3;k++) {
                s[p*6+k*2]=v[k].x2d;
                s[p*6+k*2+1]=v[k].y2d;
            }// for
        }// for
        return s;
    }

    @Test
    void runShowsTheFrameCountAndHandsOverOnceAtFrame1400() throws Exception {
        PrintStream out=System.out;
        ByteArrayOutputStream shown=new ByteArrayOutputStream();
        open();
        // Starting at 1395 puts frame 1400 a few frames away; System.out is swapped so
        // AppletHost's showDocument println can be captured, and finally restores it.
        z.counter=1395;
        System.setOut(new PrintStream(shown,true));
        try {
            z.start();
            while(z.counter<1410) Thread.sleep(10);
            z.stop();
        } finally {
            System.setOut(out);
        }
        assertTrue(host.status.getText().matches("Z from Sharpline cnter +14\\d\\d"),host.status.getText());
        String url=new File("target/classes/page2.html").toURI().toURL().toString();
        // Exactly one line is expected, so the handover happens once between frames 1395 and 1410.
        assertEquals("showDocument "+url+" _self"+System.lineSeparator(),shown.toString());
    }

    @Test
    void stopEndsTheThreadAndStartResumesTheSamePart() throws Exception {
        open();
        z.start();
        while(z.counter<5) Thread.sleep(10);
        Thread runner=z.runner;
        z.stop();
        // Waits at most 2 seconds for the thread to end.
        runner.join(2000);
        assertFalse(runner.isAlive());
        int part=z.part,timer=z.timer,counter=z.counter;
        z.start();
        while(z.counter<counter+3) Thread.sleep(10);
        z.stop();
        assertEquals(part,z.part);
        assertTrue(z.timer>timer);
    }

    @Test
    void gouraudLightsGridPointsInsideAndTheNearerTriangleWins() throws Exception {
        open();
        Arrays.fill(z.lightBuffer,0);
        // 0x00ff0000 marks empty depth; a smaller depth replaces a larger one, so 300 overwrites
        // 500 but 800 does not overwrite 300.
        Arrays.fill(z.zbuffer,0x00ff0000);
        POLY3_2 t=new POLY3_2();
        t.x=new int[] {20,80,20};
        t.y=new int[] {20,20,80};
        z.drawGouraudPoly(t,200,500,200,500,200,500,0,0,0);
        assertEquals(500,z.zbuffer[30+30*200]);
        assertEquals(500,z.zbuffer[25+60*200]);
        assertTrue(z.lightBuffer[30+30*200]>0);
        // Only pixels whose x and y are both multiples of 5 are drawn: (30,30) and (25,60) are,
        // (31,30) is not.
        assertEquals(0x00ff0000,z.zbuffer[31+30*200],"off the 5-pixel grid");
        assertEquals(0x00ff0000,z.zbuffer[70+70*200],"outside the triangle");
        assertEquals(0x00ff0000,z.zbuffer[15+30*200],"outside the triangle");
        assertEquals(0,z.lightBuffer[70+70*200]);

        z.drawGouraudPoly(t,200,300,200,300,200,300,0,0,0);
        assertEquals(300,z.zbuffer[30+30*200]);
        z.drawGouraudPoly(t,200,800,200,800,200,800,0,0,0);
        assertEquals(300,z.zbuffer[30+30*200]);
    }

    @Test
    void cirAddsLightWhereCCirOverwritesTheEdges() throws Exception {
        open();
        Arrays.fill(z.lightBuffer,0);
        z.Cir(50,50,2,10);
        z.Cir(50,50,2,10);
        // Cir adds into lightBuffer, so the second call raises (50,52), two pixels below the
        // centre, to 40.
        assertEquals(40,z.lightBuffer[50+52*200]);
        z.CCir(50,50,2,10);
        z.CCir(50,50,2,7);
        // CCir writes edgeBuffer instead of adding, so the last value, 7, stays rather than 17.
        assertEquals(7,z.edgeBuffer[50+52*200]);
    }
} // class End
