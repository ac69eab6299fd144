/*
 * Unit tests for egal.Client that run it under a proxy standing in for the applet's host page. The
 * proxy records each URL passed to showDocument in shown. The tests check the JSON carried by the
 * javascript: URL that doCalc sends, and that paint draws something. factors installs a
 * javascript: URL handler for the JVM the first time it runs, and embed builds a fresh client for
 * each check.
 */
package egal;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The error test sorts first: javascript: URLs can be made only once the factory is set, once per JVM.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest
{
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    List<String> shown = new ArrayList<String>();

    private Client embed()
    {
        Client client = new Client();
        // A single proxy serves as both stub and context: getAppletContext returns the proxy
        // itself, so showDocument reaches this same handler. Every other call returns null.
        client.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, method, args) ->
            {
                if (method.getName().equals("showDocument"))
                    shown.add(args[0].toString());
                return method.getName().equals("getAppletContext") ? proxy : null;
            }));
        return client;
    }

    private String factors(long ticket, long start, long end, long master)
    {
        try
        {
            // This may be set only once per JVM, and a second call throws Error, which is
            // swallowed. Returning null for other protocols keeps their default handlers.
            URL.setURLStreamHandlerFactory(p -> !p.equals("javascript") ? null : new URLStreamHandler()
            {
                protected URLConnection openConnection(URL u)
                {
                    return null;
                }
            });
        }
        catch (Error alreadySet)
        {
        }
        embed().doCalc(ticket, start, end, master);
        String prefix = "javascript:replyResult('replyResult', '";
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).startsWith(prefix) && shown.get(0).endsWith("')"));
        // Strips the prefix and the closing "')", leaving only the JSON object.
        JSONObject json = new JSONObject(shown.get(0).substring(prefix.length(), shown.get(0).length() - 2));
        assertEquals(ticket, json.getLong("ticket"));
        return json.getJSONArray("factors").toString();
    }

    @Test
    public void errorIsOnlyRecordedWhenTheUrlCannotBeMade()
    {
        Client client = embed();
        client.doCalc(7, 1, 4, 12);
        assertTrue(client.errorText.startsWith("Error: "));
        assertTrue(shown.isEmpty());
    }

    @Test
    public void factorPairsReachThePage()
    {
        // Pairs of i and master/i for i from 1 to 4: 12/1, 12/2, 12/3, 12/4.
        assertEquals("[1,12,2,6,3,4,4,3]", factors(7, 1, 4, 12));
    }

    @Test
    public void paintShowsAppletActive()
    {
        BufferedImage image = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
        embed().paint(image.getGraphics());
        int drawn = 0;
        // TYPE_INT_RGB starts black, so only drawn pixels with an odd blue value are counted.
        for (int x = 50; x < 200; ++x)
            for (int y = 10; y < 30; ++y)
                drawn += image.getRGB(x, y) & 1;
        assertTrue(drawn > 20);
    }

    @Test
    public void zeroIsSkipped()
    {
        // From -2 to 2, i = 0 has no pair, so the array holds four pairs.
        assertEquals("[-2,-2,-1,-4,1,4,2,2]", factors(9, -2, 2, 4));
    }
}
