/*
 * Stand-in for a browser's applet runtime, which no browser has now: it is not a browser and keeps
 * no pages. It creates Zphake, hands it this AppletStub and AppletContext, puts it at 200x200 in a
 * Frame with a status line under it, calls init(), shows the frame, then start(). Closing the
 * window calls stop() and ends the program. showDocument only prints what it is asked to show.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletHost extends Frame implements AppletStub, AppletContext {
    Applet applet;
    URL base;
    Label status=new Label();

    public AppletHost(Applet applet,URL base) {
        super("Zphake");
        this.applet=applet;
        this.base=base;
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(200,200));
        add(applet,BorderLayout.CENTER);
        add(status,BorderLayout.SOUTH);
        pack();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                System.exit(0);
            }
        });
    }

    /**
     * The codebase and document base is the folder named by the first argument, target/classes
     * by default, which holds Zphake.class and its data.
     */
    public static void main(String[] args) throws MalformedURLException {
        File dir=new File(args.length>0 ? args[0] : "target/classes");
        AppletHost host=new AppletHost(new Zphake(),dir.toURI().toURL());
        host.applet.init();
        host.setVisible(true);
        host.applet.start();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width,int height) {}

    // the JDK's own player
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    public void showDocument(URL url) { showDocument(url,"_self"); }
    public void showDocument(URL url,String target) { System.out.println("showDocument "+url+" "+target); }
    public void showStatus(String text) { status.setText(text); }
    public void setStream(String key,InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
} // class End
