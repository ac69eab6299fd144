/*
 * Computes factor pairs of a target number over a range of candidate divisors and hands them to
 * the hosting page. doCalc stores the ticket, range and target in fields, then runs calc,
 * createPackage and writeResult in that order, because each step reads the field the one before it
 * sets. URL and JSON failures go into errorText instead of being thrown.
 */
package egal;

import java.applet.Applet;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applet that computes the factor pairs of a number within a given range
 * and hands the result to the page as a JSON package.
*/

public class Client extends Applet
{

    private static final long serialVersionUID = -5407522428336362187L;
    
    
    long ticket = 1; 
    long start = 1;
    long end = 100000;
    long master = 100000;
    
    List<Long> result = null;
    JSONObject serverPackage = null;
    
    /**
     * writeResult overwrites this text, while createPackage appends to it.
     */
    String errorText = "No Problem";
    public void paint(Graphics g)
    {
	g.drawString("Applet Active!", 50, 25);
    }
    
    public void doCalc(long t, long s, long e, long m)
    {
        ticket = t;
        start = s;
        end = e;
        master = m;
        
        calc();
        createPackage();
        writeResult();
    }
    
    /*=======================================================================*/
    /* Send result to the page's replyResult JavaScript function             */
    /*=======================================================================*/
    private void writeResult()
    {
        try
        {
            // The JSON text is placed inside single quotes in the script call, and the first
            // argument repeats the function name.
            getAppletContext().showDocument(new URL("javascript:replyResult('replyResult', '" + serverPackage.toString() + "')"));
        }
        catch (  MalformedURLException e)
        {
            errorText = "Error: " + e.getMessage();
        }
    }
    
    /*=======================================================================*/
    /* Calculating Factors                                                   */
    /*=======================================================================*/
    private void calc()
    {
        result = new LinkedList<Long>();
        // Both ends of the range are inclusive, and zero is skipped because n is a divisor.
        // Example: master 12 over 1..4 gives 1,12,2,6,3,4,4,3, so pairs repeat once n passes the
        // square root.
        for ( long n = start; n <= end; ++n )
            if ( n != 0 )
                if ( master % n == 0L )
                {
                    result.add(n);
                    result.add(master / n);
                }
    }
    
    /*=======================================================================*/
    /* Create JSON Package for result                                        */
    /*=======================================================================*/
    private void createPackage()
    {
        serverPackage = new JSONObject();
        try
        {
            serverPackage.put("ticket", ticket);
            // Factors are stored as one flat list in the order n, master/n.
            serverPackage.put("factors", result);
        }
        catch (JSONException e)
        {
            errorText += "Error :" + e.getMessage();
        }
    }

}
