/*
 * Stand-in for the browser page and its Java plug-in: shows egal.Client in a window, calls
 * doCalc(ticket, start, end, master) with the command-line arguments as the page's script does,
 * and prints the script that the applet asks the page to run.
 */

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import javax.swing.JFrame;

import egal.Client;

public class AppletHost
{
    public static void main(String[] args)
    {
        URL.setURLStreamHandlerFactory(p -> !p.equals("javascript") ? null : new URLStreamHandler()
        {
            protected URLConnection openConnection(URL u)
            {
                return null;
            }
        });
        Client client = new Client();
        client.setStub((AppletStub) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
            new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, method, a) ->
            {
                if (method.getName().equals("showDocument"))
                    System.out.println(a[0]);
                return method.getName().equals("getAppletContext") ? proxy : null;
            }));
        JFrame frame = new JFrame("egal.Client");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(client);
        frame.setSize(300, 100);
        frame.setVisible(true);
        client.doCalc(Long.parseLong(args[0]), Long.parseLong(args[1]), Long.parseLong(args[2]), Long.parseLong(args[3]));
    }
}
